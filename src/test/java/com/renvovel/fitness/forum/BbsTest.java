/*
 * Checks the forum list from end to end. It covers the rows of another member's post and of one's
 * own, paging as rows near the end are laid out, a pull-down reload, a reload with the network
 * down, and the multi-picture screen. Six posts are seeded; the counts show a first page of five
 * posts plus one extra list item. pull() drags the list down with raw touch events. The last test
 * checks the relative time of a post from late yesterday.
 */
package com.renvovel.fitness.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvovel.fitness.Controller.BbsActivity;
import com.renvovel.fitness.Controller.ShowMorePicActivity;
import com.renvovel.fitness.Controller.ShowOtherUserInfoActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.TimeFormat;
import com.renvovel.fitness.toolkit.UrlManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The forum's posts, paging, pull-down reload, pictures and heads. */
public class BbsTest extends ForumBase {

	@Test
	public void postsPagesReloadPicturesHeads() throws Exception {
		// b logs in first and a last, so the screen is seen as a.
		String b = as("13900000002"), a = as("13900000001");
		for (int i = 0; i < 4; i++)
			addPost(a, "old" + i, 0);
		addPost(a, "mine", 0);
		// "theirs" is added last, with two pictures, so it is row 0.
		String p = addPost(b, "theirs", 2);
		post("replyBbs", "parend_id", p, "content", "nice", "reply_uid", a, "reply_name", "u13900000001");
		post("loveBbs", "forum_uid", p, "uid", a, "username", "u13900000001");
		BbsActivity bbs = Robolectric.buildActivity(BbsActivity.class).setup().get();
		ListView lv = (ListView) bbs.findViewById(R.id.listView);
		idleUntil(() -> lv.getAdapter().getCount() > 1);
		View r = row(lv, 0);
		assertEquals("u13900000002", text(r, R.id.textName));
		assertEquals("刚刚", text(r, R.id.textTime));
		assertEquals("theirs", text(r, R.id.textContent));
		assertEquals("nice", text(((ViewGroup) r.findViewById(R.id.layoutComment)).getChildAt(0), R.id.textContent));
		assertEquals("u13900000001", text(r, R.id.textLove));
		// Another member's post has no delete button; a's own post at row 1 shows one.
		assertEquals(View.GONE, r.findViewById(R.id.textDelete).getVisibility());
		ViewGroup pics = (ViewGroup) ((ViewGroup) r.findViewById(R.id.layoutPicList)).getChildAt(0);
		// Two pictures fill slots 0 and 1 of the first grid row, and slot 2 is invisible rather
		// than gone.
		assertEquals(View.INVISIBLE, pics.getChildAt(2).getVisibility());
		pics.getChildAt(1).performClick();
		// Kept for the ShowMorePicActivity check at the end of the test.
		Intent more = shadowOf(bbs).getNextStartedActivity();
		r.findViewById(R.id.imageHeader).performClick();
		Intent head = shadowOf(bbs).getNextStartedActivity();
		assertEquals(ShowOtherUserInfoActivity.class.getName(), head.getComponent().getClassName());
		assertEquals(b, head.getStringExtra("memberuid"));
		r = row(lv, 1);
		assertEquals(View.VISIBLE, r.findViewById(R.id.textDelete).getVisibility());
		// A post with no pictures hides its whole first picture row.
		assertEquals(View.GONE, ((ViewGroup) r.findViewById(R.id.layoutPicList)).getChildAt(0).getVisibility());
		// the last row asks for page 1, the next last row gets the text null
		row(lv, 4);
		// Page 0 held five posts; laying out row 4 fetches page 1 with the sixth, so the count is
		// 6 posts plus 1.
		idleUntil(() -> lv.getAdapter().getCount() == 6 + 1);
		row(lv, 5);
		// Page 2 has no posts, so after the looper runs the count must still be 7.
		settle();
		assertEquals(7, lv.getAdapter().getCount());

		addPost(b, "fresh", 0);
		row(lv, 0);
		pull(lv);
		idleUntil(() -> "fresh".equals(text(row(lv, 0), R.id.textContent)));
		// A reload keeps only the first page: 5 posts plus 1.
		assertEquals(5 + 1, lv.getAdapter().getCount());
		String done = bbs.getString(R.string.refreshlistview_pull_to_refresh);
		// The header text is back to the pull prompt, so the refresh has ended.
		assertEquals(done, text(lv.getChildAt(0).getRootView(), R.id.comment));
		row(lv, 4);
		idleUntil(() -> lv.getAdapter().getCount() == 7 + 1);
		// the network down: the pull ends and says so
		UrlManager.port = "1";
		// With port 1 the reload fails; the header must still return to the prompt after the
		// network-error toast.
		pull(lv);
		idleUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(done, text(lv.getChildAt(0).getRootView(), R.id.comment));
		UrlManager.port = String.valueOf(server.getPort());

		ShowMorePicActivity show = Robolectric.buildActivity(ShowMorePicActivity.class, more).setup().get();
		// Tapping the pager's first page closes the screen.
		assertEquals("1/2", text(show.getWindow().getDecorView(), R.id.textCount));
		settle();
		((ViewGroup) show.findViewById(R.id.vp_hottest)).getChildAt(0).performClick();
		assertTrue(show.isFinishing());
	}

	/**
	 * Scrolls to the top, then drags from y 20 down to 900 in steps of 40 and lifts, a drag long
	 * enough for the header to start a refresh.
	 */
	private static void pull(ListView lv) {
		lv.setSelection(0);
		settle();
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
		for (int y = 60; y <= 900; y += 40)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 900, 0));
	}

	/** A post from yesterday evening, less than a day before now, reads 昨天 (not 0天前). */
	@Test
	public void postFromYesterdayEveningReadsYesterday() {
		// Midnight today minus 3,600,000 ms is 23:00 yesterday.
		assertEquals("昨天", TimeFormat.formatTime(TimeFormat.getTodayZero() - 3600 * 1000));
	}
}
