/*
 * Tests the app's free VoIP calls and platform conferences against the in-process backend State
 * and the UCSCall/UCSService test controls. Each test logs in a new company with fresh phone
 * numbers from newPhone, and adds colleagues through backend commands from the admin's session.
 * Most then call sync() and startService() before marking users online with
 * UCSService.setUserOnline and driving the online list and the calling screen. Call progress is
 * advanced with idle by the UCSCall delay constants. Conference tests drive InitMeetingActivity
 * and MeetingActivity and check the legs recorded on the State's call.
 */
package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.yyc.bean.MeetMember;
import com.garsalia.yyc.bean.RecordBean;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;

import backend.State;

/** The older generation's free VoIP calls (over the UCS SDK stand-in) and conferences on the platform. */
public class VoipJobsTest extends JobTestSupport {

	/**
	 * The one password for every user these tests create, admins and colleagues alike.
	 */
	static final String PWD = "secret11";
	/**
	 * Static and never reset, so numbers stay unique across all tests run in the same JVM.
	 */
	private static int phoneNo = 0;

	/** a phone number no other test used (the chat server keeps its sessions between tests) */
	static String newPhone() {
		// %04d pads the counter to four digits: counter 0 gives "13700110000", and counter 12
		// gives "13700110012".
		return "1370011" + String.format("%04d", phoneNo++);
	}

	/** a new company whose admin 张三 (returned) is logged in on the app */
	static String logInNewCompany() {
		// Takes a fresh number, so the company and its admin do not collide with sessions kept
		// from earlier tests.
		String me = newPhone();
		logInNewCompany(me, PWD);
		return me;
	}

	/** a colleague the admin adds to the company on another device; returns the colleague's phone */
	static String addColleague(String admin, String name) {
		return addColleague(admin, name, newPhone());
	}

	/**
	 * This overload takes the phone explicitly, for cases that need a particular number. It logs
	 * the admin in with PWD to get a session and adds the colleague to the company eprId()
	 * returns.
	 */
	static String addColleague(String admin, String name, String phone) {
		addColleague(session(admin, PWD), eprId(), phone, name);
		return phone;
	}

	static int eprId() {
		// Returns the first key in the companies map's iteration order. It names the test's
		// company only where that map holds just that one company.
		return State.get().companies.keySet().iterator().next();
	}

	/** the VoIP client number the backend gave a user */
	static String voip(String phone) {
		// This client number is the key that UCSService.setUserOnline and
		// UCSCall.simulateIncomingCall are given.
		return State.get().users.get(phone).clientNumber;
	}

