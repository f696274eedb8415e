/*
 * Drives the app's chat screens under Robolectric while a second user's device, Peer, talks to the
 * replacement chat server over its own socket. Each test can therefore check both what the app
 * shows and stores and what the server passes on to the other side. newUser makes fresh accounts
 * from a rising phone counter, logInChat logs the app user in and waits for the socket session,
 * and every Peer logs in while it is constructed. Peer sends each command as an HTTP POST whose
 * body is a big-endian Pack. A daemon thread queues every response body, and call and next take
 * the first body carrying the expected answer code. The screen helpers open MsgListActivity, host
 * the conversation list, answer the contact picker and work the group info screen.
 */
package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.chat.ChatServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.ChoicePhotoAlbumActivity;
import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.protocol.pack.SyncMsgBody;
import com.garsalia.socket.utils.JXTSocketApi;
import com.garsalia.yyc.bean.ConversineBean;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TabChatFragment;
import com.garsalia.yyc.util.SPUtils;

/** The older generation's chat over the socket, two users against the replacement chat server. */
public class ChatJobsTest extends JobTestSupport {

	private static int phoneNo = 100;

	/** a new registered user (own company) with a phone no other test used: the chat server keeps its state */
	static String newUser(String name) {
		// The counter is static, so it keeps rising across every test in the run. Worked: the
		// first call formats 100 as "0100" and gives "13900000100", the next gives "13900000101".
		// Past 9999 the format yields five digits and the phone gets one digit longer.
		String phone = "1390000" + String.format("%04d", phoneNo++);
		// The password is always "pw" plus the phone. logInChat and every Peer construction rely
		// on this to log in.
		registerCompany(phone, "pw" + phone, name, name + "公司");
		return phone;
	}

	/** runs the chat service the application started, logs phone in on the login screen and waits until the socket is logged in */
	void logInChat(String phone) {
		// The chat service has to be running before the login, or no socket session would ever be
		// stored.
		startChatService();
		logIn(phone, "pw" + phone);
		// The HTTP login alone leaves the session id empty. Only the socket login fills it, so
		// this waits for the chat connection itself.
		await("socket login", () -> SPUtils.getSessionId().length() > 0);
	}

	@Test
	public void chatLogsInAfterAppLoginAndAnotherDeviceForcesLogout() throws Exception {
		// Both users in these tests are registered fresh, so the server holds no earlier messages
		// or sessions for them.
		String me = newUser("张三");
		logInChat(me);
		assertTrue(SPUtils.isLogin());

		// The same account logs in from a second device id. The Peer still gets a session, and the
		// server pushes a forced logout to the app.
		Peer other = new Peer(me, "pw" + me, "another-device");
		assertTrue(other.session.length() > 0);
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected. Its ticker text and the intent saved in its
		// content PendingIntent are checked next.
		await("forced logout notice", () -> shadowOf(notices).size() == 1);
		assertFalse(SPUtils.isLogin());
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		assertTrue(notice.tickerText.toString().contains("别的设备"));
		// Tapping the notice must lead back to LoginActivity, which is read from the intent saved
		// in the content PendingIntent.
		Intent login = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		other.close();
	}

	@Test
	public void textToAUserIsSentAndShowsItsReadReceipt() throws Exception {
		String me = newUser("张三"), friend = newUser("李四");
		Peer other = new Peer(friend, "pw" + friend, "dev-b");
		logInChat(me);
		// Conversation type 1 is the one-to-one type, the same value Peer.sync reports in slot 0
		// of a record.
		MsgListActivity chatScreen = openChat(1, friend, "李四");
		((EditText) chatScreen.findViewById(R.id.edt_message)).setText("你好");
		chatScreen.findViewById(R.id.btn_send_msg).performClick();
		// Send status 1 appears once the server acknowledged the message, so the peer's sync
		// cannot run before the server has stored it.
		await("sent", () -> DBManager.getInstance().selAllMsgList(friend).get(0).getSendStatus() == 1);

		// Each record follows the layout Peer.sync builds: slot 1 is the sender, slot 5 the msgId
		// and slot 7 the text payload.
		List<Object[]> got = other.sync();
		assertEquals(1, got.size());
		assertEquals(me, got.get(0)[1]);
		assertEquals("你好", got.get(0)[7]);
		// Command 6 carries sender, reader and msgId as the read receipt. The app then shows the
		// receipt label in the right-hand text view of the last row.
		other.send(6, new Pack().str(me).str(friend).l((Long) got.get(0)[5]));
		await("read receipt", () -> "已读".equals(rowText(chatScreen, R.id.tv_right)));
		other.close();
	}

