/*
 * A copybook category row, Serializable so a list can travel as an Intent extra.
 * FindDetailActivity reads from_parent this way, keeps only rows whose is_end is "1", and takes
 * their title and file_url.
 */
package com.weldabex.writepre.popj;

import java.io.Serializable;
import java.util.List;

/**
 * 字帖分类；is_end 为 "1" 时本身即字帖，否则 child 是其子分类
 */
public class ChildCategoryList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String title;
	private String file_url;
	private String is_end;
	private List<CategoryInfo> child;

	public String get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public String getFile_url() {
		return file_url;
	}

	public String getIs_end() {
		return is_end;
	}

	public List<CategoryInfo> getChild() {
		return child;
	}
}
