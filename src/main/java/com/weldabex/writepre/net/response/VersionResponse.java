/*
 * Reply of the version check: repBody holds level as an int and file_url as a string; if level is
 * never set it stays 0, Java's default for an int field.
 */
package com.weldabex.writepre.net.response;

/**
 * 最新版本: level 为版本号(与 versionCode 比较)，file_url 为下载地址
 */
public class VersionResponse extends BaseResponse {

	private VersionBody repBody;

	public VersionBody getRepBody() {
		return repBody;
	}

	public class VersionBody {

		private int level;
		private String file_url;

		public int getLevel() {
			return level;
		}

		public String getFile_url() {
			return file_url;
		}
	}

}
