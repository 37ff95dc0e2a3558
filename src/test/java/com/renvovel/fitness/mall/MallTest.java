/*
 * Robolectric tests for the shop: the mall list and its banner, the good screen, paying an order
 * and the list of one's own orders. Screens are opened with Robolectric.buildActivity and read by
 * id. Buttons are found by the exact text they show, searching the decor view depth first. next()
 * waits for the intent that a tap starts and takes it, so it can drive the following screen, as
 * the buy intent drives PayActivity. The payment answer of BillingStub and UrlManager.port are
 * static and changed by some tests; the @After method puts the answer back to unpaid.
 */
package com.renvovel.fitness.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovel.fitness.AppTestBase;
import com.renvovel.fitness.R;
import com.renvovel.fitness.Controller.GoodInfoActivity;
import com.renvovel.fitness.Controller.LoginActivity;
import com.renvovel.fitness.Controller.MallActivity;
import com.renvovel.fitness.Controller.MyOrderActivity;
import com.renvovel.fitness.Controller.PayActivity;
import com.renvovel.fitness.pay.BillingStub;
import com.renvovel.fitness.stub.StubServer;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.UrlManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Mall, good, pay, my orders. */
public class MallTest extends AppTestBase {

	@After
	public void unpaid() {
		// The answer is static, so a test that sets it to paid would otherwise leave it paid for
		// the tests that run after it.
		BillingStub.setAnswerForTest(false);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The view showing word, or null. */
	private static View find(View v, String word) {
		// Matches the whole text exactly; a matching TextView is returned without searching its
		// children.
		if (v instanceof TextView && word.equals(((TextView) v).getText().toString()))
			return v;
		View r = null;
		// Children are searched in order and the loop stops at the first hit, so the first match
		// in depth-first order wins.
		for (int i = 0; v instanceof ViewGroup && r == null && i < ((ViewGroup) v).getChildCount(); i++)
			r = find(((ViewGroup) v).getChildAt(i), word);
		return r;
	}

	private static void tap(Activity a, String word) {
		// The word must be on screen; otherwise find gives null and the click throws.
		find(root(a), word).performClick();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private Intent next(Activity a) {
		// The tap may start its screen only after a server reply. peek leaves the intent queued
		// until the wait ends, then get removes it.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private GoodInfoActivity good(String uid) {
		return goodScreen(uid).get();
	}

	private ActivityController<GoodInfoActivity> goodScreen(String uid) {
		// uid is the only extra, and setup() takes the screen up to resume.
		ActivityController<GoodInfoActivity> c = Robolectric.buildActivity(GoodInfoActivity.class,
				new Intent().putExtra("uid", uid)).setup();
		// The price text is filled from the good's data, so a non-empty price means the reply has
		// been shown.
		idleUntil(() -> text(root(c.get()), R.id.textPrice).length() > 0);
		return c;
	}

	private ListView orders() {
		// Reset first, so a toast left by an earlier step cannot end the wait below.
		ShadowToast.reset();
		ListView l = Robolectric.buildActivity(MyOrderActivity.class).setup().get()
				.findViewById(R.id.listView);
		// Ends when rows appear or, for a user with no orders, when a toast is shown instead.
		idleUntil(() -> l.getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return l;
	}

	@Test
	public void mallShowsBannersAndGoodsTwoToARow() {
		MallActivity m = Robolectric.buildActivity(MallActivity.class).setup().get();
		ListView l = m.findViewById(R.id.listView);
		// The good rows sit at indexes 1 and 2, so more than two children means both are drawn.
		idleUntil(() -> l.getChildCount() > 2);
		View row0 = l.getChildAt(1), row1 = l.getChildAt(2);
		assertEquals("运动水壶", text(row0.findViewById(R.id.layout0), R.id.textName));
		assertEquals("99", text(row0.findViewById(R.id.layout1), R.id.textPrice));
		assertEquals("月卡", text(row1.findViewById(R.id.layout0), R.id.textName));
		// Goods go two to a row; the second row holds one good, so its right slot is INVISIBLE and
		// keeps its space.
		assertEquals(View.INVISIBLE, row1.findViewById(R.id.layout1).getVisibility());
		row0.findViewById(R.id.layout1).performClick();
		// The right slot of the first row opens good 102.
		assertEquals("102", next(m).getStringExtra("uid"));

		ViewPager vp = m.findViewById(R.id.vp_hottest);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals("运动水壶/限时促销", text(root(m), R.id.bannerTitle) + "/" + text(root(m), R.id.bannerContent));
		// Two right taps on a two-page banner leave it on page 1, since the second tap cannot go
		// past the last page.
		m.findViewById(R.id.arrayRight).performClick();
		m.findViewById(R.id.arrayRight).performClick();
		// Idling runs the scroll's callbacks, and drawing the decor view into a bitmap lets the
		// pager finish its scroll, so the current item and titles are read after the page change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root(m).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		assertEquals(1, vp.getCurrentItem());
		assertEquals("月卡", text(root(m), R.id.bannerTitle));
		assertEquals("新会员首选", text(root(m), R.id.bannerContent));
		// Clicking the pager's second child opens good 103.
		vp.getChildAt(1).performClick();
		assertEquals("103", next(m).getStringExtra("uid"));
	}

	@Test
	public void goodWithSalePriceBuysAtIt() throws Exception {
		login("13900000011", "pw");
		GoodInfoActivity g = good("101");
		assertEquals("运动水壶", text(root(g), R.id.textName));
		assertEquals("大容量运动水壶", text(root(g), R.id.textContent));
		// With a sale price both prices are shown, and the buy intent carries the sale price of 39
		// and the first picture's path.
		assertEquals("原价:￥59 促销价:￥39", text(root(g), R.id.textPrice));
		assertEquals(2, ((ViewPager) g.findViewById(R.id.vp_hottest)).getAdapter().getCount());
		assertEquals(UrlManager.getGoodDescriptionUrl("101"),
				shadowOf((WebView) g.findViewById(R.id.webView)).getLastLoadedUrl());
		tap(g, "立即购买");
		Intent pay = next(g);
		assertEquals("39", pay.getStringExtra("price"));
		assertEquals("pic/g101a.jpg", pay.getStringExtra("pic"));
	}

	@Test
	public void goodWithoutSaleLoggedOutAndFailedOrder() throws Exception {
		GoodInfoActivity g = good("102");
		assertEquals("原价:￥99", text(root(g), R.id.textPrice));
		tap(g, "立即购买");
		// Logged out, buying opens Login.
		assertEquals(LoginActivity.class.getName(), next(g).getComponent().getClassName());
		login("13900000012", "pw");
		String port = UrlManager.port;
		// Port 1 makes the order request fail, which must give the retry toast; the port is put
		// back before the next try.
		UrlManager.port = "1";
		tap(g, "立即购买");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("获取订单失败，请重试", ShadowToast.getTextOfLatestToast());
		UrlManager.port = port;
		tap(g, "立即购买");
		// Without a sale price, the original price of 99 is charged.
		assertEquals("99", next(g).getStringExtra("price"));
	}

	@Test
	public void payUnpaidThenPaid() throws Exception {
		login("13900000013", "pw");
		GoodInfoActivity g = good("103");
		tap(g, "立即购买");
		PayActivity p = Robolectric.buildActivity(PayActivity.class, next(g)).setup().get();
		assertEquals("月卡", text(root(p), R.id.textName));
		assertEquals("三十天会员卡", text(root(p), R.id.textContent));
		assertEquals("￥300", text(root(p), R.id.textPrice));
		tap(p, "支付宝");
		// Choosing Alipay unticks WeChat Pay.
		assertFalse(((CheckBox) p.findViewById(R.id.checkWepay)).isChecked());
		assertTrue(((CheckBox) p.findViewById(R.id.checkAlipay)).isChecked());
		tap(p, "确认支付");
		// While the payment answers unpaid, the toast says payment is not done and the order is
		// listed as unpaid.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("状态:未支付", text(orders().getChildAt(0), R.id.textState));
		BillingStub.setAnswerForTest(true);
		tap(p, "确认支付");
		// After a paid answer the screen drops its payment choice views; the wait ends when the
		// WeChat box is gone, and the success text must then be shown.
		idleUntil(() -> p.findViewById(R.id.checkWepay) == null);
		assertNull(p.findViewById(R.id.checkWepay));
		assertNotNull(find(root(p), "支付成功"));
		assertEquals("状态:已支付", text(orders().getChildAt(0), R.id.textState));
	}

	@Test
	public void myOrdersListedOrNone() throws Exception {
		login("13900000014", "pw");
		// A user without orders gets an empty list and the toast.
		assertEquals(0, orders().getChildCount());
		assertEquals("没有订单", ShadowToast.getTextOfLatestToast());
		// Places an order directly through the interface, with a price of 59 and empty names.
		post("neworder", "gooduid", "101", "goodname", "", "price", "59", "username", "",
				"userphone", "", "useruid", GlobalData.getInstance().getUser().getUid());
		View row = orders().getChildAt(0);
		assertEquals("运动水壶", text(row, R.id.textTitle));
		// The row shows 39, not the posted 59, and the good's own name, not the empty one, so both
		// come from the good's data.
		assertEquals("价格:39元", text(row, R.id.textPrice));
		assertEquals("时间:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				text(row, R.id.textTime).substring(0, 13));
		assertEquals("状态:未支付", text(row, R.id.textState));
	}

	@Test
	public void goodWithoutPicturesListedBoughtAndClosed() throws Exception {
		// A second server whose catalogue has goods without pictures; the app reaches it through
		// the static port.
		StubServer noPic = StubServer.start(new File("src/test/resources/mall-nopic.json"));
		UrlManager.port = String.valueOf(noPic.getPort());
		try {
			ListView l = Robolectric.buildActivity(MallActivity.class).setup().get()
					.findViewById(R.id.listView);
			idleUntil(() -> l.getChildCount() > 1);
			// A good without pictures is still listed.
			assertEquals("毛巾", text(l.getChildAt(1).findViewById(R.id.layout0), R.id.textName));
			login("13900000015", "pw");
			ActivityController<GoodInfoActivity> c = goodScreen("501");
			tap(c.get(), "立即购买");
			// It can still be bought, at a price of 9.
			assertEquals("9", next(c.get()).getStringExtra("price"));
			c.pause().stop().destroy();
			// Destroying the good screen must cancel its timer.
			assertTimerCancelled(c.get());
		} finally {
			// Stops the extra server even when an assertion fails.
			noPic.stop();
		}
	}
}
