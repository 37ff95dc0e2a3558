/*
 * Shows a list of FitnessClass items, one item_class row per class, with its time, name, picture
 * and optional order time. The picture path is turned into a URL by UrlManager.getImageUrl and
 * loaded by Universal Image Loader with the shared display options from GlobalData. The owner sets
 * the list, and while it is null the adapter reports no rows.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.FitnessClass;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.UrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassAdapter extends BaseAdapter {

	private Context context;

	private List<FitnessClass> classList;

	public ClassAdapter(Context context) {
		this.context = context;
	}

	public List<FitnessClass> getClassList() {
		return classList;
	}

	public void setClassList(List<FitnessClass> classList) {
		this.classList = classList;
	}

	@Override
	public int getCount() {
		return classList != null ? classList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return classList != null ? classList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is reordered.
		return classList != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textTime;
		TextView textName;
		ImageView image;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_class, null);
		}
		// The three views are looked up again on every bind, because no holder is kept in the
		// row's tag.
		textTime = (TextView) convertView.findViewById(R.id.textTime);
		textName = (TextView) convertView.findViewById(R.id.textName);
		image = (ImageView) convertView.findViewById(R.id.image);

		FitnessClass item = classList.get(position);
		textTime.setText(item.getTime());
		textName.setText(item.getName());
		// The same GlobalData options object is reused for every row, so all class pictures load
		// with one configuration.
		ImageLoader.getInstance().displayImage(
				UrlManager.getImageUrl(item.getPicUrl()), image,
				GlobalData.getInstance().getOptions());
		
		// The order time is shown when it is non-null and non-empty. Otherwise textOrderTime is
		// cleared, so a reused row does not keep the previous item's value.
		TextView timeText = (TextView)convertView.findViewById(R.id.textOrderTime);
		if(item.getOrderTime() != null && !item.getOrderTime().equalsIgnoreCase("")){
			timeText.setText(item.getOrderTime());
		}else{
			timeText.setText("");
		}
		
		return convertView;
	}

}
