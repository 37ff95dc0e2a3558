/*
 * One headline category: a display name and its int id.
 */
package com.renvovel.fitness.entity;

/**
 * 首页头条分类
 */
public class TitleBean {

	private String name;
	private int id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
