/*
 * A course row shared by CourseResponse and MyCourseListResponse. The server fields are read only;
 * visible, a local flag, is the only field with a setter and starts false.
 */
package com.weldabex.writepre.popj;

/**
 * 课程；type "0" 为系统课程，其余为自建课程；visible 只在本地标记删除按钮
 */
public class CourseInfo {

	private String _id;
	private String title;
	private String face_url;
	private String type;
	private String ref_lsn_id;
	private boolean visible;

	public String get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public String getFace_url() {
		return face_url;
	}

	public String getType() {
		return type;
	}

	public String getRef_lsn_id() {
		return ref_lsn_id;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
