/*
 * A favorited copybook: its own id, a ref_repo_cata_id reference, a title and an address, all read
 * only.
 */
package com.weldabex.writepre.popj;

/**
 * 收藏的字帖
 */
public class FavFoundInfo {

	private String _id;
	private String ref_repo_cata_id;
	private String title;
	private String url;

	public String get_id() {
		return _id;
	}

	public String getRef_repo_cata_id() {
		return ref_repo_cata_id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
