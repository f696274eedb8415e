/*
 * Drives the app's notice screens end to end under Robolectric and checks what the backend State
 * ends up holding. openNotice is the entry point for every test: it registers the admin ME only
 * when State has no such user yet, logs in, and builds the text or voice screen. It keeps that
 * screen's controller in leaveScreen so a test can pause and resume it. textNotice, addNumber and
 * record act as a user would on the screen, and lastNotice reads back what a send stored. The
 * tests then check the stored notice, uploaded files, SMS balance, voice library and history
 * screens.
 */
package com.garsalia.yyc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.activity.ContactActivity;
import com.galnovex.elx.activity.LeaveAudioActivity;
import com.galnovex.elx.activity.LeaveHistoryActivity;
import com.galnovex.elx.activity.LeaveHistoryAudioInfomationActivity;
import com.galnovex.elx.activity.LeaveHistoryTextInfomationActivity;
import com.galnovex.elx.activity.LeaveTextActivity;
import com.galnovex.elx.activity.MessageBespokeLeaveActivity;
import com.galnovex.elx.activity.PhoneLeavePopupWindowActivity;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.view.wheel.WheelView2;

import backend.State;

/** Voice notices. */
public class NoticeJobsTest extends JobTestSupport {

	/**
	 * ME is the admin who sends, while LI and WANG are recipients, either typed in or added as
	 * colleagues; ME's number also shows that the sender cannot add itself.
	 */
	static final String ME = "13800000701", PWD = "secret7", LI = "13900000001", WANG = "13900000002";

	/**
	 * Set by openNotice; recipientsArePickedFromTheCompanyBook pauses and resumes it so the screen
	 * picks up the contacts chosen in the picker.
	 */
	ActivityController<? extends Activity> leaveScreen;

	/** a new company admin logged in, on the Meet tab: taps the notice button and chooses text or voice */
	<T extends Activity> T openNotice(Class<T> kind) {
		// Registration is skipped both when a test has already registered ME itself and when
		// openNotice runs twice in one test.
		if (State.get().user(ME) == null) {
			registerCompany(ME, PWD, "张三", "通知公司");
		}
		MainActivity main = openMain(logIn(ME, PWD));
		// The notice button is on this page, so the page must be switched before the click.
		main.changePage(main.findViewById(R.id.btn_page_dhhy));
		main.findViewById(R.id.n_leavel_button).performClick();
		PhoneLeavePopupWindowActivity popup = open(PhoneLeavePopupWindowActivity.class);
		// Any kind other than LeaveTextActivity taps the voice choice.
		popup.findViewById(kind == LeaveTextActivity.class ? R.id.n_wenzi_message : R.id.n_yuyin_message).performClick();
		// The screen is built with what startOf returns for kind, and setup takes it to the
		// resumed, visible state.
		leaveScreen = Robolectric.buildActivity(kind, startOf(kind)).setup();
		return kind.cast(leaveScreen.get());
	}

	/** a text notice screen with the given recipients typed in and the text entered */
	LeaveTextActivity textNotice(String text, String... phones) {
		LeaveTextActivity leave = openNotice(LeaveTextActivity.class);
		for (String p : phones) {
			// Each number goes through the same add button a user presses, so the app's own checks
			// (no self, at most 100) apply.
			addNumber(leave, p);
		}
		((EditText) leave.findViewById(R.id.content_textview)).setText(text);
		return leave;
	}

	/** types a number and adds it as a recipient */
	static void addNumber(Activity leave, String phone) {
		((EditText) leave.findViewById(R.id.meet_add_edittext)).setText(phone);
		leave.findViewById(R.id.meet_add_button).performClick();
	}

