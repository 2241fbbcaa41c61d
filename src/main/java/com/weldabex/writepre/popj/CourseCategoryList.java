/*
 * A course category with its CourseCategoryInfo children. Its id and title have setters, while
 * check, a local flag, starts false and has only a getter here.
 */
package com.weldabex.writepre.popj;

import java.util.List;

/**
 * 课程分类；check 只在本地标记选中项
 */
public class CourseCategoryList {

	private String ct_id;
	private String title;
	private List<CourseCategoryInfo> child;
	private boolean check;

	public String getCt_id() {
		return ct_id;
	}

	public void setCt_id(String ct_id) {
		this.ct_id = ct_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CourseCategoryInfo> getChild() {
		return child;
	}

	public boolean isCheck() {
		return check;
	}
}
