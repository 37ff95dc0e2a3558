/*
 * One topic comment with its author and avatar data: name, content, an int headerId with
 * headerPath, sex, and an int type. userUid, topid and id can be set but not read through this
 * class. Every field starts null or 0 until its setter runs.
 */
package com.renvovel.fitness.entity;

/**
 * 专题评论
 */
public class TopComment {

	private String name;
	private String userUid;
	private String content;
	private String topid;
	private String id;
	private int headerId;
	private String headerPath;
	private String sex;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTopid(String topid) {
		this.topid = topid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	public String getHeaderPath() {
		return headerPath;
	}

	public void setHeaderPath(String headerPath) {
		this.headerPath = headerPath;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
