/*
 * One banner or article entry. The no-argument constructor suits entries that setters fill, with a
 * remote imageUrl. The (type, drawableId) constructor makes a local-image entry. Since drawableId
 * has no setter, that constructor is the only way to set it, and HeaderAdapter treats 0 as no
 * local image.
 */
package com.renvovel.fitness.entity;

/**
 * 轮播图或文章条目
 */
public class ItemArticle {

	private String name;
	private String content;
	private String uid;
	private String imageUrl;
	private int type;
	private int index;
	/* 本地图片资源, 0 为无 */
	private int drawableId;

	public ItemArticle() {
	}

	public ItemArticle(int type, int drawableId) {
		this.type = type;
		this.drawableId = drawableId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getDrawableId() {
		return drawableId;
	}
}
