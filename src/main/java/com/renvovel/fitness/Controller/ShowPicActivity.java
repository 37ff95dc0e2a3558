/*
 * Displays one image and closes when it is tapped. ShowMeWithUri passes a local file path under
 * the uri extra, and ShowMeWithUrl passes a server path under the url extra. initView picks the
 * image source by which extra is present.
 */
package com.renvovel.fitness.Controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.BitmapHelper;
import com.renvovel.fitness.toolkit.UrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ShowPicActivity extends BaseActivity {

	private ImageView imageView;
	private String uri;


	@Override
	public void initView() {
		setContentView(R.layout.activity_showpic);

		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setClickable(true);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShowPicActivity.this.finish();
			}
		});

		// A missing or empty uri means the url launcher was used; that path goes through
		// UrlManager.getImageUrl before ImageLoader loads it.
		uri = getIntent().getExtras().getString("uri");
		if (uri == null || uri.equalsIgnoreCase("")) {
			uri = getIntent().getExtras().getString("url");
			ImageLoader.getInstance().displayImage(
					UrlManager.getImageUrl(uri), imageView);
		} else {
			File file = new File(uri);
			// An existing local file is decoded through BitmapHelper with the arguments 3000 and
			// 2000; if the file is missing, nothing is shown.
			if (file.exists()) {
				Bitmap bm = BitmapHelper.getBitmapFromFile(file, 3000,
						2000);
				imageView.setImageBitmap(bm);
			}
		}

	}

	@Override
	public void initData() {

	}

	@Override
	public void initNet() {

	}

	
	public static void ShowMeWithUri(Context context, String uri) {
		Intent intent = new Intent(context, ShowPicActivity.class);
		intent.putExtra("uri", uri);
		context.startActivity(intent);
	}

	public static void ShowMeWithUrl(Context context, String url) {
		Intent intent = new Intent(context, ShowPicActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

}
