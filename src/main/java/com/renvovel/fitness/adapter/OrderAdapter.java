/*
 * Lists Order items as item_order rows showing the good's name, the price, the start time, the
 * payment state and the good's first image. The labels and state words are fixed Chinese text
 * joined with the values here.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.Order;
import com.renvovel.fitness.toolkit.TimeFormat;
import com.renvovel.fitness.toolkit.UrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;

	private List<Order> orderList;

	public OrderAdapter(Context context) {
		this.context = context;
	}

	public List<Order> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderList != null ? orderList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return orderList != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textTitle;
		TextView textPrice;
		TextView textState;
		TextView textTime;
		ImageView image;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_order, null);
		}
		textTitle = (TextView) convertView.findViewById(R.id.textTitle);
		textPrice = (TextView) convertView.findViewById(R.id.textPrice);
		textState = (TextView) convertView.findViewById(R.id.textState);
		textTime = (TextView) convertView.findViewById(R.id.textTime);
		image = (ImageView) convertView.findViewById(R.id.image);

		Order item = orderList.get(position);
		textTitle.setText(item.getGood().getName());
		// With a price of 30, the row reads 价格:30元, which is the price label, the value and then
		// the yuan unit.
		textPrice.setText("价格:" + item.getPrice() + "元");
		textTime.setText("时间:"
				+ TimeFormat.getTimeString(item.getStartTime(),
						"yyyy-MM-dd HH:mm"));
		// A state of 0 shows 未支付 (unpaid), and any other value shows 已支付 (paid).
		textState.setText("状态:" + (item.getState() == 0 ? "未支付" : "已支付"));
		// Uses the first of the good's images, so each order's good needs at least one image in
		// its list.
		ImageLoader.getInstance().displayImage(
				UrlManager.getImageUrl(item.getGood().getImageList().get(0)),
				image);

		return convertView;
	}

}
