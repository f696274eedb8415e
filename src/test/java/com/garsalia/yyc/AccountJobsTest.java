package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.elx.activity.JoinCompayActivity;
import com.galnovex.elx.activity.NewCompayActivity;
import com.galnovex.elx.activity.WebActivity;
import com.galnovex.elx.util.ExceptionHandler;
import com.garsalia.yyc.util.SPUtils;

import backend.State;

/** Start the program and the account jobs. */
public class AccountJobsTest extends JobTestSupport {

	// the first launch shows the guide, the next one the login screen, and once logged in the main screen
	@Test
	public void launchRoutesToGuideThenLoginThenMain() {
		assertEquals(GuideActivity.class.getName(), launchApp());
		assertEquals(LoginActivity.class.getName(), launchApp());
		registerCompany("13800000001", "secret1", "张三", "测试公司");
		logIn("13800000001", "secret1");
		assertEquals(MainActivity.class.getName(), launchApp());
	}

	// four guide pages from the assets; the last page's button leads to login
	@Test
	public void guidePagesEndInLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		final View last = guide.welcomeList.get(3);
		await("the last guide picture", () -> ((ImageView) last.findViewById(R.id.iv_guide)).getDrawable() != null);
		assertEquals(View.VISIBLE, last.findViewById(R.id.btn_welcome).getVisibility());
		tap(last.findViewById(R.id.btn_welcome));
		startOf(LoginActivity.class);
		assertTrue(guide.isFinishing());
	}

	// logging in stores the user and the login state, and starts MainActivity
	@Test
	public void logInWithPhoneAndPassword() {
		registerCompany("13800000001", "secret1", "张三", "测试公司");
		logIn("13800000001", "secret1");
		assertTrue(SPUtils.isLogin());
		assertEquals("13800000001", SPUtils.getLoginUser().getUserId());
		assertEquals("测试公司", SPUtils.getLoginUser().getCompanyName());
	}

	// a user added by the admin logs in with the SMS'd initial password and must set a new one
	@Test
	public void firstLoginForcesNewPassword() {
		registerCompany("13800000001", "secret1", "张三", "测试公司");
		addColleague(session("13800000001", "secret1"), State.get().company("测试公司").id, "13900000002", "李四", "isSendMsg", "1");
		Matcher initial = Pattern.compile("初始密码(\\d+)").matcher(State.get().lastSms("13900000002"));
		assertTrue(initial.find());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_account)).setText("13900000002");
		((EditText) login.findViewById(R.id.edt_pwd)).setText(initial.group(1));
		tap(login.findViewById(R.id.btn_login));
		FindPwdActivity first = open(FindPwdActivity.class);
		assertEquals("13900000002", ((EditText) first.findViewById(R.id.ed_mobile)).getText().toString());
		setNewPassword(first, "newpass2");
		startOf(LoginActivity.class);
		assertEquals(md5("newpass2"), SPUtils.getPwd()); // kept as the chat login sends it, not in plain text
		logIn("13900000002", "newpass2");
	}

	// a forgotten password is replaced with the SMS code, and the new one logs in
	@Test
	public void recoverForgottenPassword() {
		registerCompany("13800000001", "secret1", "张三", "测试公司");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login.findViewById(R.id.tv_forgetPwd));
		FindPwdActivity find = open(FindPwdActivity.class);
		((EditText) find.findViewById(R.id.ed_mobile)).setText("13800000001");
		setNewPassword(find, "another3");
		assertEquals("恭喜您,密码找回成功", toast());
		assertTrue(find.isFinishing());
		logIn("13800000001", "another3");
	}

	// registration sends the SMS code and checks it with the server before the company step
	@Test
	public void registerVerifiesTheMobile() {
		RegisterActivity register = registerForm("王五", "wangwu1", "13700000003");
		tap(register.findViewById(R.id.btn_next));
		Intent join = startOf(JoinCompayActivity.class);
		assertEquals("13700000003", join.getStringExtra("mobile"));
		assertEquals(State.get().lastSmsCode("13700000003"), join.getStringExtra("checkCode"));
	}

	// the agreement link opens the bundled agreement page
	@Test
	public void readTheAgreement() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		tap(register.findViewById(R.id.tv_agreement));
		WebActivity web = open(WebActivity.class);
		WebView page = (WebView) web.findViewById(R.id.n_setting_help_webview);
		assertEquals("file:///android_asset/agreement.html", shadowOf(page).getLastLoadedUrl());
	}

	// a new company registered with the SMS code; its admin then logs in
	@Test
	public void registerNewCompany() {
		RegisterActivity register = registerForm("赵六", "zhaoliu1", "13600000004");
		tap(register.findViewById(R.id.btn_reset));
		NewCompayActivity company = open(NewCompayActivity.class);
		((EditText) company.findViewById(R.id.ed_eprName)).setText("写错的公司");
		((EditText) company.findViewById(R.id.ed_inviteCode)).setText("123");
		tap(company.findViewById(R.id.btn_reset)); // 清空
		assertEquals("", text(company, R.id.ed_eprName) + text(company, R.id.ed_inviteCode));
		((EditText) company.findViewById(R.id.ed_eprName)).setText("新建公司");
		tap(company.findViewById(R.id.btn_next));
		startOf(LoginActivity.class);
		assertEquals("恭喜您,注册成功", toasts.get(toasts.size() - 1));
		assertTrue(register.isFinishing());
		assertNotNull(State.get().company("新建公司"));
		logIn("13600000004", "zhaoliu1");
	}

	// a new user finds a company by name and applies to join it
	@Test
	public void applyToJoinCompany() {
		registerCompany("13800000001", "secret1", "张三", "测试公司");
		RegisterActivity register = registerForm("孙七", "sunqi12", "13500000005");
		tap(register.findViewById(R.id.btn_next));
		final JoinCompayActivity join = open(JoinCompayActivity.class);
		EditText search = (EditText) join.findViewById(R.id.searchkey);
		search.setText("测试");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = (ListView) join.findViewById(R.id.content_listview);
		await("the companies found", () -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("测试公司", ((TextView) row.findViewById(R.id.n_addressbook_group_child_name_textview)).getText().toString());
		list.performItemClick(row, 0, 0);
		tap(withText(join.findViewById(android.R.id.content), "申请加入"));
		startOf(LoginActivity.class);
		assertEquals("申请已提交,请等待管理员审核", toasts.get(toasts.size() - 1));
		assertEquals("13500000005", State.get().company("测试公司").requests.get(0).mobile);
	}

	// when the server answers result=-1 the open screens close and the login screen comes with a notice
	@Test
	public void expiredSessionSendsBackToLogin() {
		registerCompany("13800000001", "secret1", "张三", "测试公司");
		Intent main = logIn("13800000001", "secret1");
		State.get().sessions.clear();
		MainActivity activity = openMain(main);
		startOf(LoginActivity.class);
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
	}

	// Back on the login screen closes every screen and ends the process
	@Test
	public void backOnLoginLeavesTheApp() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Integer status = exitStatusOf(() -> login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Integer.valueOf(0), status);
		assertTrue(login.isFinishing());
		assertTrue(register.isFinishing());
	}

	// the boot broadcast starts the app's launcher screen
	@Test
	public void bootStartsTheApp() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		startOf(SplashActivity.class);
	}

	// an uncaught exception is written to the crash folder and handed on
	@Test
	public void crashIsSavedAndHandedOn() throws Exception {
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			ExceptionHandler.getInstance().init(RuntimeEnvironment.getApplication());
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			crash.start();
			crash.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("boom", handedOn.get(0).getMessage());
		File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), ExceptionHandler.CRASH_DIR).listFiles();
		assertEquals(1, logs.length);
	}

	// the app's own check: an empty phone field is refused before anything is sent
	@Test
	public void emptyPhoneIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_account)).setText("");
		((EditText) login.findViewById(R.id.edt_pwd)).setText("secret1");
		tap(login.findViewById(R.id.btn_login));
		assertEquals("请填写手机号", ((EditText) login.findViewById(R.id.edt_account)).getError().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	// the server's message for a wrong password is shown, and the user stays logged out
	@Test
	public void wrongPasswordShowsServerMessage() {
		registerCompany("13800000001", "secret1", "张三", "测试公司");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_account)).setText("13800000001");
		((EditText) login.findViewById(R.id.edt_pwd)).setText("wrong99");
		tap(login.findViewById(R.id.btn_login));
		assertEquals("帐号或密码错误", toast());
		assertFalse(SPUtils.isLogin());
	}

	// registration is refused until the agreement is accepted
	@Test
	public void registerNeedsTheAgreement() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		tap(register.findViewById(R.id.btn_reset));
		assertEquals("请同意软件服务协议", toast());
	}

	// a wrong SMS code is refused with the server's message
	@Test
	public void wrongCodeShowsServerMessage() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(register, R.id.ed_contacts, "王五", R.id.ed_pwd, "wangwu1", R.id.ed_checkPwd, "wangwu1", R.id.ed_mobile, "13700000003",
				R.id.ed_checkCode, "0000");
		tap(register.findViewById(R.id.ibn_is_Chck));
		tap(register.findViewById(R.id.btn_reset));
		assertEquals("验证码错误或已过期", toast());
	}

	// ------------------------------------------------------------------ helpers

	/** the registration form filled in, the SMS code asked for and typed in from the backend's log, the agreement ticked */
	private RegisterActivity registerForm(String name, String pwd, final String phone) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(register, R.id.ed_contacts, name, R.id.ed_pwd, pwd, R.id.ed_checkPwd, pwd, R.id.ed_mobile, phone);
		tap(register.findViewById(R.id.btn_sendCode));
		assertEquals("验证码已发送至" + phone, toast());
		fill(register, R.id.ed_checkCode, State.get().lastSmsCode(phone));
		tap(register.findViewById(R.id.ibn_is_Chck));
		return register;
	}

	/** on the password screen: asks for the SMS code, types it and the new password twice, submits */
	private void setNewPassword(FindPwdActivity screen, String pwd) {
		tap(screen.findViewById(R.id.btn_sendCode));
		String phone = ((EditText) screen.findViewById(R.id.ed_mobile)).getText().toString();
		assertEquals("验证码已发送至" + phone, toast());
		fill(screen, R.id.ed_code, State.get().lastSmsCode(phone), R.id.ed_pwd, pwd, R.id.ed_pwd_sure, pwd);
		tap(screen.findViewById(R.id.btn_reset));
	}

	private static void fill(Activity screen, Object... idAndText) {
		for (int i = 0; i < idAndText.length; i += 2) {
			View field = screen.findViewById((Integer) idAndText[i]);
			assertShown(field);
			((EditText) field).setText((String) idAndText[i + 1]);
		}
	}

	/** a click on view, which the user must be able to see */
	private static void tap(View view) {
		assertShown(view);
		assertTrue(view.performClick());
	}

	private static void assertShown(View view) {
		assertTrue(view + " is not on the screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
	}
}
