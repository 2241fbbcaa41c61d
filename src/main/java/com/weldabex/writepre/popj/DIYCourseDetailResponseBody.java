/*
 * Detail of a user-built course as received: title, author, memo and the lessons in child as
 * DIYCourseDetailBody items.
 */
package com.weldabex.writepre.popj;

import java.util.List;

/**
 * 自建课程详情
 */
public class DIYCourseDetailResponseBody {

	private String title;
	private String author;
	private String memo;
	private List<DIYCourseDetailBody> child;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getMemo() {
		return memo;
	}

	public List<DIYCourseDetailBody> getChild() {
		return child;
	}
}
