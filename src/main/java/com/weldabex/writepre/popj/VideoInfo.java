/*
 * A lesson video: an id and its address, both read only.
 */
package com.weldabex.writepre.popj;

/**
 * 课时里的视频
 */
public class VideoInfo {

	private String _id;
	private String url;

	public String get_id() {
		return _id;
	}

	public String getUrl() {
		return url;
	}
}
