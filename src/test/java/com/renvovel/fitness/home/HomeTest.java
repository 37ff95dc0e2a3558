/*
 * Robolectric tests that open the home screen (IndexActivity) and the screens it leads to, and
 * check what they show and which screen each tap starts. Most tests begin with index(), which
 * builds the activity and waits until the headline list has an adapter. They then read views by
 * id, tap them and take the queued intent with getNextStartedActivity. The topic tests feed the
 * intent of a tapped headline into a topic screen and run comment(). That helper takes one comment
 * from logged out, through empty input and an unknown user, to success, and checks both the screen
 * and the topCommentList reply. The logged-in user in the GlobalData singleton and Robolectric's
 * latest toast are shared by these steps, so the order of the login and setUid calls matters.
 */
package com.renvovel.fitness.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvovel.fitness.AppTestBase;
import com.renvovel.fitness.R;
import com.renvovel.fitness.Controller.ArticleActivity;
import com.renvovel.fitness.Controller.ArticleInfoActivity;
import com.renvovel.fitness.Controller.ClassInfoActivity;
import com.renvovel.fitness.Controller.CommentListActivity;
import com.renvovel.fitness.Controller.GoodInfoActivity;
import com.renvovel.fitness.Controller.IndexActivity;
import com.renvovel.fitness.Controller.LoginActivity;
import com.renvovel.fitness.Controller.PicActivity;
import com.renvovel.fitness.Controller.VideoActivity;
import com.renvovel.fitness.entity.NewsBean;
import com.renvovel.fitness.entity.TopComment;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.UrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Method;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home, banner, category, headline, the topic screens, comment list, article page. */
public class HomeTest extends AppTestBase {

