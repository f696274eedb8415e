package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;

import backend.Servers;
import backend.State;

/** The replacement servers in this JVM, a fresh backend for each test, and helpers to drive the app's screens. */
@RunWith(AppRunner.class)
public abstract class JobTestSupport {

	@BeforeClass
	public static void servers() {
		// on a device the system's handler stands behind the app's crash handler: report there, not kill this JVM
		if (Thread.getDefaultUncaughtExceptionHandler() == null) {
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread t, Throwable e) {
					e.printStackTrace();
				}
			});
		}
		Servers.start();
	}

	@Before
	public void freshBackend() {
		State.get().reset();
	}

	/** runs the main looper (and so the app's HTTP callbacks) until done answers true */
	public static void await(String what, Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!done.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** runs the main looper for a while, so that delayed messages fire */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** the next activity the app started, which must be of type cls, created and resumed */
	public static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** posts cmd to the replacement backend as another device would (setup for a test); params are name, value pairs */
	public static JSONObject post(String cmd, String... params) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/client?cmd=" + cmd).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				all.write(b, 0, n);
			}
			return JSON.parseObject(all.toString("UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** a new company with phone as its admin, registered through the backend's own commands (SMS code included) */
	public static void registerCompany(String phone, String pwd, String contact, String company) {
		post("checkCode", "mobile", phone, "type", "3");
		String code = State.get().lastSmsCode(phone);
		assertEquals(1, post("register", "mobile", phone, "password", pwd, "code", code, "company", company, "contact", contact,
				"erpType", "0").getIntValue("result"));
	}

	/** logs in on the login screen as a user would, and returns the MainActivity intent it starts */
	public static Intent logIn(String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_account)).setText(phone);
		((EditText) login.findViewById(R.id.edt_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		await("login", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}
}
