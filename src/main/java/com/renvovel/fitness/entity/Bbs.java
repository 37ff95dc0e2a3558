/*
 * Holds one forum topic with its author details, pictures, replies and likes. The three lists
 * start empty, not null, and the getters hand out the lists themselves. picList and dolikeList
 * have no setter, so they are filled by adding to the list the getter returns. setCommentList
 * swaps in a whole new list.
 */
package com.renvovel.fitness.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛话题
 */
public class Bbs {

	private String name;
	private long time;
	private String content;
	private int usertype;
	private String memberUid;
	private String uid;
	private String sex;
	private int headerid;
	private String headerpath;
	private List<String> picList = new ArrayList<String>();
	private List<Comment> commentList = new ArrayList<Comment>();
	private List<DoLike> dolikeList = new ArrayList<DoLike>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getMemberUid() {
		return memberUid;
	}

	public void setMemberUid(String memberUid) {
		this.memberUid = memberUid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getHeaderid() {
		return headerid;
	}

	public void setHeaderid(int headerid) {
		this.headerid = headerid;
	}

	public String getHeaderpath() {
		return headerpath;
	}

	public void setHeaderpath(String headerpath) {
		this.headerpath = headerpath;
	}

	public List<String> getPicList() {
		return picList;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	/**
	 * The getter returns whatever list is passed here, null included, so code that iterates over
	 * it needs a non-null list.
	 */
	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	public List<DoLike> getDolikeList() {
		return dolikeList;
	}
}