	/** holds the record button for a little over a second, as a user records a notice; returns the MP3 file */
	static File record(LeaveAudioActivity leave) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage is there
		View mic = leave.findViewById(R.id.n_rcd_imageview);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The real sleep lets wall-clock time pass so the recording runs longer than a second;
		// idle(1200) covers the same span on the looper.
		Thread.sleep(1200);
		idle(1200); // the screen counts the seconds on its looper
		// Lifting the finger 1200 ms after pressing ends the recording; this length matches the
		// 00:01 track length checked in the voice library test.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 10, 10, 0));
		// Sorting the names and taking the last picks the file that sorts highest in the recording
		// directory.
		String[] names = new File(JYApplication.RCD_ROOT_PATH).list();
		Arrays.sort(names);
		return new File(JYApplication.RCD_ROOT_PATH, names[names.length - 1]);
	}

	/** the notice the replacement stored last */
	static State.Notice lastNotice() {
		// Walks the whole map keeping each value in turn, so last means last in the map's
		// iteration order; the result is null when no notice is stored.
		State.Notice last = null;
		for (State.Notice n : State.get().notices.values()) {
			last = n;
		}
		return last;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void noticeButtonOffersTextOrVoice() {
		// Both choices in the popup must lead to their screen; the second call logs in again
		// without registering ME anew.
		openNotice(LeaveTextActivity.class);
		openNotice(LeaveAudioActivity.class);
	}

	@Test
	public void recipientsArePickedFromTheCompanyBook() {
		// The company is registered here, before openNotice, so colleagues can be added through a
		// session first.
		registerCompany(ME, PWD, "张三", "通知公司");
		String s = session(ME, PWD);
		int epr = State.get().company("通知公司").id;
		addColleague(s, epr, LI, "李四", "groupId", "0", "isSendMsg", "0");
		addColleague(s, epr, WANG, "王五", "groupId", "0", "isSendMsg", "0");
		LeaveTextActivity leave = openNotice(LeaveTextActivity.class);
		// The address book must be synced before the picker opens, or its list may lack the
		// colleagues.
		await("the contacts sync", () -> SPUtils.getBoolean("loadAddressbooked"));
		// The number field is still empty, and in that case the click opens the contact picker
		// instead of adding a number.
		leave.findViewById(R.id.meet_add_button).performClick();
		ContactActivity pick = open(ContactActivity.class);
		ListView book = (ListView) pick.findViewById(R.id.n_epr_addressbook_list_type_listview);
		await("the company book", () -> book.getAdapter() != null && book.getAdapter().getCount() > 3);
		for (int i = 0; i < book.getAdapter().getCount(); i++) {
			AddressBookBean b = (AddressBookBean) book.getAdapter().getItem(i);
			// ME's own row is selected too, yet only two recipients arrive below, so the sender is
			// dropped.
			if ("李四".equals(b.getUserName()) || "王五".equals(b.getUserName()) || "张三".equals(b.getUserName())) { // 张三: the own row
				book.getAdapter().getView(i, null, book).findViewById(R.id.n_addressbook_select_icon_imageview).performClick();
			}
		}
		pick.findViewById(R.id.n_meet_addressbook_select_phone_button).performClick();
		assertTrue(pick.isFinishing());
		leaveScreen.pause().resume();
		await("two recipients", () -> ((ListView) leave.findViewById(R.id.n_meet_add_person_listview)).getAdapter().getCount() == 2);
		// Typing the sender's own number is refused with a toast, and the list stays at two.
		addNumber(leave, ME);
		awaitToast("您已经是发送人，请不要添加自己为接收人！");
		// The picked recipients are held in the application object, which the screen shares.
		assertEquals(2, JYApplication.getInstance().textLeaveSelectContacts.size());
	}

	@Test
	public void textNoticeToTwoRecipientsIsStored() {
		LeaveTextActivity leave = textNotice("明天九点开会", LI, WANG);
		leave.findViewById(R.id.n_meet_button).performClick();
		awaitToast("发送成功");
		State.Notice n = lastNotice();
		assertEquals("明天九点开会", n.content);
		// Recipients are stored comma-joined in the order they were added.
		assertEquals(LI + "," + WANG, n.phones);
		// After a successful send the text box is cleared.
		assertEquals("", ((EditText) leave.findViewById(R.id.content_textview)).getText().toString());
	}

	@Test
	public void recordedNoticeUploadsItsMp3AndPlaysBackFromTheReplacement() throws Exception {
		LeaveAudioActivity leave = openNotice(LeaveAudioActivity.class);
		addNumber(leave, LI);
		File mp3 = record(leave);
		byte[] recorded = Files.readAllBytes(mp3.toPath());
		// 0xFF followed by a byte with its top three bits set is the MPEG frame sync, so the file
		// holds encoded MP3 and not raw audio.
		assertTrue(recorded[0] == (byte) 0xFF && (recorded[1] & 0xE0) == 0xE0); // MPEG audio frames
		// Gives every data source a 1200 ms duration and no preparation delay, so the shadow
		// player can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1200, 0));
		leave.findViewById(R.id.n_control_imageview).performClick(); // plays the recording back
		// The control view's tag records the playback state.
		assertEquals("PLAY", leave.findViewById(R.id.n_control_imageview).getTag());
		leave.findViewById(R.id.n_meet_button).performClick();
		awaitToast("发送成功");
		State.Notice n = lastNotice();
		assertTrue(n.audio);
		// The upload is stored under upload_voice/ plus the notice's file name and must equal the
		// recording byte for byte.
		assertArrayEquals(recorded, State.get().files.get("upload_voice/" + n.fileName));
		assertTrue(mp3.delete()); // played back on a phone that does not hold the recording
		// btn_commit leads from the send screen to the history list.
		leave.findViewById(R.id.btn_commit).performClick();
		ListView list = (ListView) open(LeaveHistoryActivity.class).findViewById(R.id.datalistview);
		await("the sent notice", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		LeaveHistoryAudioInfomationActivity detail = open(LeaveHistoryAudioInfomationActivity.class);
		// The detail screen saves the download under the name held in the notice's content, so for
		// a voice notice content carries the file name.
		File played = new File(JYApplication.RCD_ROOT_PATH, n.content);
		await("the recording from the replacement", () -> played.exists());
		assertArrayEquals(recorded, Files.readAllBytes(played.toPath()));
		detail.findViewById(R.id.playbtn).performClick();
		// playbtn must start the player that the detail screen keeps in its mediaPlayer field.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(detail)).getState());
	}

	static MediaPlayer player(LeaveHistoryAudioInfomationActivity detail) {
		// Reads the screen's private mediaPlayer field through the field helper.
		return (MediaPlayer) field(detail, "mediaPlayer");
	}

	@Test
	public void recordedNoticeReachesAnExtension() throws Exception {
		LeaveAudioActivity leave = openNotice(LeaveAudioActivity.class);
		// A landline number with # and an extension is accepted as one recipient and stored
		// unchanged.
		addNumber(leave, "02012345678#801");
		record(leave);
		leave.findViewById(R.id.n_meet_button).performClick();
		awaitToast("发送成功");
		assertEquals("02012345678#801", lastNotice().phones);
	}

	@Test
	public void scheduledNoticeKeepsItsTime() throws Exception {
		LeaveTextActivity leave = textNotice("下周例会", LI);
		leave.findViewById(R.id.n_yuyue_meet_button).performClick();
		MessageBespokeLeaveActivity when = open(MessageBespokeLeaveActivity.class);
		pickTimeAhead(when);
		// The time is read off the wheels after pickTimeAhead, the same way the screen composes
		// it, so reserveTime can be compared in milliseconds.
		String time = wheelTime(when);
		when.findViewById(R.id.id_ok).performClick();
		await("the reservation", () -> when.isFinishing());
		State.Notice n = lastNotice();
		// Parsing uses the default time zone and must give exactly the stored milliseconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime(), n.reserveTime);
		// A scheduled notice is stored with completeStatus 0.
		assertEquals(Integer.valueOf(0), n.completeStatus);
		assertEquals("下周例会", n.content);
	}

	/** the time the wheel shows, as the screen reads it: today's month, or the next when the day is smaller than today's */
	static String wheelTime(MessageBespokeLeaveActivity when) {
		String d = ((WheelView2) when.findViewById(R.id.item1)).getSeletedItem();
		String h = ((WheelView2) when.findViewById(R.id.item2)).getSeletedItem();
		String m = ((WheelView2) when.findViewById(R.id.item3)).getSeletedItem();
		Calendar c = Calendar.getInstance();
		// For example, on the 28th a wheel day of 03 means the 3rd of next month, since that day
		// has already passed this month.
		if (Integer.parseInt(d) < c.get(Calendar.DAY_OF_MONTH)) {
			// Calendar.add rolls December into January of the next year, so the year read below
			// follows along.
			c.add(Calendar.MONTH, 1);
		}
		// MONTH is zero-based, hence the +1; d, h and m are inserted exactly as the wheels show
		// them.
		return String.format("%04d-%02d-%s %s:%s:00", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, d, h, m);
	}

	@Test
	public void smsReminderIsOnWhenTheCompanyMayText() {
		LeaveTextActivity leave = textNotice("请回电", LI, WANG);
		// The toast confirms the reminder is on, which needs both SMS balance and monthly
		// allowance.
		leave.findViewById(R.id.n_issendmessage_button).performClick();
		awaitToast("已设置未接听时发送提醒短信");
		leave.findViewById(R.id.n_meet_button).performClick();
		awaitToast("发送成功");
		// With the reminder on, isToAll is stored as "only"; with it off it is "no", as the last
		// test shows.
		assertEquals("only", lastNotice().isToAll);
		State.Company c = State.get().company("通知公司");
		// The balance before any result is kept so reminders can be counted.
		int left = c.smsLeft;
		State.get().setNoticeResult(lastNotice().id, WANG, "2", null); // 已发送: no reminder
		assertEquals(left, c.smsLeft);
		State.get().setNoticeResult(lastNotice().id, LI, "4", null); // 未接听: the reminder goes out
		assertEquals(left - 1, c.smsLeft);
		assertTrue(State.get().lastSms(LI).contains("未接听"));
	}

	@Test
	public void recordingIsSavedToTheVoiceLibraryWithItsScenario() throws Exception {
		LeaveAudioActivity leave = openNotice(LeaveAudioActivity.class);
		File mp3 = record(leave);
		// Saving opens a dialog with a scenario spinner.
		leave.findViewById(R.id.n_savevoice_imageview).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.spinner2)).setSelection(2); // 客户关怀
		// Lets the spinner's selection callback run before OK is pressed.
		idle(100);
		dialog.findViewById(R.id.pop_select_btn_ok).performClick();
		awaitToast("已保存到语音库");
		State.VoiceItem v = State.get().voiceLibrary.get(0);
		// Spinner position 2 is stored as workType care.
		assertEquals("care", v.workType);
		// The 1.2 s recording is shown as 00:01, in whole seconds.
		assertEquals("00:01", v.trackLength);
		assertArrayEquals(Files.readAllBytes(mp3.toPath()), State.get().files.get("upload_voice/" + v.fileName));
		// Once saved, the save button is no longer shown.
		assertFalse(leave.findViewById(R.id.n_savevoice_imageview).isShown());
	}

	@Test
	public void sentNoticeListShowsItAndOpensItsDetail() {
		LeaveTextActivity leave = textNotice("周五放假", LI, WANG);
		leave.findViewById(R.id.n_meet_button).performClick();
		awaitToast("发送成功");
		State.get().setNoticeResult(lastNotice().id, LI, "1", null, 35); // the voice platform: 李四 listened 35 seconds
		leave.findViewById(R.id.btn_commit).performClick();
		ListView list = (ListView) open(LeaveHistoryActivity.class).findViewById(R.id.datalistview);
		await("the sent notice", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The list row names recipients by number, joined with 、.
		assertEquals(LI + "、" + WANG, ((TextView) row.findViewById(R.id.n_name)).getText().toString());
		list.performItemClick(row, 0, 0);
		LeaveHistoryTextInfomationActivity detail = open(LeaveHistoryTextInfomationActivity.class);
		TextView content = (TextView) detail.findViewById(R.id.content_textview);
		await("the detail", () -> "周五放假".equals(content.getText().toString()));
		ListView people = (ListView) detail.findViewById(R.id.datalistview);
		await("the recipients", () -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		// The first recipient row shows the answered state and the 35 seconds set above.
		assertTrue(texts(people.getAdapter().getView(0, null, people)).containsAll(Arrays.asList("已接听", "35″")));
		assertTrue(texts(people.getAdapter().getView(1, null, people)).contains("发送中")); // still under way
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void emptyTextIsRefusedByTheApp() {
		// A recipient is present, so the refusal comes from the empty text alone.
		LeaveTextActivity leave = textNotice("", LI);
		leave.findViewById(R.id.n_meet_button).performClick();
		awaitToast("请输入通知内容");
		assertTrue(State.get().notices.isEmpty());
	}

	@Test
	public void atMostHundredRecipients() {
		LeaveTextActivity leave = openNotice(LeaveTextActivity.class);
		for (int i = 0; i < 100; i++) {
			// Numbers 13900000000 to 13900000099 give 100 distinct recipients, none equal to ME.
			addNumber(leave, String.format("139%08d", i));
		}
		// The 101st number is refused, and the count stays at 100.
		addNumber(leave, "13812345678");
		awaitToast("最多只能添加100位联系人");
		assertEquals(100, JYApplication.getInstance().textLeaveSelectContacts.size());
	}

	@Test
	public void scheduleUnderFiveMinutesAheadIsRefused() {
		LeaveTextActivity leave = textNotice("马上开会", LI);
		leave.findViewById(R.id.n_yuyue_meet_button).performClick();
		MessageBespokeLeaveActivity when = open(MessageBespokeLeaveActivity.class);
		// The wheels are set to the current hour and the minute rounded down to ten, so 14:37
		// gives 14:30, which is earlier than now plus 5 minutes.
		Calendar now = Calendar.getInstance();
		((WheelView2) when.findViewById(R.id.item2)).setSeletion(String.format("%02d", now.get(Calendar.HOUR_OF_DAY)));
		((WheelView2) when.findViewById(R.id.item3)).setSeletion(String.format("%02d", now.get(Calendar.MINUTE) / 10 * 10));
		when.findViewById(R.id.id_ok).performClick();
		awaitToast("预约时间过早，不能早于当前时间之后5分钟。");
		// A refused schedule stores nothing.
		assertTrue(State.get().notices.isEmpty());
	}

	@Test
	public void smsReminderStaysOffWhenBalanceOrMonthlyLimitRunsOut() {
		LeaveTextActivity leave = textNotice("请回电", LI);
		State.Company c = State.get().company("通知公司");
		// A zero balance blocks switching the reminder on.
		c.smsLeft = 0;
		leave.findViewById(R.id.n_issendmessage_button).performClick();
		awaitToast("您所在企业余额不足，请在员工通讯录中联系管理员！");
		c.smsLeft = 10;
		// With the balance restored, reaching the monthly limit blocks it too.
		c.smsSentThisMonth = c.smsMonthLimit;
		leave.findViewById(R.id.n_issendmessage_button).performClick();
		awaitToast("您本月限额已用完，请在员工通讯录中联系管理员！");
		leave.findViewById(R.id.n_meet_button).performClick();
		awaitToast("发送成功");
		// Both refusals leave the reminder off, so the notice goes out with isToAll "no".
		assertEquals("no", lastNotice().isToAll);
	}
}
