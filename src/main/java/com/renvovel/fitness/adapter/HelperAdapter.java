/*
 * Shows a list of Helper items as item_helper rows with only the item's title, and reports zero
 * rows while no list is set.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.Helper;

import java.util.List;

public class HelperAdapter extends BaseAdapter {

	private Context context;

	private List<Helper> helperList;

	public HelperAdapter(Context context) {
		this.context = context;
	}

	public List<Helper> getHelperList() {
		return helperList;
	}

	public void setHelperList(List<Helper> helperList) {
		this.helperList = helperList;
	}

	@Override
	public int getCount() {
		return helperList != null ? helperList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return helperList != null ? helperList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return helperList != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textTitle;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_helper, null);
		}
		// The title view is looked up on every bind, whether or not the row was recycled.
		textTitle = (TextView) convertView.findViewById(R.id.textTitle);

		Helper item = helperList.get(position);
		textTitle.setText(item.getTitle());

		return convertView;
	}

}
