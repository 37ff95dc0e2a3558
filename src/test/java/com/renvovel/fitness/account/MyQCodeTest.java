/*
 * Tests MyQCodeActivity by taking the bitmap from the QR image view, decoding it with ZXing's QR
 * reader, and expecting the logged-in user's uid. The default boy head must show beside it. A
 * second test checks that the back button finishes SetUsernameActivity.
 */
package com.renvovel.fitness.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.renvovel.fitness.Controller.MyQCodeActivity;
import com.renvovel.fitness.Controller.SetUsernameActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.GlobalData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The QR code of the uid with the head icon; the name screen opens its layout. */
public class MyQCodeTest extends Screen {

	@Test
	public void qrDecodesToUidWithHead() throws Exception {
		login("13200000001", "pw1");
		MyQCodeActivity a = Robolectric.buildActivity(MyQCodeActivity.class).setup().get();
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageQcode)).getDrawable()).getBitmap();
		// getPixels fills ARGB ints row by row with a stride of the width, which is the layout
		// RGBLuminanceSource reads.
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// decode throws when no QR code is found, which fails the test before any compare.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		assertEquals(GlobalData.getInstance().getUser().getUid(), text);
		assertEquals(R.drawable.head_boy_y, res((ImageView) a.findViewById(R.id.imageHead)));
	}

	@Test
	public void setUsernameOpensItsLayout() {
		SetUsernameActivity a = Robolectric.buildActivity(SetUsernameActivity.class).setup().get();
		tap(a, "返回");
		assertTrue(a.isFinishing());
	}
}
