/*
 * Home screen that loads one index payload and builds a banner pager, a row of category columns, a
 * news list and a goods image from it. initNet creates the Volley queue and posts the index
 * request. Its response fills bannerList, the goods fields, articleList, TitleBeanList and
 * topList, then posts to hanUpdateView, which builds every view from those fields on the main
 * thread. Tapping a category column re-requests topList for that category's id and refreshes the
 * news adapter through mHandler. A Timer started in initVhost advances the banner every five
 * seconds until onDestroy cancels it.
 */
package com.renvovel.fitness.Controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.HeaderAdapter;
import com.renvovel.fitness.adapter.NewGoodsAdapter;
import com.renvovel.fitness.adapter.NewsAdapter;
import com.renvovel.fitness.entity.ItemArticle;
import com.renvovel.fitness.entity.NewsBean;
import com.renvovel.fitness.entity.TitleBean;
import com.renvovel.fitness.entity.itemSp;
import com.renvovel.fitness.refreshlistview.MyListView;
import com.renvovel.fitness.toolkit.DialogHelper;
import com.renvovel.fitness.toolkit.LogHelper;
import com.renvovel.fitness.toolkit.TimeFormat;
import com.renvovel.fitness.toolkit.UrlManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item click listener for the category grid; the news list uses the inner
 * SimpleListItemClickLinstener instead.
 */
