/*
 * Plain holder for a class entry: name, fitstudent, picture URL, uid, time and orderTime, all kept
 * as text. The times stay strings, so any formatting or comparison is left to the code that reads
 * them.
 */
package com.renvovel.fitness.entity;

/**
 * 课程
 */
public class FitnessClass {

	private String name;
	private String fitstudent;
	private String picUrl;
	private String uid;
	private String time;
	private String orderTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFitstudent(String fitstudent) {
		this.fitstudent = fitstudent;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
