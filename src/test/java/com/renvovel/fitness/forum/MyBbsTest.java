/*
 * Checks the My posts screen: it lists only the logged-in member's posts and supports the same
 * like, comment, reply and delete actions as the forum. It also checks that a post sent from its
 * add button appears once the editor hands back its result. A member with no posts checks that the
 * empty list still takes a first post. newPost drives AddBbsActivity and returns the list once the
 * new text is on row 0.
 */
package com.renvovel.fitness.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvovel.fitness.Controller.AddBbsActivity;
import com.renvovel.fitness.Controller.MyBbsActivity;
import com.renvovel.fitness.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Own posts; like, comment, reply, delete a comment, a new post shown on return. */
public class MyBbsTest extends ForumBase {

	@Test
	public void ownPostsAndTheirActions() throws Exception {
		// b posts both before and after a, so the list must filter by member and not just show the
		// newest posts.
		String b = as("13900000062");
		addPost(b, "not mine", 0);
		String a = as("13900000061"), p = addPost(a, "my own", 0);
		addPost(b = as("13900000062"), "not mine either", 0);
		post("replyBbs", "parend_id", p, "content", "hello", "reply_uid", b, "reply_name", "u13900000062");
		as("13900000061");
		MyBbsActivity my = Robolectric.buildActivity(MyBbsActivity.class).setup().get();
		ListView lv = (ListView) my.findViewById(R.id.listView);
		// After the first row appears the looper runs once more, so any further row would land
		// before the count of 1 is checked.
		idleUntil(() -> lv.getAdapter().getCount() > 0);
		settle();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("my own", text(row(lv, 0), R.id.textContent));
		likeOffline(lv);
		row(lv, 0).findViewById(R.id.imageLove).performClick();
		idleUntil(() -> res(row(lv, 0).findViewById(R.id.imageLove)) == R.drawable.loveon);
		assertEquals("u13900000061", text(row(lv, 0), R.id.textLove));
		row(lv, 0).findViewById(R.id.imageComment).performClick();
		// a's comment "mine" lands at index 1 after b's "hello"; replying to b's comment puts
		// "@u13900000062 back" at index 2.
		reply(my, "mine");
		ViewGroup cl = (ViewGroup) row(lv, 0).findViewById(R.id.layoutComment);
		cl.getChildAt(0).findViewById(R.id.textContent).performClick();
		reply(my, "back");
		cl = (ViewGroup) row(lv, 0).findViewById(R.id.layoutComment);
		assertEquals("mine", text(cl.getChildAt(1), R.id.textContent));
		assertEquals("@u13900000062 back", text(cl.getChildAt(2), R.id.textContent));
		// Tapping a's own comment asks to delete it; once confirmed, two comments remain.
		cl.getChildAt(1).findViewById(R.id.textContent).performClick();
		confirm();
		idleUntil(() -> ((ViewGroup) row(lv, 0).findViewById(R.id.layoutComment)).getChildCount() == 2);
		// The server's copy of a's posts must lack "mine" but keep the reply and a's name from the
		// like.
		String mine = post("mybbsinfolist", "uid", a);
		assertEquals(false, mine.contains("\"mine\""));
		assertEquals(true, mine.contains("@u13900000062 back") && mine.contains("u13900000061"));
		newPost(my, "my second");
		// The new post is on top, so the older one moves to row 1.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("my own", text(row(lv, 1), R.id.textContent));

		as("13900000063");
		MyBbsActivity none = Robolectric.buildActivity(MyBbsActivity.class).setup().get();
		// With no posts there is no row count to wait for, so the test sleeps and then lets the
		// looper run.
		Thread.sleep(300); // the answer "null": no posts yet
		settle();
		assertEquals(1, newPost(none, "my first").getAdapter().getCount());
	}

	/** Sends a post from the add button of My posts and hands the result back; returns the list once it shows it. */
	private ListView newPost(MyBbsActivity my, String text) {
		find(my.getWindow().getDecorView(), v -> v instanceof ImageView && v.isClickable()
				&& res(v) == R.drawable.bbs_add).performClick();
		IntentForResult f = shadowOf(my).getNextStartedActivityForResult();
		assertEquals(AddBbsActivity.class.getName(), f.intent.getComponent().getClassName());
		AddBbsActivity add = Robolectric.buildActivity(AddBbsActivity.class, f.intent).setup().get();
		((EditText) add.findViewById(R.id.editContent)).setText(text);
		tap(add, "发布");
		idleUntil(add::isFinishing);
		// No data is passed back; the list shows the new post only after this result arrives.
		shadowOf(my).receiveResult(f.intent, shadowOf(add).getResultCode(), null);
		ListView lv = (ListView) my.findViewById(R.id.listView);
		idleUntil(() -> lv.getAdapter().getCount() > 0 && text.equals(text(row(lv, 0), R.id.textContent)));
		assertEquals(text, text(row(lv, 0), R.id.textContent));
		return lv;
	}
}
