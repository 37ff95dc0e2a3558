/*
 * Tests the Me screen end to end with a logged-in user. The card must show the registered name, a
 * visitor label and the default boy head, each item must open its screen, and the QR button must
 * open MyQCodeActivity. The avatar is replaced from the camera and from the album, and each time
 * it is checked against the server's userinfo and the served image bytes. It must survive leaving
 * through Home and returning through the Me tab. Cancelled picks and an album row without a file
 * change nothing. Logout clears state, starts Home through MainActivity and finishes Me.
 */
package com.renvovel.fitness.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import com.renvovel.fitness.Controller.ChangePasswordActivity;
import com.renvovel.fitness.Controller.FeedBackActivity;
import com.renvovel.fitness.Controller.HelperActivity;
import com.renvovel.fitness.Controller.IndexActivity;
import com.renvovel.fitness.Controller.MainActivity;
import com.renvovel.fitness.Controller.MeActivity;
import com.renvovel.fitness.Controller.MyBbsActivity;
import com.renvovel.fitness.Controller.MyClassActivity;
import com.renvovel.fitness.Controller.MyOrderActivity;
import com.renvovel.fitness.Controller.MyQCodeActivity;
import com.renvovel.fitness.Controller.SettingActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.User;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.UrlManager;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The card, each item, the avatar from camera and album kept across tabs, and logout closing Me. */
public class MeTest extends Screen {

	/**
	 * Pops the next started intent and returns its target class name.
	 */
	private String opened(MeActivity me) {
		return shadowOf(me).getNextStartedActivity().getComponent().getClassName();
	}

	/** Sends a new avatar through item which of the head's dialog and returns the kept path. */
	private String avatar(MeActivity me, int which, User user) throws Exception {
		// The old path is kept so the wait below can tell when the upload has replaced it.
		String before = user.getHeaderPath();
		me.findViewById(R.id.roundRectImageView).performClick();
		byte[] album = pickPicture(me, which);
		// The wait works only if the upload updates this same User object held by GlobalData.
		idleUntil(() -> !before.equals(user.getHeaderPath()));
		// Asks the server for the stored userinfo, so the local path is compared with what the
		// server kept.
		String kept = new JSONObject(post("app_getuserinfo", "uid", user.getUid()))
				.getJSONObject("userinfo").getString("headerpath");
		assertEquals(kept, user.getHeaderPath());
		byte[] served = new URL(UrlManager.getImageUrl(kept)).openStream().readAllBytes();
		// pickPicture returns null for the camera, so only the album picture is compared byte for
		// byte.
		if (album != null)
			assertArrayEquals(album, served);
		assertNotEquals(R.drawable.head_boy_y, res((ImageView) me.findViewById(R.id.roundRectImageView)));
		return kept;
	}

	@Test
	public void cardItemsAvatarAndLogout() throws Exception {
		// MainActivity is built before the login, and its first start of Home is discarded, so the
		// later peeks and pops see only intents started by these steps.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).getNextStartedActivity();
		login("13600000001", "pw1");
		User user = GlobalData.getInstance().getUser();
		ActivityController<MeActivity> c = Robolectric.buildActivity(MeActivity.class).setup();
		MeActivity me = c.get();
		assertEquals("u13600000001", text(me.getWindow().getDecorView(), R.id.textName));
		assertTrue(text(me.getWindow().getDecorView(), R.id.textlabel).startsWith("游客"));
		assertEquals(R.drawable.head_boy_y, res((ImageView) me.findViewById(R.id.roundRectImageView)));

		// items and screens are parallel arrays: items[i] must open screens[i].
		int[] items = { R.id.layoutMyBbs, R.id.layoutMyOrder, R.id.layoutMyClass,
				R.id.layoutChangePassword, R.id.layoutHelper, R.id.layoutFeedback, R.id.btnSetting };
		Class<?>[] screens = { MyBbsActivity.class, MyOrderActivity.class, MyClassActivity.class,
				ChangePasswordActivity.class, HelperActivity.class, FeedBackActivity.class,
				SettingActivity.class };
		for (int i = 0; i < items.length; i++) {
			me.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), opened(me));
		}
		tap(me, "我的二维码");
		assertEquals(MyQCodeActivity.class.getName(), opened(me));

		// Item 0 of the head's dialog is the camera.
		String camera = avatar(me, 0, user);
		// Home from the tab bar, then Me again: the open Me comes back instead of a new one
		main.findViewById(R.id.layoutIndex).performClick();
		shadowOf(main).getNextStartedActivity();
		// Me is paused and stopped as it would be when Home covers it, then restarted below when
		// the tab brings it back.
		c.pause().stop();
		main.findViewById(R.id.layoutMe).performClick();
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(MeActivity.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		c.restart().resume();
		// After the return, the head must still show the uploaded picture and not the default
		// drawable.
		assertNotEquals(R.drawable.head_boy_y, res((ImageView) me.findViewById(R.id.roundRectImageView)));
		// The album upload must yield a path different from the camera one.
		assertNotEquals(camera, avatar(me, 1, user));
		// cancelled camera and album, and an album picture with no file, send nothing
		String kept = user.getHeaderPath();
		me.findViewById(R.id.roundRectImageView).performClick();
		answer(me, 0, Activity.RESULT_CANCELED, null);
		me.findViewById(R.id.roundRectImageView).performClick();
		answer(me, 1, Activity.RESULT_CANCELED, null);
		me.findViewById(R.id.roundRectImageView).performClick();
		// An album row whose DATA is null gives the upload failure toast instead of a request.
		answer(me, 1, Activity.RESULT_OK, noFile(me));
		assertEquals("上传失败", toast());
		// The loop runs its full wait, about 5 s, unless the path changes, and the next line then
		// proves that it did not.
		idleUntil(() -> !kept.equals(user.getHeaderPath()));
		assertEquals(kept, user.getHeaderPath());

		tap(me, "退出登录");
		// Logging out needs the confirm dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The logout returns through MainActivity, so the test waits until main has started
		// something.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertFalse(GlobalData.getInstance().getLoginState(RuntimeEnvironment.getApplication()));
		// setLoginState(false) replaced the user with an empty one whose uid is empty.
		assertEquals("", GlobalData.getInstance().getUser().getUid());
		assertEquals(IndexActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(me.isFinishing());
	}
}
