/*
 * Tests the help list against the stub server. The shared data yields two titles in order, and
 * tapping the second opens HelperInfoActivity, whose WebView loads the help page URL for id 402. A
 * second test runs its own server on a data file with a broken item and expects the network error
 * toast with one row kept.
 */
package com.renvovel.fitness.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.renvovel.fitness.Controller.HelperActivity;
import com.renvovel.fitness.Controller.HelperInfoActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.UrlManager;
import com.renvovel.fitness.stub.StubServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The help titles; a title opens its page. */
public class HelperTest extends Screen {

	@Test
	public void titlesThenPage() {
		HelperActivity a = Robolectric.buildActivity(HelperActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The titles arrive asynchronously, so the main looper is idled until both rows are in the
		// adapter.
		idleUntil(() -> list.getCount() == 2);
		// populateItems lays out the rows as child views, so getChildAt can return them.
		shadowOf(list).populateItems();
		assertEquals("如何预约课程", text(list.getChildAt(0), R.id.textTitle));
		assertEquals("如何购买商品", text(list.getChildAt(1), R.id.textTitle));
		list.performItemClick(list.getChildAt(1), 1, 1);
		HelperInfoActivity info = Robolectric.buildActivity(HelperInfoActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(UrlManager.getHelperInfoWebUrl("402"),
				shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void brokenItemShowsTheOthersAndSaysSo() throws Exception {
		StubServer s = StubServer.start(new File("src/test/resources/helpers-broken.json"));
		UrlManager.port = String.valueOf(s.getPort());
		HelperActivity a = Robolectric.buildActivity(HelperActivity.class).setup().get();
		idleUntil(() -> toast() != null);
		// The server is stopped once the toast has appeared, before the asserts, so a failed
		// assert does not leave it running.
		s.stop();
		assertEquals("网络错误", toast());
		assertEquals(1, ((ListView) a.findViewById(R.id.listView)).getCount());
	}
}
