/*
 * A copybook library row: id and title are read only, and check, a local flag that starts false,
 * is toggled through setCheck.
 */
package com.weldabex.writepre.popj;

/**
 * 字帖库；check 只在本地标记选中项
 */
public class SectionInfo {

	private String _id;
	private String title;
	private boolean check;

	public String get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
