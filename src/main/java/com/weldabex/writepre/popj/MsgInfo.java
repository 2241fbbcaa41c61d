package com.weldabex.writepre.popj;

/**
 * A message of the message service (one JSON line: _id, title, ctime, url), kept in tb_msg.
 */
public class MsgInfo {

	private String _id;

	private String title;

	/** "yyyy-MM-dd HH:mm:ss" */
	private String ctime;

	/** path of the message page on the back end */
	private String url;

	private boolean isRead;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * The time shown in the list: ctime without its seconds ("2026-12-17 09:30").
	 */
	public String getTime() {
		return ctime != null && ctime.length() > 16 ? ctime.substring(0, 16) : ctime;
	}

	/**
	 * The full address of the message page.
	 */
	public String getAbsoluteUrl() {
		return "http://www.brushapp.example:88" + url;
	}
}
