/*
 * Plain holder for one headline entry. It holds an int id, the name, type and contenttype as text,
 * the source in "from", and up to three picture paths in spic01path to spic03path. Nothing is
 * validated, and each field is null or 0 until set, so readers handle missing pictures themselves.
 */
package com.renvovel.fitness.entity;

/**
 * 头条
 */
public class NewsBean {

	private int id;
	private String name;
	private String type;
	private String spic01path;
	private String spic02path;
	private String spic03path;
	private String from;
	private String contenttype;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSpic01path() {
		return spic01path;
	}

	public void setSpic01path(String spic01path) {
		this.spic01path = spic01path;
	}

	public String getSpic02path() {
		return spic02path;
	}

	public void setSpic02path(String spic02path) {
		this.spic02path = spic02path;
	}

	public String getSpic03path() {
		return spic03path;
	}

	public void setSpic03path(String spic03path) {
		this.spic03path = spic03path;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}
}
