/*
 * Exercises the actions on forum rows: liking, commenting and replying, and deleting one's own
 * comment and post. Each test seeds posts on the server through the ForumBase helpers, opens
 * BbsActivity with open() and works on row 0, the newest post. Each checks both that row and
 * top(), the server's newest post. bbs and lv are replaced on every open() call.
 */
package com.renvovel.fitness.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renvovel.fitness.Controller.BbsActivity;
import com.renvovel.fitness.Controller.LoginActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.Bbs;
import com.renvovel.fitness.toolkit.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Like, comment and reply, delete one's comment and post in the forum. */
public class BbsActionsTest extends ForumBase {

	private BbsActivity bbs;
	private ListView lv;

	private void open() {
		bbs = Robolectric.buildActivity(BbsActivity.class).setup().get();
		lv = (ListView) bbs.findViewById(R.id.listView);
		// The adapter counts one extra item beyond the posts (six posts give 7 in BbsTest), so
		// more than one item means a post is shown.
		idleUntil(() -> lv.getAdapter().getCount() > 1);
	}

	private ViewGroup comments() {
		return (ViewGroup) row(lv, 0).findViewById(R.id.layoutComment);
	}

	@Test
	public void likeOncePerUserOrLogin() throws Exception {
		String a = as("13900000011");
		addPost(a, "like me", 0);
		// Logged out, a tap on the heart must open the login screen and not send a like.
		GlobalData.getInstance().setLoginState(false, RuntimeEnvironment.getApplication());
		open();
		row(lv, 0).findViewById(R.id.imageLove).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(bbs).getNextStartedActivity().getComponent().getClassName());
		as("13900000011");
		// likeOffline first checks that a like sent to a dead port is undone on the row, before
		// the real like is made.
		likeOffline(lv);
		row(lv, 0).findViewById(R.id.imageLove).performClick();
		idleUntil(() -> res(row(lv, 0).findViewById(R.id.imageLove)) == R.drawable.loveon);
		View r = row(lv, 0);
		// A second tap on a heart already liked must leave one liker, so a member likes a post
		// only once.
		r.findViewById(R.id.imageLove).performClick();
		assertEquals(1, ((Bbs) r.findViewById(R.id.imageLove).getTag()).getDolikeList().size());
		assertEquals(R.drawable.loveon, res(r.findViewById(R.id.imageLove)));
		assertEquals("u13900000011", text(r, R.id.textLove));
		// The server also holds exactly one like.
		assertEquals(1, top().getJSONArray("dolike").length());
	}

	@Test
	public void commentReplyAndDeleteOwnComment() throws Exception {
		// b logs in first and a last, so a is the acting member.
		String b = as("13900000022"), a = as("13900000021");
		String p = addPost(b, "talk", 0);
		// Seeds one comment by b on post p, which shows as comment 0 on the row.
		post("replyBbs", "parend_id", p, "content", "hey", "reply_uid", b, "reply_name", "u13900000022");
		open();
		row(lv, 0).findViewById(R.id.imageComment).performClick();
		// An empty reply only shows a toast, and reply() doesn't wait for the reply screen to
		// finish.
		reply(bbs, "");
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		row(lv, 0).findViewById(R.id.imageComment).performClick();
		reply(bbs, "first");
		ViewGroup cl = comments();
		assertEquals("first", text(cl.getChildAt(1), R.id.textContent));
		// Tapping b's comment opens a reply addressed to b: the hint names b, and the sent text is
		// stored with that prefix, both on the row and on the server.
		cl.getChildAt(0).findViewById(R.id.textContent).performClick();
		assertEquals("@u13900000022", ((EditText) reply(bbs, "yes").findViewById(R.id.editContent)).getHint());
		cl = comments();
		assertEquals("@u13900000022 yes", text(cl.getChildAt(2), R.id.textContent));
		assertEquals("@u13900000022 yes", top().getJSONArray("reply").getJSONObject(2).getString("content"));
		// Tapping a's own comment, "first" at index 1, asks to delete it; once confirmed, two
		// comments remain and the reply moves to index 1.
		cl.getChildAt(1).findViewById(R.id.textContent).performClick();
		confirm();
		idleUntil(() -> comments().getChildCount() == 2);
		assertEquals(2, top().getJSONArray("reply").length());
		cl = comments();
		assertEquals("@u13900000022 yes", text(cl.getChildAt(1), R.id.textContent));
	}

	@Test
	public void deleteOwnPost() throws Exception {
		String a = as("13900000041");
		String keep = addPost(a, "keep", 0);
		addPost(a, "drop", 0);
		open();
		// Row 0 is "drop", the newer post, so deleting it makes "keep" the first post both on
		// screen and on the server.
		row(lv, 0).findViewById(R.id.textDelete).performClick();
		confirm();
		idleUntil(() -> "keep".equals(text(row(lv, 0), R.id.textContent)));
		assertEquals("keep", text(row(lv, 0), R.id.textContent));
		assertEquals(keep, top().getString("uid"));
	}
}
