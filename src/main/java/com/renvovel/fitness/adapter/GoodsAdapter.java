/*
 * Lays goods out two per row: row n shows goods 2n and 2n+1 in the left and right halves of an
 * item_good row. Each half shows its good's price, name and first image, and carries the good's
 * net id as its tag. Every half gets the same owner-supplied click listener, which can tell which
 * good was tapped only from the clicked view's tag. When the number of goods is odd, the right
 * half of the last row is hidden.
 */
package com.renvovel.fitness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.Good;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.UrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("CutPasteId")
public class GoodsAdapter extends BaseAdapter {

	private Context context;

	private List<Good> goodsList;

	private View.OnClickListener onGoodClickListener;

	public View.OnClickListener getOnGoodClickListener() {
		return onGoodClickListener;
	}

	public void setOnGoodClickListener(View.OnClickListener onGoodClickListener) {
		this.onGoodClickListener = onGoodClickListener;
	}

	public GoodsAdapter(Context context) {
		this.context = context;
	}

	public List<Good> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Good> goodsList) {
		this.goodsList = goodsList;
	}

	// two goods are shown per row
	@Override
	public int getCount() {
		// The division rounds up: 5 goods give (5+1)/2 = 3 rows, and 4 goods give 2.
		return goodsList != null ? (goodsList.size() + 1) / 2 : 0;
	}

	@Override
	public Object getItem(int position) {
		// the first good of row position
		return goodsList != null ? goodsList.get(position * 2) : null;
	}

	@Override
	public long getItemId(int position) {
		return goodsList != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_good, null);
		}
		
		// For row 2 these are 4 and 5. With 5 goods, index 5 is past the end, so initSecondView
		// hides the right half.
		int pos0 = position * 2;
		int pos1 = position * 2 +1;
		
		initFirstView(convertView,pos0);
		initSecondView(convertView,pos1);
		return convertView;
	}
	private void initFirstView(View convertView, int position){
		LinearLayout layout =(LinearLayout) convertView.findViewById(R.id.layout0);
		if(goodsList.size() <= position){
			// INVISIBLE, unlike GONE, keeps the empty half's space in the layout.
			layout.setVisibility(View.INVISIBLE);
		}else{
			// Visibility is reset here because a recycled row may have had this half hidden.
			layout.setVisibility(View.VISIBLE);
			initView(layout,goodsList.get(position));
			
		}
	}
	private void initSecondView(View convertView, int position){
		LinearLayout layout =(LinearLayout) convertView.findViewById(R.id.layout1);
		if(goodsList.size() <= position){
			layout.setVisibility(View.INVISIBLE);
		}else{
			layout.setVisibility(View.VISIBLE);
			initView(layout,goodsList.get(position));
			
		}
	}
	private void initView(LinearLayout layout,Good item){
		TextView textPrice = (TextView) layout.findViewById(R.id.textPrice);
		TextView textName = (TextView) layout.findViewById(R.id.textName);
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		textPrice.setText(item.getName());
		// Stores the net id on the half that receives the click, so onGoodClickListener can get it
		// from the view it is passed.
		layout.setTag(item.getNetId());
		textPrice.setText(item.getPrice());
		textName.setText(item.getName());
		// Only the first image is shown; a good with an empty image list shows none.
		ImageLoader.getInstance().displayImage(item.getImageList().isEmpty() ? null
				: UrlManager.getImageUrl(item.getImageList().get(0)), image,
				GlobalData.getInstance().getOptions());
		layout.setOnClickListener(onGoodClickListener);
	}
}
