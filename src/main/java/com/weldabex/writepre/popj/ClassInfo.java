/*
 * A user-built course assembled before upload: a title and an author with setters, and child
 * holding its ClassHour lessons, stored by reference, so later changes to that list show here.
 */
package com.weldabex.writepre.popj;

import java.util.List;

/**
 * 自建课程(创建时上传)
 */
public class ClassInfo {

	private String title;
	private String author;
	private List<ClassHour> child;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public List<ClassHour> getChild() {
		return child;
	}

	public void setChild(List<ClassHour> child) {
		this.child = child;
	}
}
