/*
 * Plain holder for one comment row in a topic list: the author's name, text and sex, an int avatar
 * id with a picture path, and an int type. It does no checking, and each field stays null or 0
 * until its setter runs.
 */
package com.renvovel.fitness.entity;

/**
 * 专题评论列表条目
 */
public class CommentlistBean {

	private String name;
	private String headerpath;
	private String content;
	private int headerId;
	private int type;
	private String sex;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeaderpath() {
		return headerpath;
	}

	public void setHeaderpath(String headerpath) {
		this.headerpath = headerpath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
