/*
 * One like on a topic: the uid and name of the user who liked it, plus parend_id, which this class
 * only stores.
 */
package com.renvovel.fitness.entity;

/**
 * 话题的点赞
 */
public class DoLike {

	private String userUid;
	private String username;
	private String parend_id;

	public String getUserUid() {
		return userUid;
	}

	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setParend_id(String parend_id) {
		this.parend_id = parend_id;
	}
}
