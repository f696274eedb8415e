package com.garsalia.yyc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.galnovex.elx.activity.CallCommunicationHistoryActivity;
import com.galnovex.elx.activity.CommunicationHistoryInfomationActivity;
import com.galnovex.elx.activity.IVRHistoryAudioInfomationActivity;
import com.galnovex.elx.activity.IVRHistoryTextInfomationActivity;
import com.galnovex.elx.activity.LeaveHistoryAudioInfomationActivity;
import com.galnovex.elx.activity.LeaveHistoryTextInfomationActivity;
import com.galnovex.elx.activity.LeaveTextActivity;
import com.galnovex.elx.activity.PeriodBillInfomationActivity;
import com.galnovex.elx.beans.CommunictionHistory;

import backend.State;

/** The History tab and its detail screens. */
public class HistoryJobsTest extends MainTestSupport {

	int epr;
	String earlier; // an earlier session of the app on another device

	/** a company with ME and a colleague 李四; ME called 李四 and sent a text notice to an outside number earlier */
	void pastCalls() {
		epr = company();
		earlier = session(ME, PWD);
		addColleague(earlier, epr, "13800000002", "李四");
		post("mobileDial", "sessionId", earlier, "eprId", String.valueOf(epr), "phones", "13800000002");
		pause(1000); // the notice a second later: the newest comes first
		post("sendVoiceNotice", "sessionId", earlier, "eprId", String.valueOf(epr), "phones", "13900000009", "content", "明天九点开会");
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** the History tab's rows: activityType and phonesName ("-2" for a day header) */
	static List<String> rows(MainActivity m) {
		ListAdapter a = ((ListView) m.findViewById(R.id.list_commhistory)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			CommunictionHistory h = (CommunictionHistory) a.getItem(i);
			rows.add(h.getActivityType() == -2 ? "-2" : h.getActivityType() + " " + h.getPhonesName());
		}
		return rows;
	}

	/** the history recorded on the replacement is synced and listed under its day */
	@Test
	public void historySyncsAndListsByDay() {
		pastCalls();
		MainActivity m = openMain();
		await("the history", () -> rows(m).size() == 3);
		assertEquals("[-2, 4 13900000009, 1 李四、张三]", rows(m).toString());
	}

	/** coming back to the History tab syncs again: a call made meanwhile on another device shows up */
	@Test
	public void historyTabResyncsWhenShown() {
		pastCalls();
		MainActivity m = mainWithHistory(3);
		m.changePage(m.findViewById(R.id.btn_page_lxr));
		pause(1000);
		post("mobileDial", "sessionId", earlier, "eprId", String.valueOf(epr), "phones", "13900000005");
		m.changePage(m.findViewById(R.id.btn_page_cy));
		await("the new call", () -> rows(m).size() == 4);
		assertEquals("1 13900000005、张三", rows(m).get(1));
	}

	/** a typed name filters the list; an empty search shows all again */
	@Test
	public void searchFiltersByNameOrNumber() {
		pastCalls();
		MainActivity m = openMain();
		await("the history", () -> rows(m).size() == 3);
		EditText search = (EditText) m.findViewById(R.id.search_edittext);
		search.setText("李四");
		await("the search", () -> rows(m).size() == 2);
		assertEquals("[-2, 1 李四、张三]", rows(m).toString());
		search.setText("0009");
		await("the search", () -> rows(m).toString().equals("[-2, 4 13900000009]"));
		search.setText("");
		await("all rows", () -> rows(m).size() == 3);
	}

	/** the position of the first row of activityType type */
	static int row(MainActivity m, int type) {
		ListView list = (ListView) m.findViewById(R.id.list_commhistory);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CommunictionHistory) list.getAdapter().getItem(i)).getActivityType() == type) {
				return i;
			}
		}
		throw new AssertionError("no row of type " + type + " in " + rows(m));
	}

	/** taps the row of activityType type */
	static void tap(MainActivity m, int type) {
		ListView list = (ListView) m.findViewById(R.id.list_commhistory);
		int i = row(m, type);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** taps the detail arrow of the row of activityType type */
	static void arrow(MainActivity m, int type) {
		ListView list = (ListView) m.findViewById(R.id.list_commhistory);
		list.getAdapter().getView(row(m, type), null, list).findViewById(R.id.comm_listitem_to_right).performClick();
	}

	/** the shown confirm dialog (CommUtil.showAlert) is answered OK */
	static void confirm() {
		await("the confirm dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.n_alert_msg_textview) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.n_meet_button).performClick();
	}

	MainActivity mainWithHistory(int rowCount) {
		MainActivity m = openMain();
		await("the history", () -> rows(m).size() == rowCount);
		return m;
	}

	/** tapping a two-party call fills in the callee and host for calling again */
	@Test
	public void recallFillsCalleesAndHost() {
		pastCalls();
		MainActivity m = mainWithHistory(3);
		tap(m, 1);
		CallCommunicationHistoryActivity a = open(CallCommunicationHistoryActivity.class);
		await("the callees", () -> JYApplication.getInstance().meetSelectContacts.size() == 1
				&& ME.equals(((TextView) a.findViewById(R.id.meet_zrc_phone)).getText().toString()));
		assertEquals("13800000002", JYApplication.getInstance().meetSelectContacts.get(0).getPhone());
		assertEquals("张三", ((TextView) a.findViewById(R.id.meet_zrc_name)).getText().toString());
	}

	/** a reserved call shows its time, and cancelling it cancels it on the replacement */
	@Test
	public void reservedCallIsViewedAndCancelled() {
		epr = company();
		earlier = session(ME, PWD);
		String at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(System.currentTimeMillis() + 3600000L));
		post("reserveConference", "sessionId", earlier, "eprId", String.valueOf(epr), "phones", "13900000001,13900000002",
				"reserveTime", at);
		MainActivity m = mainWithHistory(2);
		tap(m, 3);
		CallCommunicationHistoryActivity a = open(CallCommunicationHistoryActivity.class);
		TextView tip = (TextView) a.findViewById(R.id.n_meet_yuyue_view);
		await("the reservation", () -> tip.getText().toString().contains(at));
		a.findViewById(R.id.n_meet_calcel_button_layout).performClick();
		confirm();
		assertEquals("取消会议成功", toast());
		assertEquals(2, State.get().reserves.get(0).completeStatus);
	}

	/** the two-party call's detail lists the call legs the replacement recorded */
	@Test
	public void twoPartyCallDetail() {
		pastCalls();
		pause(State.RING_MS + State.ANSWER_MS); // 李四 answers on his own
		State.get().setLegState(State.get().calls.values().iterator().next().sid, "13800000002", "DISCONNECTED"); // and hangs up
		MainActivity m = mainWithHistory(3);
		arrow(m, 1);
		CommunicationHistoryInfomationActivity a = open(CommunicationHistoryInfomationActivity.class);
		assertEquals("13800000002", ((TextView) a.findViewById(R.id.n_comminfo_phone)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.datalistview);
		await("the call records", () -> list.getAdapter().getCount() > 0 && text(list).contains("呼出"));
		assertTrue(text(list), text(list).matches("(?s).*\\|[1-9]\\d*秒\\|.*")); // the answered call's duration
	}

	/** a multi-party call's detail lists one leg per callee */
	@Test
	public void multiPartyCallDetail() {
		epr = company();
		earlier = session(ME, PWD);
		post("startConference", "sessionId", earlier, "eprId", String.valueOf(epr), "phones", "13900000001,13900000002");
		MainActivity m = mainWithHistory(2);
		arrow(m, 2);
		PeriodBillInfomationActivity a = open(PeriodBillInfomationActivity.class);
		ListView list = (ListView) a.findViewById(R.id.datalistview);
		await("the legs", () -> text(list).contains("13900000001") && text(list).contains("13900000002"));
	}

	/** a notice's detail shows its text and recipients; "重发" sends it again to those who did not answer */
	@Test
	public void noticeDetailAndResend() {
		pastCalls();
		State.get().setNoticeResult(State.get().notices.keySet().iterator().next(), "13900000009", "4", null); // not answered
		MainActivity m = mainWithHistory(3);
		arrow(m, 4);
		LeaveHistoryTextInfomationActivity a = open(LeaveHistoryTextInfomationActivity.class);
		await("the notice", () -> "明天九点开会".equals(((TextView) a.findViewById(R.id.content_textview)).getText().toString()));
		ListView list = (ListView) a.findViewById(R.id.datalistview);
		await("the recipients", () -> list.getAdapter() != null && text(list).contains("13900000009"));
		int before = State.get().outside.size();
		a.findViewById(R.id.n_resend_button).performClick();
		confirm();
		assertEquals("已重新发送1个号码", toast());
		assertTrue(State.get().outside.subList(before, State.get().outside.size()).toString().contains("-> 13900000009"));
		a.findViewById(R.id.btn_commit).performClick(); // 转发
		LeaveTextActivity f = open(LeaveTextActivity.class);
		assertEquals("明天九点开会", ((TextView) f.findViewById(R.id.content_textview)).getText().toString());
	}

	/** the recorded notice's audio comes with its detail and is saved for playing */
	@Test
	public void voiceNoticeDetailSavesTheRecording() throws Exception {
		epr = company();
		earlier = session(ME, PWD);
		byte[] mp3 = "ID3 recorded notice".getBytes("UTF-8");
		assertEquals(1, upload("sendAudioNotice", "imagepath", "1700000000000.mp3", mp3, "sessionId", earlier, "eprId",
				String.valueOf(epr), "phones", "13900000009").getIntValue("result"));
		MainActivity m = mainWithHistory(2);
		arrow(m, 5);
		LeaveHistoryAudioInfomationActivity a = open(LeaveHistoryAudioInfomationActivity.class);
		ListView list = (ListView) a.findViewById(R.id.datalistview);
		await("the recipients", () -> list.getAdapter() != null && text(list).contains("13900000009"));
		File saved = new File(JYApplication.RCD_ROOT_PATH + "1700000000000.mp3");
		assertArrayEquals(mp3, Files.readAllBytes(saved.toPath()));
	}

	/** a search that matches nothing says so, instead of the start-a-call prompt */
	@Test
	public void searchWithoutMatchSaysNoResult() {
		pastCalls();
		MainActivity m = mainWithHistory(3);
		((EditText) m.findViewById(R.id.search_edittext)).setText("王五");
		TextView none = (TextView) m.findViewById(R.id.n_not_history_textview);
		await("no result", () -> none.getVisibility() == View.VISIBLE && "无结果".equals(none.getText().toString()));
	}

	/** a scheduled notice cancelled meanwhile on another device: the replacement's refusal is shown and the screen stays */
	@Test
	public void cancelOfCancelledNoticeShowsServerMessage() {
		epr = company();
		earlier = session(ME, PWD);
		String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + 3600000L));
		post("sendVoiceNotice", "sessionId", earlier, "eprId", String.valueOf(epr), "phones", "13900000009", "content", "周五团建",
				"schedule_send_time", at);
		MainActivity m = mainWithHistory(2);
		tap(m, 6);
		LeaveTextActivity a = open(LeaveTextActivity.class);
		await("the notice", () -> ((TextView) a.findViewById(R.id.n_leave_tiptextview)).getText().toString().contains("等待审核"));
		String id = String.valueOf(State.get().notices.keySet().iterator().next());
		assertEquals(1, post("cancelNotice", "sessionId", earlier, "conferenceId", id).getIntValue("result"));
		a.findViewById(R.id.n_calcel_button_layout).performClick();
		assertEquals("该通知已发送或已取消,不能取消", toast());
		assertTrue(!a.isFinishing());
	}

	/** a voice survey's detail shows the question and the key each recipient pressed */
	@Test
	public void surveyDetailShowsAnswers() {
		epr = company();
		earlier = session(ME, PWD);
		post("sendSurvey", "sessionId", earlier, "eprId", String.valueOf(epr), "phones", "13900000009", "content", "满意请按1,不满意请按2");
		int id = State.get().notices.keySet().iterator().next();
		State.get().setNoticeResult(id, "13900000009", "1", "2"); // the voice platform reports the answer
		MainActivity m = mainWithHistory(2);
		tap(m, 9);
		IVRHistoryTextInfomationActivity a = open(IVRHistoryTextInfomationActivity.class);
		await("the survey", () -> "满意请按1,不满意请按2".equals(((TextView) a.findViewById(R.id.content_textview)).getText().toString()));
		ListView list = (ListView) a.findViewById(R.id.datalistview);
		await("the answers", () -> list.getAdapter() != null && text(list).contains("按键2"));
	}

	/** a voice survey's detail comes with its recording */
	@Test
	public void voiceSurveyDetailSavesTheRecording() throws Exception {
		epr = company();
		earlier = session(ME, PWD);
		byte[] mp3 = "ID3 survey question".getBytes("UTF-8");
		upload("sendSurvey", "imagepath", "1700000000001.mp3", mp3, "sessionId", earlier, "eprId", String.valueOf(epr), "phones", "13900000009");
		MainActivity m = mainWithHistory(2);
		tap(m, 10);
		IVRHistoryAudioInfomationActivity a = open(IVRHistoryAudioInfomationActivity.class);
		ListView list = (ListView) a.findViewById(R.id.datalistview);
		await("the recipients", () -> list.getAdapter() != null && text(list).contains("发送中"));
		assertArrayEquals(mp3, Files.readAllBytes(new File(JYApplication.RCD_ROOT_PATH + "1700000000001.mp3").toPath()));
	}

	/** a scheduled notice reopens with its recipients and state; cancel cancels it on the replacement */
	@Test
	public void scheduledNoticeIsCancelled() {
		epr = company();
		earlier = session(ME, PWD);
		String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + 3600000L));
		post("sendVoiceNotice", "sessionId", earlier, "eprId", String.valueOf(epr), "phones", "13900000009", "content", "周五团建",
				"schedule_send_time", at);
		MainActivity m = mainWithHistory(2);
		tap(m, 6);
		LeaveTextActivity a = open(LeaveTextActivity.class);
		TextView tip = (TextView) a.findViewById(R.id.n_leave_tiptextview);
		await("the notice", () -> tip.getText().toString().contains("等待审核"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.n_calcel_button_layout).getVisibility());
		a.findViewById(R.id.n_calcel_button_layout).performClick();
		assertEquals("已取消", toast());
		assertEquals(Integer.valueOf(2), State.get().notices.values().iterator().next().completeStatus);
	}

	/** the texts of a list's rows, each followed by | */
	static String text(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			for (String t : texts(list.getAdapter().getView(i, null, list))) {
				sb.append(t).append('|');
			}
		}
		return sb.toString();
	}
}
