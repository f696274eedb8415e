/*
 * Exercises MainActivity's Contacts tab against the replacement backend, whose in-process State
 * the tests both seed and inspect. Most tests build the same company with company(), then log in
 * and sync through contactsTab. They act on rows of the flat company list, the phone-contacts
 * list, the admin tool screen and the edit form. Each checks both the views and the backend's
 * members, departments and calls. Rows are found by the names the adapter yields, with index
 * letters for header rows, so positions follow the list's current sort and search filter. Popup
 * helpers read the latest PopupWindow from Robolectric's application shadow.
 */
package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.activity.AddressBookEditActivity;
import com.galnovex.elx.activity.AddressBookToolActivity;
import com.galnovex.elx.activity.DialWindowActivity;
import com.galnovex.elx.activity.MeetingActivity;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.AddressBookGroupBean;

import backend.State;

/** The Contacts tab, against the replacement backend. */
public class ContactsJobsTest extends JobTestSupport {

	/**
	 * ADMIN registers the test company. The other three phones become its members in company().
	 */
	static final String ADMIN = "13800000001", PWD = "secret1";
	static final String LI = "13900000002", WANG = "13900000003", ZHAO = "13900000004";

	/**
	 * Ids handed out by the backend and set by company(). They are compared with member group ids.
	 */
	int eprId, dev, mkt;

	/**
	 * Filled per test through the phone contacts provider before the app reads the phone book.
	 */
	PhoneContactsProvider phoneBook;

