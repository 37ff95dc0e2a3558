/*
 * Shows an article's web page, whose address UrlManager builds from the "uid" extra, and puts the
 * page's title in the header text. BaseActivity calls initData before initView, so uid is set when
 * loadUrl runs.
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

//文章内容界面
public class ArticleInfoActivity extends BaseActivity {

	private TextView textTitle;
	private WebView webView;
	private String uid;

	@Override
	public void initView() {
		setContentView(R.layout.activity_articleinfo);
		textTitle = (TextView) findViewById(R.id.textTitle);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.requestFocusFromTouch();
		webSettings.setJavaScriptEnabled(true);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override  
			public void onReceivedTitle(WebView view, String title) {  
				super.onReceivedTitle(view, title);  
				textTitle.setText(title);
			}
		};
		webView.setWebChromeClient(wvcc);
		webView.loadUrl(UrlManager.getArticleInfoUrl(uid));
	}

	@Override
	public void initData() {
		uid = getIntent().getExtras().getString("uid");
	}

	@Override
	public void initNet() {

	}

	/**
	 * Callers pass the article uid, which initData reads back under the same key.
	 */
	public static void ShowMe(Context context, String uid) {
		Intent intent = new Intent(context, ArticleInfoActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}
}
