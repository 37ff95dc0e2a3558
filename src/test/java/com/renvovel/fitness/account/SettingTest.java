/*
 * Checks the settings screen of a logged-in member: first the name, phone and type texts, then the
 * pictures grid, where each picked picture moves the add slot one place to the right. addSlotAt is
 * the checkpoint between steps. It waits until the add slot is wired, then checks the slot after
 * it is hidden and the earlier slots hold pictures. A third pick answered with no file must leave
 * the server's list at two pictures. A freshly built screen must then show the same grid.
 */
package com.renvovel.fitness.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.renvovel.fitness.Controller.SettingActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.GlobalData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Name, phone, type, and the pictures grid ending in the add slot. */
public class SettingTest extends Screen {

	/**
	 * Slots in grid order. addSlotAt also reads ICONS[n + 1], so n can be at most 2 here.
	 */
	private static final int[] ICONS = { R.id.icon01, R.id.icon02, R.id.icon03, R.id.icon04 };

	/** Waits until the add slot is at index n, with the slots after it hidden. */
	private void addSlotAt(SettingActivity a, int n) {
		ImageView add = (ImageView) a.findViewById(ICONS[n]);
		// The wait is on the click listener rather than on the image, since the slot can only be
		// tapped once it is wired.
		idleUntil(() -> add.hasOnClickListeners());
		assertEquals(R.drawable.bbs_add, res(add));
		assertEquals(View.INVISIBLE, a.findViewById(ICONS[n + 1]).getVisibility());
		for (int i = 0; i < n; i++) {
			ImageView pic = (ImageView) a.findViewById(ICONS[i]);
			// A picked picture must not report a drawable resource id, which is how it differs
			// from the add slot's bbs_add drawable.
			idleUntil(() -> res(pic) == -1);
			assertEquals(-1, res(pic));
		}
	}

	@Test
	public void infoAndPicturesFromCameraAndAlbum() throws Exception {
		login("13500000001", "pw1");
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("u13500000001", text(a.getWindow().getDecorView(), R.id.textiName));
		assertEquals("13500000001", text(a.getWindow().getDecorView(), R.id.textPhone));
		assertEquals("游客", text(a.getWindow().getDecorView(), R.id.textType));
		addSlotAt(a, 0);
		a.findViewById(R.id.icon01).performClick();
		pickPicture(a, 0);
		addSlotAt(a, 1);
		a.findViewById(R.id.icon02).performClick();
		pickPicture(a, 1);
		addSlotAt(a, 2);
		a.findViewById(R.id.icon03).performClick();
		// The result is OK but carries noFile(a), so the upload is expected to fail with a toast
		// and add nothing.
		answer(a, 1, Activity.RESULT_OK, noFile(a));
		assertEquals("上传失败", toast());
		// The server is asked directly, so the count of two checks stored data and not just the
		// screen.
		String uid = GlobalData.getInstance().getUser().getUid();
		assertEquals(2, new JSONObject(post("app_getuserinfo", "uid", uid))
				.getJSONObject("userinfo").getJSONArray("userimage").length());
		// A brand-new activity must rebuild the grid with the add slot at index 2, so the grid
		// comes from the server and not from the first screen's state.
		addSlotAt(Robolectric.buildActivity(SettingActivity.class).setup().get(), 2);
	}
}
