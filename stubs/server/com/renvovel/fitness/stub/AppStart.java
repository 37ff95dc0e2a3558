// The start: runs the app in Robolectric against the stand-in server and prints what Home shows.
package com.renvovel.fitness.stub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.renvovel.fitness.AppTestBase;
import com.renvovel.fitness.Controller.IndexActivity;
import com.renvovel.fitness.Controller.MainActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.ItemArticle;
import com.renvovel.fitness.entity.NewsBean;
import com.renvovel.fitness.entity.TitleBean;
import com.renvovel.fitness.entity.itemSp;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (not a test: its name does not end in Test). It runs the launcher in Robolectric
 * against the StubServer, opens Home as the start does and prints what Home shows:
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dcatalogue=file]
 */
public class AppStart extends AppTestBase {

	private static final String[] KIND = { "article", "pictures", "video" };

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_hottest);
		GridView grid = (GridView) home.findViewById(R.id.grid);
		final ListView list = (ListView) home.findViewById(R.id.listview);
		idleUntil(() -> list.getAdapter() != null);
		assertNotNull("Home was not filled", list.getAdapter());

		// The banner pages hold their ItemArticle as tag; step through them to meet every page.
		Map<Integer, String> banners = new TreeMap<Integer, String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			for (int k = 0; k < pager.getChildCount(); k++) {
				ItemArticle a = (ItemArticle) pager.getChildAt(k).getTag();
				banners.put(a.getIndex(), a.getName());
			}
		}
		System.out.println("Home");
		System.out.println("banners: " + String.join(" | ", banners.values()));
		StringBuilder s = new StringBuilder("categories:");
		for (int i = 0; i < grid.getCount(); i++)
			s.append(i == itemSp.getInstance().getMode(home) ? " *" : " ")
					.append(((TitleBean) grid.getAdapter().getItem(i)).getName());
		System.out.println(s);
		System.out.println("headlines:");
		for (int i = 0; i < list.getCount(); i++) {
			NewsBean n = (NewsBean) list.getAdapter().getItem(i);
			System.out.println("  " + n.getName() + " | " + n.getFrom() + " | "
					+ KIND[Integer.parseInt(n.getContenttype())] + ", style " + n.getType());
		}
	}
}
