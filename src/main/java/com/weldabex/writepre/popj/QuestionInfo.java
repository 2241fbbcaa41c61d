/*
 * A question of a test paper: type is an int read as in the class comment, and sel holds its
 * options. Selection is a static nested class, so it is built without a QuestionInfo instance.
 */
package com.weldabex.writepre.popj;

import java.util.List;

/**
 * 考卷中的一道题；type 为 1 是单选，其余为多选
 */
public class QuestionInfo {

	private String _id;
	private String title;
	private int type;
	private String url;
	private List<Selection> sel;

	public String get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public List<Selection> getSel() {
		return sel;
	}

	/**
	 * 一个选项；choose 只在本地标记多选题的勾选
	 */
	public static class Selection {

		private String sel_id;
		private String title;
		/**
		 * Starts false, so a freshly parsed option is unticked until setChoose changes it.
		 */
		private boolean choose;

		public String getSel_id() {
			return sel_id;
		}

		public String getTitle() {
			return title;
		}

		public boolean isChoose() {
			return choose;
		}

		public void setChoose(boolean choose) {
			this.choose = choose;
		}
	}
}
