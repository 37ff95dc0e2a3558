/*
 * Covers the class list, a class's detail screen, booking, and the member's booked classes, all
 * against the stub server. info and list build an activity, then let it run until its network
 * answer has shown: a title or a log under "Message" for info, an exact row count for list. This
 * means no assertion runs before the load ends. Probe hooks the list adapter before the load
 * starts, so an empty answer can still be seen redrawing the list. The last test checks that a
 * recycled adapter row drops the order time of the row it last showed.
 */
package com.renvovel.fitness.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvovel.fitness.AppTestBase;
import com.renvovel.fitness.R;
import com.renvovel.fitness.Controller.ClassActivity;
import com.renvovel.fitness.Controller.ClassInfoActivity;
import com.renvovel.fitness.Controller.LoginActivity;
import com.renvovel.fitness.Controller.MyClassActivity;
import com.renvovel.fitness.adapter.ClassAdapter;
import com.renvovel.fitness.entity.FitnessClass;
import com.renvovel.fitness.stub.StubServer;
import com.renvovel.fitness.toolkit.UrlManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Classes, class info, booking, my classes. */
public class ClassTest extends AppTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private ClassInfoActivity info(Intent in) {
		ClassInfoActivity a = Robolectric.buildActivity(ClassInfoActivity.class, in).setup().get();
		// The "Message" log is the second way out of the wait, for a class the server doesn't
		// know, whose title stays empty.
		idleUntil(() -> text(a.getWindow().getDecorView(), R.id.textTitle).length() > 0
				|| ShadowLog.getLogsForTag("Message").size() > 0);
		return a;
	}

	/** ClassActivity that notes when its list is redrawn. */
	public static class Probe extends ClassActivity {
		boolean redrawn;

		@Override
		public void initNet() {
			((ListView) findViewById(R.id.listView)).getAdapter().registerDataSetObserver(
					new DataSetObserver() {
						public void onChanged() {
							redrawn = true;
						}
					});
			// The observer is registered before this call starts the load, so the change notice
			// that the load fires can't be missed.
			super.initNet();
		}
	}

	private ListView list(Class<? extends Activity> cls, int rows) {
		ListView lv = (ListView) Robolectric.buildActivity(cls).setup().get().findViewById(R.id.listView);
		// The wait is for the exact count, not merely a non-empty list.
		idleUntil(() -> lv.getAdapter().getCount() == rows);
		assertEquals(rows, lv.getAdapter().getCount());
		return lv;
	}

	@Test
	public void listOpensClassInfo() {
		ListView lv = list(ClassActivity.class, 2);
		// Row 1 is built through the adapter and clicked with position 1 and id 1, which must open
		// the detail screen of that class.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("动感单车每周五 20:00", text(row, R.id.textName) + text(row, R.id.textTime));
		lv.performItemClick(row, 1, 1);
		// The intent the list's host activity started is replayed into a new ClassInfoActivity.
		ClassInfoActivity a = info(shadowOf((Activity) lv.getContext()).getNextStartedActivity());
		View v = a.getWindow().getDecorView();
		assertEquals("动感单车有基础者每周五 20:00", text(v, R.id.textTitle) + text(v, R.id.textXueyuan)
				+ text(v, R.id.textTime));
		// Only the start of the header image's loading URI is compared with the class picture's
		// URL.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) v.findViewById(
				R.id.imageHeader)).startsWith(UrlManager.getImageUrl("pic/c302.jpg")));
		assertEquals(UrlManager.getClassWebUrl("302"),
				shadowOf((WebView) v.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void bookLoggedOutThenWithDateAndSeeInMyClasses() throws Exception {
		ClassInfoActivity a = info(new Intent().putExtra("uid", "301"));
		// The order button is reached as the third child of the header image's parent.
		View order = ((ViewGroup) a.findViewById(R.id.imageHeader).getParent()).getChildAt(2);
		order.performClick();
		// Logged out, the button must open the login screen and show no date dialog.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
		login("13700000001", "pw");
		order.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (2030, 2, 9) is 9 March 2030 and must read back as
		// 2030-03-09 in the toast and in My classes.
		d.getDatePicker().updateDate(2030, 2, 9);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已预约瑜伽课 2030-03-09", ShadowToast.getTextOfLatestToast());
		ListView lv = list(MyClassActivity.class, 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("瑜伽课2030-03-09", text(row, R.id.textName) + text(row, R.id.textOrderTime));
	}

	@Test
	public void unknownClassAndNoClasses() throws Exception {
		// Class 999 has no data on the server, so the title stays empty and the web view loads no
		// page.
		View v = info(new Intent().putExtra("uid", "999")).getWindow().getDecorView();
		assertEquals("", text(v, R.id.textTitle));
		assertNull(shadowOf((WebView) v.findViewById(R.id.webView)).getLastLoadedUrl());
		// A second stub server serves an empty class list; the finally block stops it even if an
		// assertion fails.
		StubServer none = StubServer.start(new File("src/test/resources/classes-none.json"));
		UrlManager.port = String.valueOf(none.getPort());
		try {
			Probe p = Robolectric.buildActivity(Probe.class).setup().get();
			// With zero rows there is no count to wait for, so the wait is on the adapter's change
			// notice that Probe records.
			idleUntil(() -> p.redrawn);
			assertTrue(p.redrawn);
			assertEquals(0, ((ListView) p.findViewById(R.id.listView)).getCount());
		} finally {
			none.stop();
		}
	}

	@Test
	public void reusedRowShowsNoEarlierOrderTime() {
		FitnessClass booked = new FitnessClass();
		booked.setOrderTime("2030-03-09");
		ClassAdapter apt = new ClassAdapter(RuntimeEnvironment.getApplication());
		apt.setClassList(Arrays.asList(booked, new FitnessClass()));
		// getView(0) fills a new row with the booked date, and that row is passed back as the
		// convertView for position 1. Position 1's class has no order time, so the text must be
		// cleared to empty.
		assertEquals("", text(apt.getView(1, apt.getView(0, null, null), null), R.id.textOrderTime));
	}
}
