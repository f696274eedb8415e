package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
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
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.activity.AddressBookEditActivity;
import com.galnovex.elx.activity.AddressBookToolActivity;
import com.galnovex.elx.activity.DialWindowActivity;
import com.galnovex.elx.activity.MeetingActivity;
import com.galnovex.elx.activity.ToastWindowActivity;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.AddressBookGroupBean;
import com.galnovex.elx.service.LoadContactsService;

import backend.State;

/** Issue 5: the Contacts tab (J25-J36), against the replacement backend. */
public class ContactsJobsTest extends JobTestSupport {

	static final String ADMIN = "13800000001", PWD = "secret1";
	static final String LI = "13900000002", WANG = "13900000003", ZHAO = "13900000004";

	final List<String> toasts = new ArrayList<String>();
	final List<Intent> pending = new ArrayList<Intent>();
	int eprId, dev, mkt;

	@Before
	public void phoneBook() {
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** the app's database singleton outlives a test's application: each test opens its own */
	@Before
	public void freshDatabase() throws Exception {
		java.lang.reflect.Field f = DBManager.class.getDeclaredField("dbManager");
		f.setAccessible(true);
		f.set(null, null);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void j25_companyBookListsAtoZAndFilters() {
		company();
		MainActivity m = contactsTab(ADMIN);
		List<String> rows = rows(m);
		assertEquals(Arrays.asList("L", "李四", "W", "王五", "Z"), rows.subList(0, 5));
		assertEquals(new HashSet<String>(Arrays.asList("张三", "赵六")), new HashSet<String>(rows.subList(5, rows.size())));
		search(m, "李");
		until("name search", () -> rows(m).equals(Arrays.asList("L", "李四")));
		search(m, "0004");
		until("number search", () -> rows(m).equals(Arrays.asList("Z", "赵六")));
	}

	@Test
	public void j26_switchingCompanyReloadsTheBook() {
		company();
		registerCompany("13700000001", "secret2", "周七", "第二公司");
		int other = State.get().company("第二公司").id;
		addContact(session("13700000001", "secret2"), other, 0, ADMIN, "张三");
		MainActivity m = contactsTab(ADMIN);
		assertTrue(rows(m).contains("李四"));
		tab(m).findViewById(R.id.n_addressbook_epr_name_layout).performClick();
		popupRow("第二公司").performClick();
		until("the other company's book", () -> rows(m).equals(Arrays.asList("Z", "周七", "张三")));
		assertEquals("第二公司", ((TextView) tab(m).findViewById(R.id.n_addressbook_group_name_textview)).getText().toString());
	}

	@Test
	public void j27_phoneContactsListAndFilter() {
		company();
		phoneContact("陈一", "138-0000-1111");
		phoneContact("吴二", "13800002222");
		MainActivity m = contactsTab(ADMIN);
		tab(m).findViewById(R.id.n_address_tab_loacal_textview).performClick();
		ListView local = (ListView) tab(m).findViewById(R.id.datalistview);
		until("the phone's contacts", () -> names(local.getAdapter()).equals(Arrays.asList("C", "陈一", "W", "吴二")));
		search(m, "2222");
		until("number search", () -> names(local.getAdapter()).equals(Arrays.asList("W", "吴二")));
	}

	@Test
	public void j28_pickingBuildsChipsAndRefusesTheTenth() {
		company();
		String s = session(ADMIN, PWD);
		for (int i = 0; i < 7; i++) {
			addContact(s, eprId, 0, "1360000000" + i, "员工" + i);
		}
		MainActivity m = contactsTab(ADMIN);
		until("ten other contacts", () -> rows(m).contains("员工6"));
		LinearLayout chips = (LinearLayout) tab(m).findViewById(R.id.n_meet_addressbook_select_view);
		for (String name : new String[] { "李四", "王五", "赵六", "员工0", "员工1", "员工2", "员工3", "员工4", "员工5" }) {
			row(m, name).findViewById(R.id.n_addressbook_select_icon_imageview).performClick();
		}
		assertEquals(9, chips.getChildCount());
		assertEquals(9, JYApplication.getInstance().meetSelectContacts.size());
		row(m, "员工6").findViewById(R.id.n_addressbook_select_icon_imageview).performClick();
		toast("最多只能添加9位联系人");
		assertEquals(9, chips.getChildCount());
		tab(m).findViewById(R.id.n_meet_addressbook_select_phone_button).performClick();
		assertTrue(m.findViewById(R.id.btn_page_dhhy).isSelected());
	}

	@Test
	public void j29_callIconPlacesCallbackCallAndEndStopsIt() {
		company();
		MainActivity m = contactsTab(ADMIN);
		row(m, "李四").findViewById(R.id.n_addressbook_call_icon_imageview).performClick();
		DialWindowActivity dial = started(DialWindowActivity.class);
		TextView state = (TextView) dial.findViewById(R.id.state_tip_text);
		until("the callback call", () -> "正在呼叫中，请等待来电".equals(state.getText().toString()));
		State.Call call = State.get().calls.values().iterator().next();
		assertEquals(ADMIN, call.caller);
		assertTrue(call.legs.containsKey(LI));
		dial.findViewById(R.id.ok_btn).performClick();
		until("the call to end on the switch", () -> call.ended);
		assertTrue(dial.isFinishing());
	}

	@Test
	public void j30_usedUpTwoPartyQuotaOffersMultiPartyCall() {
		company();
		State.get().company("测试公司").dialLeft = 0;
		MainActivity m = contactsTab(ADMIN);
		row(m, "王五").findViewById(R.id.n_addressbook_call_icon_imageview).performClick();
		started(DialWindowActivity.class);
		until("the fallback offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.n_meet_button) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.n_meet_button).performClick();
		until("a multi-party call", () -> !State.get().calls.isEmpty());
		State.Call call = State.get().calls.values().iterator().next();
		assertTrue(call.legs.containsKey(WANG));
		assertTrue(m.findViewById(R.id.btn_page_dhhy).isSelected());
		assertNotNull(intentOf(MeetingActivity.class));
	}

	@Test
	public void j31_adminAddsCompanyContact() {
		company();
		MainActivity m = contactsTab(ADMIN);
		AddressBookToolActivity tool = longPress(m, "李四");
		tool.findViewById(R.id.pop_select_menu_6).performClick();
		AddressBookEditActivity edit = started(AddressBookEditActivity.class);
		until("the departments", () -> pickDepartment(edit, "市场部"));
		((EditText) edit.findViewById(R.id.name_edittext)).setText("孙八");
		((EditText) edit.findViewById(R.id.phone_edittext)).setText("13900000008");
		edit.findViewById(R.id.n_submit_button).performClick();
		toast("新增成功");
		until("the new contact in the list", () -> rows(m).contains("孙八"));
		State.Member mb = member("13900000008");
		assertEquals("孙八", mb.userName);
		assertEquals(mkt, mb.groupId);
	}

	@Test
	public void j32_adminAddsPhoneContactToCompanyBook() {
		company();
		phoneContact("陈一", "13800001111");
		MainActivity m = contactsTab(ADMIN);
		tab(m).findViewById(R.id.n_address_tab_loacal_textview).performClick();
		ListView local = (ListView) tab(m).findViewById(R.id.datalistview);
		until("the phone's contacts", () -> names(local.getAdapter()).contains("陈一"));
		local.getOnItemLongClickListener().onItemLongClick(local, null, 1, 0);
		AddressBookToolActivity tool = started(AddressBookToolActivity.class);
		assertEquals(View.VISIBLE, tool.findViewById(R.id.pop_select_menu_5).getVisibility());
		tool.findViewById(R.id.pop_select_menu_5).performClick();
		AddressBookEditActivity edit = started(AddressBookEditActivity.class);
		assertEquals("13800001111", ((EditText) edit.findViewById(R.id.phone_edittext)).getText().toString());
		until("the departments", () -> pickDepartment(edit, "研发部"));
		edit.findViewById(R.id.n_submit_button).performClick();
		toast("新增成功");
		tab(m).findViewById(R.id.n_address_tab_erp_textview).performClick();
		until("the phone contact in the company book", () -> rows(m).contains("陈一"));
		assertEquals(dev, member("13800001111").groupId);
	}

	@Test
	public void j33_adminEditsContact() {
		company();
		MainActivity m = contactsTab(ADMIN);
		longPress(m, "王五").findViewById(R.id.pop_select_menu_3).performClick();
		AddressBookEditActivity edit = started(AddressBookEditActivity.class);
		until("the departments", () -> pickDepartment(edit, "市场部"));
		((EditText) edit.findViewById(R.id.name_edittext)).setText("王五一");
		edit.findViewById(R.id.n_submit_button).performClick();
		toast("编辑成功");
		until("the new name in the list", () -> rows(m).contains("王五一") && !rows(m).contains("王五"));
		assertEquals("王五一", member(WANG).userName);
		assertEquals(mkt, member(WANG).groupId);
	}

	@Test
	public void j34_adminDeletesContact() {
		company();
		MainActivity m = contactsTab(ADMIN);
		longPress(m, "赵六").findViewById(R.id.pop_select_menu_4).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.n_meet_button).performClick();
		toast("删除成功");
		until("the row to go", () -> !rows(m).contains("赵六"));
		assertNull(member(ZHAO));
	}

	@Test
	public void j35_adminMakesAndRemovesDeputyAdmin() {
		company();
		MainActivity m = contactsTab(ADMIN);
		longPress(m, "李四").findViewById(R.id.pop_select_menu_2).performClick();
		toast("设置成功");
		assertEquals(1, member(LI).manageType);
		until("the deputy badge", () -> badge(m, "李四").equals(m.getString(R.string.n_useradmin_fgly)));
		AddressBookToolActivity tool = longPress(m, "李四");
		assertEquals(View.VISIBLE, tool.findViewById(R.id.pop_select_menu_1).getVisibility());
		tool.findViewById(R.id.pop_select_menu_1).performClick();
		toast("取消成功");
		assertEquals(2, member(LI).manageType);
		until("no badge", () -> badge(m, "李四").isEmpty());
	}

	@Test
	public void j36_firstUseHintsShowOnce() {
		company();
		MainActivity m = start(logIn(ADMIN, PWD));
		View hint = tab(m).findViewById(R.id.ydt_bg_layout);
		m.findViewById(R.id.btn_page_lxr).performClick();
		assertEquals(View.VISIBLE, hint.getVisibility());
		tab(m).findViewById(R.id.wzdl_imageview).performClick();
		assertEquals(View.GONE, hint.getVisibility());
		m.findViewById(R.id.btn_page_cy).performClick();
		m.findViewById(R.id.btn_page_lxr).performClick();
		assertEquals(View.GONE, hint.getVisibility());
		tab(m).findViewById(R.id.n_address_tab_loacal_textview).performClick();
		assertEquals("the phone book's own hint", View.VISIBLE, hint.getVisibility());
		assertTrue(SPUtils.getBoolean("_" + R.drawable.n_icon_caksclxr) && SPUtils.getBoolean("_" + R.drawable.n_icon_caltjtxl));
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void departmentCompanyGroupsBookAndSearchFlattensIt() {
		company();
		State.get().company("测试公司").showType = 2;
		MainActivity m = contactsTab(ADMIN, false);
		ExpandableListView groups = (ExpandableListView) tab(m).findViewById(R.id.n_epr_addressbook_group_type_listview);
		until("the departments", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 3);
		ExpandableListAdapter a = groups.getExpandableListAdapter();
		List<String> seen = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			AddressBookGroupBean group = (AddressBookGroupBean) a.getGroup(g);
			for (AddressBookBean b : group.getContactList()) {
				seen.add(group.getGroupName() + ":" + b.getUserName());
			}
		}
		assertEquals(Arrays.asList("市场部:赵六", "未分组:张三", "研发部:李四", "研发部:王五"), seen);
		a.getGroupView(2, false, null, groups).findViewById(R.id.n_addressbook_group_select_imageview).performClick();
		assertEquals(2, ((LinearLayout) tab(m).findViewById(R.id.n_meet_addressbook_select_view)).getChildCount());
		a.getGroupView(1, false, null, groups).findViewById(R.id.n_addressbook_group_select_imageview).performClick();
		assertEquals("the user himself is no pick", 2, JYApplication.getInstance().meetSelectContacts.size());
		search(m, "王");
		until("a flat search result", () -> groups.getVisibility() == View.GONE && rows(m).equals(Arrays.asList("W", "王五")));
	}

	@Test
	public void memberIsNotOfferedAdminTools() {
		company();
		post("checkCode", "mobile", LI, "type", "1");
		post("resetPwd", "userId", LI, "password", "secret3", "code", State.get().lastSmsCode(LI));
		MainActivity m = contactsTab(LI);
		ListView list = (ListView) tab(m).findViewById(R.id.n_epr_addressbook_list_type_listview);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position(m, "王五"), 0));
		drain();
		assertTrue(pending.isEmpty());
		tab(m).findViewById(R.id.n_address_tab_loacal_textview).performClick();
		assertEquals(View.GONE, tab(m).findViewById(R.id.ydt_bg_layout).getVisibility());
	}

