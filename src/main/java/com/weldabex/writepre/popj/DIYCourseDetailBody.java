/*
 * A lesson of a user-built course as received: unlike ClassHour, its words are CourseContentInfo
 * items and it carries is_read. It is Serializable, as are those words.
 */
package com.weldabex.writepre.popj;

import java.io.Serializable;
import java.util.List;

/**
 * 自建课程的一节课时
 */
public class DIYCourseDetailBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String memo;
	private String is_read;
	private List<CourseContentInfo> words_ref;

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public String getIs_read() {
		return is_read;
	}

	public List<CourseContentInfo> getWords_ref() {
		return words_ref;
	}
}