	/**
	 * setup() takes the activity up to resume; waiting for the headline adapter lets the home data
	 * load before a test reads any view.
	 */
	private IndexActivity index() {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		idleUntil(() -> list(a).getAdapter() != null);
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent from Robolectric's queue, so each call yields the
	 * screen started after the one read before.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Lets the pager's scroll run to its end, as the frames of a phone do. */
	private static void settle(ViewPager vp) {
		// Idling the main looper for a second runs the pager's queued callbacks; computeScroll
		// then moves the pager to where its scroller ended, so the page change takes effect before
		// titles are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		vp.computeScroll();
	}

	/** Taps the banner arrow and returns the banner title, content and which arrows are lit. */
	private static String arrow(IndexActivity a, int id) {
		a.findViewById(id).performClick();
		settle((ViewPager) a.findViewById(R.id.vp_hottest));
		// Joins title and content with a slash, then adds "+" or "-" for the left and then the
		// right arrow, e.g. "健身须知/入馆前必读++" on a middle page where both arrows are lit.
		return text(a, R.id.bannerTitle) + "/" + text(a, R.id.bannerContent) + lit(a, R.id.arrayLeft,
				R.drawable.array_left_on) + lit(a, R.id.arrayRight, R.drawable.array_right_on);
	}

	private static String lit(Activity a, int id, int on) {
		// Compares the resource id the arrow's current drawable was created from with the lit
		// drawable's id, so "+" means lit and "-" means off.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == on
				? "+" : "-";
	}

	/** Opens home, taps the headline at pos and returns the intent it started. */
	private Intent headline(int pos) {
		IndexActivity a = index();
		// The position is passed as both position and id; with a null view, only those two reach
		// the list's click listener.
		list(a).performItemClick(null, pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the view at index i beside the view id (the send and like buttons have no id). */
	private static void tap(Activity a, int id, int i) {
		((ViewGroup) a.findViewById(id).getParent()).getChildAt(i).performClick();
	}

	/** Logged out -> Login and nothing sent; empty -> toast; else sent and the count + 1. */
	private void comment(Activity a, String topid) throws Exception {
		EditText ed = (EditText) a.findViewById(R.id.edComment);
		// n is the count shown before this comment; the server's comment list for the topic must
		// hold the same n entries throughout the failed attempts.
		int n = Integer.parseInt(text(a, R.id.textCommentCount));
		ed.setText("好文" + topid);
		// Index 1 beside the comment box is the send button; with no one logged in, it opens
		// Login.
		tap(a, R.id.edComment, 1);
		assertEquals(LoginActivity.class.getName(), started(a));
		// The server still has n comments, so the logged-out tap sent nothing.
		assertEquals(n, new JSONArray(post("topCommentList", "topid", topid)).length());
		login("13900000001", "pw");
		ed.setText("");
		tap(a, R.id.edComment, 1);
		// The toast is read at once, without idling, right after the tap on an empty box.
		assertEquals("请输入评论信息!", ShadowToast.getTextOfLatestToast());
		GlobalData.getInstance().getUser().setUid("0"); // an account the server does not know
		ed.setText("好文" + topid);
		tap(a, R.id.edComment, 1);
		// Waits for the failure toast rather than a count change, since a rejected comment leaves
		// the count as it was.
		idleUntil(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the count is still n and the box still holds the text, so the same
		// comment can be resent.
		assertEquals(n + "|好文" + topid, text(a, R.id.textCommentCount) + "|" + ed.getText());
		// Logging in again restores a uid the server knows; the text left in the box is what the
		// next tap sends.
		login("13900000001", "pw");
		tap(a, R.id.edComment, 1);
		idleUntil(() -> text(a, R.id.textCommentCount).equals(String.valueOf(n + 1)));
		assertEquals(String.valueOf(n + 1), text(a, R.id.textCommentCount));
		JSONArray c = new JSONArray(post("topCommentList", "topid", topid));
		// The new comment is appended after the n already there, so it sits at index n, e.g. index
		// 0 for the first comment on topic 11.
		assertEquals("好文" + topid, c.getJSONObject(n).getString("content"));
	}

	@Test
	public void homeShowsBannersCategoriesHeadlinesAndGoods() {
		IndexActivity a = index();
		// Three banner pages; the first page's title and content are shown, with the left arrow
		// off and the right one lit.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_hottest)).getAdapter().getCount());
		assertEquals("运动水壶/会员价优惠", text(a, R.id.bannerTitle) + "/" + text(a, R.id.bannerContent));
		assertEquals("-+", lit(a, R.id.arrayLeft, R.drawable.array_left_on)
				+ lit(a, R.id.arrayRight, R.drawable.array_right_on));
		// Right from page 0 reaches the middle page with both arrows lit, then the last page with
		// only the left lit. A third tap stays on the last page, and the left taps walk back the
		// same way and stop at page 0.
		assertEquals("健身须知/入馆前必读++", arrow(a, R.id.arrayRight));
		assertEquals("瑜伽课/每周三晚+-", arrow(a, R.id.arrayRight));
		assertEquals("瑜伽课/每周三晚+-", arrow(a, R.id.arrayRight));
		assertEquals("健身须知/入馆前必读++", arrow(a, R.id.arrayLeft));
		assertEquals("运动水壶/会员价优惠-+", arrow(a, R.id.arrayLeft));
		assertEquals("运动水壶/会员价优惠-+", arrow(a, R.id.arrayLeft));
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.grid);
		// Two categories; the first is the selected one at start, shown by its white title.
		assertEquals(2, grid.getChildCount());
		TextView first = (TextView) grid.getChildAt(0).findViewById(R.id.title);
		assertEquals("健身" + Color.WHITE, first.getText().toString() + first.getCurrentTextColor());
		int[][] ids = { { R.id.style1, R.id.style1_name }, { R.id.style2, R.id.style2_name },
				{ R.id.style3, R.id.style3_name } };
		String[] names = { "十分钟晨练", "器械图解", "燃脂操视频" };
		// Headline i is drawn in style i+1: in row i only the layout ids[i][0] is visible, the
		// other two are GONE, and its name view shows names[i].
		for (int i = 0; i < 3; i++) {
			View row = list(a).getChildAt(i);
			for (int j = 0; j < 3; j++)
				assertEquals(i == j ? View.VISIBLE : View.GONE, row.findViewById(ids[j][0])
						.getVisibility());
			assertEquals(names[i], ((TextView) row.findViewById(ids[i][1])).getText().toString());
		}
		// The goods image has been handed to the image loader; only the start of its loading URI
		// is compared.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(
				(ImageView) a.findViewById(R.id.imageGood)).startsWith(
				UrlManager.getImageUrl("pic/goods.jpg")));
	}

	@Test
	public void bannerArrowsBeforeLoadAndTimerStopsOnClose() throws Exception {
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).create();
		IndexActivity a = c.get();
		// Arrow taps before start, while no banner data is loaded, must not throw and must not
		// move the banner: after loading, one right tap still lands on page 1.
		a.findViewById(R.id.arrayLeft).performClick();
		a.findViewById(R.id.arrayRight).performClick();
		c.start().resume().visible();
		idleUntil(() -> list(a).getAdapter() != null);
		assertEquals("健身须知/入馆前必读++", arrow(a, R.id.arrayRight));
		// Taking the activity through pause, stop and destroy must cancel the banner timer.
		c.pause().stop().destroy();
		assertTimerCancelled(a);
	}

