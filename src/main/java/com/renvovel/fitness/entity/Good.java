/*
 * A goods record built from server JSON. parseGoods maps each array element through parseGood in
 * order, so one malformed element throws JSONException and no list is returned.
 */
package com.renvovel.fitness.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品
 */
public class Good {

	private String name;
	private String price;
	private String salePrice;
	private String content;
	private String netId;
	private String icon_url;
	/**
	 * Stays null until setImageList runs. parseGood sets it before adding any images.
	 */
	private List<String> imageList;

	/**
	 * 由服务器的商品json生成商品, 只收非空的图片 pic0..pic2
	 */
	public static Good parseGood(JSONObject obj) throws JSONException {
		Good good = new Good();
		// Each getString throws when its key is missing, so name, price, saleprice, jianjie, uid
		// and pic0 to pic2 must all be present, even when empty.
		good.setName(obj.getString("name"));
		good.setPrice(obj.getString("price"));
		good.setSalePrice(obj.getString("saleprice"));
		good.setContent(obj.getString("jianjie"));
		good.setNetId(obj.getString("uid"));
		good.setImageList(new ArrayList<String>());
		// Example: pic0 "a.jpg", pic1 "" and pic2 "b.jpg" give the list [a.jpg, b.jpg]. At most
		// three images are kept.
		for (int i = 0; i < 3; i++) {
			String pic = obj.getString("pic" + i);
			if (!pic.isEmpty())
				good.getImageList().add(pic);
		}
		return good;
	}

	public static List<Good> parseGoods(JSONArray array) throws JSONException {
		List<Good> list = new ArrayList<Good>();
		for (int i = 0; i < array.length(); i++) {
			list.add(parseGood(array.getJSONObject(i)));
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNetId() {
		return netId;
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}
}
