/*
 * Drives the Settings tab of the main screen under Robolectric against the in-process backend held
 * in State. Most tests call openSettings, which registers the admin's company only once, resets
 * the admin's credit and leaves the field main on the Settings page. They then use openRow to tap
 * whichever list row starts the wanted screen, act on that screen, and assert on both the UI (view
 * text, toasts, isFinishing) and the backend records. Join requests are set up either through the
 * join screen or through askToJoin, which posts the backend commands directly. Calls to setting()
 * and openRow need main to be set first.
 */
package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.activity.AppovedActivity;
import com.galnovex.elx.activity.ApplyPartInCotactsActivity;
import com.galnovex.elx.activity.FeedbackActivity;
import com.galnovex.elx.activity.JoinCompayActivity;
import com.galnovex.elx.activity.PeriodBillActivity;
import com.galnovex.elx.activity.PeriodBillInfomationActivity;
import com.galnovex.elx.activity.SelectToolPopupWindow;
import com.galnovex.elx.activity.WebActivity;
import com.galnovex.elx.util.AddressBookUtil;

import backend.State;

/** The Settings tab. */
public class SettingsJobsTest extends JobTestSupport {

	/**
	 * The admin's login phone and password. openSettings() registers and logs in with them, and
	 * the feedback test expects ADMIN to be stored as the sender's phone.
	 */
	static final String ADMIN = "13800000001", PWD = "secret1";

	/**
	 * Set by every openSettings call. setting(), openRow and the tests read views through it, so
	 * it is null until openSettings has run.
	 */
	MainActivity main;

	@Test
	public void j51AccountSummary() {
		openSettings();
		// The balance text is filled in after the page shows, so the test waits for it to be
		// non-empty before comparing texts.
		await("balance", () -> text(main, R.id.n_set_money).length() > 0);
		assertEquals("张三", text(main, R.id.n_set_username));
		assertEquals("测试公司", text(main, R.id.n_set_companyname));
		// The 25.00 comes from the credit of 25 that openSettings() writes into State just before
		// logging in.
		assertEquals("余额：25.00", text(main, R.id.n_set_money));
		// the Meet tab shows the same balance
		assertEquals("余额：25.00", text(main, R.id.n_meet_currperson_money));
	}