	@Test
	public void editingOnlyTheNameKeepsTheDepartment() {
		company();
		MainActivity m = contactsTab(ADMIN);
		longPress(m, "赵六").findViewById(R.id.pop_select_menu_3).performClick();
		AddressBookEditActivity edit = started(AddressBookEditActivity.class);
		assertEquals("市场部", ((TextView) edit.findViewById(R.id.n_addressbook_group_name_textview)).getText().toString());
		((EditText) edit.findViewById(R.id.name_edittext)).setText("赵六一");
		until("the departments", () -> {
			edit.findViewById(R.id.group_layout).performClick();
			return popupRow("市场部") != null;
		});
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		edit.findViewById(R.id.n_submit_button).performClick();
		toast("编辑成功");
		assertEquals(mkt, member(ZHAO).groupId);
	}

	@Test
	public void callingOneselfIsRefusedWithTheServersMessage() {
		company();
		MainActivity m = contactsTab(ADMIN);
		row(m, "张三").findViewById(R.id.n_addressbook_call_icon_imageview).performClick();
		DialWindowActivity dial = started(DialWindowActivity.class);
		toast("请选择一个号码");
		assertTrue(dial.isFinishing());
		assertTrue(State.get().calls.isEmpty());
	}

	@Test
	public void addFormChecksInputAndShowsServerRefusal() {
		company();
		MainActivity m = contactsTab(ADMIN);
		longPress(m, "李四").findViewById(R.id.pop_select_menu_6).performClick();
		AddressBookEditActivity edit = started(AddressBookEditActivity.class);
		until("the departments", () -> pickDepartment(edit, "研发部"));
		edit.findViewById(R.id.n_submit_button).performClick();
		toast("请正确输入联系人名称！");
		((EditText) edit.findViewById(R.id.name_edittext)).setText("李四");
		((EditText) edit.findViewById(R.id.phone_edittext)).setText("1390000");
		edit.findViewById(R.id.n_submit_button).performClick();
		toast("请输入正确的手机号码！");
		((EditText) edit.findViewById(R.id.phone_edittext)).setText(LI);
		edit.findViewById(R.id.n_submit_button).performClick();
		toast("该号码已在通讯录中");
		assertEquals(4, State.get().company("测试公司").members.size());
	}

