/*
 * Feeds a ViewPager banner with one ImageView per list entry. Each page view is also its own key:
 * instantiateItem returns the view it adds, isViewFromObject compares by identity, and destroyItem
 * removes that same view. Subclasses change only how a stored image path becomes a URL.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvovel.fitness.entity.ItemArticle;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.UrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播图: 每条一页图片, 图片的 tag 为该条目
 */
public class HeaderAdapter extends PagerAdapter {

	private Context context;
	private List<ItemArticle> list;
	private View.OnClickListener listener;

	public HeaderAdapter(Context context, List<ItemArticle> list,
			View.OnClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	/**
	 * 图片的网络地址
	 */
	protected String getImageUrl(String path) {
		return UrlManager.getImageUrl(path);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ItemArticle item = list.get(position);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A non-zero drawableId marks a local picture and takes priority over any imageUrl. Zero
		// means the image is loaded from the network.
		if (item.getDrawableId() != 0) {
			image.setImageResource(item.getDrawableId());
		} else {
			ImageLoader.getInstance().displayImage(
					getImageUrl(item.getImageUrl()), image,
					GlobalData.getInstance().getOptions());
		}
		// The tag carries the entry, so the shared click listener can tell which page was tapped.
		image.setTag(item);
		image.setOnClickListener(listener);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
