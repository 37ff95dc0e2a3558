/*
 * Opens another member's card from the head image of that member's forum post. The stub server's
 * catalogue gains one member with a term type, a start ten days back, sex 2 and one picture. The
 * card must show the phone, the name, the type, a label with a day count, the girl's head drawable
 * and a single picture slot. The second test checks TimeFormat.getEndTime on a term that starts on
 * the 31st.
 */
package com.renvovel.fitness.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.renvovel.fitness.Controller.BbsActivity;
import com.renvovel.fitness.Controller.ShowOtherUserInfoActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.stub.StubServer;
import com.renvovel.fitness.toolkit.TimeFormat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Another member's card, reached from the head of the member's post. */
public class OtherUserTest extends ForumBase {

	/** The catalogue plus a member (季卡 since ten days, girl) with one picture. */
	@BeforeClass
	public static void startServer() throws IOException {
		// Member 900 is added to the shared catalogue, and the server is started from a temp copy.
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(
					"stubs/data/catalogue.json").toPath()), "UTF-8"));
			// starttime is in seconds: now / 1000 minus 10 * 86400 = 864,000 seconds, ten days
			// ago.
			data.put("users", new JSONArray().put(new JSONObject("{uid:'900', name:'Lin',"
					+ "phone:'13700000000', password:'pw', sex:'2', membertype:1, headerid:0,"
					+ "headerpath:'', userimage:[{picpath:'upload/lin.jpg'}]}").put("starttime",
					System.currentTimeMillis() / 1000 - 10 * 86400)));
			File f = File.createTempFile("catalogue", ".json");
			Files.write(f.toPath(), data.toString().getBytes("UTF-8"));
			server = StubServer.start(f);
		} catch (JSONException e) {
			// The JSONException is wrapped because the method declares only IOException.
			throw new IOException(e);
		}
	}

	@Test
	public void nameLabelDaysHeadAndPictures() throws Exception {
		addPost("900", "hi", 0);
		BbsActivity bbs = Robolectric.buildActivity(BbsActivity.class).setup().get();
		ListView lv = (ListView) bbs.findViewById(R.id.listView);
		idleUntil(() -> lv.getAdapter().getCount() > 1);
		row(lv, 0).findViewById(R.id.imageHeader).performClick();
		ShowOtherUserInfoActivity o = Robolectric.buildActivity(ShowOtherUserInfoActivity.class,
				shadowOf(bbs).getNextStartedActivity()).setup().get();
		View v = o.getWindow().getDecorView();
		idleUntil(() -> "13700000000".equals(text(v, R.id.textPhone)));
		assertEquals("13700000000", text(v, R.id.textPhone));
		assertEquals("Lin", text(v, R.id.textName));
		assertEquals("Lin", text(v, R.id.textiName));
		assertEquals("季卡", text(v, R.id.textType));
		// The day count depends on when the test runs, so only the label's form is matched.
		assertTrue(text(v, R.id.textlabel).matches("季卡 [0-9]+天"));
		assertEquals(R.drawable.head_girl_j, res(v.findViewById(R.id.roundRectImageView)));
		assertEquals(View.VISIBLE, v.findViewById(R.id.icon01).getVisibility());
		assertEquals(View.INVISIBLE, v.findViewById(R.id.icon02).getVisibility());
		// With one picture, the second picture row is gone.
		assertEquals(View.GONE, v.findViewById(R.id.layout2).getVisibility());
	}

	/** A half-year term from Aug 31 ends on Feb 28, not in March, so its days left are right. */
	@Test
	public void termFromThe31stEndsInTheShorterMonth() {
		// Six months from 31 August 2026 falls in February 2027, which has 28 days, so the end
		// must clamp to 28 February.
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.AUGUST, 31, 12, 0, 0);
		c.setTimeInMillis(TimeFormat.getEndTime(c.getTimeInMillis(), 6));
		assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
		assertEquals(28, c.get(Calendar.DAY_OF_MONTH));
	}
}