	@Test
	public void j52PeriodBill() {
		openSettings();
		// The conference is started with a backend post that uses the logged-in admin's session
		// and company id, bypassing the UI; a result of 1 is taken as success.
		String sid = JYApplication.getInstance().loginUserInfo().getSessionId();
		String eprId = String.valueOf(State.get().company("测试公司").id);
		assertEquals(1, post("startConference", "sessionId", sid, "eprId", eprId, "phones", "13900000001,13900000002").getIntValue("result"));
		PeriodBillActivity bills = openRow(PeriodBillActivity.class);
		ListView list = (ListView) bills.findViewById(R.id.datalistview);
		// The bill list's default period includes today, so the one conference just started gives
		// exactly one row.
		await("today's bill", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		PeriodBillInfomationActivity info = open(PeriodBillInfomationActivity.class);
		ListView legs = (ListView) info.findViewById(R.id.datalistview);
		await("the call's legs", () -> legs.getAdapter().getCount() == 3); // the date row and the two callees

		// DatePicker months are zero-based, so 0 is January: the period is 2020-01-01 to
		// 2020-01-31, in which no call exists.
		pickDate(bills, R.id.n_comminfo_sc, 2020, 0, 1);
		pickDate(bills, R.id.n_comminfo_tb, 2020, 0, 31);
		bills.findViewById(R.id.n_submit_btn).performClick();
		// After submit the same list view is refilled for the new period, so the adapter read here
		// is the new one and reaches 0 rows.
		await("the empty period", () -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void j53Feedback() {
		openSettings();
		FeedbackActivity feedback = openRow(FeedbackActivity.class);
		// First tap with the text still empty: the screen shows a prompt and stays open.
		feedback.findViewById(R.id.ok_btn).performClick();
		assertEquals("请输入您的宝贵意见", lastToast());
		((EditText) feedback.findViewById(R.id.n_feedback_edittext)).setText("希望增加会议录音");
		feedback.findViewById(R.id.ok_btn).performClick();
		// The screen finishing is the sign that the server accepted the text; the toast is read
		// only after that.
		await("thanks", () -> feedback.isFinishing());
		assertEquals("感谢您的宝贵意见", lastToast());
		assertEquals(1, State.get().feedback.size());
		assertEquals("希望增加会议录音", State.get().feedback.get(0).content);
		// The stored phone is the sender's login phone, which the form never asks for.
		assertEquals(ADMIN, State.get().feedback.get(0).phone);
	}

	@Test
	public void j54ApproveJoinRequest() {
		// Registered explicitly because the join screen below needs the company before
		// openSettings runs; openSettings later skips registering, since the ADMIN user then
		// exists.
		registerCompany(ADMIN, PWD, "张三", "测试公司");
		// a new employee asks to join from the register screen's next step
		post("checkCode", "mobile", "13900000009", "type", "3");
		Intent join = new Intent(RuntimeEnvironment.getApplication(), JoinCompayActivity.class).putExtra("mobile", "13900000009")
				.putExtra("contacts", "李四").putExtra("pwd", "secret9").putExtra("checkCode", State.get().lastSmsCode("13900000009"));
		JoinCompayActivity joinScreen = Robolectric.buildActivity(JoinCompayActivity.class, join).setup().get();
		EditText key = (EditText) joinScreen.findViewById(R.id.searchkey);
		key.setText("测试");
		// Firing the IME search action runs the company search with the partial name typed above,
		// which matches only the one company.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) joinScreen.findViewById(R.id.content_listview);
		await("the company found", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		shadowOf(found).performItemClick(0);
		// Calls the screen's own click handler directly with no view, to send the request for the
		// company selected above.
		joinScreen.click(null);
		await("the request sent", () -> joinScreen.isFinishing());
		look();

		openSettings();
		AppovedActivity requests = openRow(AppovedActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.content_listview);
		await("the join request", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		ApplyPartInCotactsActivity apply = open(ApplyPartInCotactsActivity.class);
		assertEquals("李四", ((TextView) apply.findViewById(R.id.name_edittext)).getText().toString());
		// The private field selectGroup is read through the field helper. The test submits only
		// once it is non-null, that is after the departments have loaded.
		await("the departments", () -> field(apply, "selectGroup") != null);
		apply.findViewById(R.id.n_submit_button).performClick();
		await("approved", () -> apply.isFinishing());
		assertEquals("操作成功", lastToast());
		// The approved applicant now appears in the admin's address book under the name given in
		// the request.
		assertEquals("李四", AddressBookUtil.getContact(apply, "13900000009", ADMIN, false).getUserName());
		// The request list on the earlier screen is refreshed after approval, so the handled
		// request no longer shows.
		await("the request list emptied", () -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void j55ExitAsksForLoginNextTime() {
		// launch asserts which screen the launcher moves on to: the guide here on the first
		// launch, and LoginActivity at the end of this test after exit.
		launch(GuideActivity.class); // the first launch shows the guide
		openSettings();
		main.findViewById(R.id.n_exit_button).performClick();
		SelectToolPopupWindow tools = open(SelectToolPopupWindow.class);
		// For this login the log-off item of the tools popup is hidden, leaving exit as the only
		// way out.
		assertEquals(android.view.View.GONE, tools.findViewById(R.id.pop_select_menu_logoff).getVisibility());
		// exitStatusOf captures the process exit that the exit item triggers; status 0 is
		// expected.
		assertEquals(Integer.valueOf(0), exitStatusOf(() -> tools.findViewById(R.id.pop_select_menu_exit).performClick()));
		assertTrue(main.isFinishing());
		// The stored login flag is cleared, which is why the next launch goes to the login screen.
		assertFalse(SPUtils.isLogin());
		// The static flag would otherwise survive into the relaunch below, since the test JVM
		// keeps running where the app process would have ended.
		JYApplication.isExit = false; // the process ended
		launch(LoginActivity.class);
	}

	@Test
	public void j56Help() {
		openSettings();
		WebActivity help = openRow(WebActivity.class);
		// The help row loads the bundled asset help.html into the WebView rather than a remote
		// page.
		assertEquals("file:///android_asset/help.html",
				shadowOf((android.webkit.WebView) help.findViewById(R.id.n_setting_help_webview)).getLastLoadedUrl());
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void blankFeedbackShowsTheServersAnswer() {
		openSettings();
		FeedbackActivity feedback = openRow(FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.n_feedback_edittext)).setText("   ");
		feedback.findViewById(R.id.ok_btn).performClick();
		await("the answer", () -> "请输入您的意见".equals(lastToast()));
		// On the server's refusal the screen stays open and nothing is stored.
		assertFalse(feedback.isFinishing());
		assertTrue(State.get().feedback.isEmpty());
	}

	@Test
	public void rejectedRequestAddsNoOne() {
		registerCompany(ADMIN, PWD, "张三", "测试公司");
		askToJoin("13900000009", "李四", "secret9");
		openSettings();
		AppovedActivity requests = openRow(AppovedActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.content_listview);
		await("the join request", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		ApplyPartInCotactsActivity apply = open(ApplyPartInCotactsActivity.class);
		// The cancel button rejects the request instead of approving it.
		apply.findViewById(R.id.n_cancel_button).performClick();
		await("rejected", () -> apply.isFinishing());
		assertEquals("操作成功", lastToast());
		// Status 2 is what a rejection records on the company's first request.
		assertEquals(2, State.get().company("测试公司").requests.get(0).status);
		// The lookup returns the phone number itself as the user name, not the applicant's name,
		// so the applicant was not added under that name.
		assertEquals("13900000009", AddressBookUtil.getContact(apply, "13900000009", ADMIN, false).getUserName());
		await("the request list emptied", () -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void onlyAdminsSeeJoinRequests() {
		registerCompany(ADMIN, PWD, "张三", "测试公司");
		askToJoin("13900000009", "李四", "secret9");
		String admin = session(ADMIN, PWD);
		State.Company c = State.get().company("测试公司");
		// The admin approves through the backend command with status 1, which makes 13900000009 an
		// employee who can then log in below.
		assertEquals(1, post("mobilePartInCotactApply", "sessionId", admin, "eprId", String.valueOf(c.id), "partInApplyId",
				String.valueOf(c.requests.get(0).id), "status", "1").getIntValue("result"));
		openSettings("13900000009", "secret9");
		ListAdapter rows = ((ListView) setting().findViewById(R.id.datalistview)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row item is compared with the join-requests row title, so no row may carry that
			// title for a non-admin.
			assertFalse("加入申请".equals(rows.getItem(i)));
		}
	}

	// ------------------------------------------------------------------ helpers

	/** a new company with ADMIN (balance 25) logged in on the main screen, on the Settings tab */
	private void openSettings() {
		// Registration happens once per backend State; tests that already registered the company
		// skip it here.
		if (State.get().users.get(ADMIN) == null) {
			registerCompany(ADMIN, PWD, "张三", "测试公司");
		}
		// Reset on every call, so the balance shown is always 25.00 whatever earlier steps
		// charged.
		State.get().users.get(ADMIN).credit = 25;
		openSettings(ADMIN, PWD);
	}

	/** phone logged in on the main screen, on the Settings tab */
	private void openSettings(String phone, String pwd) {
		main = openMain(logIn(phone, pwd));
		// Passing the Settings tab button to changePage switches the main screen to the settings
		// fragment that setting() looks up.
		main.changePage(main.findViewById(R.id.btn_page_sz));
	}

	private android.view.View setting() {
		// The fragment is found by the tag "SettingFragment", so openSettings must have shown the
		// Settings page first.
		return main.getSupportFragmentManager().findFragmentByTag("SettingFragment").getView();
	}

	/** From another device: phone asks to join the company 测试公司 (setup through the backend's commands) */
	private static void askToJoin(String phone, String name, String pwd) {
		// The same SMS-code-then-apply sequence the join screen performs, posted directly as if
		// from another device; the apply must return 1.
		post("checkCode", "mobile", phone, "type", "3");
		assertEquals(1, post("mobilePartInApply", "eprId", String.valueOf(State.get().company("测试公司").id), "phone", phone, "username",
				name, "password", pwd, "checkCode", State.get().lastSmsCode(phone)).getIntValue("result"));
	}

	/** taps the Settings row of the screen cls, and returns that screen */
	private <T extends Activity> T openRow(Class<T> cls) {
		// Tries each row in order: it clicks the row and peeks at the next started activity
		// without consuming it, and it returns on the first row whose intent targets cls. If the
		// wanted row is the third, rows 0 and 1 are clicked first; look() runs before each click.
		ListView rows = (ListView) setting().findViewById(R.id.datalistview);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			look();
			shadowOf(rows).performItemClick(i);
			Intent it = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			if (it != null && cls.getName().equals(it.getComponent().getClassName())) {
				// open is given the class whose intent was just seen and returns that screen.
				return open(cls);
			}
		}
		// fail throws an AssertionError, so the return below is never reached; it only satisfies
		// the compiler.
		fail("no Settings row opens " + cls.getSimpleName());
		return null;
	}

	/** launches the app from the launcher and checks the screen it moves on to */
	private static void launch(Class<? extends Activity> expected) {
		// launchApp returns the class name of the screen the launcher activity moved on to, and
		// that name is compared with expected.
		assertEquals(expected.getName(), launchApp());
	}

	/** picks a date in the date dialog that tapping the field id opens */
	private static void pickDate(Activity screen, int id, int year, int month, int day) {
		screen.findViewById(id).performClick();
		// The tap opens the dialog, and the newest dialog is taken as the date picker.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is zero-based, as in DatePicker.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the listener's update of the field has happened before the
		// caller's next tap.
		ShadowLooper.idleMainLooper();
	}
}
