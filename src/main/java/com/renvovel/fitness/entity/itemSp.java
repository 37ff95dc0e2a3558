/*
 * Keeps one int in the private preferences file itemSp under the key "mode", which defaults to 0
 * when unset. The shared instance holds no state of its own, and setMode writes synchronously with
 * commit.
 */
package com.renvovel.fitness.entity;

import android.content.Context;

/**
 * 首页选中的分类位置, 存在 SharedPreferences 中
 */
public class itemSp {

	private static itemSp instance = new itemSp();

	public static itemSp getInstance() {
		return instance;
	}

	public int getMode(Context context) {
		return context.getSharedPreferences("itemSp", Context.MODE_PRIVATE)
				.getInt("mode", 0);
	}

	public void setMode(Context context, int mode) {
		context.getSharedPreferences("itemSp", Context.MODE_PRIVATE).edit()
				.putInt("mode", mode).commit();
	}
}
