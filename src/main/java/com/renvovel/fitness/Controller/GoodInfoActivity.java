/*
 * Shows one product's details and lets a logged-in user start buying it. initNet sends the product
 * uid from the launching intent to the detail endpoint and fills the shared Good object from the
 * reply's "good" object. It then posts to hanUpdateView, which builds the image pager and fills
 * the name, content and price, and loads the product's description page into the WebView.
 * onClickBuy either opens login or asks the server for a new order number, and hanGetOrder then
 * opens PayActivity. A Timer advances the image pager every five seconds until onDestroy cancels
 * it.
 */
package com.renvovel.fitness.Controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.GoodInfoHeaderAdapter;
import com.renvovel.fitness.entity.Good;
import com.renvovel.fitness.entity.ItemArticle;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.LogHelper;
import com.renvovel.fitness.toolkit.UrlManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodInfoActivity extends BaseActivity {

	/**
	 * Product uid taken from the "uid" intent extra; it is the only parameter of the detail
	 * request.
	 */
	private String gooduid;
	/**
	 * Filled in place by the detail response; the view handler, the order request and the pay
	 * handler all read it.
	 */
	private Good good;
	/**
	 * Created in initNet and reused by getNewOrder, so a purchase request needs initNet to have
	 * run first.
	 */
	private RequestQueue queue;

	private TextView textName;
	private TextView textContent;
	private TextView textPrice;
	private WebView webView;
	private ImageView arrayLeft;
	private ImageView arrayRight;
	private ViewPager vp_hottest;
	private List<ItemArticle> bannerList;
	private GoodInfoHeaderAdapter headerApt;
	private TextView bannerTitle;
	private TextView bannerContent;
	private Timer timer;

	@SuppressLint("HandlerLeak")
	private Handler hanUpdateView = new Handler() {

		// Runs once the detail response has filled good, so every getter here reads server values.
		// The handler was created with the activity, so these view changes run on that thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			initVhost();
			textName.setText(good.getName());
			textContent.setText(good.getContent());
			if (good.getSalePrice().equalsIgnoreCase("0")) // 无优惠价
			{
				textPrice.setText("原价:￥" + good.getPrice());
			} else {
				textPrice.setText("原价:￥" + good.getPrice() + " 促销价:￥"
						+ good.getSalePrice());
			}
			// 加载商品网页
			WebSettings webSettings = webView.getSettings();
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webView.requestFocusFromTouch();
			webSettings.setJavaScriptEnabled(true);
			// The page URL is built from the server's uid for the product, not from the intent
			// extra.
			webView.loadUrl(UrlManager.getGoodDescriptionUrl(good.getNetId()));

		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			default:
				break;
			}
		};
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_goodinfo);
		textName = (TextView) findViewById(R.id.textName);
		textContent = (TextView) findViewById(R.id.textContent);
		textPrice = (TextView) findViewById(R.id.textPrice);
		webView = (WebView) findViewById(R.id.webView);

	}

	@Override
	public void initData() {
		// Needs extras with a "uid" string, as ShowMe puts them; getExtras() returns null when the
		// intent carries no extras.
		gooduid = getIntent().getExtras().getString("uid");
		// Starts empty so the response listener can set its fields in place.
		good = new Good();

	}

	//点击购买
	public void onClickBuy(View v) {
		// 如果未登录则转到登录页面
		if (!GlobalData.getInstance().getLoginState(this))
			LoginActivity.ShowMe(this);
		else {
			//获取新订单号
			getNewOrder();
		}
	}

	@SuppressLint("HandlerLeak")
	/** 获取新订单 */
	private void getNewOrder() {
		// Posts the product and current user details. A reply with code 200 stores "orderuid" in
		// orderNo before signalling 200; any other code, a parse error or a network error signals
		// 1.
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlManager.getNewOrderNoInterfece(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							if (code == 200) {
								// Set before the message is sent, so hanGetOrder finds orderNo
								// filled when it handles case 200.
								orderNo = json.getString("orderuid");
								hanGetOrder.sendEmptyMessage(200);
							} else
								hanGetOrder.sendEmptyMessage(1);

						} catch (JSONException e) {
							e.printStackTrace();
							hanGetOrder.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hanGetOrder.sendEmptyMessage(1);
					}

				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gooduid", good.getNetId());
				map.put("goodname", good.getName());
				map.put("price", good.getPrice());
				// The user's name, phone and uid come from GlobalData, which onClickBuy has
				// checked for a login first.
				map.put("username", GlobalData.getInstance().getUser().getName());
				map.put("userphone", GlobalData.getInstance().getUser()
						.getPhone());
				map.put("useruid", GlobalData.getInstance().getUser().getUid());
				return map;
			}
		};

		queue.add(request);

	}

	@SuppressLint("HandlerLeak")
	private Handler hanGetOrder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200: {
				String price = null;
				// The sale price is charged only when it is neither empty nor "0". For example,
				// price "99" with saleprice "79" charges 79, and saleprice "0" charges 99.
				if (!good.getSalePrice().equalsIgnoreCase("")
						&& !good.getSalePrice().equalsIgnoreCase("0")) // 有优惠价
					price = good.getSalePrice();
				else
					price = good.getPrice();
				// Passes the first image as the cover, or null when pic0 to pic2 are all empty.
				PayActivity.ShowMe(GoodInfoActivity.this, price,
						good.getContent(), good.getName(), orderNo, good
								.getImageList().isEmpty() ? null : good.getImageList().get(0));

			}
				break;

			default:
				// Every code except 200 lands here and shows the failure toast.
				Toast.makeText(GoodInfoActivity.this, "获取订单失败，请重试",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	/**
	 * Order number from the last successful order request; it stays null until one succeeds.
	 */
	private String orderNo = null;

	@Override
	public void initNet() {
		queue = Volley.newRequestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlManager.getGoodInfoInterface(),
				new Response.Listener<String>() {

					@SuppressLint("NewApi")
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int returnCode = json.getInt("code");
							if (200 != returnCode)
								LogHelper.ShowLog("获取商品详情失败");

							else {
								// Any missing key makes getString throw, and the catch below shows
								// a toast instead of updating the view.
								JSONObject goodObj = json.getJSONObject("good");
								good.setName(goodObj.getString("name"));
								good.setPrice(goodObj.getString("price"));
								good.setSalePrice(goodObj.getString("saleprice"));
								good.setContent(goodObj.getString("jianjie"));
								good.setNetId(goodObj.getString("uid"));
								// Only pic0 to pic2 with non-empty values are kept, in that order,
								// so the list holds zero to three URLs. For example, "a", "" and
								// "c" give [a, c].
								good.setImageList(new ArrayList<String>());
								if (!goodObj.getString("pic0").isEmpty())
									good.getImageList().add(
											goodObj.getString("pic0"));
								if (!goodObj.getString("pic1").isEmpty())
									good.getImageList().add(
											goodObj.getString("pic1"));
								if (!goodObj.getString("pic2").isEmpty())
									good.getImageList().add(
											goodObj.getString("pic2"));

								// The view is only updated on code 200; other codes only log.
								hanUpdateView.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(GoodInfoActivity.this, "获取商品详情失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.ShowLog(error.toString());

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("uid", gooduid);
				return map;
			}
		};
		queue.add(request);

	}

	/**
	 * Finds the pager views, wraps each image URL in an ItemArticle for the header adapter, and
	 * starts the page timer.
	 */
	private void initVhost() {
		arrayLeft = (ImageView) findViewById(R.id.arrayLeft);
		arrayRight = (ImageView) findViewById(R.id.arrayRight);
		vp_hottest = (ViewPager) findViewById(R.id.vp_hottest);

		bannerList = new ArrayList<>();
		for (int i = 0; i < good.getImageList().size(); i++) {
			ItemArticle item = new ItemArticle();
			item.setImageUrl(good.getImageList().get(i));
			bannerList.add(item);
		}

		headerApt = new GoodInfoHeaderAdapter(this, bannerList, null);
		vp_hottest.setAdapter(headerApt);
		bannerTitle = (TextView) findViewById(R.id.bannerTitle);
		bannerContent = (TextView) findViewById(R.id.bannerContent);

		// The timer thread does not touch views; it only posts to hanChangePic, which moves the
		// pager on the handler's thread. The first tick comes after 5000 ms and then every 5000
		// ms.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				hanChangePic.sendEmptyMessage(0);

			}
		}, 5000, 5000);
	}

	/** 广告位滚动 handler */
	private Handler hanChangePic = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Moves one page per tick and stops once the next index equals the adapter's count.
			// It never wraps back to page 0.
			int i = vp_hottest.getCurrentItem() + 1;
			if (i != vp_hottest.getAdapter().getCount()) {
				vp_hottest.setCurrentItem(i);
			}

		};

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from being posted after the activity is destroyed. The null check
		// covers the case where the view was never built.
		if (timer != null) timer.cancel();
	}

	/**
	 * Starts the detail screen for a product uid, which initData reads back from the "uid" extra.
	 */
	public static void ShowMe(Context mContext, String uid) {
		Intent intent = new Intent(mContext, GoodInfoActivity.class);
		intent.putExtra("uid", uid);
		mContext.startActivity(intent);
	}

}
