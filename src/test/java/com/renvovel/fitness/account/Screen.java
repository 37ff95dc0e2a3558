package com.renvovel.fitness.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovel.fitness.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Small shared steps of the account tests. */
abstract class Screen extends AppTestBase {

	/** Taps the view showing text that reacts to taps. */
	static void tap(Activity a, String text) {
		find(a.getWindow().getDecorView(), text).performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.hasOnClickListeners()
				&& text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = find(((ViewGroup) v).getChildAt(i), text);
			if (r != null)
				return r;
		}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static int res(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Picks item which (0 camera, 1 album) of the open dialog and answers with a picture; returns the album picture. */
	static byte[] pickPicture(Activity a, int which) throws Exception {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		if (which == 0) {
			shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", bm));
			return null;
		}
		// the device's album: a picture in the media store, whose row names its file
		ContentResolver cr = a.getContentResolver();
		Uri uri = cr.insert(asked.intent.getData(), new ContentValues());
		Cursor c = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		c.close();
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return Files.readAllBytes(f.toPath());
	}

	/** Picks item which of the open dialog and answers with result and data. */
	static void answer(Activity a, int which, int result, Intent data) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, data);
	}

	/** An album answer whose picture has no file: its row's DATA is null. */
	static Intent noFile(Activity a) {
		Uri uri = Uri.parse("content://album/1");
		shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String name) {
				return 0;
			}

			public String getString(int column) {
				return null;
			}

			public void close() {
			}
		});
		return new Intent().setData(uri);
	}
}