	/**
	 * A fresh phone contact provider for each test, before the test body runs.
	 */
	@Before
	public void phoneBook() {
		phoneBook = phoneContacts();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void companyBookListsAtoZAndFilters() {
		// Every job needs the seeded company before logging in.
		company();
		MainActivity m = contactsTab(ADMIN);
		List<String> rows = rows(m);
		// Rows run sorted by letter with a letter row before each group. The two Z names come
		// after index 5 and are compared as a set, as their order is not checked.
		assertEquals(Arrays.asList("L", "李四", "W", "王五", "Z"), rows.subList(0, 5));
		assertEquals(new HashSet<String>(Arrays.asList("张三", "赵六")), new HashSet<String>(rows.subList(5, rows.size())));
		// Search filters both by name and by a number fragment. "0004" matches only ZHAO's phone.
		search(m, "李");
		await("name search", () -> rows(m).equals(Arrays.asList("L", "李四")));
		search(m, "0004");
		await("number search", () -> rows(m).equals(Arrays.asList("Z", "赵六")));
	}

	@Test
	public void switchingCompanyReloadsTheBook() {
		company();
		// A second company is registered whose admin then adds ADMIN as a member, so ADMIN belongs
		// to two companies.
		registerCompany("13700000001", "secret2", "周七", "第二公司");
		// The company's id comes from the backend's State by its name.
		int other = State.get().company("第二公司").id;
		// groupId 0 leaves ADMIN without a department in the second company.
		addContact(session("13700000001", "secret2"), other, 0, ADMIN, "张三");
		MainActivity m = contactsTab(ADMIN);
		assertTrue(rows(m).contains("李四"));
		// The company name layout opens a popup of the user's companies.
		tab(m).findViewById(R.id.n_addressbook_epr_name_layout).performClick();
		popupRow("第二公司").performClick();
		// The second company lists its admin and ADMIN, both under Z.
		await("the other company's book", () -> rows(m).equals(Arrays.asList("Z", "周七", "张三")));
		assertEquals("第二公司", ((TextView) tab(m).findViewById(R.id.n_addressbook_group_name_textview)).getText().toString());
		search(m, "周"); // searches stay within the shown company: 赵六 is in the first
		await("name search", () -> rows(m).equals(Arrays.asList("Z", "周七")));
		search(m, "赵");
		await("no match in this company", () -> rows(m).isEmpty());
	}

	@Test
	public void phoneContactsListAndFilter() {
		company();
		// The number is stored with dashes. The later number search still matches 吴二's digits.
		phoneBook.add("陈一", "138-0000-1111");
		phoneBook.add("吴二", "13800002222");
		MainActivity m = contactsTab(ADMIN);
		tab(m).findViewById(R.id.n_address_tab_loacal_textview).performClick();
		ListView local = (ListView) tab(m).findViewById(R.id.datalistview);
		await("the phone's contacts", () -> names(local.getAdapter()).equals(Arrays.asList("C", "陈一", "W", "吴二")));
		// "2222" appears only in 吴二's number.
		search(m, "2222");
		await("number search", () -> names(local.getAdapter()).equals(Arrays.asList("W", "吴二")));
	}

	@Test
	public void pickingBuildsChipsAndRefusesTheTenth() {
		company();
		String s = session(ADMIN, PWD);
		// Seven extra members make ten others besides the user, one more than the pick limit of
		// nine.
		for (int i = 0; i < 7; i++) {
			addContact(s, eprId, 0, "1360000000" + i, "员工" + i);
		}
		MainActivity m = contactsTab(ADMIN);
		await("ten other contacts", () -> rows(m).contains("员工6"));
		LinearLayout chips = (LinearLayout) tab(m).findViewById(R.id.n_meet_addressbook_select_view);
		// Picking the user's own row adds no chip.
		row(m, "张三").findViewById(R.id.n_addressbook_select_icon_imageview).performClick(); // the own row: nobody added
		assertEquals(0, chips.getChildCount());
		// Nine picks fill the chips and the application's meetSelectContacts.
		for (String name : new String[] { "李四", "王五", "赵六", "员工0", "员工1", "员工2", "员工3", "员工4", "员工5" }) {
			row(m, name).findViewById(R.id.n_addressbook_select_icon_imageview).performClick();
		}
		assertEquals(9, chips.getChildCount());
		assertEquals(9, JYApplication.getInstance().meetSelectContacts.size());
		// The tenth pick is refused with a toast and no chip is added.
		row(m, "员工6").findViewById(R.id.n_addressbook_select_icon_imageview).performClick();
		awaitToast("最多只能添加9位联系人");
		assertEquals(9, chips.getChildCount());
		// The phone button must switch MainActivity to the tab whose button is btn_page_dhhy.
		tab(m).findViewById(R.id.n_meet_addressbook_select_phone_button).performClick();
		assertTrue(m.findViewById(R.id.btn_page_dhhy).isSelected());
	}

	@Test
	public void callIconPlacesCallbackCallAndEndStopsIt() {
		company();
		MainActivity m = contactsTab(ADMIN);
		row(m, "李四").findViewById(R.id.n_addressbook_call_icon_imageview).performClick();
		DialWindowActivity dial = open(DialWindowActivity.class);
		TextView state = (TextView) dial.findViewById(R.id.state_tip_text);
		await("the callback call", () -> "正在呼叫中，请等待来电".equals(state.getText().toString()));
		// The backend records the callback call with the admin as caller and a leg for LI.
		State.Call call = State.get().calls.values().iterator().next();
		assertEquals(ADMIN, call.caller);
		assertTrue(call.legs.containsKey(LI));
		// ok_btn ends the call on the backend's switch and finishes the dial screen.
		dial.findViewById(R.id.ok_btn).performClick();
		await("the call to end on the switch", () -> call.ended);
		assertTrue(dial.isFinishing());
	}

	@Test
	public void usedUpTwoPartyQuotaOffersMultiPartyCall() {
		company();
		// With dialLeft at 0 the dial screen offers a fallback dialog instead of the two-party
		// call.
		State.get().company("测试公司").dialLeft = 0;
		MainActivity m = contactsTab(ADMIN);
		row(m, "王五").findViewById(R.id.n_addressbook_call_icon_imageview).performClick();
		open(DialWindowActivity.class);
		// The dialog appears asynchronously, so the await polls for its n_meet_button.
		await("the fallback offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.n_meet_button) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.n_meet_button).performClick();
		await("a multi-party call", () -> !State.get().calls.isEmpty());
		State.Call call = State.get().calls.values().iterator().next();
		assertTrue(call.legs.containsKey(WANG));
		assertTrue(m.findViewById(R.id.btn_page_dhhy).isSelected());
		assertNotNull(startOf(MeetingActivity.class));
	}

	@Test
	public void adminAddsCompanyContact() {
		company();
		MainActivity m = contactsTab(ADMIN);
		// The long press opens the tool screen. Menu 6 opens the edit form in add mode.
		AddressBookToolActivity tool = longPress(m, "李四");
		// Menu 6 leads to the edit form in add mode.
		tool.findViewById(R.id.pop_select_menu_6).performClick();
		AddressBookEditActivity edit = open(AddressBookEditActivity.class);
		// pickDepartment returns false while departments load, so the await retries, clicking the
		// group layout each time.
		await("the departments", () -> pickDepartment(edit, "市场部"));
		((EditText) edit.findViewById(R.id.name_edittext)).setText("孙八");
		((EditText) edit.findViewById(R.id.phone_edittext)).setText("13900000008");
		edit.findViewById(R.id.n_submit_button).performClick();
		awaitToast("新增成功");
		await("the new contact in the list", () -> rows(m).contains("孙八"));
		// The backend stores the typed name and the picked department's id.
		State.Member mb = member("13900000008");
		assertEquals("孙八", mb.userName);
		assertEquals(mkt, mb.groupId);
	}

	@Test
	public void adminAddsPhoneContactToCompanyBook() {
		company();
		phoneBook.add("陈一", "13800001111");
		MainActivity m = contactsTab(ADMIN);
		tab(m).findViewById(R.id.n_address_tab_loacal_textview).performClick();
		ListView local = (ListView) tab(m).findViewById(R.id.datalistview);
		await("the phone's contacts", () -> names(local.getAdapter()).contains("陈一"));
		// Position 1 is the only contact. Position 0 is the "C" letter row.
		local.getOnItemLongClickListener().onItemLongClick(local, null, 1, 0);
		AddressBookToolActivity tool = open(AddressBookToolActivity.class);
		// The tool screen offers menu 5 for this phone contact. It opens the form with the phone
		// already filled.
		assertEquals(View.VISIBLE, tool.findViewById(R.id.pop_select_menu_5).getVisibility());
		tool.findViewById(R.id.pop_select_menu_5).performClick();
		AddressBookEditActivity edit = open(AddressBookEditActivity.class);
		assertEquals("13800001111", ((EditText) edit.findViewById(R.id.phone_edittext)).getText().toString());
		await("the departments", () -> pickDepartment(edit, "研发部"));
		edit.findViewById(R.id.n_submit_button).performClick();
		awaitToast("新增成功");
		// The new member is checked on the company tab, so the test switches back to it.
		tab(m).findViewById(R.id.n_address_tab_erp_textview).performClick();
		await("the phone contact in the company book", () -> rows(m).contains("陈一"));
		assertEquals(dev, member("13800001111").groupId);
	}

	@Test
	public void adminEditsContact() {
		company();
		MainActivity m = contactsTab(ADMIN);
		// Menu 3 opens the form for editing the existing member.
		longPress(m, "王五").findViewById(R.id.pop_select_menu_3).performClick();
		AddressBookEditActivity edit = open(AddressBookEditActivity.class);
		await("the departments", () -> pickDepartment(edit, "市场部"));
		((EditText) edit.findViewById(R.id.name_edittext)).setText("王五一");
		edit.findViewById(R.id.n_submit_button).performClick();
		awaitToast("编辑成功");
		await("the new name in the list", () -> rows(m).contains("王五一") && !rows(m).contains("王五"));
		assertEquals("王五一", member(WANG).userName);
		assertEquals(mkt, member(WANG).groupId);
	}

	@Test
	public void adminDeletesContact() {
		company();
		MainActivity m = contactsTab(ADMIN);
		// Menu 4 asks for confirmation in a dialog.
		longPress(m, "赵六").findViewById(R.id.pop_select_menu_4).performClick();
		// The dialog's n_meet_button confirms the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.n_meet_button).performClick();
		awaitToast("删除成功");
		await("the row to go", () -> !rows(m).contains("赵六"));
		assertNull(member(ZHAO));
	}

	@Test
	public void adminMakesAndRemovesDeputyAdmin() {
		company();
		MainActivity m = contactsTab(ADMIN);
		// Menu 2 makes the member a deputy admin.
		longPress(m, "李四").findViewById(R.id.pop_select_menu_2).performClick();
		awaitToast("设置成功");
		// manageType 1 is deputy admin. Removing the role sets it back to 2 below.
		assertEquals(1, member(LI).manageType);
		// The deputy badge shows the app's n_useradmin_fgly string.
		await("the deputy badge", () -> badge(m, "李四").equals(m.getString(R.string.n_useradmin_fgly)));
		// each row tints its own avatar and badge: 李四 and 王五 (other phones) differ, as do the two badges
		View li = row(m, "李四"), wang = row(m, "王五"), admin = row(m, "张三");
		// Colours come from the PorterDuffColorFilter on each view's background, via tint.
		assertTrue(tint(li, R.id.addressbok_listitem_icon) != tint(wang, R.id.addressbok_listitem_icon)
				&& tint(li, R.id.addressbok_listitem_admin_textview) != tint(admin, R.id.addressbok_listitem_admin_textview));
		// Measures at an exact 720 px width with unbounded height, so heights can be compared
		// without a layout pass.
		li.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// the badge's background does not size it: it stays within the name's line, so the number below reads in full
		assertTrue(li.findViewById(R.id.addressbok_listitem_admin_textview).getMeasuredHeight() <= li.findViewById(R.id.addressbok_listitem_name)
				.getMeasuredHeight());
		// The tool screen is opened again for the same member.
		AddressBookToolActivity tool = longPress(m, "李四");
		assertEquals(View.VISIBLE, tool.findViewById(R.id.pop_select_menu_1).getVisibility());
		tool.findViewById(R.id.pop_select_menu_1).performClick();
		awaitToast("取消成功");
		// manageType 2 is back to the plain member value.
		assertEquals(2, member(LI).manageType);
		await("no badge", () -> badge(m, "李四").isEmpty());
	}

	@Test
	public void firstUseHintsShowOnce() {
		company();
		// openMain is used instead of contactsTab so the hint is seen on the tab's first opening.
		MainActivity m = openMain(logIn(ADMIN, PWD));
		View hint = tab(m).findViewById(R.id.ydt_bg_layout);
		m.findViewById(R.id.btn_page_lxr).performClick();
		assertEquals(View.VISIBLE, hint.getVisibility());
		// wzdl_imageview dismisses the hint, and it stays hidden after switching tabs away and
		// back.
		tab(m).findViewById(R.id.wzdl_imageview).performClick();
		assertEquals(View.GONE, hint.getVisibility());
		m.findViewById(R.id.btn_page_cy).performClick();
		m.findViewById(R.id.btn_page_lxr).performClick();
		assertEquals(View.GONE, hint.getVisibility());
		// The phone tab shows its own hint, separate from the company one.
		tab(m).findViewById(R.id.n_address_tab_loacal_textview).performClick();
		assertEquals("the phone book's own hint", View.VISIBLE, hint.getVisibility());
		// Each seen hint is stored as a boolean keyed "_" plus its drawable id.
		assertTrue(SPUtils.getBoolean("_" + R.drawable.n_icon_caksclxr) && SPUtils.getBoolean("_" + R.drawable.n_icon_caltjtxl));
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void departmentCompanyGroupsBookAndSearchFlattensIt() {
		company();
		// showType 2 switches the book to department groups. The flat list then stays hidden,
		// hence waitForList false.
		State.get().company("测试公司").showType = 2;
		// The flat list is hidden here, so contactsTab must not wait for its rows.
		MainActivity m = contactsTab(ADMIN, false);
		ExpandableListView groups = (ExpandableListView) tab(m).findViewById(R.id.n_epr_addressbook_group_type_listview);
		await("the departments", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 3);
		ExpandableListAdapter a = groups.getExpandableListAdapter();
		List<String> seen = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			AddressBookGroupBean group = (AddressBookGroupBean) a.getGroup(g);
			for (AddressBookBean b : group.getContactList()) {
				seen.add(group.getGroupName() + ":" + b.getUserName());
			}
		}
		// Groups come in adapter order, and the admin with no department sits in the 未分组 group.
		assertEquals(Arrays.asList("市场部:赵六", "未分组:张三", "研发部:李四", "研发部:王五"), seen);
		// Selecting group 2 picks its two members at once.
		a.getGroupView(2, false, null, groups).findViewById(R.id.n_addressbook_group_select_imageview).performClick();
		assertEquals(2, ((LinearLayout) tab(m).findViewById(R.id.n_meet_addressbook_select_view)).getChildCount());
		// Group 1 holds only the user, so selecting it adds nobody.
		a.getGroupView(1, false, null, groups).findViewById(R.id.n_addressbook_group_select_imageview).performClick();
		assertEquals("the user himself is no pick", 2, JYApplication.getInstance().meetSelectContacts.size());
		search(m, "王");
		// A search hides the grouped view and shows flat results.
		await("a flat search result", () -> groups.getVisibility() == View.GONE && rows(m).equals(Arrays.asList("W", "王五")));
	}

	@Test
	public void memberIsNotOfferedAdminTools() {
		company();
		// LI gets a password through the SMS code reset so he can log in.
		post("checkCode", "mobile", LI, "type", "1");
		// The code is read back from the backend's State.
		post("resetPwd", "userId", LI, "password", "secret3", "code", State.get().lastSmsCode(LI));
		MainActivity m = contactsTab(LI);
		ListView list = (ListView) tab(m).findViewById(R.id.n_epr_addressbook_list_type_listview);
		// The listener consumes the long press but starts nothing for a plain member.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position(m, "王五"), 0));
		look();
		assertTrue(starts.isEmpty());
		tab(m).findViewById(R.id.n_address_tab_loacal_textview).performClick();
		// The phone tab shows no first-use hint to a member.
		assertEquals(View.GONE, tab(m).findViewById(R.id.ydt_bg_layout).getVisibility());
	}

	@Test
	public void editingOnlyTheNameKeepsTheDepartment() {
		company();
		MainActivity m = contactsTab(ADMIN);
		longPress(m, "赵六").findViewById(R.id.pop_select_menu_3).performClick();
		AddressBookEditActivity edit = open(AddressBookEditActivity.class);
		// The form opens with the member's current department filled in.
		assertEquals("市场部", ((TextView) edit.findViewById(R.id.n_addressbook_group_name_textview)).getText().toString());
		((EditText) edit.findViewById(R.id.name_edittext)).setText("赵六一");
		// The popup is opened until the departments are loaded, but nothing is picked.
		await("the departments", () -> {
			edit.findViewById(R.id.group_layout).performClick();
			return popupRow("市场部") != null;
		});
		// The popup is dismissed, so the submission keeps the prefilled department.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		edit.findViewById(R.id.n_submit_button).performClick();
		awaitToast("编辑成功");
		assertEquals(mkt, member(ZHAO).groupId);
	}

	@Test
	public void addFormChecksInputAndShowsServerRefusal() {
		company();
		MainActivity m = contactsTab(ADMIN);
		longPress(m, "李四").findViewById(R.id.pop_select_menu_6).performClick();
		AddressBookEditActivity edit = open(AddressBookEditActivity.class);
		await("the departments", () -> pickDepartment(edit, "研发部"));
		// Checks run in order: empty name first.
		edit.findViewById(R.id.n_submit_button).performClick();
		awaitToast("请正确输入联系人名称！");
		((EditText) edit.findViewById(R.id.name_edittext)).setText("李四");
		((EditText) edit.findViewById(R.id.phone_edittext)).setText("1390000");
		edit.findViewById(R.id.n_submit_button).performClick();
		// A too-short phone is refused before any request.
		awaitToast("请输入正确的手机号码！");
		((EditText) edit.findViewById(R.id.phone_edittext)).setText(LI);
		edit.findViewById(R.id.n_submit_button).performClick();
		// A phone already in the book is refused by the server.
		awaitToast("该号码已在通讯录中");
		// The refusals leave the company at its four members: the admin and three others.
		assertEquals(4, State.get().company("测试公司").members.size());
	}

	// ------------------------------------------------------------------ helpers

	/** 测试公司 (admin 张三) with 李四 and 王五 in 研发部 and 赵六 in 市场部, added by the admin through mobileAddContact */
	void company() {
		// Departments are created straight on State. Members are added over HTTP with the admin's
		// session.
		registerCompany(ADMIN, PWD, "张三", "测试公司");
		eprId = State.get().company("测试公司").id;
		// addDepartment returns the department id that later member lookups compare.
		dev = State.get().addDepartment(eprId, "研发部");
		mkt = State.get().addDepartment(eprId, "市场部");
		String s = session(ADMIN, PWD);
		addContact(s, eprId, dev, LI, "李四");
		addContact(s, eprId, dev, WANG, "王五");
		addContact(s, eprId, mkt, ZHAO, "赵六");
	}

	static void addContact(String session, int eprId, int groupId, String phone, String name) {
		// isSendMsg "0" is sent along with the department id.
		addColleague(session, eprId, phone, name, "groupId", String.valueOf(groupId), "isSendMsg", "0");
	}

	static State.Member member(String phone) {
		for (State.Member mb : State.get().company("测试公司").members) {
			// Members are matched by phone as userId. null means absent, as after a delete.
			if (mb.userId.equals(phone)) {
				return mb;
			}
		}
		return null;
	}

	MainActivity contactsTab(String phone) {
		return contactsTab(phone, true);
	}

	/** logs in, opens the Contacts tab and waits for the company book to be synced and listed */
	MainActivity contactsTab(String phone, boolean waitForList) {
		// The password comes from State, so any registered user can log in.
		MainActivity m = openMain(logIn(phone, State.get().user(phone).password));
		m.findViewById(R.id.btn_page_lxr).performClick();
		// loadAddressbooked is the flag the app sets once the contacts sync has finished.
		await("the contacts sync", () -> SPUtils.getBoolean("loadAddressbooked"));
		if (waitForList) {
			// 赵六 is in the first company and 周七 in the second, so either name means a book is
			// listed.
			await("the company book", () -> rows(m).contains("赵六") || rows(m).contains("周七"));
		}
		return m;
	}

	/** the Contacts tab's view */
	static View tab(MainActivity m) {
		return m.findViewById(R.id.fm_addressbook);
	}

	static void search(MainActivity m, String text) {
		((EditText) tab(m).findViewById(R.id.search_edittext)).setText(text);
	}

	/** the flat company list's rows: index letters and names */
	static List<String> rows(MainActivity m) {
		ListView list = (ListView) tab(m).findViewById(R.id.n_epr_addressbook_list_type_listview);
		// A hidden list yields no rows, so a grouped or hidden view reads as empty.
		return list.getVisibility() == View.VISIBLE ? names(list.getAdapter()) : new ArrayList<String>();
	}

	static List<String> names(Adapter a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			AddressBookBean b = (AddressBookBean) a.getItem(i);
			// groupId -2 marks index-letter rows, which contribute their firstPY letter instead of
			// a name.
			out.add(b.getGroupId() == -2 ? b.getFirstPY() : b.getUserName());
		}
		return out;
	}

	static int position(MainActivity m, String name) {
		int pos = rows(m).indexOf(name);
		// position fails the test at once when the name is not listed.
		assertTrue(name + " is listed", pos >= 0);
		return pos;
	}

	/** the row view of name in the flat company list, as the list shows it */
	static View row(MainActivity m, String name) {
		ListView list = (ListView) tab(m).findViewById(R.id.n_epr_addressbook_list_type_listview);
		// Builds a fresh row view for the name's current position.
		return list.getAdapter().getView(position(m, name), null, list);
	}

	static String badge(MainActivity m, String name) {
		TextView t = (TextView) row(m, name).findViewById(R.id.addressbok_listitem_admin_textview);
		// A hidden badge reads as "".
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** the colour a row's view is tinted with */
	static int tint(View row, int id) {
		// The view's background must carry a PorterDuffColorFilter, or the cast fails.
		return ((PorterDuffColorFilter) row.findViewById(id).getBackground().getColorFilter()).getColor();
	}

	/** a long press on name's row, which opens the admin tools */
	AddressBookToolActivity longPress(MainActivity m, String name) {
		ListView list = (ListView) tab(m).findViewById(R.id.n_epr_addressbook_list_type_listview);
		int pos = position(m, name);
		// Calls the long-click listener directly with the row view and the adapter's item id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(m, name), pos, list.getAdapter().getItemId(pos));
		return open(AddressBookToolActivity.class);
	}

	/** opens the department popup once the departments are loaded and picks dep; false while they are loading */
	static boolean pickDepartment(AddressBookEditActivity edit, String dep) {
		// The group layout is clicked on every call, so a retry reopens the popup.
		edit.findViewById(R.id.group_layout).performClick();
		View row = popupRow(dep);
		if (row != null) {
			row.performClick();
		}
		// false while the wanted row is not yet shown in the popup.
		return row != null;
	}

	/** the row named name in the popup list on screen (companies or departments), null when none */
	static View popupRow(String name) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// null when no popup was shown or the latest one is dismissed.
		if (popup == null || !popup.isShowing()) {
			return null;
		}
		// Both the company and the department popups use the same list and row ids.
		ListView list = (ListView) popup.getContentView().findViewById(R.id.n_addressbook_epr_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.n_addressbook_group_child_name_textview)).getText().toString())) {
				return row;
			}
		}
		return null;
	}
}
