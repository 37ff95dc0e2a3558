/*
 * Tests RegisterActivity opened from LoginActivity's register button. The checks must fire in a
 * fixed order: an empty field, a password under six characters, a name under two, then a mismatch.
 * A girl registration then closes the screen, and the same login screen logs in with sex "2". A
 * second test registers a phone through the server first and expects the server's duplicate
 * message with the screen left open.
 */
package com.renvovel.fitness.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.renvovel.fitness.Controller.LoginActivity;
import com.renvovel.fitness.Controller.RegisterActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each register check in its order, success closes, a used phone, then a login. */
public class RegisterTest extends Screen {

	/**
	 * Taps register on the login screen and builds the register screen from the intent that tap
	 * started.
	 */
	private RegisterActivity register(LoginActivity login) {
		tap(login, "注册");
		return Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private String fill(RegisterActivity a, String name, String pw, String rePw) {
		type(a, R.id.editUsername, name);
		type(a, R.id.editPassword, pw);
		type(a, R.id.editRePassword, rePw);
		tap(a, "注册");
		return toast();
	}

	@Test
	public void checksInOrderThenRegisterAndLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity a = register(login);
		type(a, R.id.editPhone, "13700000001");
		// With rePw empty, the empty-field message wins over the five-character password.
		assertEquals("请输入相关信息", fill(a, "z", "12345", ""));
		// All fields are filled now, and the five-character password is reported before the
		// one-character name.
		assertEquals("密码不能小于6位!", fill(a, "z", "12345", "1"));
		// The password is six characters and the name one; the repeat still differs, so the name
		// check comes before the mismatch check.
		assertEquals("用户名长度不能小于2位!", fill(a, "z", "123456", "1"));
		assertEquals("两次密码输入不一致!", fill(a, "zh", "123456", "1234567"));
		((RadioButton) a.findViewById(R.id.radioGirl)).setChecked(true);
		fill(a, "zh", "123456", "123456");
		idleUntil(a::isFinishing);
		assertEquals("注册成功", toast());

		// The login screen built at the start is still open and is reused after the register
		// screen closes.
		type(login, R.id.editUsername, "13700000001");
		type(login, R.id.editPassword, "123456");
		tap(login, "登录");
		idleUntil(login::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals("zh", GlobalData.getInstance().getUser().getName());
		assertEquals("2", GlobalData.getInstance().getUser().getSex());
	}

	@Test
	public void usedPhoneShowsServerMessage() {
		post("app_register", "phone", "13700000002", "username", "first", "password", "123456",
				"promocode", "", "sex", "1");
		RegisterActivity a = register(Robolectric.buildActivity(LoginActivity.class).setup().get());
		type(a, R.id.editPhone, "13700000002");
		fill(a, "second", "654321", "654321");
		idleUntil(() -> toast() != null);
		assertEquals("该手机号已注册", toast());
		assertFalse(a.isFinishing());
	}
}
