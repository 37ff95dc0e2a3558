/*
 * Shows NewsBean items in item_news rows that hold three alternative layouts, chosen by the item's
 * type. Type "0" uses style1 with one picture, "1" uses style2 with up to three pictures, and "2"
 * uses style3 with one picture. For these types the chosen layout is made visible and the other
 * two are set to GONE, so they take no space. The views of all three layouts are found once per
 * inflated row and kept in a ViewHolder in the row's tag, which later binds read back.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.NewsBean;
import com.renvovel.fitness.toolkit.UrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it refers only to the row currently being bound.
	 */
	ViewHolder holder;

	private Context mContext;

	private LayoutInflater inflater;

	private List<NewsBean> toplist;

	public NewsAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setTopList(List<NewsBean> homeShowInfoList) {
		this.toplist = homeShowInfoList;
	}

	@Override
	public int getCount() {
		return toplist == null ? 0 : toplist.size();
	}

	@Override
	public Object getItem(int position) {
		return toplist == null ? null : toplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return toplist == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_news, parent, false);
			holder = new ViewHolder();

			holder.style1 = (LinearLayout) convertView
					.findViewById(R.id.style1);
			holder.style1_name = (TextView) convertView
					.findViewById(R.id.style1_name);
			holder.style2 = (LinearLayout) convertView
					.findViewById(R.id.style2);
			holder.style2_name = (TextView) convertView
					.findViewById(R.id.style2_name);
			holder.style3 = (LinearLayout) convertView
					.findViewById(R.id.style3);
			holder.style3_name = (TextView) convertView
					.findViewById(R.id.style3_name);
			holder.from1 = (TextView) convertView.findViewById(R.id.from1);
			holder.from2 = (TextView) convertView.findViewById(R.id.from2);
			holder.from3 = (TextView) convertView.findViewById(R.id.from3);

			holder.type1 = (ImageView) convertView.findViewById(R.id.type1);
			holder.type2_0 = (ImageView) convertView.findViewById(R.id.type2_0);
			holder.type2_1 = (ImageView) convertView.findViewById(R.id.type2_1);
			holder.type2_2 = (ImageView) convertView.findViewById(R.id.type2_2);
			holder.type3 = (ImageView) convertView.findViewById(R.id.type3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A type other than "0", "1" or "2" matches no branch. Such a row keeps the visibility and
		// content from its previous use, or the layout defaults if it was just inflated.
		NewsBean hl = toplist.get(position);
		if (hl.getType().equals("0")) {
			holder.style1.setVisibility(View.VISIBLE);
			holder.style2.setVisibility(View.GONE);
			holder.style3.setVisibility(View.GONE);

			// Each text or picture is set only when its value is non-empty; otherwise the view
			// keeps what it showed before.
			if (!TextUtils.isEmpty(hl.getName())) {
				holder.style1_name.setText(hl.getName());
			}
			if (!TextUtils.isEmpty(hl.getFrom())) {
				holder.from1.setText(hl.getFrom());
			}
			if (!TextUtils.isEmpty(hl.getSpic01path())) {
				// Loaded with the image loader's default options, because no display options are
				// passed here.
				ImageLoader.getInstance().displayImage(
						UrlManager.getImageUrl(hl.getSpic01path()), holder.type1);
			}
		} else if (hl.getType().equals("1")) {
			holder.style2.setVisibility(View.VISIBLE);
			holder.style1.setVisibility(View.GONE);
			holder.style3.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(hl.getName())) {
				holder.style2_name.setText(hl.getName());
			}
			if (!TextUtils.isEmpty(hl.getFrom())) {
				holder.from2.setText(hl.getFrom());
			}
			// The three picture paths fill type2_0, type2_1 and type2_2 in order. A missing second
			// or third path leaves that slot as it was.
			if (!TextUtils.isEmpty(hl.getSpic01path())) {
				ImageLoader.getInstance().displayImage(
						UrlManager.getImageUrl(hl.getSpic01path()), holder.type2_0);
			}
			if (!TextUtils.isEmpty(hl.getSpic02path())) {
				ImageLoader.getInstance().displayImage(
						UrlManager.getImageUrl(hl.getSpic02path()), holder.type2_1);
			}
			if (!TextUtils.isEmpty(hl.getSpic03path())) {
				ImageLoader.getInstance().displayImage(
						UrlManager.getImageUrl(hl.getSpic03path()), holder.type2_2);
			}

		} else if (hl.getType().equals("2")) {
			holder.style3.setVisibility(View.VISIBLE);
			holder.style2.setVisibility(View.GONE);
			holder.style1.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(hl.getName())) {
				holder.style3_name.setText(hl.getName());
			}
			if (!TextUtils.isEmpty(hl.getFrom())) {
				holder.from3.setText(hl.getFrom());
			}
			if (!TextUtils.isEmpty(hl.getSpic01path())) {
				ImageLoader.getInstance().displayImage(
						UrlManager.getImageUrl(hl.getSpic01path()), holder.type3);
			}
		}

		return convertView;
	}

	/**
	 * Holds the views of all three layouts, so a recycled row can switch between types without any
	 * new lookups.
	 */
	public static class ViewHolder {
		public LinearLayout style1;

		public TextView style1_name;

		public LinearLayout style2;

		public TextView style2_name;

		public LinearLayout style3;

		public TextView style3_name;

		public TextView from1;
		public TextView from2;
		public TextView from3;

		public ImageView type1;
		public ImageView type3;

		public ImageView type2_0;

		public ImageView type2_1;

		public ImageView type2_2;
	}
}
