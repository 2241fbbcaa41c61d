/*
 * One of the user's works: id, title, memo, creation time and a picture path that getAllPic_url
 * turns into a full address.
 */
package com.weldabex.writepre.popj;

/**
 * 我的作品
 */
public class WriteInfo {

	private String _id;
	private String title;
	private String memo;
	private String pic_url;
	private String c_time;

	public String get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public String getC_time() {
		return c_time;
	}

	/**
	 * 图片的完整地址
	 */
	public String getAllPic_url() {
		// pic_url is appended after a fixed host and a slash, so a value with a leading slash
		// would yield a double slash.
		return "http://api.writing.example:88/" + pic_url;
	}
}
