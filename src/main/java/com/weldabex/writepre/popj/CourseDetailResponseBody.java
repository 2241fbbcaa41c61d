/*
 * Course detail body: title, memo, cover address, stu_num_op as a string, and the chapters as
 * CourseDetailBody items, each carrying its own lesson list.
 */
package com.weldabex.writepre.popj;

import java.util.List;

/**
 * 课程详情
 */
public class CourseDetailResponseBody {

	private String title;
	private String memo;
	private String face_url;
	private String stu_num_op;
	private List<CourseDetailBody> list;

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public String getFace_url() {
		return face_url;
	}

	public String getStu_num_op() {
		return stu_num_op;
	}

	public List<CourseDetailBody> getList() {
		return list;
	}
}
