/*
 * Shows one help topic as a web page and sets the screen title from the page's title. initData
 * reads the topic uid from the "uid" extra, and initView builds the page URL from that uid and
 * loads it.
 */
package com.renvovel.fitness.Controller;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.UrlManager;

public class HelperInfoActivity extends BaseActivity {

	private TextView textTitle;
	private WebView webView;
	private String uid;

	@Override
	public void initView() {
		setContentView(R.layout.activity_helpinfo);
		textTitle = (TextView) findViewById(R.id.textTitle);
		webView = (WebView) findViewById(R.id.webView);

		// Lets the page lay out at its own width and then zoom out to fit the screen.
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.requestFocusFromTouch();
		webSettings.setJavaScriptEnabled(true);

		// 用网页标题作为页面标题
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				textTitle.setText(title);
			}

		};
		webView.setWebChromeClient(wvcc);
		webView.loadUrl(UrlManager.getHelperInfoWebUrl(uid));

	}

	@Override
	public void initData() {
		// Expects the "uid" extra that ShowMe puts on the intent.
		uid=getIntent().getExtras().getString("uid");
		
	}

	@Override
	public void initNet() {

	}
	
	/**
	 * Opens the page for one help topic, passing its uid as the "uid" extra.
	 */
	public static void ShowMe(Context mContext,String uid)
	{
		Intent helperIntent=new Intent(mContext, HelperInfoActivity.class);
		helperIntent.putExtra("uid", uid);
		mContext.startActivity(helperIntent);
	}

}
