package com.renvovel.fitness;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renvovel.fitness.stub.StubServer;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.UrlManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the Robolectric tests: one StubServer per test class on the data file (system property
 * "catalogue", default stubs/data/catalogue.json), UrlManager pointed at it, and helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = StubServer.start(new File(System.getProperty("catalogue",
				"stubs/data/catalogue.json")));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		UrlManager.ip = "127.0.0.1";
		UrlManager.port = String.valueOf(server.getPort());
		UrlManager.ossUrl = UrlManager.getBaseUrl();
		// each test starts logged out, whatever an earlier one left in GlobalData
		GlobalData.getInstance().setLoginState(false, RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until done holds, for at most about 5 s. */
	protected void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The screen's field "timer" is cancelled: it takes no more tasks. */
	protected static void assertTimerCancelled(Object screen) throws Exception {
		Field f = screen.getClass().getDeclaredField("timer");
		f.setAccessible(true);
		Timer t = (Timer) f.get(screen);
		assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {
			public void run() {
			}
		}, 60000));
	}

	/** Registers the phone if it is new and logs in the way LoginActivity stores the user. */
	protected void login(String phone, String password) throws Exception {
		post("app_register", "phone", phone, "username", "u" + phone, "password", password,
				"promocode", "", "sex", "1");
		JSONObject r = new JSONObject(post("app_login", "phone", phone, "password", password));
		Context c = RuntimeEnvironment.getApplication();
		GlobalData.getInstance().setLoginState(true, c);
		GlobalData.getInstance().setLoginContent(r.getJSONObject("userinfo").toString(), c);
		GlobalData.getInstance().parseLoginJsonToUser(r.getJSONObject("userinfo").toString());
	}

	/** POSTs name=value pairs to the interface NAME of the server and returns its reply. */
	protected String post(String name, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2)
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
						.append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			HttpURLConnection con = (HttpURLConnection) new URL(UrlManager.getWorkSpace() + name)
					.openConnection();
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return new String(con.getInputStream().readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
