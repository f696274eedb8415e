package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import backend.State;

import com.garsalia.frame.JYApplication;
import com.galnovex.elx.activity.BespokeMeetActivity;
import com.galnovex.elx.activity.ContactActivity;
import com.galnovex.elx.activity.DialWindowActivity;
import com.galnovex.elx.activity.MeetingActivity;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.fragment.MeetFragment;
import com.galnovex.elx.view.wheel.WheelView2;

/** The Meet tab and live conferences. */
public class MeetJobsTest extends JobTestSupport {

	static final String ME = "13800000001", PWD = "secret1", COMPANY = "测试公司";

	ActivityController<MainActivity> mainCtl;
	MeetFragment meet;

	// ------------------------------------------------------------------ jobs

	/** typed numbers and picked contacts make the callee list; the host defaults to the user */
	@Test
	public void calleeListFromTypedNumbersAndPickedContacts() {
		addColleague("13900000003", "王五");
		openMeetTab();
		assertEquals(ME, text(meet.getView(), R.id.meet_zrc_phone));
		await("host name", () -> "张三".equals(text(meet.getView(), R.id.meet_zrc_name)));
		addTyped("13900000002");
		meet.getView().findViewById(R.id.meet_add_button).performClick();
		ContactActivity picker = next(ContactActivity.class);
		pickContact(picker, "13900000003");
		picker.findViewById(R.id.n_meet_addressbook_select_phone_button).performClick();
		assertTrue(picker.isFinishing());
		mainCtl.pause().resume();
		ListView callees = (ListView) meet.getView().findViewById(R.id.n_meet_add_person_listview);
		await("callee rows", () -> callees.getChildCount() == 2);
		assertEquals("13900000002", text(callees.getChildAt(0), R.id.addressbok_listitem_phone));
		assertEquals("王五", text(callees.getChildAt(1), R.id.addressbok_listitem_name));
		assertEquals("参与人：已选2人，最多9人", text(meet.getView(), R.id.n_meet_add_person_number));
	}

	/** one callee starts a two-party call from the chosen host number */
	@Test
	public void oneCalleeStartsTwoPartyCall() {
		openMeetTab();
		((EditText) meet.getView().findViewById(R.id.meet_zrc_phone)).setText("13700000007");
		addTyped("13900000002");
		meet.getView().findViewById(R.id.n_meet_button).performClick();
		next(DialWindowActivity.class);
		await("the switch call", () -> callOf("13700000007") != null);
		State.Call c = callOf("13700000007");
		assertEquals(1, c.activityType);
		assertTrue(c.legs.containsKey("13900000002"));
	}

	/** several callees start a conference whose screen shows each member's state from the switch */
	@Test
	public void severalCalleesStartConference() {
		MeetingActivity meeting = startConference("13900000002", "13900000003");
		State.Call c = callOf(ME);
		assertEquals(2, c.activityType);
		awaitPolled("states shown", () -> "振铃".equals(rowState(meeting, 0)) && "振铃".equals(rowState(meeting, 1)));
		awaitPolled("answered", () -> "已接听".equals(rowState(meeting, 1)));
		assertEquals("ANSWERED", c.legs.get("13900000003").state);
	}

	/** hang up, redial, add a number and end change the switch's conference */
	@Test
	public void liveConferenceHangupRedialAddEnd() {
		MeetingActivity meeting = startConference("13900000002", "13900000003");
		State.Call c = callOf(ME);
		awaitPolled("states shown", () -> "振铃".equals(rowState(meeting, 0)));
		rowButton(meeting, 0).performClick();
		await("hung up", () -> "DISCONNECTED".equals(c.legs.get("13900000002").state) && "挂机".equals(rowState(meeting, 0)));
		rowButton(meeting, 0).performClick();
		await("redialled", () -> !"DISCONNECTED".equals(c.legs.get("13900000002").state));
		((EditText) meeting.findViewById(R.id.meet_add_edittext)).setText("13900000004");
		meeting.findViewById(R.id.meet_add_button).performClick();
		await("added", () -> c.legs.containsKey("13900000004"));
		meeting.findViewById(R.id.ok_btn).performClick();
		await("ended", () -> c.ended && meeting.isFinishing());
	}

