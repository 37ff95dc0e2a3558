/*
 * Tests LoginActivity through the stub server. An empty password is refused without a request,
 * while an unknown phone and a wrong password each get the failure toast, leave the screen open
 * and stay logged out. A correct login closes the screen and sets the user. Replacing the
 * GlobalData singleton and running BaseApplication.onCreate then simulates a restart that must
 * restore the user from the saved preferences.
 */
package com.renvovel.fitness.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.renvovel.fitness.Base.BaseApplication;
import com.renvovel.fitness.Controller.LoginActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Login checks, failures and a user kept across a restart. */
public class LoginTest extends Screen {

	/**
	 * Builds a fresh login screen on each call, fills both fields and taps the button by its text.
	 */
	private LoginActivity tryLogin(String phone, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.editUsername, phone);
		type(a, R.id.editPassword, password);
		tap(a, "登录");
		return a;
	}

	@Test
	public void emptyUnknownAndWrongFail() {
		post("app_register", "phone", "13900000001", "username", "li", "password", "secret1",
				"promocode", "", "sex", "1");
		// The empty-field check answers at once, so the toast is read without waiting for the
		// looper.
		tryLogin("13900000001", "");
		assertEquals("请输入用户名和密码!!!", toast());
		for (String[] pair : new String[][] { { "13900000009", "secret1" }, { "13900000001", "wrong1" } }) {
			LoginActivity a = tryLogin(pair[0], pair[1]);
			// Both failures need a server reply, so the looper is idled until the failure toast
			// shows.
			idleUntil(() -> "登录失败".equals(toast()));
			assertEquals("登录失败", toast());
			assertFalse(a.isFinishing());
		}
		assertFalse(GlobalData.getInstance().getLoginState(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void rightLoginKeptAfterRestart() {
		post("app_register", "phone", "13900000002", "username", "wang", "password", "secret2",
				"promocode", "", "sex", "2");
		LoginActivity a = tryLogin("13900000002", "secret2");
		idleUntil(a::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals("wang", GlobalData.getInstance().getUser().getName());
		// restart: a new process has a fresh GlobalData; the Application restores the user
		ReflectionHelpers.setStaticField(GlobalData.class, "instance", new GlobalData());
		// A new GlobalData starts with an empty user, while the SharedPreferences written by the
		// login are left untouched.
		assertEquals("", GlobalData.getInstance().getUser().getUid());
		BaseApplication app = new BaseApplication();
		// attach gives the Application a base context, so onCreate can read the "login"
		// preferences just as a real start would.
		ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
		// The flag and user come back only from preferences, since the singleton was replaced
		// above.
		assertTrue(GlobalData.getInstance().getLoginState(app));
		assertEquals("wang", GlobalData.getInstance().getUser().getName());
		assertEquals("13900000002", GlobalData.getInstance().getUser().getPhone());
		assertEquals("2", GlobalData.getInstance().getUser().getSex());
	}
}
