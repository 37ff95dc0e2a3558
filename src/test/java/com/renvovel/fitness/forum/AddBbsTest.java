/*
 * Follows a new forum post from the forum's add button through AddBbsActivity with nine pictures,
 * taken alternately from the camera and the album. It then checks the picture preview, the upload,
 * and the post's grid once the result is back in the forum. Album is registered under the
 * MediaStore authority, so every album pick resolves to one temp JPEG file. The second test opens
 * ShowPicActivity both for a local file and for a path uploaded to the server.
 */
package com.renvovel.fitness.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvovel.fitness.Controller.AddBbsActivity;
import com.renvovel.fitness.Controller.BbsActivity;
import com.renvovel.fitness.Controller.ShowPicActivity;
import com.renvovel.fitness.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A new post with nine pictures from camera and album; ShowPicActivity. */
public class AddBbsTest extends ForumBase {

	/**
	 * The base64 JPEG from jpeg() is written to a temp file so that it can be reached by path.
	 */
	private File jpegFile() throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		Files.write(f.toPath(), Base64.getDecoder().decode(jpeg()));
		return f;
	}

	/** The device's album: one picture, at path. */
	public static class Album extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * The selection arguments are ignored and one row holding path is returned. That row has a
		 * single value, so the caller's projection must be a single column.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void newPostWithNinePictures() throws Exception {
		as("13900000051");
		File album = jpegFile();
		Album.path = album.getPath();
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		// Every album pick answers with this Uri, which Album maps to the temp file.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		BbsActivity bbs = Robolectric.buildActivity(BbsActivity.class).setup().get();
		settle();
		find(bbs.getWindow().getDecorView(), v -> v instanceof ImageView && v.isClickable()
				&& res(v) == R.drawable.bbs_add).performClick();
		IntentForResult f = shadowOf(bbs).getNextStartedActivityForResult();
		// The forum starts the editor for a result with request code 3; the same intent is used
		// later to hand the result back.
		assertEquals(3, f.requestCode);
		AddBbsActivity add = Robolectric.buildActivity(AddBbsActivity.class, f.intent).setup().get();
		((EditText) add.findViewById(R.id.editContent)).setText("nine");
		// The counter shows the characters left: 300 minus the 4 of "nine" is 296.
		assertEquals("296/300", text(add.getWindow().getDecorView(), R.id.textCount));
		ViewGroup rows = (ViewGroup) add.findViewById(R.id.layoutPicList);
		// Slot i is in row i / 3, column i % 3; for example i = 4 is row 1, column 1.
		for (int i = 0; i < 9; i++) {
			((ViewGroup) rows.getChildAt(i / 3)).getChildAt(i % 3).performClick();
			// An even i picks dialog item 0 and answers with a bitmap in "data", as a camera does;
			// an odd i picks item 1 and answers with the album Uri.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i % 2);
			IntentForResult c = shadowOf(add).getNextStartedActivityForResult();
			// The first pass checks that item 0 starts the image-capture action.
			if (i % 2 == 0)
				shadowOf(add).receiveResult(c.intent, Activity.RESULT_OK, new Intent().putExtra("data",
						Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
			else
				shadowOf(add).receiveResult(c.intent, Activity.RESULT_OK, new Intent().setData(picked));
			// After the first picture, slot 1 shows the add drawable, and row 1 stays gone until
			// row 0 is full.
			if (i == 0) {
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, c.intent.getAction());
				ImageView next = (ImageView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
				assertEquals(R.drawable.add, res(next));
				assertEquals(View.GONE, ((ViewGroup) rows.getChildAt(1)).getChildAt(0).getVisibility());
			}
		}
		// After nine picks the last slot, at row 2, column 2, is visible.
		assertEquals(View.VISIBLE, ((ViewGroup) rows.getChildAt(2)).getChildAt(2).getVisibility());
		((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
		// Slot 1 holds the first album pick (i = 1), so its preview carries the album file's path.
		Intent show = shadowOf(add).getNextStartedActivity();
		assertEquals(ShowPicActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(album.getPath(), show.getStringExtra("uri"));
		tap(add, "发布");
		idleUntil(add::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The newest post on the server must hold all nine pictures.
		assertEquals(9, new org.json.JSONArray(top().getString("pic")).length());
		// The editor's result code is handed to the forum with no data.
		shadowOf(bbs).receiveResult(f.intent, shadowOf(add).getResultCode(), null);
		ListView lv = (ListView) bbs.findViewById(R.id.listView);
		// The wait is for the list to show the new post at row 0, not only for the list to load.
		idleUntil(() -> lv.getAdapter().getCount() > 1 && "nine".equals(text(row(lv, 0), R.id.textContent)));
		ViewGroup pics = (ViewGroup) row(lv, 0).findViewById(R.id.layoutPicList);
		// The forum row also shows the ninth picture, at row 2, column 2.
		assertEquals(View.VISIBLE, ((ViewGroup) pics.getChildAt(2)).getChildAt(2).getVisibility());
	}

	@Test
	public void showPictureFromFileOrUrl() throws Exception {
		// A picture is uploaded for a new member, and the server-side path in the response is kept
		// for the URL case.
		String path = new org.json.JSONObject(post("uploadUserImages", "memberuid", as("13900000052"),
				"pic", jpeg())).getString("path");
		// A plain Activity hosts the static starters so that the intents they start can be
		// captured.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ShowPicActivity.ShowMeWithUri(host, jpegFile().getPath());
		ShowPicActivity local = Robolectric.buildActivity(ShowPicActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ImageView iv = (ImageView) local.findViewById(R.id.imageView);
		assertNotNull(iv.getDrawable());
		iv.performClick();
		// Tapping the picture closes the preview.
		assertTrue(local.isFinishing());
		ShowPicActivity.ShowMeWithUrl(host, path);
		ShowPicActivity url = Robolectric.buildActivity(ShowPicActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ImageView uv = (ImageView) url.findViewById(R.id.imageView);
		// The URL form loads over the network, so the test waits for its drawable.
		idleUntil(() -> uv.getDrawable() != null);
		assertNotNull(uv.getDrawable());
	}
}
