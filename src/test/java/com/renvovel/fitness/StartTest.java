/*
 * Robolectric test of the start screen. Building MainActivity must first launch the home screen,
 * and each tab tap must then launch its screen with FLAG_ACTIVITY_REORDER_TO_FRONT. The Me tab
 * leads to login while logged out, since AppTestBase logs out before each test. After a login
 * through the stub server, the same tab leads to the Me screen.
 */
package com.renvovel.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvovel.fitness.Controller.BbsActivity;
import com.renvovel.fitness.Controller.ClassActivity;
import com.renvovel.fitness.Controller.IndexActivity;
import com.renvovel.fitness.Controller.LoginActivity;
import com.renvovel.fitness.Controller.MainActivity;
import com.renvovel.fitness.Controller.MallActivity;
import com.renvovel.fitness.Controller.MeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The start opens Home first and each tab its screen, brought back to the front if open. */
public class StartTest extends AppTestBase {

	/**
	 * Clicks the tab view, checks the reorder flag on the intent it starts, and returns that
	 * intent's target class name.
	 */
	private String tap(MainActivity main, ShadowActivity shadow, int id) {
		main.findViewById(id).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each tap reads
		// only the intent that tap started.
		Intent next = shadow.getNextStartedActivity();
		// a tab's screen that is already open comes back to the front, not a second copy
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		return next.getComponent().getClassName();
	}

	@Test
	public void homeFirstThenEachTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		assertEquals(IndexActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals(MallActivity.class.getName(), tap(main, shadow, R.id.layoutMall));
		assertEquals(BbsActivity.class.getName(), tap(main, shadow, R.id.layoutBbs));
		assertEquals(ClassActivity.class.getName(), tap(main, shadow, R.id.layoutClass));
		assertEquals(LoginActivity.class.getName(), tap(main, shadow, R.id.layoutMe));
		assertEquals(IndexActivity.class.getName(), tap(main, shadow, R.id.layoutIndex));
		// Login writes the state into GlobalData, which the Me tab reads at tap time, so the same
		// tab now opens a different screen.
		login("13800000001", "pw1");
		assertEquals(MeActivity.class.getName(), tap(main, shadow, R.id.layoutMe));
	}
}
