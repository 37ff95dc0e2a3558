/*
 * Works like HeaderAdapter, but resolves remote forum images through UrlManager.getOssImageUrl
 * instead of getImageUrl. Local drawables are not affected.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.view.View;

import com.renvovel.fitness.entity.ItemArticle;
import com.renvovel.fitness.toolkit.UrlManager;

import java.util.List;

/**
 * 论坛图片, 地址为论坛的图片地址
 */
public class BbsImageAdapter extends HeaderAdapter {

	public BbsImageAdapter(Context context, List<ItemArticle> list,
			View.OnClickListener listener) {
		super(context, list, listener);
	}

	@Override
	protected String getImageUrl(String path) {
		return UrlManager.getOssImageUrl(path);
	}
}
