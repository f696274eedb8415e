package com.garsalia.yyc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.protocol.pack.SyncMsgBody;

import backend.State;

/** The older generation's voice notices, votes, records and memos. */
@Config(shadows = RecordJobsTest.Microphone.class)
public class RecordJobsTest extends JobTestSupport {

	static final String ME = "13800001201", PWD = "secret12", LI = "13900001201", WANG = "13900001202", GROUP = "17000001203";

	// a text voice notice to two contacts picked from the company book is stored and listed in the records, with its detail
	@Test
	public void textNoticeToTwoPickedContactsIsListedWithItsDetail() {
		logInNewCompany(ME, PWD);
		addToCompany(LI, "李四");
		addToCompany(WANG, "王五");
		syncFromMenu(personalBook());
		SendVoiceActivity send = Robolectric.buildActivity(SendVoiceActivity.class).setup().get();
		send.findViewById(R.id.btn_add_contact).performClick();
		pick(send, "李四", "王五");
		sendText(send, "明天九点开会");
		State.Record rec = State.get().records.get(0);
		assertEquals(5, rec.type);
		assertEquals("明天九点开会", rec.content);
		assertEquals(LI + "," + WANG, rec.rows.get(0).mobile + "," + rec.rows.get(1).mobile);
		RecordDetailsActivity detail = openRecord(RecordActivity.TYPE_VOICE, "李四,王五(2)");
		assertEquals("明天九点开会", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		ListView rows = (ListView) detail.findViewById(R.id.lv_record);
		await("the recipients", () -> rows.getAdapter().getCount() == 4); // header, two rows, footer
		assertTrue(texts(rows.getAdapter().getView(1, null, rows)).contains("李四"));
	}

	// a recorded notice uploads its recording; its detail plays it from the replacement
	@Test
	public void recordedNoticeUploadsItsRecordingAndPlaysItFromTheDetail() throws Exception {
		logInNewCompany(ME, PWD);
		SendVoiceActivity send = Robolectric.buildActivity(SendVoiceActivity.class).setup().get();
		typeNumber(send, LI);
		typeNumber(send, WANG);
		hold(fragmentView(send, R.id.sendContent).findViewById(R.id.ibtn_record), 3500);
		byte[] recorded = read(new File(send.getFilesDir(), "recordfile.amr"));
		click(send, "发送");
		// a garbage collection between the server's answer and its handling loses no reply (loopj holds the handler weakly)
		for (long end = System.currentTimeMillis() + 20000; State.get().records.isEmpty() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		Thread.sleep(300);
		System.gc();
		awaitToast("发送成功!");
		State.Record rec = State.get().records.get(0);
		assertEquals(6, rec.type);
		assertArrayEquals(recorded, State.get().files.get("upload_voice/" + rec.content));
		RecordDetailsActivity detail = openRecord(RecordActivity.TYPE_VOICE, "13900001201,13900001202(2)");
		String url = "http://voice-host.example/upload_voice/" + rec.content;
		List<byte[]> played = new ArrayList<byte[]>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds.equals(DataSource.toDataSource(url)) ? download(url) : null);
			return new ShadowMediaPlayer.MediaInfo(3300, 0);
		});
		detail.findViewById(R.id.btn_play).performClick();
		await("the recording from the replacement", () -> played.size() == 1);
		assertArrayEquals(recorded, played.get(0));
		idle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(detail)).getState());
	}

	// resending a notice calls again the recipients who did not answer
	@Test
	public void resendCallsTheUnansweredAgain() {
		logInNewCompany(ME, PWD);
		SendVoiceActivity send = Robolectric.buildActivity(SendVoiceActivity.class).setup().get();
		typeNumber(send, LI);
		typeNumber(send, WANG);
		sendText(send, "请回电");
		State.Record rec = State.get().records.get(0);
		State.get().setRecordResult(rec.crId, LI, 2, "", 30);
		State.get().setRecordResult(rec.crId, WANG, 4, "", 0);
		RecordDetailsActivity detail = openRecord(RecordActivity.TYPE_VOICE, "13900001201,13900001202(2)");
		detail.findViewById(R.id.btn_resendAll).performClick();
		awaitToast("未接听重发成功");
		assertEquals(2, rec.rows.get(0).submitStatus);
		assertEquals(0, rec.rows.get(1).submitStatus);
		assertTrue(State.get().outside.contains("voice platform: resend " + rec.crId + " -> " + WANG));
	}

	// a phone vote's key statistics come from the replacement
	@Test
	public void voteShowsTheKeysTheRecipientsPressed() {
		logInNewCompany(ME, PWD);
		VoiceVoteActivity vote = Robolectric.buildActivity(VoiceVoteActivity.class).setup().get();
		typeNumber(vote, LI);
		typeNumber(vote, WANG);
		View text = fragmentView(vote, R.id.sendVoteText);
		((EditText) text.findViewById(R.id.edt_content)).setText("周末团建去哪里");
		((EditText) text.findViewById(R.id.edt_option1)).setText("爬山");
		((EditText) text.findViewById(R.id.edt_option2)).setText("看电影");
		click(vote, "发起投票");
		AlertDialog sent = awaitDialog();
		State.Record rec = State.get().records.get(0);
		assertEquals(1, rec.smsType);
		assertEquals("周末团建去哪里.按1键,爬山.按2键,看电影.", rec.content);
		State.get().setRecordResult(rec.crId, LI, 2, "1", 20);
		State.get().setRecordResult(rec.crId, WANG, 4, "", 0);
		sent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 立即查看投票结果
		VoteRecordDetailsActivity detail = started(VoteRecordDetailsActivity.class);
		TextView count = (TextView) detail.findViewById(R.id.tv_count);
		await("the key statistics", () -> "共2人".equals(count.getText().toString()));
		ListView keys = (ListView) detail.findViewById(R.id.lv_voteRecords);
		List<String> pressed = texts(keys.getAdapter().getView(1, null, keys));
		assertTrue(pressed.toString(), pressed.contains("按键操作: 1") && pressed.contains("1次") && pressed.contains("50.0%"));
		assertTrue(texts(keys.getAdapter().getView(2, null, keys)).contains("未接听"));
		detail.findViewById(R.id.btn_text).performClick(); // each recipient's answer
		await("the answers", () -> texts(keys.getAdapter().getView(1, null, keys)).contains("发送成功"));
		List<String> li = texts(keys.getAdapter().getView(1, null, keys));
		assertTrue(li.toString(), li.contains(LI) && li.contains("按键操作: 1") && li.contains("20秒0.1元"));
		assertTrue(texts(keys.getAdapter().getView(2, null, keys)).contains("未接听"));
		ListView votes = (ListView) records(R.id.btn_voteRecord).findViewById(R.id.lv_record); // the vote records lead to the same detail
		await("the vote records", () -> votes.getAdapter().getCount() == 3);
		votes.performItemClick(null, 1, 1);
		assertEquals(rec.content, ((TextView) started(VoteRecordDetailsActivity.class).findViewById(R.id.tv_content)).getText().toString());
	}

	// conference records list from the replacement and open their participants
	@Test
	public void conferenceRecordsOpenTheirParticipants() {
		logInNewCompany(ME, PWD);
		String sid = post("startConference", "sessionId", session(ME, PWD), "phones", LI + "," + WANG).getString("sessionId");
		State.get().setLegState(sid, LI, "ANSWERED");
		State.get().setLegState(sid, ME, "DISCONNECTED");
		RecordDetailsActivity detail = openRecord(RecordActivity.TYPE_MEET, "张三," + LI + "," + WANG + "(3)");
		assertEquals("无主题", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		ListView rows = (ListView) detail.findViewById(R.id.lv_record);
		await("the participants", () -> rows.getAdapter().getCount() == 5); // header, three rows, footer
		assertTrue(texts(rows.getAdapter().getView(2, null, rows)).contains(LI));
	}

	// a callback call placed from a group phone's call icon is listed in the company call records, which offer to call
	// back; SMS records list the SMS sent for the user
	@Test
	public void callRecordsOfferToCallBack() {
		logInNewCompany(ME, PWD);
		addToCompany(GROUP, "赵六");
		sync();
		startService();
		ListView phones = groupPhones(State.get().company("测试公司").id, "赵六");
		phones.getAdapter().getView(bookRow(phones, "赵六"), null, phones).findViewById(R.id.tv_callPhone).performClick();
		started(VOIPCallingActivity.class);
		RecordActivity group = records(R.id.btn_groupRecord);
		ListView calls = (ListView) group.findViewById(R.id.lv_record);
		await("the callback calls", () -> calls.getAdapter().getCount() == 3);
		calls.performItemClick(null, 1, 1);
		assertEquals("是否呼叫赵六", shadowOf(awaitDialog()).getMessage().toString());
		post("manualHangupSms", "sessionId", session(ME, PWD), "callee", WANG); // a hang-up SMS, sent after a call on another device
		Intent intent = new Intent(app(), RecordActivity.class).putExtra("recordType", RecordActivity.TYPE_SMS);
		RecordActivity sms = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
		ListView sent = (ListView) sms.findViewById(R.id.lv_record);
		await("the SMS sent", () -> sent.getAdapter().getCount() == 3);
		assertTrue(texts(sent.getAdapter().getView(1, null, sent)).contains(WANG));
		sent.performItemClick(null, 1, 1);
		ListView rows = (ListView) started(RecordDetailsActivity.class).findViewById(R.id.lv_record);
		await("its recipient", () -> rows.getAdapter().getCount() == 3);
		assertTrue(texts(rows.getAdapter().getView(1, null, rows)).contains("发送成功"));
	}

	// a voice memo is recorded with a contact's name, listed, played and deleted
	@Test
	public void memoIsRecordedNamedPlayedAndDeleted() throws Exception {
		logInNewCompany(ME, PWD);
		addToCompany(LI, "李四");
		syncFromMenu(personalBook());
		MemoListActivity memos = Robolectric.buildActivity(MemoListActivity.class).setup().get();
		memos.findViewById(R.id.iv_help).performClick();
		Intent adding = shadowOf(memos).getNextStartedActivityForResult().intent;
		VoiceMemoActivity add = started(VoiceMemoActivity.class);
		hold(fragmentView(add, R.id.recordMode).findViewById(R.id.ibtn_record), 3500);
		byte[] recorded = read(new File(add.getFilesDir(), "recordfile.amr"));
		add.findViewById(R.id.ibtn_contacts).performClick();
		add.findViewById(R.id.rl_contacts).performClick();
		pick(add, "李四");
		click(add, "保存");
		awaitToast("添加成功");
		shadowOf(memos).receiveResult(adding, shadowOf(add).getResultCode(), null);
		ListView list = (ListView) memos.findViewById(R.id.lv_record);
		await("the memo", () -> list.getAdapter().getCount() == 3);
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("李四"));
		list.performItemClick(null, 1, 1);
		Intent editing = shadowOf(memos).getNextStartedActivityForResult().intent;
		MemoEditVoiceActivity memo = started(MemoEditVoiceActivity.class);
		assertEquals("李四", ((TextView) memo.findViewById(R.id.tv_contact)).getText().toString());
		File file = new File(memo.getFilesDir(), "recordfile.amr");
		List<byte[]> played = new ArrayList<byte[]>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds.equals(DataSource.toDataSource(file.getPath())) ? read(file) : null);
			return new ShadowMediaPlayer.MediaInfo(3300, 0);
		});
		memo.findViewById(R.id.btn_play).performClick();
		await("the memo played", () -> played.size() == 1);
		assertArrayEquals(recorded, played.get(0));
		click(memo, "删除备忘");
		awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("删除成功");
		shadowOf(memos).receiveResult(editing, shadowOf(memo).getResultCode(), null);
		await("the memo deleted", () -> list.getAdapter().getCount() == 2);
		assertEquals("无备忘记录", ((TextView) memos.findViewById(R.id.tv_nodata)).getText().toString());
	}

	// a notice with no recipient, no text or too short a recording is refused before it reaches the replacement
	@Test
	public void noticeScreenRefusesWhatItCannotSend() throws Exception {
		logInNewCompany(ME, PWD);
		SendVoiceActivity send = Robolectric.buildActivity(SendVoiceActivity.class).setup().get();
		click(send, "发送");
		awaitToast("请输入或添加接收人号码");
		typeNumber(send, LI);
		hold(fragmentView(send, R.id.sendContent).findViewById(R.id.ibtn_record), 1200);
		awaitToast("录音时间过短 !");
		click(send, "发送");
		awaitToast("对不起,您还未录制语音通知.");
		send.findViewById(R.id.btn_text).performClick();
		click(send, "发送");
		awaitToast("对不起,您还未填写语音文字内容.");
		assertTrue(State.get().records.isEmpty());
	}

	// a vote needs at least one option to press a key for
	@Test
	public void voteWithoutOptionsIsRefused() {
		logInNewCompany(ME, PWD);
		VoiceVoteActivity vote = Robolectric.buildActivity(VoiceVoteActivity.class).setup().get();
		typeNumber(vote, LI);
		((EditText) fragmentView(vote, R.id.sendVoteText).findViewById(R.id.edt_content)).setText("周末团建去哪里");
		click(vote, "发起投票");
		awaitToast("对不起,您还未填写电话投票选项内容.");
		assertTrue(State.get().records.isEmpty());
	}

	// resending when everyone answered is refused with the replacement's message
	@Test
	public void resendWithNobodyToCallAgainShowsTheServersMessage() {
		logInNewCompany(ME, PWD);
		SendVoiceActivity send = Robolectric.buildActivity(SendVoiceActivity.class).setup().get();
		typeNumber(send, LI);
		sendText(send, "请回电");
		State.get().setRecordResult(State.get().records.get(0).crId, LI, 2, "", 30);
		RecordDetailsActivity detail = openRecord(RecordActivity.TYPE_VOICE, LI);
		detail.findViewById(R.id.btn_resendAll).performClick();
		awaitToast("没有需要重发的号码");
	}

	// JYRecorder: holding a conversation's record button records a voice message and hands it to the conversation
	@Test
	public void conversationRecordButtonRecordsAVoiceMessage() throws Exception {
		logInNewCompany(ME, PWD);
		Intent intent = new Intent(app(), MsgListActivity.class).putExtra("conversationType", 1).putExtra("userId", LI)
				.putExtra("userName", "李四");
		MsgListActivity chat = Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
		hold(chat.findViewById(R.id.btn_record_voice), 3500);
		SyncMsgBody voice = (SyncMsgBody) chat.msgListAdapter.getItem(chat.msgListAdapter.getCount() - 1);
		assertEquals(3, voice.getMsgType());
		assertTrue(voice.getLength() >= 3); // whole seconds held
		assertArrayEquals(read(new File(chat.getFilesDir(), "recordfile.amr")), voice.getSoundData());
	}

	// ------------------------------------------------------------------ helpers

	/** picks the contacts named in the company book of the contact picker the screen started, and hands them back */
	void pick(Activity screen, String... names) {
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		look();
		starts.remove(pick);
		SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
		ListView book = (ListView) select.findViewById(R.id.lv_addressBook);
		await("the company book", () -> book.getAdapter() != null && book.getAdapter().getCount() > names.length + 1);
		for (String name : names) {
			tap(book, name);
		}
		select.findViewById(R.id.btn_commit).performClick();
		shadowOf(screen).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** sends text as a text voice notice to the recipients on the screen */
	void sendText(SendVoiceActivity send, String text) {
		send.findViewById(R.id.btn_text).performClick();
		((EditText) fragmentView(send, R.id.sendContent).findViewById(R.id.edt_content)).setText(text);
		click(send, "发送");
		awaitToast("发送成功!");
	}

	/** the records list the records screen's button opens */
	RecordActivity records(int button) {
		ShowRecordActivity show = Robolectric.buildActivity(ShowRecordActivity.class).setup().get();
		show.findViewById(button).performClick();
		return started(RecordActivity.class);
	}

	/** the records list of this type, from the records screen; opens the row that shows name */
	RecordDetailsActivity openRecord(int type, String name) {
		RecordActivity records = records(type == RecordActivity.TYPE_VOICE ? R.id.btn_voiceRecord : R.id.btn_meetRecord);
		ListView list = (ListView) records.findViewById(R.id.lv_record);
		await("the records", () -> list.getAdapter().getCount() > 2);
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(name)) {
				list.performItemClick(null, i, i);
				return started(RecordDetailsActivity.class);
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** a member added to the admin's company on another device */
	static void addToCompany(String phone, String name) {
		int eprId = State.get().companies.keySet().iterator().next();
		addColleague(session(ME, PWD), eprId, phone, name);
	}

	/** holds a button down for millis, as a user records */
	static void hold(View button, long millis) throws InterruptedException {
		int[] at = new int[2];
		button.getLocationInWindow(at); // a finger on the button
		float x = at[0] + 1, y = at[1] + 1;
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle(50);
			Thread.sleep(50);
		}
		button.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static byte[] download(String url) {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				all.write(b, 0, n);
			}
			return all.toByteArray();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static MediaPlayer player(Activity a) {
		return (MediaPlayer) field(a, "mediaPlayer");
	}

	/** the root view of the fragment an activity holds under id */
	static View fragmentView(Activity a, int id) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(id).getView();
	}

	/** types a number into the recipients and confirms it */
	static void typeNumber(Activity a, String phone) {
		((EditText) a.findViewById(R.id.edt_number)).setText(phone);
		a.findViewById(R.id.btn_affirm_contact).performClick();
	}

	/** the next started activity, which must be of type cls, created and resumed */
	<T extends Activity> T started(Class<T> cls) {
		await("start of " + cls.getSimpleName(), () -> {
			look();
			return !starts.isEmpty();
		});
		Intent intent = starts.remove(0);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The phone's microphone for android.media.MediaRecorder, which Robolectric leaves without one: from start to stop it
	 * writes the output file the app set, an AMR-NB file of silence as long as the recording ran.
	 */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		private long started;

		@Implementation
		@Override
		protected void start() {
			super.start();
			started = System.currentTimeMillis();
		}

		@Implementation
		@Override
		protected void stop() {
			super.stop();
			long frames = (System.currentTimeMillis() - started) / 20; // one AMR frame each 20 ms
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes("US-ASCII"));
				for (long i = 0; i < frames; i++) {
					out.write(0x7C); // a NO_DATA frame: nothing heard
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
