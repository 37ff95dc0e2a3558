/*
 * Shows TitleBean names as selectable labels in item_homepagegrid rows, drawing the label whose
 * position equals the stored mode as highlighted. The mode is read from itemSp on every bind, so
 * the owner has to refresh the list after the mode changes for the highlight to move. Each row
 * caches its title view in a ViewHolder kept in the row's tag.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.TitleBean;
import com.renvovel.fitness.entity.itemSp;

import java.util.List;

public class NewGoodsAdapter extends BaseAdapter {
	/**
	 * This field is shared by all getView calls and reassigned on each one, so it refers only to
	 * the row bound last.
	 */
	ViewHolder holder;

	private Context mContext;

	private LayoutInflater inflater;

	private List<TitleBean> homeShowInfoList;

	public List<TitleBean> getHomeShowInfoList() {
		return homeShowInfoList;
	}

	public void setHomeShowInfoList(List<TitleBean> homeShowInfoList) {
		this.homeShowInfoList = homeShowInfoList;
	}

	public NewGoodsAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return homeShowInfoList == null ? 0 : homeShowInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeShowInfoList == null ? null : homeShowInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return homeShowInfoList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_homepagegrid, parent,
					false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TitleBean homeshow = homeShowInfoList.get(position);
		// A null or empty name leaves the title with whatever text the row showed before.
		if (!TextUtils.isEmpty(homeshow.getName())) {
			holder.title.setText(homeshow.getName());
		}
		
		// highlight the currently selected mode
		if(position==itemSp.getInstance().getMode(mContext)){
			holder.title.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.round_blue));
			holder.title.setTextColor(Color.WHITE);
		}else{
			holder.title.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.round_white_all_2_line));
			holder.title.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView title;
		private TextView sale;
		private ImageView homepage_grid_iv;
		private TextView price;
	}
}