	static VOIPOnLineListActivity onlineList() {
		// Builds and sets up a fresh activity on every call, so each call returns a new screen
		// instance.
		return Robolectric.buildActivity(VOIPOnLineListActivity.class).setup().get();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void freeCallToAnOnlineColleagueRingsIsAnsweredAndHangsUp() {
		String me = logInNewCompany();
		String li = addColleague(me, "李四");
		sync();
		startService();
		// The colleague is marked online before the list opens, so the list shows them.
		UCSService.setUserOnline(voip(li), true);
		ListView lv = bookList(onlineList());
		await("online list", () -> names(lv).contains("李四"));
		// bookRow supplies the list position of the named row; the item click is sent with no row
		// view.
		lv.performItemClick(null, bookRow(lv, "李四"), 0);

		VOIPCallingActivity call = open(VOIPCallingActivity.class);
		assertEquals("李四", text(call, R.id.tv_name));
		assertEquals("呼叫中....", text(call, R.id.tv_status));
		// Advancing by ALERTING_DELAY_MS moves the call to ringing, and the further
		// ANSWER_DELAY_MS below moves it to answered.
		idle(UCSCall.ALERTING_DELAY_MS);
		assertEquals("呼叫振铃中 ", text(call, R.id.tv_status));
		idle(UCSCall.ANSWER_DELAY_MS);
		assertEquals("对方已经接听", text(call, R.id.tv_status));

		call.findViewById(R.id.btn_speaker).performClick();
		call.findViewById(R.id.btn_mute).performClick();
		assertTrue(UCSCall.isSpeakerphoneOn());
		assertTrue(UCSCall.isMicMute());
		// Mute toggles on each tap, so this second tap unmutes while the speakerphone stays on.
		call.findViewById(R.id.btn_mute).performClick();
		assertFalse(UCSCall.isMicMute());

		call.findViewById(R.id.btn_hangUp).performClick();
		assertTrue(call.isFinishing());
	}

	@Test
	public void incomingCallIsAnsweredAndEndsWhenTheCallerHangsUp() {
		String me = logInNewCompany();
		String li = addColleague(me, "李四");
		sync();
		startService();
		// Makes the SDK report an incoming call from the colleague's client number and phone,
		// which opens the calling screen in incoming mode.
		UCSCall.simulateIncomingCall(voip(li), li);

		VOIPCallingActivity call = open(VOIPCallingActivity.class);
		assertEquals("李四", text(call, R.id.tv_name));
		assertEquals("来电中....", text(call, R.id.tv_status));
		// Before answering, the hang-up button rejects the call; after the answer tap its label
		// changes and the answer button is hidden.
		assertEquals("拒接", text(call, R.id.btn_hangUp));
		call.findViewById(R.id.btn_answer).performClick();
		assertEquals(View.GONE, call.findViewById(R.id.btn_answer).getVisibility());
		assertEquals("挂断", text(call, R.id.btn_hangUp));
		await("answered", () -> "对方已经接听".equals(text(call, R.id.tv_status)));

		UCSCall.simulateRemoteHangUp();
		await("screen closed", () -> call.isFinishing());
		// The status checked after the screen closes is the remote-hang-up message, not an
		// answered one.
		assertEquals("对方挂断电话", text(call, R.id.tv_status));
	}

	@Test
	public void callbackCallToAGroupPhoneShowsTheHintAndClosesItself() {
		String me = logInNewCompany();
		// The given 1700 number marks a group phone; 王五 gets an ordinary 137 number from newPhone,
		// which is why the list below leaves him out.
		addColleague(me, "李四", "17001112222"); // a group phone
		addColleague(me, "王五");
		sync();
		startService();
		ListView lv = groupPhones(eprId(), "李四");
		assertEquals("[李四]", names(lv).toString()); // only group (1700) phones are listed for a callback
		// Builds the row view to reach its call button, which an item click on the list would not
		// tap.
		View rowView = lv.getAdapter().getView(bookRow(lv, "李四"), null, lv);
		rowView.findViewById(R.id.tv_callPhone).performClick();

		VOIPCallingActivity call = open(VOIPCallingActivity.class);
		assertEquals("李四", text(call, R.id.tv_name));
		assertEquals("请稍候，正在回拨中", text(call, R.id.tv_status));
		assertEquals(View.VISIBLE, call.findViewById(R.id.tv_callBackHint).getVisibility());
		assertEquals(View.GONE, call.findViewById(R.id.layout_mute_speaker).getVisibility());
		// 7000 ms of idling is enough for the callback screen to close itself.
		idle(7000);
		assertTrue(call.isFinishing());
	}

	@Test
	public void onlineListShowsTheColleaguesOnlineOnly() {
		String me = logInNewCompany();
		String li = addColleague(me, "李四");
		addColleague(me, "王五");
		sync();
		startService();
		UCSService.setUserOnline(voip(li), true);
		VOIPOnLineListActivity screen = onlineList();
		ListView lv = bookList(screen);
		await("online list", () -> names(lv).contains("李四"));
		// The admin appears too, since the admin's own client is online after startService; 李四 is
		// listed before 张三.
		assertEquals("[李四, 张三]", names(lv).toString()); // 王五 is offline
	}

	@Test
	public void voipRecordsListTheFreeCallsMadeInTheApp() {
		String me = logInNewCompany();
		String li = addColleague(me, "李四");
		String wang = addColleague(me, "王五");
		sync();
		startService();
		UCSService.setUserOnline(voip(li), true);
		UCSService.setUserOnline(voip(wang), true);
		ListView lv = bookList(onlineList());
		await("online list", () -> names(lv).contains("王五"));
		lv.performItemClick(null, bookRow(lv, "李四"), 0);
		VOIPCallingActivity call = open(VOIPCallingActivity.class);
		// Covers ringing and answering, then 65 seconds of talk, which is the 65 recorded as this
		// call's duration below.
		idle(UCSCall.ALERTING_DELAY_MS + UCSCall.ANSWER_DELAY_MS + 65000); // answered, then 65 seconds
		call.findViewById(R.id.btn_hangUp).performClick();
		await("the call reported", () -> State.get().voipCalls.size() == 1);
		// Set offline before dialing, so this second call is reported as not connected with
		// duration 0.
		UCSService.setUserOnline(voip(wang), false); // 王五 goes offline: his call does not go through
		lv.performItemClick(null, bookRow(lv, "王五"), 0);
		open(VOIPCallingActivity.class).findViewById(R.id.btn_hangUp).performClick();
		await("the call reported", () -> State.get().voipCalls.size() == 2);
		// A new online list screen is opened only for its records button.
		onlineList().findViewById(R.id.btn_commit).performClick(); // 使用记录

		RecordActivity records = open(RecordActivity.class);
		ListAdapter rows = ((ListView) records.findViewById(R.id.lv_record)).getAdapter();
		// Head and foot rows add 2, so a count of 4 means two records. Position 1 holds the newer
		// record (王五) and position 2 the older one.
		await("records", () -> rows.getCount() - 2 == 2); // between the list's head and foot rows
		RecordBean last = (RecordBean) rows.getItem(1), first = (RecordBean) rows.getItem(2);
		assertEquals("王五 未接通 0", last.getDisplayName() + " " + last.getStatus() + " " + last.getDuration());
		assertEquals("李四 通话成功 65", first.getDisplayName() + " " + first.getStatus() + " " + first.getDuration());
	}

	@Test
	public void platformConferenceRunsWithAddHangUpRecallAndEnd() {
		String me = logInNewCompany();
		InitMeetingActivity init = Robolectric.buildActivity(InitMeetingActivity.class).setup().get();
		// The host field is prefilled with the logged-in admin's own phone.
		assertEquals(me, text(init, R.id.meetingHost));
		for (String p : new String[] { "13900000001", "13900000002" }) {
			type(init, R.id.meetingOther, p);
			init.findViewById(R.id.btn_addMember).performClick();
		}
		type(init, R.id.meetingTitle, "周会");
		// The click helper finds the view by its visible text.
		click(init, "发起会议");

		MeetingActivity meeting = open(MeetingActivity.class);
		// The only call in State, created by the start above.
		State.Call conf = State.get().calls.values().iterator().next();
		// Legs are keyed by phone: the host first, then the members in the order they were added.
		assertEquals("[" + me + ", 13900000001, 13900000002]", conf.legs.keySet().toString());
		assertEquals("周会", text(meeting, R.id.tv_title));
		ListView lv = (ListView) meeting.findViewById(R.id.lv_meeting);
		// Position 2 is the second added member. The wait is for the backend's status change to
		// mark that member ANSWERED, which the row then shows as connected.
		await("members answered (changeStatus)", () -> "ANSWERED".equals(((MeetMember) lv.getAdapter().getItem(2)).getMemberStatus()));
		assertEquals("已连接", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_meetStatus)).getText().toString());

