package com.renvovel.fitness.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvovel.fitness.Controller.FeedBackActivity;
import com.renvovel.fitness.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Empty feedback is refused; sent feedback is stored and the screen closes. */
public class FeedBackTest extends Screen {

	@Test
	public void emptyRefusedThenSent() throws Exception {
		login("13300000001", "pw1");
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		tap(a, "发送");
		assertEquals("请输入反馈信息!", toast());
		assertFalse(a.isFinishing());
		type(a, R.id.editContent, "多开几节晚课");
		tap(a, "发送");
		idleUntil(a::isFinishing);
		// the server counts what it has stored
		assertEquals("已收到第1条反馈", toast());
	}
}
