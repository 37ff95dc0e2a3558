package com.renvovel.fitness.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovel.fitness.Controller.ReplyActivity;
import com.renvovel.fitness.R;

import com.renvovel.fitness.AppTestBase;
import com.renvovel.fitness.entity.Bbs;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.UrlManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the forum tests: users, posts on the server, rows of the list. */
abstract class ForumBase extends AppTestBase {

	/** Logs in (registering the phone if new) and returns the uid. */
	String as(String phone) throws Exception {
		login(phone, "pw");
		return GlobalData.getInstance().getUser().getUid();
	}

	static String jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** A post of member uid with pics pictures, sent as AddBbsActivity does; returns its uid. */
	String addPost(String uid, String text, int pics) throws Exception {
		List<String> kv = new ArrayList<String>(List.of("memberuid", uid, "content", text));
		for (int i = 0; i < pics; i++)
			kv.addAll(List.of("pic" + i, jpeg()));
		post("uploadbbspic", kv.toArray(new String[0]));
		return top().getString("uid");
	}

	/** The newest post on the server. */
	JSONObject top() {
		try {
			return new JSONArray(post("bbsinfolist", "page", "0")).getJSONObject(0);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper run, with time for layout. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The laid-out row of post i (after the list's headers). */
	static View row(ListView lv, int i) {
		lv.setSelection(i + lv.getHeaderViewsCount());
		settle();
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** The first view under v that p accepts, or null. */
	static View find(View v, Predicate<View> p) {
		if (p.test(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), p);
			if (f != null)
				return f;
		}
		return null;
	}

	/** Taps the view of a that shows text (a bar button). */
	static void tap(Activity a, String text) {
		find(a.getWindow().getDecorView(), v -> v instanceof TextView
				&& text.equals(((TextView) v).getText().toString())).performClick();
	}

	/** The drawable resource an ImageView shows. */
	static int res(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** Writes text in the reply screen that parent started, sends it and hands the result back. */
	ReplyActivity reply(Activity parent, String text) {
		IntentForResult f = shadowOf(parent).getNextStartedActivityForResult();
		ReplyActivity r = Robolectric.buildActivity(ReplyActivity.class, f.intent).setup().get();
		((EditText) r.findViewById(R.id.editContent)).setText(text);
		tap(r, "发送");
		if (!text.isEmpty()) {
			idleUntil(r::isFinishing);
			shadowOf(parent).receiveResult(f.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
			settle();
		}
		return r;
	}

	/** Likes post 0 with the network down: the like goes again. */
	void likeOffline(ListView lv) {
		UrlManager.port = "1";
		row(lv, 0).findViewById(R.id.imageLove).performClick();
		Bbs b = (Bbs) row(lv, 0).findViewById(R.id.imageLove).getTag();
		idleUntil(() -> b.getDolikeList().isEmpty());
		assertEquals(0, b.getDolikeList().size());
		UrlManager.port = String.valueOf(server.getPort());
	}

	/** Confirms the latest dialog. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
