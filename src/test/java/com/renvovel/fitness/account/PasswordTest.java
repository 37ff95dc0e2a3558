/*
 * Tests ChangePasswordActivity. Missing fields and mismatched new passwords are refused locally. A
 * wrong old password gets the server's refusal, keeps the screen open and leaves the old password
 * valid. A successful change closes the screen, after which the server accepts only the new
 * password.
 */
package com.renvovel.fitness.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvovel.fitness.Controller.ChangePasswordActivity;
import com.renvovel.fitness.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The checks, a wrong old password, and a change after which only the new one logs in. */
public class PasswordTest extends Screen {

	/**
	 * Fills the three fields, taps the change button and returns the latest toast, which is
	 * already final for the local checks.
	 */
	private String change(ChangePasswordActivity a, String old, String pw, String rePw) {
		type(a, R.id.editOldPassword, old);
		type(a, R.id.editPassword, pw);
		type(a, R.id.editRePassword, rePw);
		tap(a, "修改");
		return toast();
	}

	/**
	 * Logs in straight through the server; code 200 means accepted and 400 means refused.
	 */
	private int loginCode(String password) throws Exception {
		return new JSONObject(post("app_login", "phone", "13400000001", "password", password)).getInt("code");
	}

	@Test
	public void checksWrongOldAndChange() throws Exception {
		login("13400000001", "old111");
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		assertEquals("请输入原密码和新密码!", change(a, "old111", "new222", ""));
		// The two new passwords differ only in letter case, so the comparison must be
		// case-sensitive.
		assertEquals("两次新密码输入不一致", change(a, "old111", "New222", "new222"));
		assertEquals("两次新密码输入不一致", change(a, "old111", "new222", "new333"));
		change(a, "bad000", "new222", "new222");
		idleUntil(() -> "原密码错误".equals(toast()));
		assertEquals("原密码错误", toast());
		assertFalse(a.isFinishing());
		// The failed change left the old password working on the server.
		assertEquals(200, loginCode("old111"));

		change(a, "old111", "new222", "new222");
		idleUntil(a::isFinishing);
		assertEquals("密码已修改", toast());
		assertEquals(400, loginCode("old111"));
		assertEquals(200, loginCode("new222"));
	}
}