	@Test
	public void emptyMessageIsNotSent() throws Exception {
		String me = newUser("张三"), friend = newUser("李四");
		Peer other = new Peer(friend, "pw" + friend, "dev-b");
		logInChat(me);
		MsgListActivity chatScreen = openChat(1, friend, "李四");
		((EditText) chatScreen.findViewById(R.id.edt_message)).setText("   ");
		chatScreen.findViewById(R.id.btn_send_msg).performClick();
		// There is nothing to await, so a fixed idle gives the app time to act. Whitespace-only
		// text must reach neither the DB nor the server.
		idle(500);
		assertEquals(0, DBManager.getInstance().selAllMsgCount(friend));
		assertEquals(0, other.sync().size());
		other.close();
	}

	@Test
	public void receivedMessageReachesTheConversationListAndIsReadInItsConversation() throws Exception {
		String me = newUser("张三"), friend = newUser("李四");
		Peer other = new Peer(friend, "pw" + friend, "dev-b");
		logInChat(me);
		JYActivity host = hostChatList();
		ListView list = (ListView) host.findViewById(R.id.lv_conversation);
		// The peer sends straight to the server. The app receives the message over its socket
		// while the list fragment is showing.
		long msgId = other.sendText(1, me, "在吗");

		// The row appears asynchronously, so its index is looked up only after the await.
		await("conversation row", () -> row(list, friend) >= 0);
		int row = row(list, friend);
		ConversineBean bean = (ConversineBean) list.getAdapter().getItem(row);
		assertEquals("在吗", bean.getContent());
		// The unread count is 1 before the conversation is opened. Opening it drops the count to 0
		// and sends a read receipt.
		assertEquals(1, bean.getUnreadCount());
		// The row view comes fresh from the adapter, so the click goes through the list's item
		// listener just as a tap would.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		MsgListActivity chatScreen = next(MsgListActivity.class);
		// The newest message is the adapter's last item.
		assertEquals("在吗", ((SyncMsgBody) chatScreen.msgListAdapter.getItem(chatScreen.msgListAdapter.getCount() - 1)).getText());
		assertEquals(0, unread(friend));
		// Command 7 answers with conversation id to last read msgId. The entry is keyed by the
		// reader's id and must carry the msgId the server returned to sendText.
		await("read receipt at the sender", () -> Long.valueOf(msgId).equals(other.receipts().get(me)));
		other.close();
	}

