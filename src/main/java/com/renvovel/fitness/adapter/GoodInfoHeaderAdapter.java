/*
 * Adds nothing to HeaderAdapter, so goods images use the same URL rule, the same local drawable
 * fallback and the same click tagging.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.view.View;

import com.renvovel.fitness.entity.ItemArticle;

import java.util.List;

/**
 * 商品图片, 同 HeaderAdapter
 */
public class GoodInfoHeaderAdapter extends HeaderAdapter {

	public GoodInfoHeaderAdapter(Context context, List<ItemArticle> list,
			View.OnClickListener listener) {
		super(context, list, listener);
	}
}
