/*
 * Fetches the list of help topics and shows them in a list, where tapping a row opens
 * HelperInfoActivity with that topic's uid. initNet creates a Volley queue and posts one request,
 * whose reply is parsed into Helper items that are added to helperList before the adapter is
 * notified. Request and parse failures go to hanState, which dismisses the loading dialog, shows
 * the message text, and finishes the activity only for code 200.
 */
package com.renvovel.fitness.Controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.HelperAdapter;
import com.renvovel.fitness.entity.Helper;
import com.renvovel.fitness.toolkit.DialogHelper;
import com.renvovel.fitness.toolkit.UrlManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助列表
 */
public class HelperActivity extends BaseActivity {

	/**
	 * Loading dialog created in initView; hanState dismisses it on every message.
	 */
	private Dialog dialog;
	private ListView listView;
	private HelperAdapter apt;
	/**
	 * Items from the response are added here, and the click listener indexes rows by position in
	 * this list.
	 */
	private List<Helper> helperList;
	private RequestQueue queue;

	@SuppressLint("HandlerLeak")
	private Handler hanState = new Handler() {
		// Reads the toast text from the message bundle's "msg" string; codes other than 200 leave
		// the activity open.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			Toast.makeText(HelperActivity.this, msg.getData().getString("msg"),
					Toast.LENGTH_SHORT).show();
			if (msg.what == 200)
				finish();
		};
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_helperlist);
		listView = (ListView) findViewById(R.id.listView);
		helperList = new ArrayList<Helper>();
		apt = new HelperAdapter(this);
		apt.setHelperList(helperList);
		listView.setAdapter(apt);
		dialog = DialogHelper.createLoadingDialog(this, "正在获取帮助列表...");
		// 点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				// 打开详情
				HelperInfoActivity.ShowMe(HelperActivity.this, helperList.get(position).getUid());
			}
		});

	}

	@Override
	public void initData() {

	}

	@Override
	public void initNet() {
		queue = Volley.newRequestQueue(this);
		getHelperListFromNet();
	}

	/**
	 * The request sends no parameters; on success, items are appended to the existing list rather
	 * than replacing it.
	 */
	private void getHelperListFromNet() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlManager.getHelperList(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// The response must be a top-level JSON array of objects with "uid"
							// and "title". If one item fails to parse, the items before it are shown
							// and the error is told.
							JSONArray jsonarr = new JSONArray(response);
							for (int i = 0; i < jsonarr.length(); i++) {
								JSONObject json = jsonarr.getJSONObject(i);
								Helper hp = new Helper();
								hp.setUid(json.getString("uid"));
								hp.setTitle(json.getString("title"));
								helperList.add(hp);
							}
							apt.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							apt.notifyDataSetChanged();
							SendHandlerMessage(hanState, 1, "网络错误");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Uses code 1, so the error toast shows but the activity stays open.
						SendHandlerMessage(hanState, 1, "网络错误");

					}
				});

		queue.add(request);

	}

	/**
	 * Opens the help list; it needs no extras.
	 */
	public static void ShowMe(Context mContext) {
		Intent helperIntent = new Intent(mContext, HelperActivity.class);
		mContext.startActivity(helperIntent);
	}

}
