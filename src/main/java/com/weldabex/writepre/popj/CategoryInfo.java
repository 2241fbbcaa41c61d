/*
 * Downloadable copybook entry with an id, a title and a file path; Serializable so a list of them
 * can go in an Intent extra, as FindDetailActivity reads from_child.
 */
package com.weldabex.writepre.popj;

import java.io.Serializable;

/**
 * 字帖分类下的子分类(可下载的字帖)
 */
public class CategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String title;
	private String file_url;

	public String get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public String getFile_url() {
		return file_url;
	}
}
