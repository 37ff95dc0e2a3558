/*
 * A reply to a topic. The name, text and replied-to uid are fixed at construction and have no
 * setters. uid and parend_id stay null until they are set.
 */
package com.renvovel.fitness.entity;

/**
 * 话题的回复
 */
public class Comment {

	private String name;
	private String content;
	private String reply_uid;
	private String uid;
	private String parend_id;

	public Comment(String name, String content, String reply_uid) {
		this.name = name;
		this.content = content;
		this.reply_uid = reply_uid;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getReply_uid() {
		return reply_uid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getParend_id() {
		return parend_id;
	}

	public void setParend_id(String parend_id) {
		this.parend_id = parend_id;
	}
}
