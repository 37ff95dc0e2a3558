/*
 * Adds nothing to HeaderAdapter, so topic pictures are built, tagged and resolved exactly as in
 * the base pager.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.view.View;

import com.renvovel.fitness.entity.ItemArticle;

import java.util.List;

/**
 * 专题图片, 同 HeaderAdapter
 */
public class PicHeaderAdapter extends HeaderAdapter {

	public PicHeaderAdapter(Context context, List<ItemArticle> list,
			View.OnClickListener listener) {
		super(context, list, listener);
	}
}