public class IndexActivity extends BaseActivity implements
		OnItemClickListener {

	private ViewPager vp_hottest;
	private HeaderAdapter headerApt;
	private ImageView arrayLeft;
	private ImageView arrayRight;
	private TextView bannerTitle;
	private TextView bannerContent;
	private List<ItemArticle> articleList;
	private List<ItemArticle> bannerList;
	/**
	 * Category tabs in server order; a grid column's position indexes straight into this list.
	 */
	private List<TitleBean> TitleBeanList;
	/**
	 * Handed to the news adapter once, then cleared and refilled in place by onSucess, so the
	 * adapter keeps the same list object across category switches.
	 */
	private List<NewsBean> topList;
	private MyListView list;
	private NewsAdapter adapter;
	private RequestQueue queue;
	private LinearLayout layoutArticleList;
	private ScrollView sv;
	private Dialog dialog;

	private GridView grid;
	private LinearLayout ll;
	private NewGoodsAdapter apt;
	private String good0Id;
	private String good1Id;
	private ImageView imageGood;
	private String goodPic;
	/**
	 * Created in initVhost and cancelled in onDestroy; it stays null if the index data never
	 * arrives.
	 */
	private Timer timer;
	private boolean goodClicked = false;

	@Override
	public void initView() {
		setContentView(R.layout.activity_index);
		list = (MyListView) findViewById(R.id.listview);
		dialog = DialogHelper
				.createLoadingDialog(IndexActivity.this, "获取头条列表...");
		initGridView();
		// Writes 0 into the same itemSp slot that onItemClick later writes the tapped column index
		// into, so the first column starts as the stored one.
		itemSp.getInstance().setMode(IndexActivity.this, 0);

	}

	private void initGridView() {
		grid = (GridView) findViewById(R.id.grid);
		grid.setOnItemClickListener(this);
		// Disable the click feedback of the grid view itself.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		ll = (LinearLayout) findViewById(R.id.ll);
		ll.setFocusable(true);
		ll.setFocusableInTouchMode(true);
		ll.requestFocus();
	}

	/**
	 * controls the banner
	 */

	@SuppressLint("HandlerLeak")
	private Handler hanChangePic = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int index = vp_hottest.getCurrentItem() + 1;
			if (index == headerApt.getCount()) {
				return;
			} else {
				vp_hottest.setCurrentItem(index);
			}
		}
	};

	/**
	 * Goes through the same handler as the timed advance, so both share one end check. Before the
	 * index data has built the pager the arrows do nothing.
	 */
	public void onClickBannerRight(View v) {
		if (vp_hottest != null)
			hanChangePic.sendEmptyMessage(0);
	}

	/**
	 * Mirror of the right arrow: it steps back one page and does nothing on page 0.
	 */
	public void onClickBannerLeft(View v) {
		if (vp_hottest == null)
			return;
		int index = vp_hottest.getCurrentItem();
		if (index == 0) {
			return;
		} else {
			vp_hottest.setCurrentItem(index - 1);
		}
	}

	private OnClickListener onArticleInfoClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ItemArticle info = ((ItemArticle) v.getTag());
			ArticleInfoActivity.ShowMe(IndexActivity.this, info.getUid());
		}
	};

	/**
	 * Expects each banner view's tag to be the ItemArticle it shows, and picks the detail screen
	 * by its type: 0 opens goods, 1 an article, 2 a class. Any other type is ignored. The uid
	 * comes from the ad's "kid" field.
	 */
	private OnClickListener onBannerClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ItemArticle info = ((ItemArticle) v.getTag());
			switch (info.getType()) {
			case 0:
				GoodInfoActivity.ShowMe(IndexActivity.this, info.getUid());
				break;
			case 1:
				ArticleInfoActivity.ShowMe(IndexActivity.this, info.getUid());
				break;
			case 2:
				ClassInfoActivity.ShowMe(IndexActivity.this, info.getUid());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs from hanUpdateView once the ad list has been parsed, so the adapter and the listener
	 * read a filled bannerList.
	 */
	private void initVhost() {
		arrayLeft = (ImageView) findViewById(R.id.arrayLeft);
		arrayRight = (ImageView) findViewById(R.id.arrayRight);
		vp_hottest = (ViewPager) findViewById(R.id.vp_hottest);
		headerApt = new HeaderAdapter(this, bannerList, onBannerClickListener);
		vp_hottest.setAdapter(headerApt);
		bannerTitle = (TextView) findViewById(R.id.bannerTitle);
		bannerContent = (TextView) findViewById(R.id.bannerContent);
		// The pager calls onPageScrolled only once it moves, so page 0's text is shown here.
		if (!bannerList.isEmpty()) {
			bannerTitle.setText(bannerList.get(0).getName());
			bannerContent.setText(bannerList.get(0).getContent());
		}

		vp_hottest.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// position is the page at the left edge while dragging, so the text follows the
				// page being left until the scroll settles. Both arrows are first set to their
				// active image, then the one at an end of the list is dimmed.
				ItemArticle item = bannerList.get(position);
				bannerTitle.setText(item.getName());
				bannerContent.setText(item.getContent());
				arrayLeft.setImageResource(R.drawable.array_left_on);
				arrayRight.setImageResource(R.drawable.array_right_on);
				if (vp_hottest.getCurrentItem() == 0) {
					arrayLeft.setImageResource(R.drawable.array_left);

				} else if (vp_hottest.getCurrentItem() == bannerList.size() - 1) {
					arrayRight.setImageResource(R.drawable.array_right);

				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		timer = new Timer();
		// Both the first delay and the period are 5000 ms. The task only sends a message, because
		// it runs on the timer's own thread and must not touch views.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				hanChangePic.sendEmptyMessage(0);
			}
		}, 5000, 5000);
	}

	@Override
	public void initData() {
		// Fresh lists for the parsers to append to; parseAdList also creates bannerList if it is
		// still null.
		articleList = new ArrayList<ItemArticle>();
		bannerList = new ArrayList<ItemArticle>();
	}

	@Override
	public void initNet() {
		queue = Volley.newRequestQueue(IndexActivity.this);
		getIndexInfoFromNet();
	}

	@SuppressLint("HandlerLeak")
	private Handler hanUpdateView = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			initVhost();
			setGridView();
			adapter = new NewsAdapter(IndexActivity.this);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new SimpleListItemClickLinstener());
			adapter.setTopList(topList);
			adapter.notifyDataSetChanged();
			imageGood = (ImageView) findViewById(R.id.imageGood);
			ImageLoader.getInstance().displayImage(
					UrlManager.getImageUrl(goodPic), imageGood);
		};
	};

	/**
	 * Posts with no parameters. Volley calls both listeners on the main thread. A network failure
	 * is only logged, so the screen stays without banner, grid or list.
	 */
	private void getIndexInfoFromNet() {
		StringRequest sr = new StringRequest(Method.POST,
				UrlManager.getIndexDataInterface(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A missing key among the five arrays throws before any parsing happens,
						// so the view is never built and the user is told.
						try {
							JSONObject obj = new JSONObject(response);
							JSONArray adList = obj.getJSONArray("ad");
							JSONArray goods = obj.getJSONArray("goods");
							JSONArray articleList = obj
									.getJSONArray("articleList");
							JSONArray toptypeList = obj
									.getJSONArray("toptype");
							JSONArray toplist = obj.getJSONArray("toplist");

							// Each parser catches errors per entry, so a malformed entry is
							// skipped and the remaining entries are still used.
							parseAdList(adList);
							parseGoodsList(goods);
							parseArticleList(articleList);
							parseToptype(toptypeList);
							parseTopList(toplist);
							hanUpdateView.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(IndexActivity.this, "网络错误",
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.ShowLog(error.toString());
					}
				});
		queue.add(sr);
	}

	/**
	 * Appends to topList, creating it on the first call. The "time" field is in seconds and is
	 * multiplied by 1000 to get milliseconds; the formatted time is joined to "from" with one
	 * space, giving a value like the source name followed by a space and the formatted time.
	 */
	protected void parseTopList(JSONArray toplist) {
		if (topList == null)
			topList = new ArrayList<NewsBean>();
		for (int i = 0; i < toplist.length(); i++) {
			try {
				JSONObject obj = toplist.getJSONObject(i);
				NewsBean item = new NewsBean();

				item.setId(obj.getInt("id"));
				item.setName(obj.getString("name"));
				item.setType(obj.getString("type"));
				item.setSpic01path(obj.getString("spic01path"));
				item.setSpic02path(obj.getString("spic02path"));
				item.setSpic03path(obj.getString("spic03path"));
				String strTime = TimeFormat.getTimeString(
						obj.getLong("time") * 1000, "yyyy-MM-dd HH:mm");
				item.setFrom(obj.getString("from") + " " + strTime);
				item.setContenttype(obj.getString("contenttype"));
				topList.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
				LogHelper.ShowLog(e.toString());
			}
		}
	}

	/**
	 * The parameter hides the field of the same name, so items go to this.articleList.
	 */
	protected void parseArticleList(JSONArray articleList) {
		for (int i = 0; i < articleList.length(); i++) {
			ItemArticle item = new ItemArticle();
			try {
				JSONObject obj = articleList.getJSONObject(i);
				item.setName(obj.getString("title"));
				item.setContent(obj.getString("description"));
				item.setUid(obj.getString("uid"));
				item.setImageUrl(obj.getString("pic"));
				this.articleList.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads only the first element. If the array is empty, the JSONException is caught and
	 * good0Id, good1Id and goodPic keep their earlier values.
	 */
	protected void parseGoodsList(JSONArray goods) {
		try {
			JSONObject obj = goods.getJSONObject(0);
			good0Id = obj.getString("good0uid");
			good1Id = obj.getString("good1uid");
			goodPic = obj.getString("pic");
		} catch (JSONException e) {
			e.printStackTrace();
			LogHelper.ShowLog(e.toString());
		}
	}

	/**
	 * setIndex records the position in the JSON array. If an earlier entry failed to parse, this
	 * differs from the item's position in bannerList.
	 */
	protected void parseAdList(JSONArray adList) {
		if (bannerList == null)
			bannerList = new ArrayList<ItemArticle>();
		for (int i = 0; i < adList.length(); i++) {
			try {
				JSONObject obj = adList.getJSONObject(i);
				ItemArticle item = new ItemArticle();
				item.setName(obj.getString("name"));
				item.setContent(obj.getString("content"));
				item.setImageUrl(obj.getString("pic"));
				item.setType(obj.getInt("type"));
				item.setUid(obj.getString("kid"));
				item.setIndex(i);
				bannerList.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
				LogHelper.ShowLog(e.toString());
			}
		}
	}

	/**
	 * json parse
	 * 
	 * @param toptypeList
	 */
	protected void parseToptype(JSONArray toptypeList) {
		if (TitleBeanList == null)
			TitleBeanList = new ArrayList<TitleBean>();
		for (int i = 0; i < toptypeList.length(); i++) {
			try {
				JSONObject obj = toptypeList.getJSONObject(i);
				TitleBean item = new TitleBean();
				item.setName(obj.getString("name"));
				item.setId(obj.getInt("id"));
				TitleBeanList.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
				LogHelper.ShowLog(e.toString());
			}
		}
	}

	/**
	 * Lays the categories out as one row of fixed-width columns, with the total width set
	 * explicitly. Example at density 2: itemWidth = 172 px, spacing = 2 px, so 5 categories give a
	 * width of 5 × 174 = 870 px. NO_STRETCH stops the columns from widening to fill the space.
	 */
	private void setGridView() {
		int itemWidth = dip2px(this, 86);
		int itemPaddingH = dip2px(this, 1);
		int size = TitleBeanList.size();
		int gridviewWidth = size * (itemWidth + itemPaddingH);
		LayoutParams params = new LayoutParams(gridviewWidth,
				LayoutParams.MATCH_PARENT);
		grid.setLayoutParams(params);
		grid.setColumnWidth(itemWidth);
		grid.setHorizontalSpacing(itemPaddingH);
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setNumColumns(size);
		apt = new NewGoodsAdapter(IndexActivity.this);
		grid.setAdapter(apt);
		apt.setHomeShowInfoList(TitleBeanList);

	}

	/**
	 * Stores the tapped position in itemSp, then refreshes the grid adapter so it can redraw from
	 * that value. It then fetches the news for the category at the same index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		itemSp.getInstance().setMode(IndexActivity.this, position);
		apt.notifyDataSetChanged();
		getNewsListFromNet(TitleBeanList.get(position).getId());
	}

	/**
	 * Shows the loading dialog; both callbacks dismiss it. The category id goes as the "toptype"
	 * POST field.
	 */
	private void getNewsListFromNet(final int id) {
		dialog.show();
		StringRequest sr = new StringRequest(Method.POST,
				UrlManager.getTopList(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("sucess", response);
						dialog.dismiss();
						// A null body skips parsing and just refreshes the adapter with the
						// current topList.
						if (response == null) {
							mHandler.sendEmptyMessage(1);
						} else
							onSucess(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.ShowLog(error.toString());
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("toptype", Integer.toString(id));
				return map;
			};
		};
		queue.add(sr);
	}

	/**
	 * Clears topList before parsing, so if the body is not a JSON array the list is left empty and
	 * the refresh shows no news.
	 */
	protected void onSucess(String data) {
		try {
			topList.clear();
			JSONArray toplist = new JSONArray(data);
			parseTopList(toplist);
			mHandler.sendEmptyMessage(1);
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
			mHandler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}

	/**
	 * Message 1 is the only one acted on; it redraws the news list from topList.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	 

	/**
	 * [dp转px使gradview正常显示布局]
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Cancelling the timer stops further banner messages after the screen is gone. The null check
	 * covers a screen closed before the index data arrived.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
	}

	/**
	 * [listlistviewitem点击事件]
	 * 
	 */
	public class SimpleListItemClickLinstener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (topList.get(position).getContenttype().equals("0")) {// 文章类型

				Intent intent = new Intent(IndexActivity.this,
						ArticleActivity.class);
				intent.putExtra("touId", topList.get(position).getId());
				startActivity(intent);

			} else if (topList.get(position).getContenttype().equals("1")) {
				// 图片类型
				Intent intent = new Intent(IndexActivity.this,
						PicActivity.class);

				intent.putExtra("touId", topList.get(position).getId());
				startActivity(intent);
			} else if (topList.get(position).getContenttype().equals("2")) {
				// 视频类型

				Intent intent = new Intent(IndexActivity.this,
						VideoActivity.class);

				intent.putExtra("touId", topList.get(position).getId());
				startActivity(intent);
			}
		}

	}

	

}
