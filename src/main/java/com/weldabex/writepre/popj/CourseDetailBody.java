/*
 * A chapter: it inherits id, title and the string flags from CourseDetailInfo and adds its lessons
 * in child.
 */
package com.weldabex.writepre.popj;

import java.util.List;

/**
 * 课程的一章：目录条目及其下的课时
 */
public class CourseDetailBody extends CourseDetailInfo {

	private static final long serialVersionUID = 1L;

	private List<CourseDetailInfo> child;

	public List<CourseDetailInfo> getChild() {
		return child;
	}
}
