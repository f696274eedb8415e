/*
 * Tests the personal and company address books end to end. Each test logs in a new company, puts
 * data on the server through post or State, and drives the real screens. It then checks the
 * server-side State (pcontacts, groups, calls) and the local DBManager tables, which change only
 * through the app or a sync. Contacts added through addElsewhere reach the lists only after
 * syncFromMenu or sync, so most tests sync before they read a list. Two outcomes are checked on
 * the server side: a deleted personal contact is kept there with isDel set to 1, and a deleted
 * group leaves its contacts with groupId 0.
 */
package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.EprRuleBean;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.ShowGroupBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.syncaddressbook.PageResult;

import backend.State;

/** The older address books (personal and company) and their contact screens. */
public class AddressBookJobsTest extends JobTestSupport {

	/**
	 * The login used by every test that calls logInNewCompany; the tests then expect the company
	 * 测试公司 with the member 张三.
	 */
	static final String PHONE = "13800000010";
	static final String PWD = "secret10";

	/** a personal contact added on another device */
	static int addElsewhere(String sid, String name, String mobile, int groupId) {
		// Posts addContact with the session id and without any screen, so the device learns of the
		// contact only through a sync. The return value is the server's id, read from formData.id;
		// groupId 0 means no group.
		return post("addContact", "sessionId", sid, "formData", new JSONObject().fluentPut("name", name).fluentPut("mobile", mobile)
				.fluentPut("groupId", groupId).toJSONString()).getJSONObject("formData").getIntValue("id");
	}