	// deleting the welcome notice deletes that notice alone, and keeps the messages received from others
	@Test
	public void deletingTheWelcomeNoticeKeepsReceivedMessages() throws Exception {
		String me = newUser("张三"), friend = newUser("李四");
		Peer other = new Peer(friend, "pw" + friend, "dev-b");
		logInChat(me);
		other.sendText(1, me, "在吗");
		await("received", () -> DBManager.getInstance().selAllMsgCount(friend) == 1);
		// The company announcements conversation holds the welcome notice. Its first row is
		// long-pressed to open the per-message menu dialog.
		MsgListActivity notices = openChat(1, SyncMsgBody.ANNOUNCEMENTS_TYPE_COMPANY, "通知");
		ListView lv = (ListView) notices.findViewById(R.id.lv_msglist);
		// The long press goes to the content layout of the row view the adapter built.
		notices.msgListAdapter.getView(0, null, lv).findViewById(R.id.layout_content).performLongClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialogList);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0); // 删除此消息
		assertEquals(0, DBManager.getInstance().selAllMsgCount(SyncMsgBody.ANNOUNCEMENTS_TYPE_COMPANY));
		assertEquals(1, DBManager.getInstance().selAllMsgCount(friend));
		other.close();
	}

	// a contact sync rebuilds the icon of a group whose members were not in the book yet, and keeps its name
	@Test
	public void contactSyncKeepsTheGroupName() throws Exception {
		logInChat(newUser("张三"));
		// The group message is written straight into the DB with member ids absent from the
		// address book. This sets up the icon rebuild that the sync-finish broadcast starts.
		SyncMsgBody named = new SyncMsgBody(2, "13700000001", "g1");
		named.setGroupUserIds("13700000001,13700000002");
		named.setGroupName("项目组");
		named.setText("开会了");
		// dealReceviceMsg stores the group's name along with the message. The assertion later
		// reads that name back.
		DBManager.getInstance().dealReceviceMsg(named);
		JYActivity host = hostChatList();
		// The broadcast reaches the list fragment in the hosted activity. There is no state to
		// await, so a short idle follows.
		host.sendBroadcast(new Intent(GlobalUtil.ACTION_SYNC_FINISH));
		idle(200);
		assertEquals("项目组", DBManager.getInstance().selectForGroupName("g1"));
	}

	@Test
	public void imageMessageIsSentFromTheAlbum() throws Exception {
		String me = newUser("张三"), friend = newUser("李四");
		Peer other = new Peer(friend, "pw" + friend, "dev-b");
		logInChat(me);
		MsgListActivity chatScreen = openChat(1, friend, "李四");
		chatScreen.findViewById(R.id.imv_menu).performClick();
		chatScreen.findViewById(R.id.menu_choicePhoto).performClick();
		// Choosing a photo starts the album for a result. The test skips that screen by filling
		// FileStore.fileMap itself and returning RESULT_OK with no data.
		Intent album = shadowOf(chatScreen).getNextStartedActivityForResult().intent;
		assertEquals(ChoicePhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		// A real 800×600 JPEG lets the app read and send an actual image.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		writeJpeg(photo, 800, 600);
		// The map is cleared first so files left from an earlier test are not sent as well.
		FileStore.fileMap.clear();
		FileStore.fileMap.put(photo.getAbsolutePath(), new FileItemBean(photo));
		// The result has no data intent: the chosen file is read from FileStore.fileMap.
		shadowOf(chatScreen).receiveResult(album, Activity.RESULT_OK, null);
		await("image sent", () -> DBManager.getInstance().selAllMsgList(friend).size() == 1
				&& DBManager.getInstance().selAllMsgList(friend).get(0).getSendStatus() == 1);

		Object[] got = other.sync().get(0);
		// msgType 2 is an image. Its payload string is the big image id, which must equal the one
		// the app stored on its own record.
		assertEquals(2, got[6]);
		assertEquals(DBManager.getInstance().selAllMsgList(friend).get(0).getBigImageId(), got[7]);
		other.close();
	}

	@Test
	public void receivedImageOpensLarge() throws Exception {
		String me = newUser("张三"), friend = newUser("李四");
		Peer other = new Peer(friend, "pw" + friend, "dev-b");
		logInChat(me);
		File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
		writeJpeg(big, 640, 480);
		// Command 3 with conversation type 1, a timestamp, an empty string, sender, receiver,
		// msgType 2, an image id and the length-prefixed JPEG bytes. 90003 is the answer code
		// waited for.
		other.call(3, new Pack().i(1).l(System.currentTimeMillis()).str("").str(friend).str(me).i(2).str("img" + friend)
				.bytes(JXTSocketApi.fileToByte(big)), 90003);
		await("image received", () -> DBManager.getInstance().selAllMsgCount(friend) == 1);
		MsgListActivity chatScreen = openChat(1, friend, "李四");
		ListView lv = (ListView) chatScreen.findViewById(R.id.lv_msglist);
		View item = chatScreen.msgListAdapter.getView(0, null, lv);
		item.findViewById(R.id.layout_content).performClick();
		BigImageActivity large = next(BigImageActivity.class);
		// The large image loads asynchronously. The check polls until the pager's drag view holds
		// a bitmap 640 wide, the width of the JPEG that was sent.
		await("large image", () -> {
			ViewPager pager = (ViewPager) large.findViewById(R.id.vp_contains);
			ImageView image = (ImageView) pager.findViewById(R.id.dragview);
			return image != null && image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 640;
		});
		other.close();
	}

	@Test
	public void emojiFromThePanelIsSentAsItsCode() throws Exception {
		String me = newUser("张三"), friend = newUser("李四");
		Peer other = new Peer(friend, "pw" + friend, "dev-b");
		logInChat(me);
		MsgListActivity chatScreen = openChat(1, friend, "李四");
		chatScreen.findViewById(R.id.btn_face).performClick();
		idle(100);
		ViewPager pager = (ViewPager) chatScreen.findViewById(R.id.vp_contains);
		// The face panel is a ViewPager. The loop keeps the last GridView child it finds.
		GridView faces = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof GridView) {
				faces = (GridView) pager.getChildAt(i);
			}
		}
		// Clicking face 0 with a null view must put exactly one ImageSpan into the edit text.
		faces.performItemClick(null, 0, 0);
		EditText edit = (EditText) chatScreen.findViewById(R.id.edt_message);
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
		chatScreen.findViewById(R.id.btn_send_msg).performClick();
		await("sent", () -> DBManager.getInstance().selAllMsgCount(friend) == 1);
		// The peer receives the face's text code, not the image.
		assertEquals("[微笑]", other.sync().get(0)[7]);
		other.close();
	}

	@Test
	public void groupOfThreeIsCreatedAndItsMessagesReachTheMembers() throws Exception {
		String me = newUser("张三"), b = newUser("李四"), c = newUser("王五");
		Peer pb = new Peer(b, "pw" + b, "dev-b"), pc = new Peer(c, "pw" + c, "dev-c");
		logInChat(me);
		addColleagues(b, "李四", c, "王五");
		MsgListActivity group = createGroup(b, c);
		String gid = group.getIntent().getStringExtra("userId");
		// The group holds the creator plus the two users picked, so three ids.
		assertEquals(3, DBManager.getInstance().selectFromGroupId(gid).getGroupUserIds().split(",").length);
		sendInChat(group, "大家好");
		for (Peer p : new Peer[] { pb, pc }) {
			// Each member's first synced record is the group message, with the group id in the
			// receiver slot 2.
			Object[] got = p.sync().get(0);
			assertEquals(gid, got[2]);
			assertEquals("大家好", got[7]);
			p.close();
		}
	}

	@Test
	public void groupIsRenamedGainsAndLosesMembersAndItsMessagesReachTheMembersStillInIt() throws Exception {
		String me = newUser("张三"), b = newUser("李四"), c = newUser("王五"), d = newUser("赵六");
		Peer pb = new Peer(b, "pw" + b, "dev-b"), pc = new Peer(c, "pw" + c, "dev-c"), pd = new Peer(d, "pw" + d, "dev-d");
		logInChat(me);
		addColleagues(b, "李四", c, "王五", d, "赵六");
		MsgListActivity group = createGroup(b, c);
		String gid = group.getIntent().getStringExtra("userId");
		GroupTalkActivity talk = groupInfo(group);

		rename(talk, "项目组");
		await("renamed", () -> "项目组".equals(DBManager.getInstance().selectForGroupName(gid)));
		// The grid puts its tiles after the member entries, so their positions move with
		// list.size().
		clickMember(talk, talk.list.size()); // the "+" tile
		answerPicker(talk, d);
		await("member added", () -> talk.list.size() == 4);
		// After the "-" tile the next member tap removes that member; the last await shows the
		// grid dropping to three.
		clickMember(talk, talk.list.size() + 1); // the "-" tile
		clickMember(talk, memberAt(talk, c));
		await("member removed", () -> talk.list.size() == 3);
		// The stored id list keeps the owner first, then the remaining members in the order they
		// joined.
		assertEquals(me + "," + b + "," + d, DBManager.getInstance().selectFromGroupId(gid).getGroupUserIds());

		sendInChat(group, "开会了");
		// B syncs, in order: the rename (group name in slot 3), msgType 5 notices "1:"+d for the
		// addition and "0:"+c for the removal, then the text.
		List<Object[]> atB = pb.sync();
		assertEquals("项目组", atB.get(0)[3]);
		assertEquals("1:" + d, atB.get(1)[7]);
		assertEquals("0:" + c, atB.get(2)[7]);
		assertEquals("开会了", atB.get(3)[7]);
		List<Object[]> atD = pd.sync();
		assertEquals("开会了", atD.get(atD.size() - 1)[7]);
		// C was removed before the text was sent, so every record C gets is a msgType 5 notice.
		for (Object[] rec : pc.sync()) {
			assertEquals(5, rec[6]);
		}
		pb.close();
		pc.close();
		pd.close();
	}

	@Test
	public void groupIsNotRenamedToAnEmptyName() throws Exception {
		String me = newUser("张三"), b = newUser("李四"), c = newUser("王五");
		logInChat(me);
		addColleagues(b, "李四", c, "王五");
		GroupTalkActivity talk = groupInfo(createGroup(b, c));
		// An empty name is refused with a toast.
		rename(talk, "");
		assertEquals("群聊名称不能为空", ShadowToast.getTextOfLatestToast());
		// The name label keeps its default text.
		assertEquals("未定义", ((TextView) talk.findViewById(R.id.txt_right_groupname)).getText().toString());
	}

	@Test
	public void ownerCannotRemoveHimselfFromTheMemberGrid() throws Exception {
		String me = newUser("张三"), b = newUser("李四"), c = newUser("王五");
		logInChat(me);
		addColleagues(b, "李四", c, "王五");
		GroupTalkActivity talk = groupInfo(createGroup(b, c));
		// Position size()+1 is the "-" tile, which puts the grid into removal mode.
		clickMember(talk, talk.list.size() + 1);
		clickMember(talk, memberAt(talk, me));
		assertEquals("不能删自己", ShadowToast.getTextOfLatestToast());
		// The idle gives a removal time to happen. Three members must remain, since the owner's
		// own tile is refused.
		idle(500);
		assertEquals(3, talk.list.size());
	}

	// ------------------------------------------------------------------ screens

	/** MsgListActivity as the conversation list opens it */
	static MsgListActivity openChat(int type, String conversationId, String name) {
		// The three extras are those this test reads back. conversationType selects one-to-one (1)
		// or announcements.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class);
		intent.putExtra("conversationType", type);
		intent.putExtra("userId", conversationId);
		intent.putExtra("userName", name);
		// setup() runs the activity through create, start and resume, so its views and adapter are
		// ready.
		return Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
	}

	static void sendInChat(MsgListActivity chatScreen, String text) {
		((EditText) chatScreen.findViewById(R.id.edt_message)).setText(text);
		chatScreen.findViewById(R.id.btn_send_msg).performClick();
		// The check waits until the adapter's last row holds the text and the DB's last record has
		// status 1. Testing size() first keeps lastOf off an empty list.
		await("sent", () -> {
			SyncMsgBody last = (SyncMsgBody) chatScreen.msgListAdapter.getItem(chatScreen.msgListAdapter.getCount() - 1);
			return text.equals(last.getText()) && DBManager.getInstance().selAllMsgList(last.getConversationId()).size() > 0
					&& lastOf(last.getConversationId()).getSendStatus() == 1;
		});
	}

	static SyncMsgBody lastOf(String conversationId) {
		List<SyncMsgBody> all = DBManager.getInstance().selAllMsgList(conversationId);
		// An empty list makes get(-1) throw, so callers check the size first.
		return all.get(all.size() - 1);
	}

	/** the conversation list (TabChatFragment has no host in the app: a bare activity holds it here) */
	static JYActivity hostChatList() {
		JYActivity host = Robolectric.buildActivity(JYActivity.class).setup().get();
		// executePendingTransactions attaches the fragment now, so its views can be found as soon
		// as this returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabChatFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** creates a group with the list's "+" and the contact picker's answer; returns the group chat it opens */
	static MsgListActivity createGroup(String... userIds) {
		JYActivity host = hostChatList();
		// iv_help on the list screen starts the contact picker for a result.
		host.findViewById(R.id.iv_help).performClick();
		answerPicker(host, userIds);
		// The group chat is started asynchronously after the server creates the group, so the test
		// waits until an activity start is queued.
		await("group chat opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(MsgListActivity.class);
	}

	/** the contact picker the screen started answers with the users chosen */
	static void answerPicker(Activity screen, String... userIds) {
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The picker start is also queued on the application. Taking it here leaves the queue to
		// later starts such as the group chat.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SelectContactsActivity.class.getName(), picker.getComponent().getClassName());
		HashMap<String, ShowContactsBean> chosen = new HashMap<String, ShowContactsBean>();
		for (String id : userIds) {
			ShowContactsBean contact = new ShowContactsBean();
			contact.setUserId(id);
			chosen.put(id, contact);
		}
		// The result carries a HashMap of user id to bean under "selectContacts". Only the user id
		// is set on each bean.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectContacts", chosen));
	}

	/** the group's info screen, from the group chat's title button */
	static GroupTalkActivity groupInfo(MsgListActivity group) {
		group.findViewById(R.id.iv_help).performClick();
		return next(GroupTalkActivity.class);
	}

	static void rename(GroupTalkActivity talk, String name) {
		talk.findViewById(R.id.linear_groupName).performClick();
		// The rename dialog's custom view is the EditText itself.
		AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(nameDialog).getView()).setText(name);
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The rename goes to the server, so a short idle lets the dialog's action run.
		idle(100);
	}

	static void clickMember(GroupTalkActivity talk, int position) {
		GridView grid = (GridView) talk.findViewById(R.id.gv_showgroup);
		// The item click uses a fresh view from the adapter for that position, with position also
		// passed as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	static int memberAt(GroupTalkActivity talk, String userId) {
		int at = 0;
		// An id missing from the member list runs past its end and throws
		// IndexOutOfBoundsException.
		while (!userId.equals(talk.list.get(at).getUserId())) {
			at++;
		}
		return at;
	}

	/** the logged-in admin adds the users (phone, name pairs) to the company; the chat server tells the app to sync its address book */
	static void addColleagues(String... phonesAndNames) {
		UserInfo me = JYApplication.getInstance().loginUserInfo();
		// Arguments come as phone, name pairs. An odd count fails on i + 1.
		for (int i = 0; i < phonesAndNames.length; i += 2) {
			addColleague(me.getSessionId(), Integer.parseInt(me.getEprIdString()), phonesAndNames[i], phonesAndNames[i + 1]);
		}
		// Notifying the server makes it tell the app to resync. The await then checks for the last
		// name in the list.
		ChatServer.addressBookChanged(Collections.singletonList(me.getUserId()));
		await("address book synced", () -> DBManager.getInstance().selectForName(phonesAndNames[phonesAndNames.length - 2]) != null);
	}

	/** the row of conversationId in the conversation list, -1 when none */
	static int row(ListView list, String conversationId) {
		// Linear scan over the adapter's conversation beans.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (conversationId.equals(((ConversineBean) list.getAdapter().getItem(i)).getConversationId())) {
				return i;
			}
		}
		return -1;
	}

	static int unread(String conversationId) {
		for (ConversineBean bean : DBManager.getInstance().selAllConversation()) {
			if (conversationId.equals(bean.getConversationId())) {
				return bean.getUnreadCount();
			}
		}
		// No conversation for the id also gives -1, distinct from a real count of 0.
		return -1;
	}

	/** the text of view id in the last row of the chat screen's list */
	static String rowText(MsgListActivity chatScreen, int id) {
		ListView lv = (ListView) chatScreen.findViewById(R.id.lv_msglist);
		// Only the last row is built, as a fresh view with no convertView.
		View item = chatScreen.msgListAdapter.getView(chatScreen.msgListAdapter.getCount() - 1, null, lv);
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	static void writeJpeg(File file, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// One red pixel on an otherwise black image; only the size matters to the tests.
		img.setRGB(0, 0, 0xff0000);
		// The cache directory may not exist yet, and ImageIO.write needs the parent directory.
		file.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", file);
	}

	// ------------------------------------------------------------------ another device on the chat server

	/** A second user's device: the protocol of shared/notes/socket.md spoken over one kept-alive HTTP connection. */
	static class Peer {
		final String account;
		/**
		 * The session stays empty until the login answer reports 1. send puts it into every
		 * header, so the login itself goes out with an empty session.
		 */
		String session = "";
		private final Socket socket;
		private final OutputStream out;
		/**
		 * Each element is one response body, added by the reader thread and taken by next.
		 */
		private final LinkedBlockingQueue<DataInputStream> packs = new LinkedBlockingQueue<DataInputStream>();

		Peer(String account, String pwd, String deviceId) throws IOException {
			this.account = account;
			socket = new Socket(JXTSocketApi.HOST, JXTSocketApi.PORT);
			out = socket.getOutputStream();
			final InputStream in = socket.getInputStream();
			// The loop ends only when readResponse throws. readLine does so at end of stream,
			// after close().
			Thread reader = new Thread(new Runnable() {
				public void run() {
					try {
						while (true) {
							packs.add(new DataInputStream(new java.io.ByteArrayInputStream(readResponse(in))));
						}
					} catch (IOException e) {
						// closed
					}
				}
			});
			// A daemon thread does not keep the JVM alive if a test fails before close().
			reader.setDaemon(true);
			reader.start();
			// Login is command 1: account, MD5 of the password, int 1, device id, int 0. The 90001
			// answer starts with a status int.
			DataInputStream login = call(1, new Pack().str(account).str(MD5.md5Encode(pwd)).i(1).str(deviceId).i(0), 90001);
			// Only status 1 is followed by the session string.
			if (login.readInt() == 1) {
				session = str(login);
			}
		}

		void close() throws IOException {
			socket.close();
		}

		/** sends cmd and returns the body of the first answer with code resp (other packs are dropped) */
		DataInputStream call(int cmd, Pack body, int resp) throws IOException {
			send(cmd, body);
			return next(resp);
		}

		void send(int cmd, Pack body) throws IOException {
			// Every request starts with the command, int 2 and the session. The command's own body
			// bytes are appended after them.
			Pack p = new Pack().i(cmd).i(2).str(session);
			p.data.write(body.bytes.toByteArray());
			byte[] b = p.bytes.toByteArray();
			// Content-Length counts the bytes of the binary body. keep-alive lets one socket carry
			// every request and pushed answer.
			String head = "POST " + JXTSocketApi.url + "/ HTTP/1.1\r\nHost: " + JXTSocketApi.HOST
					+ "\r\nConnection: keep-alive\r\nContent-Length: " + b.length + "\r\n\r\n";
			out.write(head.getBytes("UTF-8"));
			out.write(b);
			out.flush();
		}

		DataInputStream next(int resp) throws IOException {
			// There is a ten-second deadline with 100 ms polls. Bodies whose first int is not resp
			// are dropped for good, pushed packs included.
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				DataInputStream d;
				try {
					// An interrupt while waiting is rethrown as IOException, as the caller already
					// declares it.
					d = packs.poll(100, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				// The code int is consumed by this check. A non-matching body has had its code
				// read and is then discarded.
				if (d != null && d.readInt() == resp) {
					// Skips the int after the code, leaving the stream at the command's own
					// fields.
					d.readInt();
					return d;
				}
			}
			// An AssertionError makes a missing answer fail the test outright.
			throw new AssertionError("no answer " + resp);
		}

		/** sends a text (msgType 1) and returns the server's msgId */
		long sendText(int conversineType, String receiverId, String text) throws IOException {
			DataInputStream d = call(3, new Pack().i(conversineType).l(System.currentTimeMillis()).str("").str(account)
					.str(receiverId).i(1).str(text), 90003);
			// The first long of the answer is skipped. The second is the server's msgId, followed
			// by a status int that must be 1.
			d.readLong();
			// msgId is what read receipts later carry back.
			long msgId = d.readLong();
			assertEquals(1, d.readInt());
			return msgId;
		}

		/** one sync (cmd 5, type 0): the records as {conversineType, senderId, receiverId, groupName, groupUserIds, msgId, msgType, payload} */
		List<Object[]> sync() throws IOException {
			DataInputStream d = call(5, new Pack().l(0).i(0), 90005);
			// The reply starts with one byte that is skipped, then the record count.
			d.readByte();
			int n = d.readInt();
			List<Object[]> list = new ArrayList<Object[]>();
			for (int i = 0; i < n; i++) {
				int type = d.readInt();
				// The string after the type is read and dropped.
				str(d);
				String sender = str(d), receiver = str(d), groupName = str(d), userIds = str(d);
				long msgId = d.readLong();
				int msgType = d.readInt();
				// The int after msgType is skipped.
				d.readInt();
				Object payload = null;
				// The payload is decoded by msgType. Types not listed here read no further fields
				// and leave the payload null.
				if (msgType == 1 || msgType == 4) {
					payload = str(d);
				} else if (msgType == 2) {
					payload = str(d);
					d.skipBytes(d.readInt());
				} else if (msgType == 3) {
					d.skipBytes(d.readInt());
					d.readInt();
				} else if (msgType == 5) {
					// Type 5 is an int, a colon and a string. Worked: "1:" + an id for an
					// addition, as the group test expects.
					payload = d.readInt() + ":" + str(d);
				}
				list.add(new Object[] { type, sender, receiver, groupName, userIds, msgId, msgType, payload });
			}
			return list;
		}

		/** read receipts waiting (cmd 7): conversation id to last read msgId */
		Map<String, Long> receipts() throws IOException {
			DataInputStream d = call(7, new Pack().l(0), 90007);
			Map<String, Long> m = new LinkedHashMap<String, Long>();
			// The count comes first, then that many id and msgId pairs, kept in the order
			// received.
			for (int n = d.readInt(); n > 0; n--) {
				m.put(str(d), d.readLong());
			}
			return m;
		}

		static String str(DataInputStream d) throws IOException {
			// A length int, then that many UTF-8 bytes, matching Pack.str.
			byte[] b = new byte[d.readInt()];
			d.readFully(b);
			return new String(b, "UTF-8");
		}

		private static byte[] readResponse(InputStream in) throws IOException {
			int length = 0;
			String line;
			// Headers are read up to the empty line. Only Content-Length is used, and without it
			// the body is zero bytes.
			while ((line = readLine(in)).length() > 0) {
				if (line.toLowerCase().startsWith("content-length:")) {
					// 15 is the length of "content-length:", so the number starts right after it.
					length = Integer.parseInt(line.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			// DataInputStream does not buffer, so no bytes of the next response are taken from the
			// socket.
			new DataInputStream(in).readFully(body);
			return body;
		}

		private static String readLine(InputStream in) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// Reads one byte at a time up to LF. End of stream before LF throws, which ends the
			// reader thread.
			for (int c; (c = in.read()) != '\n';) {
				if (c < 0) {
					throw new IOException("closed");
				}
				// CR is dropped, so CRLF and bare LF endings both work.
				if (c != '\r') {
					b.write(c);
				}
			}
			return b.toString("UTF-8");
		}
	}

	/** a pack body in the protocol's big-endian form */
	static class Pack {
		/**
		 * bytes collects the whole body that send appends to its header.
		 */
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		/**
		 * DataOutputStream writes ints and longs big-endian.
		 */
		final DataOutputStream data = new DataOutputStream(bytes);

		Pack i(int v) throws IOException {
			data.writeInt(v);
			return this;
		}

		Pack l(long v) throws IOException {
			data.writeLong(v);
			return this;
		}

		/**
		 * An int length prefix, then the raw bytes, the same form str reads back.
		 */
		Pack bytes(byte[] b) throws IOException {
			data.writeInt(b.length);
			data.write(b);
			return this;
		}

		Pack str(String s) throws IOException {
			// The prefix counts UTF-8 bytes, not chars. Worked: a two-character Chinese name
			// encodes to 6 bytes, so the prefix is 6.
			byte[] b = s.getBytes("UTF-8");
			data.writeInt(b.length);
			data.write(b);
			return this;
		}
	}
}
