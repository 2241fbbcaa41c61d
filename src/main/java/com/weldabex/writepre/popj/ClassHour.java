/*
 * A lesson of a user-built course, filled through setters before upload. index is a String with a
 * setter but no getter, and words_ref holds the WordInfo items of the lesson, stored by reference.
 */
package com.weldabex.writepre.popj;

import java.util.List;

/**
 * 自建课程的一节课时(创建时上传)
 */
public class ClassHour {

	private String index;
	private String title;
	private String memo;
	private List<WordInfo> words_ref;

	public void setIndex(String index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public List<WordInfo> getWords_ref() {
		return words_ref;
	}

	public void setWords_ref(List<WordInfo> words_ref) {
		this.words_ref = words_ref;
	}
}