	@Test
	public void bannerOpensItsScreenByTypeAndArticlePageLoads() {
		IndexActivity a = index();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_hottest);
		String[] screens = { GoodInfoActivity.class.getName(), ArticleInfoActivity.class.getName(),
				ClassInfoActivity.class.getName() };
		Intent article = null;
		// instantiateItem hands back the page view for position i, whose click opens the screen
		// for that banner's type: a good, an article, then a class.
		for (int i = 0; i < 3; i++) {
			((View) vp.getAdapter().instantiateItem(vp, i)).performClick();
			Intent in = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i], in.getComponent().getClassName());
			// Uids run 101, 201, 301 for pages 0, 1, 2 (101 + 100 * i).
			assertEquals(String.valueOf(101 + 100 * i), in.getStringExtra("uid"));
			if (i == 1)
				article = in;
		}
		// The intent from the article banner, uid 201, drives ArticleInfoActivity, whose web view
		// must load the article page for that uid.
		ArticleInfoActivity info = Robolectric.buildActivity(ArticleInfoActivity.class, article)
				.setup().get();
		assertEquals(UrlManager.getWorkSpace() + "articleinfo/uid/201",
				shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void categoryTapMarksItAndReloadsHeadlines() {
		IndexActivity a = index();
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.grid);
		((GridView) grid).performItemClick(grid.getChildAt(1), 1, 1);
		// Tapping the second category (position 1) reloads the headlines for it; the wait ends
		// when the list holds that category's two items.
		idleUntil(() -> list(a).getAdapter().getCount() == 2);
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals("增肌饮食", ((NewsBean) list(a).getAdapter()
				.getItem(0)).getName());
		// Only the tapped category's title turns white; the other one goes black.
		for (int i = 0; i < 2; i++)
			assertEquals(i == 1 ? Color.WHITE : Color.BLACK, ((TextView) grid.getChildAt(i)
					.findViewById(R.id.title)).getCurrentTextColor());
	}

	@Test
	public void headlineOpensTopicScreenByContenttype() {
		IndexActivity a = index();
		String[] screens = { ArticleActivity.class.getName(), PicActivity.class.getName(),
				VideoActivity.class.getName() };
		// Headline i has content type i: 0 opens ArticleActivity, 1 PicActivity and 2
		// VideoActivity, with topic ids 11, 12 and 13 passed as touId.
		for (int i = 0; i < 3; i++) {
			list(a).performItemClick(null, i, i);
			Intent in = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i], in.getComponent().getClassName());
			assertEquals(11 + i, in.getIntExtra("touId", 0));
		}
	}

	@Test
	public void malformedHeadlineSkipped() throws Exception {
		IndexActivity a = index();
		// onSucess is private, so it is reached by reflection to feed it a hand-made reply.
		Method m = IndexActivity.class.getDeclaredMethod("onSucess", String.class);
		m.setAccessible(true);
		// substring(1) drops the opening bracket of the category-2 headline reply, so its items
		// follow the extra one in a single JSON array. That array holds one item with only id and
		// name, then the two complete ones.
		m.invoke(a, "[{\"id\":23,\"name\":\"无图\"}," + post("gettoplist", "toptype", "2").substring(1));
		// idle() runs whatever onSucess posted to the main thread before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The item without its other fields is left out, so only the two complete headlines
		// remain.
		assertEquals(2, list(a).getAdapter().getCount());
	}

	@Test
	public void articleTopicPageCountAndComment() throws Exception {
		Intent in = headline(0);
		ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class, in).setup().get();
		// The article screen loads the web page of topic 11.
		assertEquals(UrlManager.getWorkSpace() + "topweburl/topid/11",
				shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
		// the topic's info has come when its handler has emptied the comment box
		((EditText) a.findViewById(R.id.edComment)).setText("-");
		// Setting "-" first gives the wait a meaning: a box that was already empty would end it
		// before the info arrived.
		idleUntil(() -> text(a, R.id.edComment).isEmpty());
		comment(a, "11");
		// A fresh screen for the same intent reads the count from the server, so "1" proves that
		// the comment was kept.
		ArticleActivity b = Robolectric.buildActivity(ArticleActivity.class, in).setup().get();
		idleUntil(() -> text(b, R.id.textCommentCount).equals("1"));
		assertEquals("1", text(b, R.id.textCommentCount));
	}

	@Test
	public void pictureTopicThenCommentList() throws Exception {
		Intent in = headline(1);
		PicActivity p = Robolectric.buildActivity(PicActivity.class, in).setup().get();
		ViewPager vp = (ViewPager) p.findViewById(R.id.vp_hottest);
		// The picture pager gets its adapter once the topic info arrives.
		idleUntil(() -> vp.getAdapter() != null);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals("哑铃", text(p, R.id.bannerTitle));
		// Jumping to the last of the three pictures must change the title to that picture's name.
		vp.setCurrentItem(2);
		settle(vp);
		assertEquals("跑步机", text(p, R.id.bannerTitle));
		comment(p, "12");
		((View) p.findViewById(R.id.textCommentCount).getParent()).performClick();
		// The row that holds the comment count opens the comment list for this topic.
		CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class,
				shadowOf(p).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) c.findViewById(R.id.listView);
		// The list holds the one comment that comment() posted above.
		idleUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("好文12", ((TopComment) lv.getAdapter().getItem(0)).getContent());
		GlobalData.getInstance().getUser().setUid("0");
		// Clears the toasts that comment() left, so the wait below ends only on the toast of this
		// send.
		ShadowToast.reset();
		((EditText) c.findViewById(R.id.edComment)).setText("再评");
		tap(c, R.id.edComment, 1);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// A rejected send shows the failure toast and keeps the text in the box.
		assertEquals("评论失败|再评", ShadowToast.getTextOfLatestToast() + "|" + text(c, R.id.edComment));
		login("13900000001", "pw");
		tap(c, R.id.edComment, 1);
		// With a known user the resend is appended as the second item.
		idleUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("再评", ((TopComment) lv.getAdapter().getItem(1)).getContent());
	}

	@Test
	public void videoTopicLikesAndComment() throws Exception {
		Intent in = headline(2);
		VideoActivity v = Robolectric.buildActivity(VideoActivity.class, in).setup().get();
		// The name is filled when the topic info arrives, so a non-empty name means the other
		// views are filled too.
		idleUntil(() -> text(v, R.id.textName).length() > 0);
		assertEquals(UrlManager.getImageUrl("video/t13.mp4"),
				shadowOf((VideoView) v.findViewById(R.id.videoView)).getVideoPath());
		// Counters as loaded: play count 1, 3 likes, 1 dislike and no comments.
		assertEquals("燃脂操视频|1次播放|3|1|0次评论", text(v, R.id.textName) + "|"
				+ text(v, R.id.textPlayCount) + "|" + text(v, R.id.textGood) + "|"
				+ text(v, R.id.textNotGood) + "|" + text(v, R.id.textCommentNum));
		// Only the fixed text around the publish day is compared.
		assertTrue(text(v, R.id.textAuthor).startsWith("作者:赵教练  发布时间:2017-07-1"));
		assertTrue(text(v, R.id.textAuthor).endsWith("来源:操课部"));
		ViewGroup related = (ViewGroup) v.findViewById(R.id.layoutToplist);
		assertEquals(2, related.getChildCount());
		// Index 1 beside the like count is the like button and takes 3 to 4; index 3 beside the
		// dislike count takes 1 to 2.
		tap(v, R.id.textGood, 1);
		idleUntil(() -> text(v, R.id.textGood).equals("4"));
		tap(v, R.id.textNotGood, 3);
		idleUntil(() -> text(v, R.id.textNotGood).equals("2"));
		assertEquals("4|2", text(v, R.id.textGood) + "|" + text(v, R.id.textNotGood));
		comment(v, "13");
		// Commenting leaves the related list as it was, with two rows.
		assertEquals(2, related.getChildCount());
		VideoActivity w = Robolectric.buildActivity(VideoActivity.class, in).setup().get();
		// A second screen for the same topic reads everything back: one comment row, "1次评论", two
		// related topics and the like count of 4 from above.
		idleUntil(() -> ((ViewGroup) w.findViewById(R.id.commentList)).getChildCount() == 1);
		View row = ((ViewGroup) w.findViewById(R.id.commentList)).getChildAt(0);
		assertEquals("好文13", ((TextView) row.findViewById(R.id.textContent)).getText().toString());
		assertEquals("1次评论|2|4", text(w, R.id.textCommentNum) + "|"
				+ ((ViewGroup) w.findViewById(R.id.layoutToplist)).getChildCount() + "|"
				+ text(w, R.id.textGood));
	}
}
