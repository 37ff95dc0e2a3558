/*
 * A single callback that receives lastItemId from a scrolling list.
 */
package com.renvovel.fitness.listener;

/**
 * 列表显示到某一行时通知, 用于到底加载下一页
 */
public interface onListViewSrollBottom {

	void onScroll(int lastItemId);
}
