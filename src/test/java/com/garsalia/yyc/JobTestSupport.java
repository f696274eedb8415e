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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.os.Looper;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.db.DBManager;
import com.galnovex.elx.service.LoadContactsService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yzx.api.UCSService;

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

	/** the activities of this test that are not destroyed yet, oldest first */
	private final List<Activity> live = new ArrayList<Activity>();
	private final List<Activity> resumed = new ArrayList<Activity>();
	private final List<Activity> started = new ArrayList<Activity>();

	/** the process starts afresh: the VoIP SDK has no listeners yet, and this test's activities are followed */
	@Before
	public void newProcess() {
		UCSService.reset();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				live.add(a);
			}

			public void onActivityStarted(Activity a) {
				started.add(a);
			}

			public void onActivityResumed(Activity a) {
				resumed.add(a);
			}

			public void onActivityPaused(Activity a) {
				resumed.remove(a);
			}

			public void onActivityStopped(Activity a) {
				started.remove(a);
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}

			public void onActivityDestroyed(Activity a) {
				live.remove(a);
			}
		});
	}

	/**
	 * The process ends as on a device: the test's background work (requests in flight, the app's worker threads)
	 * finishes while its screens are still there, then the screens are closed (their receivers unregistered) and
	 * the process-wide singletons are dropped, so nothing of this test reaches the next one in this JVM.
	 */
	@After
	public void endProcess() throws Exception {
		settle();
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		for (int i = live.size() - 1; i >= 0; i--) {
			Activity a = live.get(i);
			try {
				if (resumed.contains(a)) {
					in.callActivityOnPause(a);
				}
				if (started.contains(a)) {
					in.callActivityOnStop(a);
				}
				in.callActivityOnDestroy(a);
				if (a.getWindow().getDecorView().isAttachedToWindow()) {
					a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
				}
			} catch (RuntimeException e) {
				System.err.println("closing " + a + " at the test's end failed:");
				e.printStackTrace();
			}
		}
		ShadowLooper.idleMainLooper();
		ImageLoader.getInstance().destroy();
		Field db = DBManager.class.getDeclaredField("dbManager");
		db.setAccessible(true);
		db.set(null, null);
	}

	/** runs the main looper until no request is in flight and the app's worker threads have nothing left (at most 10 s) */
	private static void settle() throws Exception {
		Field f = JYNetUtils.class.getDeclaredField("IN_FLIGHT");
		f.setAccessible(true);
		Collection<?> inFlight = (Collection<?>) f.get(null);
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			boolean quiet = inFlight.isEmpty() && drained(LoadContactsService.executorService) && drained(MainActivity.executorService)
					&& drained(JYApplication.getInstance().executorService);
			if (quiet && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			Thread.sleep(10);
		}
		System.err.println("the test's background work did not finish in 10 s");
	}

	/** true when the executor ran a task submitted now, i.e. had nothing queued before it */
	private static boolean drained(ExecutorService executor) throws Exception {
		if (executor.isShutdown()) {
			return true;
		}
		Future<?> mark = executor.submit(new Runnable() {
			public void run() {
			}
		});
		try {
			mark.get(50, TimeUnit.MILLISECONDS);
			return true;
		} catch (java.util.concurrent.TimeoutException e) {
			mark.cancel(false);
			return false;
		}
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
