/*
 * Shows one item to pay for and lets the user choose WeChat or Alipay. ShowMe packs the price,
 * content, name, order number and picture into the intent, initData reads them back, and initView
 * fills the screen from those fields. onClickPay first asks BillingStub to pay. Only when that
 * reports success does it post the order state to the server. The reply reaches hanState, which
 * closes the loading dialog and either switches to the success layout or shows the returned
 * message.
 */
package com.renvovel.fitness.Controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.pay.BillingStub;
import com.renvovel.fitness.toolkit.DialogHelper;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付: 显示商品和价格, 选择微信或支付宝; 支付成功后上传订单状态.
 */
public class PayActivity extends BaseActivity {
	private String price;
	private String content;
	private String name;
	private String orderNo;
	private String pic;
	private CheckBox checkWepay;
	private CheckBox checkAlipay;
	private RequestQueue queue;
	private Dialog dialog;

	/**
	 * Receives every outcome of the upload: what holds the server code, or 1 for a parse or
	 * network failure, and the data holds the text under "msg". Only code 200 counts as success.
	 */
	private Handler hanState = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			if (msg.what == 200)
				setContentView(R.layout.activity_pay_success);
			else
				Toast.makeText(PayActivity.this, msg.getData().getString("msg"),
						Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_pay);
		((TextView) findViewById(R.id.textName)).setText(name);
		((TextView) findViewById(R.id.textContent)).setText(content);
		((TextView) findViewById(R.id.textPrice)).setText("￥" + price);
		ImageLoader.getInstance().displayImage(UrlManager.getImageUrl(pic),
				(ImageView) findViewById(R.id.imageGood),
				GlobalData.getInstance().getOptions());
		checkWepay = (CheckBox) findViewById(R.id.checkWepay);
		checkAlipay = (CheckBox) findViewById(R.id.checkAlipay);
		// Created once here and reused for every payment attempt.
		dialog = DialogHelper.createLoadingDialog(this, "正在提交订单...");
	}

	@Override
	public void initData() {
		Bundle extras = getIntent().getExtras();
		price = extras.getString("price");
		content = extras.getString("content");
		name = extras.getString("name");
		orderNo = extras.getString("orderNo");
		pic = extras.getString("pic");
	}

	@Override
	public void initNet() {
		queue = Volley.newRequestQueue(this);
	}

	// 选择支付方式, 只选一个
	public void onClickWay(View v) {
		// Setting both boxes from the clicked id keeps at most one of them checked, so the pair
		// acts like radio buttons.
		checkWepay.setChecked(v.getId() == R.id.checkWepay);
		checkAlipay.setChecked(v.getId() == R.id.checkAlipay);
	}

	public void onClickPay(View v) {
		// Anything other than a checked WeChat box, including neither box being checked, pays with
		// Alipay.
		String way = checkWepay.isChecked() ? "wechat" : "alipay";
		// If the payment does not complete, nothing is sent to the server and the dialog is never
		// shown.
		if (!BillingStub.pay(way, orderNo, price)) {
			Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.show();
		StringRequest req = new StringRequest(Request.Method.POST,
				UrlManager.getUploadOrderState(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							SendHandlerMessage(hanState, obj.getInt("code"),
									obj.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that cannot be parsed is reported like any other failure,
							// with code 1.
							SendHandlerMessage(hanState, 1, "提交失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.ShowLog(error.toString());
						SendHandlerMessage(hanState, 1, "网络错误");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Tells the server that this order number is now in state 1.
				map.put("orderuid", orderNo);
				map.put("state", "1");
				return map;
			}
		};
		queue.add(req);
	}

	public static void ShowMe(Context context, String price, String content,
			String name, String orderNo, String pic) {
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("price", price);
		intent.putExtra("content", content);
		intent.putExtra("name", name);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("pic", pic);
		context.startActivity(intent);
	}
}