		type(meeting, R.id.meetingOther, "13900000003");
		meeting.findViewById(R.id.btn_addMember).performClick();
		awaitToast("添加成功");
		// The count includes the host: the host, two first members and the one just added.
		assertEquals("4人", text(meeting, R.id.tv_meetCount));
		assertTrue(conf.legs.containsKey("13900000003"));

		// Row 2 is 13900000002. Its end and recall buttons are tapped on this one row view, which
		// also holds the recall button's new visibility.
		View second = lv.getAdapter().getView(2, null, lv);
		second.findViewById(R.id.btn_endItem).performClick();
		awaitToast("删除成功");
		assertEquals("DISCONNECTED", conf.legs.get("13900000002").state);
		assertEquals(View.VISIBLE, second.findViewById(R.id.btn_recallItem).getVisibility());
		second.findViewById(R.id.btn_recallItem).performClick();
		awaitToast("重呼成功");
		// After recall the leg has left the DISCONNECTED state.
		assertFalse("DISCONNECTED".equals(conf.legs.get("13900000002").state));

		click(meeting, "结束会议");
		awaitToast("已挂断电话会议");
		assertTrue(meeting.isFinishing());
		// Ending the meeting from the screen marks the backend call itself as ended.
		assertTrue(conf.ended);
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void dialingAnOfflineColleagueShowsWhyAndKeepsTheScreen() {
		String me = logInNewCompany();
		String li = addColleague(me, "李四");
		sync();
		startService();
		UCSService.setUserOnline(voip(li), true);
		ListView lv = bookList(onlineList());
		await("online list", () -> names(lv).contains("李四"));
		// The list still shows the name, so the dial goes out and fails on the calling screen
		// instead of being blocked on the list.
		UCSService.setUserOnline(voip(li), false); // goes offline while the list is shown
		lv.performItemClick(null, bookRow(lv, "李四"), 0);
		VOIPCallingActivity call = open(VOIPCallingActivity.class);
		await("dial failed", () -> "对方不在线".equals(text(call, R.id.tv_status)));
		// On this failure the screen stays open with the reason shown.
		assertFalse(call.isFinishing());
	}

	@Test
	public void ownNumberIsNotDialled() {
		logInNewCompany();
		sync();
		startService();
		ListView lv = bookList(onlineList());
		await("online list", () -> names(lv).contains("张三"));
		lv.performItemClick(null, bookRow(lv, "张三"), 0);
		// Tapping one's own row only shows a toast; look() runs before the started intents are
		// checked.
		awaitToast("不能呼叫自己的号码");
		look();
		// starts holds the intents started so far, and none of them may open the calling screen.
		for (Intent i : starts) {
			assertFalse(VOIPCallingActivity.class.getName().equals(i.getComponent().getClassName()));
		}
	}

	@Test
	public void conferenceNeedsAMemberBesidesTheHost() {
		logInNewCompany();
		InitMeetingActivity init = Robolectric.buildActivity(InitMeetingActivity.class).setup().get();
		// With no member added the start is refused with a toast, and no call reaches State.
		click(init, "发起会议");
		awaitToast("请先添加多方通话参与人!");
		assertTrue(State.get().calls.isEmpty());
	}
}
