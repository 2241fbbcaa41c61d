/*
 * A sub-category of a course category: an id and a title, both read only.
 */
package com.weldabex.writepre.popj;

/**
 * 课程分类下的子分类
 */
public class CourseCategoryInfo {

	private String ct_id;
	private String title;

	public String getCt_id() {
		return ct_id;
	}

	public String getTitle() {
		return title;
	}
}
