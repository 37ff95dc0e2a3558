/*
 * Shows one topic in a WebView and lets a logged-in user comment on it. initNet asks the server
 * for the topic, and onSuccess takes the comment total from the length of the reply's comment
 * list. A successful comment post raises that total locally. Both paths end at
 * hanRefreshCommentCount, which writes the count and clears the input box.
 */
package com.renvovel.fitness.Controller;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.refreshlistview.ClearEditText;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends BaseActivity {

	private TextView textCommentCount;
	private ClearEditText edComment;
	private RequestQueue queue;
	private int topid;
	private TextView textName, textContent, textPrice;

	private Dialog dialog;

	private int commentCount;

	private WebView webView;

	@Override
	public void initView() {
		setContentView(R.layout.activity_article);
		dialog = DialogHelper.createLoadingDialog(this, "添加评论..");
		textCommentCount = (TextView) findViewById(R.id.textCommentCount);
		edComment = (ClearEditText) findViewById(R.id.edComment);
		textName = (TextView) findViewById(R.id.textName);
		textContent = (TextView) findViewById(R.id.textContent);
		textPrice = (TextView) findViewById(R.id.textPrice);
		// The topic id from the "touId" extra feeds the page URL, both requests and the comment
		// list screen.
		topid = getIntent().getExtras().getInt("touId");
		webView = (WebView) findViewById(R.id.webView1);
		 WebSettings webSettings = webView.getSettings();
		 webSettings.setUseWideViewPort(true);
		 webSettings.setLoadWithOverviewMode(true);
	     webView.requestFocusFromTouch();
	     webSettings.setJavaScriptEnabled(true);
		 webView.loadUrl(UrlManager.getWorkSpace() + "topweburl/topid/"+topid);
		 webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this same WebView instead of being handed to another app.
				view.loadUrl(url);
				return true;
			}
			 
		 });
	}

	@Override
	public void initData() {
	}

	@Override
	public void initNet() {
		queue = Volley.newRequestQueue(this);
		getTopInfoFromNet();
	}

	public void onClickComment(View v) {
		// Users who are not logged in go to the login screen, since the comment carries the
		// current user's uid.
		if (GlobalData.getInstance().getLoginState(this) == false) {
			LoginActivity.ShowMe(this);
		} else {
			// Empty input is refused with a toast and never sent.
			if (edComment.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(ArticleActivity.this, "请输入评论信息!",
						Toast.LENGTH_SHORT).show();
			} else {
				addCommentToNet();
			}
		}

	}

	public void addCommentToNet() {
		dialog.setTitle("正在提交评论信息");
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlManager.getAddTopComment(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						// replyOk has already shown the server's msg for a non-200 code. Only
						// success adds one to the count, with no new fetch of the list.
						if (replyOk(response)) {
							commentCount++;
							hanRefreshCommentCount.sendEmptyMessage(1);
						}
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
				map.put("topid", String.valueOf(topid));
				map.put("comment", edComment.getText().toString());
				map.put("userid", GlobalData.getInstance().getUser().getUid());
				return map;
			}
		};
		queue.add(request);
	}

	protected void onSuccess(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// piclist must be present as an array; otherwise getJSONArray throws and the count is
			// not refreshed.
			obj.getJSONArray("piclist");
			// A null or missing commentlist leaves commentCount at its previous value, which
			// starts at 0.
			if (obj.isNull("commentlist") == false) {
				JSONArray array = obj.getJSONArray("commentlist");
				commentCount = array.length();
			}
			hanRefreshCommentCount.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler hanRefreshCommentCount = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			textCommentCount.setText(String.valueOf(commentCount));
			// This also empties the box after the first load, not only after a posted comment.
			edComment.setText("");
		}

	};

	private void getTopInfoFromNet() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlManager.getTopInfo(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.ShowLog(error.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("topid", String.valueOf(topid));
				return map;
			}
		};
		queue.add(request);
	}

	public void onClickCommentList(View v) {
		CommentListActivity.ShowMe(this, String.valueOf(topid));
	}

}
