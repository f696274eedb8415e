package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.socket.utils.JXTSocketApi;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.service.JYChatService;
import com.garsalia.yyc.syncaddressbook.SyncAddressBookHelper;
import com.galnovex.dudu.communication.impi.PlatformImpl;
import com.galnovex.elx.activity.ToastWindowActivity;
import com.galnovex.elx.service.LoadContactsService;
import com.galnovex.elx.view.wheel.WheelView2;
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
		stopChatService();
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
		JYApplication.isExit = false; // set by AppExit, whose System.exit the tests refuse
		PlatformImpl.getInstance().init(null, null, null, null, null); // the platform account lives in the process
		Field db = DBManager.class.getDeclaredField("dbManager");
		db.setAccessible(true);
		db.set(null, null);
	}

	/** the chat service the application started, once a test runs it */
	private ServiceController<JYChatService> chatService;

	/** runs the chat service the application started (its socket connection and heart beat) */
	public void startChatService() {
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(JYChatService.class.getName(), service.getComponent().getClassName());
		chatService = Robolectric.buildService(JYChatService.class, service).create().startCommand(0, 1);
	}

	/** runs the chat service the application started (its heart beat connects the VoIP account) until VoIP is connected */
	void startService() {
		startChatService();
		await("VoIP connected", () -> UCSService.isConnected());
	}

	/** ends the chat service and its connection; the next test starts only after the old connection reported its end */
	private void stopChatService() throws InterruptedException {
		if (chatService != null) {
			chatService.destroy();
			JXTSocketApi.getInstance().close();
			Thread.sleep(300);
		}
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

	// ------------------------------------------------------------------ the screens the app started and its toasts

	/** texts of the toasts (started ToastWindowActivity screens with "text") that look() found, oldest first */
	protected final List<String> toasts = new ArrayList<String>();
	/** the other activities the app started that the test has not taken yet, oldest first */
	protected final List<Intent> starts = new ArrayList<Intent>();

	/** moves what the app started since the last look into toasts and starts (Robolectric hands out the newest first) */
	public void look() {
		List<Intent> newer = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;) {
			newer.add(0, i);
		}
		for (Intent i : newer) {
			if (i.getComponent() != null && ToastWindowActivity.class.getName().equals(i.getComponent().getClassName())) {
				toasts.add(i.getStringExtra("text"));
			} else {
				starts.add(i);
			}
		}
	}

	/** waits for the app to start an activity of cls and takes its intent (the oldest not taken yet) */
	public Intent startOf(final Class<?> cls) {
		final Intent[] found = new Intent[1];
		await(cls.getSimpleName() + " to start", () -> {
			look();
			for (Intent i : starts) {
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					break;
				}
			}
			return found[0] != null;
		});
		starts.remove(found[0]);
		return found[0];
	}

	/** the activity of cls the app starts (see startOf), created and resumed */
	public <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, startOf(cls)).setup().get();
	}

	/**
	 * sets a reservation screen's wheels (day, hour, minute, as WheelMain2 fills them) to the first time at least ten
	 * minutes ahead, read as the screen reads them (today's month, or the next when the day is smaller than today's), so that
	 * the screen accepts it at any hour
	 */
	public static void pickTimeAhead(Activity screen) {
		Calendar ahead = Calendar.getInstance();
		ahead.add(Calendar.MINUTE, 10);
		for (int i = 0; i < 7; i++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, i);
			for (int h = 0; h < 24; h++) {
				for (int m = 0; m < 60; m += 10) {
					Calendar c = (Calendar) day.clone();
					c.set(Calendar.HOUR_OF_DAY, h);
					c.set(Calendar.MINUTE, m);
					c.set(Calendar.SECOND, 0);
					if (c.after(ahead)) {
						((WheelView2) screen.findViewById(R.id.item1)).setSeletion(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)));
						((WheelView2) screen.findViewById(R.id.item2)).setSeletion(String.format("%02d", h));
						((WheelView2) screen.findViewById(R.id.item3)).setSeletion(String.format("%02d", m));
						idle(100);
						return;
					}
				}
			}
		}
		fail("no time ahead on the wheels");
	}

	/** waits for the app to show an alert dialog; returns the newest */
	public static AlertDialog awaitDialog() {
		await("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** waits for the app to show a toast and takes the oldest not taken yet; returns its text */
	public String toast() {
		await("a toast", () -> {
			look();
			return !toasts.isEmpty();
		});
		return toasts.remove(0);
	}

	/** waits for the app to show a toast with text, and takes it */
	public void awaitToast(final String text) {
		await("toast " + text, () -> {
			look();
			return toasts.remove(text);
		});
	}

	/** the text of the last toast shown so far, null when none */
	public String lastToast() {
		look();
		return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
	}

	// ------------------------------------------------------------------ setup through the backend, as another device would

	/** posts cmd to the replacement backend as another device would (setup for a test); params are name, value pairs */
	public static JSONObject post(String cmd, String... params) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			return request(cmd, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/** sends body (of contentType) to the replacement backend's command cmd and returns its JSON answer */
	public static JSONObject request(String cmd, String contentType, byte[] body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/client?cmd=" + cmd).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body);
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

	/** the MD5 of s in hex, as the app sends passwords */
	public static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** logs in as phone from another device (or an earlier run of the app) and returns that session's id */
	public static String session(String phone, String pwd) {
		return post("login", "userId", phone, "password", md5(pwd)).getString("sessionId");
	}

	/** a colleague added to the company's address book by its admin (mobileAddContact); more are further name, value pairs */
	public static void addColleague(String adminSession, int eprId, String phone, String name, String... more) {
		String[] params = { "sessionId", adminSession, "eprId", String.valueOf(eprId), "phone", phone, "name", name };
		String[] all = Arrays.copyOf(params, params.length + more.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		assertEquals(1, post("mobileAddContact", all).getIntValue("result"));
	}

	// ------------------------------------------------------------------ the app, as a user starts it

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** starts SplashActivity as the launcher does and returns the class name of the screen it moves on to */
	public static String launchApp() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		await("the splash screen to move on", () -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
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

	/** a new company 测试公司 with phone as its admin 张三, logged in on the login screen; returns the MainActivity intent */
	public static Intent logInNewCompany(String phone, String pwd) {
		registerCompany(phone, pwd, "张三", "测试公司");
		return logIn(phone, pwd);
	}

	/**
	 * MainActivity from the login's intent; the system's part of bindService is played here: LoadContactsService is
	 * created, its binder handed to MainActivity, and its onBind (the sync) called once the screen is up, so that the
	 * looper runs the HTTP callbacks at once (loopj holds them weakly)
	 */
	public static ActivityController<MainActivity> mainScreen(Intent main) {
		Application app = app();
		LoadContactsService service = Robolectric.buildService(LoadContactsService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LoadContactsService.class), service.new MyBinder());
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
		service.onBind(new Intent(screen.get(), LoadContactsService.class));
		return screen;
	}

	/** the main screen (see mainScreen) */
	public static MainActivity openMain(Intent main) {
		return mainScreen(main).get();
	}

	/** the phone's own contacts (authority com.android.contacts), holding the given name, number pairs */
	public static PhoneContactsProvider phoneContacts(String... namesAndNumbers) {
		PhoneContactsProvider book = Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
		for (int i = 0; i < namesAndNumbers.length; i += 2) {
			book.add(namesAndNumbers[i], namesAndNumbers[i + 1]);
		}
		return book;
	}

	/** runs what, and returns the status it asked System.exit for (null if none): the exit itself is refused */
	@SuppressWarnings("removal")
	public static Integer exitStatusOf(Runnable what) {
		final Integer[] status = new Integer[1];
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit refused in test");
			}
		});
		try {
			what.run();
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}

	/** the value of an object's own field name, which the app keeps private */
	public static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	// ------------------------------------------------------------------ views

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** the shown view under root that shows text, null when none */
	public static View withText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** a click on the view of screen that shows text (buttons the layouts give no id) */
	public static void click(Activity screen, String text) {
		View v = withText(screen.findViewById(android.R.id.content), text);
		assertNotNull(text + " not shown", v);
		assertTrue(v.performClick());
	}

	/** the texts a view shows */
	public static List<String> texts(View v) {
		List<String> all = new ArrayList<String>();
		if (v instanceof TextView) {
			all.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return all;
	}

	// ------------------------------------------------------------------ address books

	/** the company book synced as the app does in the background, waited for */
	public static void sync() {
		final boolean[] done = new boolean[1];
		new SyncAddressBookHelper(app(), new SyncAddressBookHelper.OnLoadFinishListener() {
			public void loadFinish() {
				done[0] = true;
			}
		}).loadContact(false);
		await("sync", () -> done[0]);
	}

	/** the personal book as AddressBookActivity shows it */
	public static AddressBookActivity personalBook() {
		Intent intent = AddressBookActivity.openAddressBook(app(), 102, 0, 0, "分组", false);
		return Robolectric.buildActivity(AddressBookActivity.class, intent).setup().get();
	}

	/** a button of the address book's right menu */
	public static void menu(AddressBookActivity book, int button) {
		book.findViewById(R.id.iv_help).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/** runs the sync from the address book's menu and waits for its end */
	public void syncFromMenu(AddressBookActivity book) {
		menu(book, R.id.btn_syncContacts);
		awaitToast("恭喜您,同步通讯录成功!");
	}

	/** the address book list (lv_addressBook) of a screen */
	public static ListView bookList(Activity a) {
		return (ListView) a.findViewById(R.id.lv_addressBook);
	}

	/** the company's group phones, listed for a callback call (AddressBookActivity), once name shows */
	public static ListView groupPhones(int eprId, String name) {
		Intent intent = AddressBookActivity.openAddressBook(app(), 101, eprId, 0, "测试公司", true);
		ListView lv = bookList(Robolectric.buildActivity(AddressBookActivity.class, intent).setup().get());
		await("the group phones", () -> names(lv).contains(name));
		return lv;
	}

	/** the contacts' names an address book list shows */
	public static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof ShowContactsBean) {
				names.add(((ShowContactsBean) o).getName());
			}
		}
		return names;
	}

	/** the position of the address book list's row that shows name */
	public static int bookRow(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof ShowContactsBean && name.equals(((ShowContactsBean) o).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** taps the address book list's row that shows name (in check mode, row 0 is the "all" header) */
	public static void tap(ListView lv, String name) {
		int i = bookRow(lv, name);
		lv.performItemClick(null, i, i);
	}
}