	// ------------------------------------------------------------------ helpers

	/** 测试公司 (admin 张三) with 李四 and 王五 in 研发部 and 赵六 in 市场部, added by the admin through mobileAddContact */
	void company() {
		registerCompany(ADMIN, PWD, "张三", "测试公司");
		eprId = State.get().company("测试公司").id;
		dev = State.get().addDepartment(eprId, "研发部");
		mkt = State.get().addDepartment(eprId, "市场部");
		String s = session(ADMIN, PWD);
		addContact(s, eprId, dev, LI, "李四");
		addContact(s, eprId, dev, WANG, "王五");
		addContact(s, eprId, mkt, ZHAO, "赵六");
	}

	static String session(String phone, String pwd) {
		try {
			String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"))));
			return post("login", "userId", phone, "password", md5).getString("sessionId");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void addContact(String session, int eprId, int groupId, String phone, String name) {
		assertEquals(1, post("mobileAddContact", "sessionId", session, "eprId", String.valueOf(eprId), "groupId", String.valueOf(groupId),
				"phone", phone, "name", name, "isSendMsg", "0").getIntValue("result"));
	}

	static State.Member member(String phone) {
		for (State.Member mb : State.get().company("测试公司").members) {
			if (mb.userId.equals(phone)) {
				return mb;
			}
		}
		return null;
	}

	/** a contact on the phone, entered as the phone's contacts app stores it (raw contact, name row, number row) */
	static void phoneContact(String name, String number) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		long raw = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
		v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		v.put(Phone.NUMBER, number);
		v.put(Phone.TYPE, Phone.TYPE_MOBILE);
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
	}

	/**
	 * MainActivity from the login's intent, with LoadContactsService bound as the system binds it. Its sync (onBind)
	 * starts once the screen is up, so that the looper runs the HTTP callbacks at once (loopj holds them weakly).
	 */
	static MainActivity start(Intent main) {
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent bind = new Intent(app, LoadContactsService.class);
			LoadContactsService service = Robolectric.buildService(LoadContactsService.class, bind).create().get();
			java.lang.reflect.Field binder = LoadContactsService.class.getDeclaredField("myBinder");
			binder.setAccessible(true);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LoadContactsService.class), (IBinder) binder.get(service));
			MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
			service.onBind(bind);
			return m;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** runs the main looper until done, taking each message as it comes (the app's HTTP callbacks are held weakly) */
	static void until(String what, java.util.concurrent.Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				ShadowLooper.idleMainLooper();
				if (done.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				((org.robolectric.shadows.ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	MainActivity contactsTab(String phone) {
		return contactsTab(phone, true);
	}

	/** logs in, opens the Contacts tab and waits for the company book to be synced and listed */
	MainActivity contactsTab(String phone, boolean waitForList) {
		MainActivity m = start(logIn(phone, State.get().user(phone).password));
		m.findViewById(R.id.btn_page_lxr).performClick();
		until("the contacts sync", () -> SPUtils.getBoolean("loadAddressbooked"));
		if (waitForList) {
			until("the company book", () -> rows(m).contains("赵六") || rows(m).contains("周七"));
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
		return list.getVisibility() == View.VISIBLE ? names(list.getAdapter()) : new ArrayList<String>();
	}

	static List<String> names(Adapter a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			AddressBookBean b = (AddressBookBean) a.getItem(i);
			out.add(b.getGroupId() == -2 ? b.getFirstPY() : b.getUserName());
		}
		return out;
	}

	static int position(MainActivity m, String name) {
		int pos = rows(m).indexOf(name);
		assertTrue(name + " is listed", pos >= 0);
		return pos;
	}

	/** the row view of name in the flat company list, as the list shows it */
	static View row(MainActivity m, String name) {
		ListView list = (ListView) tab(m).findViewById(R.id.n_epr_addressbook_list_type_listview);
		return list.getAdapter().getView(position(m, name), null, list);
	}

	static String badge(MainActivity m, String name) {
		TextView t = (TextView) row(m, name).findViewById(R.id.addressbok_listitem_admin_textview);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** a long press on name's row, which opens the admin tools */
	AddressBookToolActivity longPress(MainActivity m, String name) {
		ListView list = (ListView) tab(m).findViewById(R.id.n_epr_addressbook_list_type_listview);
		int pos = position(m, name);
		list.getOnItemLongClickListener().onItemLongClick(list, row(m, name), pos, list.getAdapter().getItemId(pos));
		return started(AddressBookToolActivity.class);
	}

	/** opens the department popup once the departments are loaded and picks dep; false while they are loading */
	static boolean pickDepartment(AddressBookEditActivity edit, String dep) {
		edit.findViewById(R.id.group_layout).performClick();
		View row = popupRow(dep);
		if (row != null) {
			row.performClick();
		}
		return row != null;
	}

	/** the row named name in the popup list on screen (companies or departments), null when none */
	static View popupRow(String name) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing()) {
			return null;
		}
		ListView list = (ListView) popup.getContentView().findViewById(R.id.n_addressbook_epr_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.n_addressbook_group_child_name_textview)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/** the next activity the app started of type cls, created and resumed */
	<T extends Activity> T started(Class<T> cls) {
		return Robolectric.buildActivity(cls, intentOf(cls)).setup().get();
	}

	/** waits for the app to start an activity of type cls and returns its intent */
	Intent intentOf(Class<? extends Activity> cls) {
		final Intent[] found = new Intent[1];
		until("start of " + cls.getSimpleName(), () -> {
			drain();
			for (Intent it : pending) {
				if (cls.getName().equals(it.getComponent().getClassName())) {
					found[0] = it;
				}
			}
			return found[0] != null;
		});
		pending.remove(found[0]);
		return found[0];
	}

	/** waits for a toast with text */
	void toast(String text) {
		until("toast " + text, () -> {
			drain();
			return toasts.contains(text);
		});
	}

	/** sorts the activities the app started into toasts (their text) and the others */
	void drain() {
		Intent it;
		while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (ToastWindowActivity.class.getName().equals(it.getComponent().getClassName())) {
				toasts.add(it.getStringExtra("text"));
			} else {
				pending.add(it);
			}
		}
	}
}
