/*
 * Shows the logged-in user's QR code and avatar, and initView does all of the work. It encodes the
 * user's uid into a QR bitmap about 400 pixels square. It then picks the avatar the way the "me"
 * page does: a built-in icon when no avatar was uploaded, or a remote image otherwise.
 */
package com.renvovel.fitness.Controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.User;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.LogHelper;
import com.renvovel.fitness.toolkit.UrlManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的二维码: 用户uid的二维码和头像.
 */
public class MyQCodeActivity extends BaseActivity {
	private ImageView imageQcode;
	private ImageView imageHead;

	@Override
	public void initView() {
		setContentView(R.layout.activity_myqcode);
		imageQcode = (ImageView) findViewById(R.id.imageQcode);
		imageHead = (ImageView) findViewById(R.id.imageHead);
		User user = GlobalData.getInstance().getUser();
		try {
			imageQcode.setImageBitmap(createQcode(user.getUid(), 400));
		} catch (WriterException e) {
			// A failed encoding is only logged, and the QR view stays empty.
			LogHelper.ShowLog(e.toString());
		}
		// 头像同"我的"页面
		if (user.getHeaderid().equalsIgnoreCase("0")) {
			// The fallback icon needs userType to be numeric text, because parseInt throws
			// otherwise.
			imageHead.setImageResource(User.getMemberTypeIconRes(
					Integer.parseInt(user.getUserType()), user.getSex()));
		} else {
			ImageLoader.getInstance().displayImage(
					UrlManager.getImageUrl(user.getHeaderPath()), imageHead,
					GlobalData.getInstance().getOptions());
		}
	}

	// 生成二维码图片
	private Bitmap createQcode(String text, int size) throws WriterException {
		// The matrix is at least size by size, so the bitmap uses the width and height read back
		// rather than the requested size.
		BitMatrix matrix = new QRCodeWriter().encode(text,
				BarcodeFormat.QR_CODE, size, size);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		// Pixels are stored row by row: with w = 400, the module at x = 3, y = 2 lands at index
		// 2*400+3 = 803.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initNet() {
	}

	public static void ShowMe(Context context) {
		Intent intent = new Intent(context, MyQCodeActivity.class);
		context.startActivity(intent);
	}
}