	/** a reservation later than five minutes from now is stored */
	@Test
	public void reserveLaterConference() {
		BespokeMeetActivity reserve = openReserve("13900000002");
		pickTimeAhead(reserve);
		reserve.findViewById(R.id.id_ok).performClick();
		await("stored", () -> State.get().reserves.size() == 1 && reserve.isFinishing());
		State.Reserve r = State.get().reserves.get(0);
		assertEquals("13900000002", r.phones);
		assertTrue(r.reserveTime > System.currentTimeMillis() + 4 * 60 * 1000L);
	}

	/** after an outgoing call the template dialog sends the chosen template */
	@Test
	public void hangupSmsSendsChosenTemplate() {
		openMeetTab();
		int eprId = State.get().company(COMPANY).id;
		State.get().addSmsTemplate(eprId, "问候", "您好,我是张三");
		State.get().addSmsTemplate(eprId, "名片", "张三 测试公司 13800000001");
		phoneState("NEW_OUTGOING_CALL", "13900000002");
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		await("template dialog", () -> smsDialog() != null);
		Dialog d = smsDialog();
		Spinner spinner = (Spinner) d.findViewById(R.id.spinner2);
		assertEquals(2, spinner.getCount());
		for (int i = 0; i < spinner.getCount(); i++) {
			if ("名片".equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		idle(100);
		d.findViewById(R.id.pop_select_btn_ok).performClick();
		await("sms sent", () -> State.get().lastSms("13900000002") != null);
		assertEquals("张三 测试公司 13800000001", State.get().lastSms("13900000002"));
	}

	// ------------------------------------------------------------------ rules and slips

	/** the app's own check refuses a malformed number: nothing is added */
	@Test
	public void malformedNumberIsRefused() {
		openMeetTab();
		((EditText) meet.getView().findViewById(R.id.meet_add_edittext)).setText("12ab");
		meet.getView().findViewById(R.id.meet_add_button).performClick();
		assertTrue(lastToast().startsWith("您输入的号码有误"));
		assertEquals(0, JYApplication.getInstance().meetSelectContacts.size());
	}

	/** contacts picked during a meeting are dialled into it (request code 13 answered) */
	@Test
	public void contactPickedDuringMeetingIsDialled() {
		addColleague("13900000005", "赵六");
		MeetingActivity meeting = startConference("13900000002", "13900000003");
		State.Call c = callOf(ME);
		awaitPolled("ringing", () -> "振铃".equals(rowState(meeting, 0)));
		awaitPolled("answered", () -> "已接听".equals(rowState(meeting, 0)));
		meeting.findViewById(R.id.meet_add_button).performClick();
		Intent pick = shadowOf(meeting).getNextStartedActivityForResult().intent;
		ContactActivity picker = Robolectric.buildActivity(ContactActivity.class, pick).setup().get();
		pickContact(picker, "13900000005");
		picker.findViewById(R.id.n_meet_addressbook_select_phone_button).performClick();
		shadowOf(meeting).receiveResult(pick, shadowOf(picker).getResultCode(), null);
		await("dialled", () -> c.legs.containsKey("13900000005"));
		assertEquals("ANSWERED", c.legs.get("13900000002").state); // those in the meeting are not called again
	}

	/** the list takes nine callees at most (the app's check), and nine make one conference on the switch */
	@Test
	public void nineCalleesAtMost() {
		openMeetTab();
		for (int i = 1; i <= 9; i++) {
			addTyped("1390000000" + i);
		}
		((EditText) meet.getView().findViewById(R.id.meet_add_edittext)).setText("13900000010");
		meet.getView().findViewById(R.id.meet_add_button).performClick();
		assertEquals("最多只能添加9位被叫人", lastToast());
		meet.getView().findViewById(R.id.n_meet_button).performClick();
		startOf(MeetingActivity.class);
		assertEquals(10, callOf(ME).legs.size());
	}

	/** The template dialog when the company has no templates: the app has the plain hang-up SMS sent once, no dialog */
	@Test
	public void hangupSmsWithoutTemplatesIsResent() {
		openMeetTab();
		phoneState("NEW_OUTGOING_CALL", "13900000002");
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		await("sms sent", () -> State.get().lastSms("13900000002") != null);
		assertTrue(State.get().lastSms("13900000002").startsWith("张三(测试公司)刚刚给您来电"));
		assertNull(smsDialog());
	}

	/** The template dialog after a two-party call: when the switch's call back ends, the templates of the dial answer are offered */
	@Test
	public void callbackCallOffersStoredTemplates() {
		openMeetTab();
		State.get().addSmsTemplate(State.get().company(COMPANY).id, "问候", "您好,我是张三");
		addTyped("13900000002");
		meet.getView().findViewById(R.id.n_meet_button).performClick();
		DialWindowActivity dial = next(DialWindowActivity.class);
		await("dialled", () -> "正在呼叫中，请等待来电".equals(text(dial.getWindow().getDecorView(), R.id.state_tip_text)));
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "02012345678");
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		await("template dialog", () -> smsDialog() != null);
		smsDialog().findViewById(R.id.pop_select_btn_ok).performClick();
		await("sms sent", () -> State.get().lastSms("13900000002") != null);
		assertEquals("您好,我是张三", State.get().lastSms("13900000002"));
	}

	/** when the host's own phone hangs up, the switch ends the conference and the meeting screen closes */
	@Test
	public void hostHangupClosesMeeting() {
		MeetingActivity meeting = startConference("13900000002", "13900000003");
		State.get().setLegState(callOf(ME).sid, ME, "DISCONNECTED");
		idle(5000);
		await("closed", () -> meeting.isFinishing());
		assertEquals("主叫挂断会议", lastToast());
	}

	/** a reservation less than five minutes ahead is refused by the app */
	@Test
	public void reservationTooSoonIsRefused() {
		BespokeMeetActivity reserve = openReserve("13900000002");
		WheelView2 hour = (WheelView2) reserve.findViewById(R.id.item2);
		WheelView2 min = (WheelView2) reserve.findViewById(R.id.item3);
		int thisHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		scrollWheel(hour, thisHour);
		scrollWheel(min, 0); // this hour, minute 00: already past
		assertEquals(thisHour, hour.getSeletedIndex());
		reserve.findViewById(R.id.id_ok).performClick();
		assertEquals("预约时间过早，不能早于当前时间之后5分钟。", lastToast());
		idle(500);
		assertEquals(0, State.get().reserves.size());
	}

	// ------------------------------------------------------------------ helpers

	void openMeetTab() {
		if (State.get().user(ME) == null) {
			registerCompany(ME, PWD, "张三", COMPANY);
		}
		mainCtl = mainScreen(logIn(ME, PWD));
		MainActivity act = mainCtl.get();
		act.changePage(act.findViewById(R.id.btn_page_dhhy));
		meet = (MeetFragment) act.getSupportFragmentManager().findFragmentById(R.id.fm_meeting);
		await("meet tab", () -> meet.isVisible() && ((ListView) meet.getView().findViewById(R.id.n_meet_add_person_listview)).getAdapter() != null);
	}

	void addTyped(String phone) {
		int before = JYApplication.getInstance().meetSelectContacts.size();
		((EditText) meet.getView().findViewById(R.id.meet_add_edittext)).setText(phone);
		meet.getView().findViewById(R.id.meet_add_button).performClick();
		assertEquals(before + 1, JYApplication.getInstance().meetSelectContacts.size());
	}

	MeetingActivity startConference(String... phones) {
		openMeetTab();
		for (String p : phones) {
			addTyped(p);
		}
		meet.getView().findViewById(R.id.n_meet_button).performClick();
		return open(MeetingActivity.class);
	}

	BespokeMeetActivity openReserve(String phone) {
		openMeetTab();
		addTyped(phone);
		meet.getView().findViewById(R.id.n_yuyue_meet_button).performClick();
		return next(BespokeMeetActivity.class);
	}

	/** a colleague in the user's company, added by the admin on another device (setup) */
	void addColleague(String phone, String name) {
		if (State.get().user(ME) == null) {
			registerCompany(ME, PWD, "张三", COMPANY);
		}
		addColleague(session(ME, PWD), State.get().company(COMPANY).id, phone, name);
	}

	/** ticks the contact with this phone in the contact picker, opening its group as a user would */
	void pickContact(Activity picker, final String phone) {
		await("contact " + phone, () -> {
			View v = selectIcon(picker.getWindow().getDecorView(), phone);
			if (v == null) {
				expandAll(picker.getWindow().getDecorView());
			}
			return v != null;
		});
		selectIcon(picker.getWindow().getDecorView(), phone).performClick();
		idle(100);
	}

	static View selectIcon(View v, String phone) {
		if (v.getId() == R.id.n_addressbook_select_icon_imageview && v.isShown() && v.getTag() instanceof AddressBookBean
				&& phone.equals(((AddressBookBean) v.getTag()).getPhone())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = selectIcon(((ViewGroup) v).getChildAt(i), phone);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void expandAll(View v) {
		if (v instanceof ExpandableListView && v.isShown()) {
			ExpandableListView e = (ExpandableListView) v;
			for (int g = 0; e.getExpandableListAdapter() != null && g < e.getExpandableListAdapter().getGroupCount(); g++) {
				if (!e.isGroupExpanded(g)) {
					e.expandGroup(g);
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				expandAll(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** scrolls a wheel so that item index sits in the middle, and lets go */
	static void scrollWheel(WheelView2 w, int index) {
		int h = ((ViewGroup) w.getChildAt(0)).getChildAt(0).getHeight();
		w.scrollTo(0, index * h);
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(500);
	}

	/** the system's broadcast of a dialled number ("NEW_OUTGOING_CALL") or of a phone state, with its number */
	void phoneState(String state, String number) {
		Intent i;
		if ("NEW_OUTGOING_CALL".equals(state)) {
			i = new Intent("android.intent.action.NEW_OUTGOING_CALL");
			i.putExtra("android.intent.extra.PHONE_NUMBER", number);
		} else {
			i = new Intent("android.intent.action.PHONE_STATE");
			i.putExtra("state", state);
			i.putExtra("incoming_number", number);
		}
		mainCtl.get().sendBroadcast(i);
		idle(10);
	}

	/** the hang-up SMS dialog on screen, null when none */
	static Dialog smsDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.spinner2) != null) {
				return d;
			}
		}
		return null;
	}

	/** row i of the meeting list as the screen shows it, null while not laid out */
	static View row(MeetingActivity m, int i) {
		ListView l = (ListView) m.findViewById(R.id.datalistview);
		return l.getChildAt(i - l.getFirstVisiblePosition());
	}

	/** waits while the meeting screen polls the switch (every 5 s of its clock) and the callees' phones ring and answer */
	static void awaitPolled(String what, Callable<Boolean> done) {
		await(what, () -> {
			idle(1000);
			return done.call();
		});
	}

	/** the state text of row i */
	static String rowState(MeetingActivity m, int i) {
		View row = row(m, i);
		return row == null ? null : text(row, R.id.n_meet_comm_time);
	}

	/** the hang-up / redial button of row i */
	static View rowButton(MeetingActivity m, int i) {
		return row(m, i).findViewById(R.id.n_addressbook_select_icon_imageview);
	}

	static State.Call callOf(String caller) {
		synchronized (State.get()) {
			for (State.Call c : State.get().calls.values()) {
				if (c.caller.equals(caller)) {
					return c;
				}
			}
		}
		return null;
	}
}