	/**
	 * Linear search of the server's personal contacts by their name field, returning the first
	 * match, or null when there is none (used to show that 吴八 was not imported).
	 */
	static State.PContact stored(String name) {
		for (State.PContact c : State.get().pcontacts) {
			if (name.equals(c.fields.get("name"))) {
				return c;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void syncBringsThePersonalAndCompanyBooks() {
		logInNewCompany(PHONE, PWD);
		String sid = session(PHONE, PWD);
		int groupId = post("addGroup", "sessionId", sid, "groupName", "朋友").getIntValue("groupId");
		addElsewhere(sid, "李四", "13900000001", groupId);
		AddressBookActivity book = personalBook();
		syncFromMenu(book);
		await("list", () -> names(bookList(book)).contains("李四"));
		// One sync fills three tables: the personal groups, the company info, and the company
		// members, here only the admin 张三.
		assertEquals("朋友", DBManager.getInstance().selectGroups().get(0).getGroupName());
		assertEquals("测试公司", DBManager.getInstance().selAllEprInfos().get(0).getCompanyName());
		assertEquals("张三", DBManager.getInstance().selAllEprContacts().get(0).getName());
	}

	@Test
	public void listAndSearchByTextAndGroup() {
		logInNewCompany(PHONE, PWD);
		String sid = session(PHONE, PWD);
		int friends = post("addGroup", "sessionId", sid, "groupName", "朋友").getIntValue("groupId");
		addElsewhere(sid, "李四", "13900000001", friends);
		addElsewhere(sid, "王五", "13900000002", 0);
		AddressBookActivity book = personalBook();
		syncFromMenu(book);
		await("list", () -> names(bookList(book)).size() == 2);
		// The search matches part of a number: "0002" matches only 13900000002, not 13900000001.
		type(book, R.id.edt_search, "0002"); // by number
		await("search", () -> names(bookList(book)).equals(Arrays.asList("王五")));
		type(book, R.id.edt_search, "lisi"); // by pinyin
		await("search", () -> names(bookList(book)).equals(Arrays.asList("李四")));
		type(book, R.id.edt_search, "");
		await("all", () -> names(bookList(book)).size() == 2);
		// the title opens the group list; picking 朋友 shows only that group
		book.findViewById(R.id.tv_title).performClick();
		ListView groups = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_group);
		groups.performItemClick(null, 1, 1);
		await("group", () -> names(bookList(book)).equals(Arrays.asList("李四")));
		assertEquals("朋友 ", ((TextView) book.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void addedContactIsStoredAndListedAfterSync() {
		logInNewCompany(PHONE, PWD);
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		type(add, R.id.edt_name, "赵六");
		type(add, R.id.edt_phone1, "13900000003");
		add.findViewById(R.id.btn_commit).performClick();
		awaitToast("添加联系人成功");
		// The server keeps the number under the mobile field.
		assertEquals("13900000003", stored("赵六").fields.get("mobile"));
		AddressBookActivity book = personalBook();
		syncFromMenu(book);
		await("list", () -> names(bookList(book)).equals(Arrays.asList("赵六")));
	}

	@Test
	public void contactWithoutNameOrNumberIsRefused() {
		logInNewCompany(PHONE, PWD);
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		type(add, R.id.edt_companyName, "某公司");
		add.findViewById(R.id.btn_commit).performClick();
		// With only a company name filled in, the form is refused before any request: the screen
		// stays open and the server holds no personal contact.
		awaitToast("姓名、手机、座机必须填一个!");
		assertFalse(add.isFinishing());
		assertTrue(State.get().pcontacts.isEmpty());
	}

	@Test
	public void editedContactShowsAfterNextSync() {
		logInNewCompany(PHONE, PWD);
		addElsewhere(session(PHONE, PWD), "李四", "13900000001", 0);
		AddressBookActivity book = personalBook();
		syncFromMenu(book);
		await("list", () -> names(bookList(book)).contains("李四"));
		tap(bookList(book), "李四");
		ContactDetailActivity detail = next(ContactDetailActivity.class);
		// On the detail screen this button opens the same AddContactActivity, filled with the
		// contact for editing.
		detail.findViewById(R.id.btn_commit).performClick(); // 编辑
		AddContactActivity edit = next(AddContactActivity.class);
		assertEquals("李四", ((EditText) edit.findViewById(R.id.edt_name)).getText().toString());
		type(edit, R.id.edt_name, "李思");
		edit.findViewById(R.id.btn_commit).performClick();
		awaitToast("修改联系人成功");
		assertEquals("李思", State.get().pcontacts.get(0).fields.get("name"));
		assertEquals(1, stored("李思").fields.get("sex")); // what the form does not show is kept
		AddressBookActivity again = personalBook();
		syncFromMenu(again);
		await("list", () -> names(bookList(again)).equals(Arrays.asList("李思")));
	}

	@Test
	public void deletedContactIsGoneAfterNextSync() {
		logInNewCompany(PHONE, PWD);
		String sid = session(PHONE, PWD);
		addElsewhere(sid, "李四", "13900000001", 0);
		addElsewhere(sid, "王五", "13900000002", 0);
		AddressBookActivity book = personalBook();
		syncFromMenu(book);
		await("list", () -> names(bookList(book)).size() == 2);
		menu(book, R.id.btn_delContacts);
		ImportContactsActivity del = next(ImportContactsActivity.class);
		await("list", () -> names(bookList(del)).size() == 2);
		tap(bookList(del), "李四");
		del.findViewById(R.id.btn_commit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("删除成功!");
		// A deletion only marks the server record with isDel 1, so stored still finds 李四; the next
		// sync drops it from the list.
		assertEquals(1, stored("李四").isDel);
		AddressBookActivity again = personalBook();
		syncFromMenu(again);
		await("list", () -> names(bookList(again)).equals(Arrays.asList("王五")));
	}

	@Test
	public void groupsAreMadeAndRenamed() {
		logInNewCompany(PHONE, PWD);
		ManageGroupActivity manage = Robolectric.buildActivity(ManageGroupActivity.class).setup().get();
		idle(200);
		manage.findViewById(R.id.btn_addGroup).performClick();
		answer("同事");
		awaitToast("操作成功!");
		assertEquals("同事", State.get().groups.get(0).groupName);
		ListView lv = (ListView) manage.findViewById(R.id.lv_group);
		// A group row reads "name (count人)"; the new group comes first and the system group
		// follows it.
		assertEquals("同事 (0人)", texts(lv.getAdapter().getView(0, null, lv)).get(0)); // then the system group
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 编辑分组
		answer("同学");
		awaitToast("操作成功!");
		assertEquals("同学", State.get().groups.get(0).groupName);
		// A rename changes both the server record and the local groups table.
		assertEquals("同学", DBManager.getInstance().selectGroups().get(0).getGroupName());
	}

	@Test
	public void contactMovesToAnotherGroupAndDeletedGroupLeavesItUngrouped() {
		logInNewCompany(PHONE, PWD);
		String sid = session(PHONE, PWD);
		int family = post("addGroup", "sessionId", sid, "groupName", "家人").getIntValue("groupId");
		int id = addElsewhere(sid, "李四", "13900000001", 0);
		AddressBookActivity book = personalBook();
		syncFromMenu(book);
		// Opens the edit screen directly from the intent extras for the server id returned by
		// addElsewhere, without going through the list.
		Intent intent = new Intent(app(), AddContactActivity.class).putExtra("dealType", 11).putExtra("serverId", id);
		AddContactActivity edit = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
		edit.findViewById(R.id.edt_group).performClick();
		ListView groups = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_groups);
		// Row 0 of the group picker is 家人, the only group made by the user.
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		edit.findViewById(R.id.btn_commit).performClick();
		awaitToast("修改联系人成功");
		assertEquals(family, stored("李四").groupId);
		// deleting the group on the group screen leaves its contacts ungrouped
		ManageGroupActivity manage = Robolectric.buildActivity(ManageGroupActivity.class).setup().get();
		idle(200);
		ListView lv = (ListView) manage.findViewById(R.id.lv_group);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除分组
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("操作成功!");
		// Deleting the group sets the contact's groupId to 0 on the server and in the local
		// contact row.
		assertEquals(0, stored("李四").groupId);
		assertEquals(0, DBManager.getInstance().getUserAddressForcontact(id).getGroupId());
	}

	@Test
	public void phoneContactsAreImportedIntoANewGroup() {
		// The number given with spaces is stored without them, as the later check on 13900000007
		// shows.
		phoneContacts("周七", "139 0000 0007", "吴八", "13900000008");
		logInNewCompany(PHONE, PWD);
		AddressBookActivity book = personalBook();
		menu(book, R.id.btn_importContacts);
		ImportContactsActivity imp = next(ImportContactsActivity.class);
		ViewGroup tabs = (ViewGroup) imp.findViewById(R.id.titleTabview);
		tabs.getChildAt(1).performClick(); // 本机通讯录
		await("phone book", () -> names(bookList(imp)).size() == 2);
		tap(bookList(imp), "周七");
		imp.findViewById(R.id.btn_commit).performClick();
		// After ticking, the commit button opens a plain Dialog that asks for a group name; the
		// import creates that group on the server and puts the contact in it.
		Dialog choose = ShadowDialog.getLatestDialog();
		((EditText) choose.findViewById(R.id.edt_groupName)).setText("家人");
		choose.findViewById(R.id.btn_choose).performClick();
		await("result", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("家人", State.get().groups.get(0).groupName);
		assertEquals(State.get().groups.get(0).id, stored("周七").groupId);
		assertEquals("13900000007", stored("周七").fields.get("mobile"));
		// Only the ticked contact is imported; 吴八 never reaches the server.
		assertEquals(null, stored("吴八"));
		assertEquals("周七", DBManager.getInstance().selectContacts().get(0).getName());
	}

	@Test
	public void detailShowsTheContactWithCallAndSms() {
		logInNewCompany(PHONE, PWD);
		addElsewhere(session(PHONE, PWD), "李四", "13900000001", 0);
		AddressBookActivity book = personalBook();
		syncFromMenu(book);
		await("list", () -> names(bookList(book)).contains("李四"));
		tap(bookList(book), "李四");
		ContactDetailActivity detail = next(ContactDetailActivity.class);
		assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		ListView info = (ListView) detail.findViewById(R.id.lv_info);
		TextView number = (TextView) info.getAdapter().getView(0, null, info).findViewById(R.id.tv_right);
		assertEquals("13900000001", number.getText().toString());
		detail.findViewById(R.id.btn_send_msg).performClick();
		SendMessageActivity sms = next(SendMessageActivity.class);
		assertTrue(texts(sms.findViewById(R.id.layout_contact)).contains("李四"));
		detail.findViewById(R.id.btn_call_phone).performClick();
		awaitToast("发起会话成功，请注意接听回拨电话");
		// The call goes through the server: the only call recorded has a leg for the contact's
		// number.
		assertTrue(State.get().calls.values().iterator().next().legs.containsKey("13900000001"));
	}

	@Test
	public void pickedContactsReturnToTheScreenThatAsked() {
		logInNewCompany(PHONE, PWD);
		// Takes the first company id; after logInNewCompany the companies map is expected to hold
		// only this one.
		int eprId = State.get().companies.keySet().iterator().next();
		addColleague(session(PHONE, PWD), eprId, "13900000009", "钱九");
		syncFromMenu(personalBook());
		SendMessageActivity sms = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
		sms.findViewById(R.id.btn_add_contact).performClick();
		// The SMS screen starts the picker for a result. The test builds the picker from that same
		// intent and then hands its result back with receiveResult.
		Intent pick = shadowOf(sms).getNextStartedActivityForResult().intent;
		SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
		await("company list", () -> names(bookList(select)).contains("钱九"));
		tap(bookList(select), "钱九");
		select.findViewById(R.id.btn_commit).performClick();
		assertTrue(select.isFinishing());
		Intent result = shadowOf(select).getResultIntent();
		@SuppressWarnings("unchecked")
		HashMap<String, ShowContactsBean> picked = (HashMap<String, ShowContactsBean>) result.getSerializableExtra("selectContacts");
		assertEquals("钱九", picked.get("13900000009").getName());
		shadowOf(sms).receiveResult(pick, shadowOf(select).getResultCode(), result);
		assertTrue(texts(sms.findViewById(R.id.layout_contact)).contains("钱九"));
	}

	@Test
	public void companyListOpensTheCompanyBook() {
		logInNewCompany(PHONE, PWD);
		syncFromMenu(personalBook());
		EprListActivity list = Robolectric.buildActivity(EprListActivity.class).setup().get();
		assertTrue(list.isFinishing()); // one company: straight into its book
		AddressBookActivity book = next(AddressBookActivity.class);
		assertEquals("测试公司", ((TextView) book.findViewById(R.id.tv_title)).getText().toString());
		await("company book", () -> names(bookList(book)).equals(Arrays.asList("张三")));
	}

	// a company rule hides the users on its black list, and shows again those also on its white list
	@Test
	public void companyRuleHidesTheBlackList() {
		logInNewCompany(PHONE, PWD);
		int eprId = State.get().companies.keySet().iterator().next();
		addColleague(session(PHONE, PWD), eprId, "13900000008", "孙八");
		addColleague(session(PHONE, PWD), eprId, "13900000009", "钱九");
		syncFromMenu(personalBook());
		EprRuleBean rule = new EprRuleBean();
		rule.setEprId(eprId);
		// 13900000008 is only on the black list and is hidden; 13900000009 is on both lists and is
		// shown. The members left are 钱九, then 张三.
		rule.setBlackIds("13900000008,13900000009");
		rule.setWhiteIds("13900000009");
		PageResult page = new PageResult();
		page.setEprRuleList(Arrays.asList(rule));
		DBManager.getInstance().dealSyncData(6, page);
		List<String> shown = new ArrayList<String>();
		for (Contacts c : DBManager.getInstance().selAllEprContacts()) {
			shown.add(c.getName());
		}
		assertEquals(Arrays.asList("钱九", "张三"), shown);
	}

	@Test
	public void companyBookByDepartmentLeadsToTheMembersDetail() {
		logInNewCompany(PHONE, PWD);
		int eprId = State.get().companies.keySet().iterator().next();
		int sales = State.get().addDepartment(eprId, "销售部"); // departments are made on the web, not in the app
		addColleague(session(PHONE, PWD), eprId, "13900000009", "钱九", "groupId", "" + sales);
		syncFromMenu(personalBook());
		// The activity's own factory builds the intent for this company's book, which opens as a
		// department tree.
		Intent intent = AddressBookActivity.openAddressBook(app(), 101, eprId, 2, "测试公司", false);
		AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class, intent).setup().get();
		final ExpandableListView tree = (ExpandableListView) book.findViewById(R.id.elv_addressboook);
		final ExpandableListAdapter departments = tree.getExpandableListAdapter();
		assertEquals("销售部", ((ShowGroupBean) departments.getGroup(0)).getGroupName());
		// Clicking group 0 expands it; the wait lasts until it is open and holds its one member.
		tree.performItemClick(null, 0, 0);
		await("members", () -> tree.isGroupExpanded(0) && departments.getChildrenCount(0) == 1);
		// Passing null as convertView makes the adapter build a new row for the first member,
		// whose relate_1 area opens the detail screen.
		View member = departments.getChildView(0, 0, true, null, tree);
		assertTrue(texts(member).contains("钱九"));
		member.findViewById(R.id.relate_1).performClick();
		ContactDetailActivity detail = next(ContactDetailActivity.class);
		assertEquals("钱九", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
	}

	/** the SMS screen with these contacts handed on, as the detail screen and the department tree do */
	static SendMessageActivity smsTo(String... namesAndPhones) {
		// The arguments are taken as name and phone pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		ArrayList<ShowContactsBean> to = new ArrayList<ShowContactsBean>();
		for (int i = 0; i < namesAndPhones.length; i += 2) {
			ShowContactsBean contact = new ShowContactsBean();
			contact.setName(namesAndPhones[i]);
			contact.setPhone(namesAndPhones[i + 1]);
			to.add(contact);
		}
		// Hands the contacts on under SEND_CONTACTS, as another screen would.
		Intent intent = new Intent(app(), SendMessageActivity.class).putExtra(SendMessageActivity.SEND_CONTACTS, to);
		return Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
	}

	@Test
	public void smsGoesToTheContactsThroughTheSystemsSmsApp() {
		SendMessageActivity sms = smsTo("李四", "13900000001");
		type(sms, R.id.edt_number, "13900000002");
		type(sms, R.id.edt_message_sms, "明天开会");
		sms.findViewById(R.id.btn_send_sms).performClick();
		Intent sent = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		// The typed number comes first, then the handed-on contacts, joined with ';' after smsto:.
		assertEquals("smsto:13900000002;13900000001", sent.getDataString());
		assertEquals("明天开会", sent.getStringExtra("sms_body"));
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void duplicateGroupNameShowsTheServersMessage() {
		logInNewCompany(PHONE, PWD);
		// Makes the group on the server first, so the same name typed on the screen is refused
		// there.
		post("addGroup", "sessionId", session(PHONE, PWD), "groupName", "同事");
		ManageGroupActivity manage = Robolectric.buildActivity(ManageGroupActivity.class).setup().get();
		idle(200);
		manage.findViewById(R.id.btn_addGroup).performClick();
		answer("同事");
		awaitToast("分组名称已存在");
		assertEquals(1, State.get().groups.size());
		// The local table holds only the system group, which has serverId 0; the refused group was
		// not stored.
		assertEquals(0, DBManager.getInstance().selectGroups().get(0).getServerId()); // the system group only
		assertEquals(1, DBManager.getInstance().selectGroups().size());
	}

	@Test
	public void backgroundSyncDropsContactsDeletedElsewhere() {
		logInNewCompany(PHONE, PWD);
		String sid = session(PHONE, PWD);
		int id = addElsewhere(sid, "李四", "13900000001", 0);
		syncFromMenu(personalBook());
		assertEquals(1, DBManager.getInstance().selectContacts().size());
		post("delContact", "sessionId", sid, "ids", "" + id);
		// A sync that is not started from a screen still removes a contact the server deleted
		// elsewhere.
		sync();
		assertTrue(DBManager.getInstance().selectContacts().isEmpty());
	}

	@Test
	public void deleteKeyInTheEmptyNumberFieldDropsTheLastRecipient() {
		SendMessageActivity sms = smsTo("李四", "13900000001", "王五", "13900000002");
		// DEL in the empty number field removes the last recipient only: with 李四 then 王五, only 王五
		// goes.
		sms.findViewById(R.id.edt_number).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		List<String> shown = texts(sms.findViewById(R.id.layout_contact));
		assertTrue(shown.contains("李四"));
		assertFalse(shown.contains("王五"));
	}

	/** types text into the latest dialog's text field and confirms */
	static void answer(String text) {
		// Expects the latest AlertDialog's custom view to be an EditText; any other view throws
		// ClassCastException on the cast.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
