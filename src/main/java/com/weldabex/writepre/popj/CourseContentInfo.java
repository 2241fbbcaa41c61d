/*
 * One word of a lesson, with an id and a picture path; Serializable so MiaoHongActivity can
 * receive the list as wordList and find a word by _id.
 */
package com.weldabex.writepre.popj;

import java.io.Serializable;

/**
 * 课时里的一个字
 */
public class CourseContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String pic_url_min;

	public String get_id() {
		return _id;
	}

	public String getPic_url_min() {
		return pic_url_min;
	}
}
