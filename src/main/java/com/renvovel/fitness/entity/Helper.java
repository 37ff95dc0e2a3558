/*
 * Plain holder for a help entry: its uid and title, both as text.
 */
package com.renvovel.fitness.entity;

/**
 * 私教帮助条目
 */
public class Helper {

	private String uid;
	private String title;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
