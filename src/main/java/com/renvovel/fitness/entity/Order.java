/*
 * An order: its uid, its pay and start times as longs, an int price and state, and the goods it
 * buys. The price here is an int, while Good keeps its prices as text. The nested Good is stored
 * as given.
 */
package com.renvovel.fitness.entity;

/**
 * 订单
 */
public class Order {

	private String uid;
	private long payTime;
	private long startTime;
	private int price;
	private int state;
	private Good good;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Good getGood() {
		return good;
	}

	public void setGood(Good good) {
		this.good = good;
	}
}
