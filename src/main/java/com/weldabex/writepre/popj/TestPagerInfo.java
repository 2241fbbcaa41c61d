/*
 * A test paper: an id, a title and is_read as an int, read as in the class comment.
 */
package com.weldabex.writepre.popj;

/**
 * 考卷；is_read 为 1 表示已考
 */
public class TestPagerInfo {

	private String _id;
	private String title;
	private int is_read;

	public String get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public int getIs_read() {
		return is_read;
	}
}
