/*
 * Loads the mall screen from one POST request, filling the goods list and a swipeable banner of
 * adverts from the same JSON reply. initNet creates the Volley queue and sends the request. The
 * response listener parses "adlist" into bannerList and "goodlists" into goodsList, then posts to
 * hanUpdateView, which builds the list, its header and the banner. The banner moves through the
 * arrow handlers and through a Timer that posts to hanChangePic every five seconds. onDestroy
 * cancels that Timer.
 */
package com.renvovel.fitness.Controller;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.GoodsAdapter;
import com.renvovel.fitness.adapter.HeaderAdapter;
import com.renvovel.fitness.entity.Good;
import com.renvovel.fitness.entity.ItemArticle;
import com.renvovel.fitness.toolkit.LogHelper;
import com.renvovel.fitness.toolkit.UrlManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallActivity extends BaseActivity {

	/**
	 * Inflated in initListView; initVhost searches this header for the banner views, so it must
	 * exist before initVhost runs.
	 */
	private View listViewHeader;

	/**
	 * Replaced outright by the parsed "goodlists" array before the adapter receives it.
	 */
	private List<Good> goodsList;

	private ListView listView;

	private RequestQueue queue;

	private GoodsAdapter apt;

	/**
	 * Created empty in initData and filled by parseAd; the pager adapter and the title and content
	 * views both index it by page position, so pager pages and list entries must stay aligned.
	 */
	private List<ItemArticle> bannerList;

	// 头布局
	private ImageView arrayLeft;
	private ImageView arrayRight;
	private HeaderAdapter headerApt;
	private ViewPager vp_hottest;
	private TextView bannerTitle;
	private TextView bannerContent;

	/**
	 * Null until initVhost schedules auto-advance, hence the null check in onDestroy.
	 */
	private Timer timer;

	@Override
	public void initView() {
		setContentView(R.layout.activity_mall);
	}

	/**
	 * Runs only from hanUpdateView, after the response has replaced goodsList, so the adapter gets
	 * the parsed goods.
	 */
	private void initListView() {
		listViewHeader = View.inflate(this, R.layout.item_mall_header, null);
		listView = (ListView) findViewById(R.id.listView);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		listView.addHeaderView(listViewHeader);
		apt = new GoodsAdapter(this);
		apt.setOnGoodClickListener(onGoodClickListener);
		apt.setGoodsList(goodsList);
		listView.setAdapter(apt);
	}

	private List<Good> createTestData() {
		goodsList = new ArrayList<Good>();

		Good go = new Good();
		go.setNetId("");
		go.setPrice("");
		go.setName("");
		go.setIcon_url("http://shop.example/mallgood0.png");
		goodsList.add(go);

		Good go1 = new Good();
		go1.setNetId("");
		go1.setPrice("");
		go1.setName("");
		go1.setIcon_url("http://shop.example/mallgood1.png");
		goodsList.add(go1);

		Good go2 = new Good();
		go2.setNetId("");
		go2.setPrice("");
		go2.setName("");
		go2.setIcon_url("http://shop.example/mallgood2.png");
		goodsList.add(go2);

		return goodsList;
	}

	@Override
	public void initData() {
		bannerList = new ArrayList<ItemArticle>();
	}

	@Override
	public void initNet() {
		// The queue must exist before getDateFromNet adds its request.
		queue = Volley.newRequestQueue(this);
		getDateFromNet();
	}

	private void getDateFromNet() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlManager.getMallGoodsInterface(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// Banners are parsed before the message is posted, so initVhost sees
							// the full bannerList; a missing "adlist" or "goodlists" key jumps to
							// the catch, and no list is built.
							parseAd(obj.getJSONArray("adlist"));
							goodsList = Good.parseGoods(obj
									.getJSONArray("goodlists"));
							// The list and header are built only after a successful parse.
							hanUpdateView.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MallActivity.this, "网络错误",
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					// Failures are only logged, so the list and banner are never built.
					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.ShowLog(error.toString());
					}
				});
		queue.add(request);
	}

	protected void parseAd(JSONArray jsonArray) {
		// Each entry has its own try, so a malformed advert is logged and skipped while the rest
		// are still added.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject obj = jsonArray.getJSONObject(i);
				ItemArticle item = new ItemArticle();
				item.setName(obj.getString("name"));
				item.setContent(obj.getString("content"));
				item.setImageUrl(obj.getString(""));
				item.setUid(obj.getString("gooduid"));
				item.setType(0);
				bannerList.add(item);
			} catch (JSONException e) {
				LogHelper.ShowLog(e.toString());
				e.printStackTrace();
			}
		}
	}

	public View.OnClickListener onBannerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Expects the clicked banner view to carry its ItemArticle as the tag; another tag
			// type makes the cast fail.
			ItemArticle item = (ItemArticle) v.getTag();
			GoodInfoActivity.ShowMe(MallActivity.this, item.getUid());
		}
	};

	public View.OnClickListener onGoodClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Goods rows must carry the good's net id as a String tag.
			String goodNetId = (String) v.getTag();
			GoodInfoActivity.ShowMe(MallActivity.this, goodNetId);
		}
	};

	/**
	 * initListView must run before initVhost, because initVhost looks up views inside the header
	 * that initListView inflates.
	 */
	private Handler hanUpdateView = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initListView();
			initVhost();
		};
	};

	public void onClickBannerRight(View view) {
		hanChangePic.sendEmptyMessage(0);
	}

	/**
	 * Shared by the right arrow and the timer; it advances one page and never wraps, so with 3
	 * banners on page 2, nextPage 3 equals the count and the banner stays put.
	 */
	private Handler hanChangePic = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int nextPage = vp_hottest.getCurrentItem() + 1;
			if (nextPage == headerApt.getCount()) {
				return;
			}
			vp_hottest.setCurrentItem(nextPage);
		};
	};

	/**
	 * Steps back one page and stops at page 0, mirroring hanChangePic.
	 */
	public void onClickBannerLeft(View view) {
		int page = vp_hottest.getCurrentItem();
		if (page == 0) {
			return;
		}
		page--;
		vp_hottest.setCurrentItem(page);
	}

	private void initVhost() {
		arrayLeft = (ImageView) listViewHeader.findViewById(R.id.arrayLeft);
		arrayRight = (ImageView) listViewHeader.findViewById(R.id.arrayRight);
		vp_hottest = (ViewPager) listViewHeader.findViewById(R.id.vp_hottest);
		headerApt = new HeaderAdapter(this, bannerList, onBannerClickListener);
		vp_hottest.setAdapter(headerApt);
		bannerTitle = (TextView) listViewHeader.findViewById(R.id.bannerTitle);
		bannerContent = (TextView) listViewHeader
				.findViewById(R.id.bannerContent);
		// The pager calls onPageScrolled only once it moves, so page 0's text is shown here.
		if (!bannerList.isEmpty()) {
			bannerTitle.setText(bannerList.get(0).getName());
			bannerContent.setText(bannerList.get(0).getContent());
		}
		vp_hottest
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// position comes from the pager, so it indexes bannerList directly.
						ItemArticle item = bannerList.get(position);
						bannerTitle.setText(item.getName());
						bannerContent.setText(item.getContent());
						// 设置按钮状态值
						arrayLeft.setImageResource(R.drawable.array_left_on);
						arrayRight.setImageResource(R.drawable.array_right_on);
						if (vp_hottest.getCurrentItem() == 0) {
							arrayLeft
									.setImageResource(R.drawable.array_left);
						} else if (vp_hottest.getCurrentItem() == (bannerList
								.size() - 1)) {
							arrayRight
									.setImageResource(R.drawable.array_right);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		// The first tick comes after 5000 ms and then every 5000 ms; the TimerTask runs on the
		// Timer's own thread, so it posts to hanChangePic instead of touching the pager directly.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				hanChangePic.sendEmptyMessage(0);
			}
		}, 5000, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) timer.cancel();
	}

	private void initBannerList() {
		if (bannerList == null) {
			bannerList = new ArrayList<ItemArticle>();
		}

		ItemArticle item = new ItemArticle(0, R.drawable.app_banner1);
		item.setName("");
		item.setContent("");
		bannerList.add(item);

		ItemArticle item1 = new ItemArticle(0, R.drawable.app_banner1);
		item1.setName("");
		item1.setContent("");
		bannerList.add(item1);

		ItemArticle item2 = new ItemArticle(0, R.drawable.app_banner1);
		item2.setName("");
		item2.setContent("");
		bannerList.add(item2);
	}
}
