/*
 * Plain holder for a course's details: name, fitstudent, picture URL and time, all as text. The
 * fields start null and change only through their setters.
 */
package com.renvovel.fitness.entity;

/**
 * 课程详情
 */
public class Course {

	private String name;
	private String fitstudent;
	private String picUrl;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFitstudent() {
		return fitstudent;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
