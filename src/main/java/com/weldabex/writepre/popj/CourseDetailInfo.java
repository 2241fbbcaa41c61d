/*
 * One catalog entry with an id, a title and three flags kept as strings, is_end, is_read and
 * loadable; Serializable, and extended by CourseDetailBody for chapters.
 */
package com.weldabex.writepre.popj;

import java.io.Serializable;

/**
 * 课程目录中的一条(章下的课时，或章本身)；"1" 表示是/已
 */
public class CourseDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String title;
	private String is_end;
	private String is_read;
	private String loadable;

	public String get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public String getIs_end() {
		return is_end;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getLoadable() {
		return loadable;
	}
}
