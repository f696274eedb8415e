package com.garsalia.yyc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.db.DBManager;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.AddressBookDBBean;

import backend.State;

/** The main screen and the background work it starts. */
public class MainJobsTest extends MainTestSupport {

	@SuppressWarnings("unchecked")
	static List<AddressBookDBBean> companyBook() throws Exception {
		return DBManager.getInstance().list(AddressBookDBBean.class, null);
	}

	static Dialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.umeng_update_content) != null) {
				return d;
			}
		}
		return null;
	}

	/** the main screen opens on History; each tab button shows its own fragment and hides the other three */
	@Test
	public void mainOpensWithFourTabs() {
		company();
		MainActivity m = openMain();
		int[] tabs = { R.id.btn_page_cy, R.id.btn_page_lxr, R.id.btn_page_dhhy, R.id.btn_page_sz };
		int[] fragments = { R.id.fm_communhistory, R.id.fm_addressbook, R.id.fm_meeting, R.id.fm_setting };
		for (int t : new int[] { 0, 1, 2, 3, 0 }) {
			if (t != 0 || !m.findViewById(tabs[0]).isSelected()) {
				m.changePage(m.findViewById(tabs[t]));
			}
			idle(100);
			for (int f = 0; f < 4; f++) {
				assertEquals("tab " + t + ", fragment " + f, f != t, m.getSupportFragmentManager().findFragmentById(fragments[f]).isHidden());
			}
			assertTrue(m.findViewById(tabs[t]).isSelected());
		}
	}

	/** the company's address book lands in SQLite */
	@Test
	public void companyContactsLandInSqlite() throws Exception {
		int epr = company();
		addColleague(session(ME, PWD), epr, "13800000002", "李四");
		openMain();
		await("the company's contacts", () -> companyBook().size() == 2);
		List<AddressBookDBBean> book = companyBook();
		boolean found = false;
		for (AddressBookDBBean b : book) {
			found |= "13800000002".equals(b.getContactUserId()) && "李四".equals(b.getContactUserName())
					&& String.valueOf(epr).equals(b.getEprId());
		}
		assertTrue(found);
	}

	/** the phone's contacts are cached and their names known */
	@Test
	public void phoneContactsAreCached() throws Exception {
		company();
		phoneBook.add("王五", "139-0000-0003");
		openMain();
		await("the phone contacts", () -> "王五".equals(JYApplication.getInstance().contactNames.get("13900000003")));
		List<AddressBookBean> local = DBManager.getInstance().listLocalBook(null);
		assertEquals(1, local.size());
		assertEquals("13900000003", local.get(0).getPhone());
	}

	/** the service's callback numbers replace the old ones under "嘟一下电话" in the phone's contacts */
	@Test
	public void callbackNumbersAreLabelled() {
		company();
		phoneBook.add("嘟一下电话", "02500000000");
		State.get().setCallbackNumbers("02566660001", "02566660002");
		openMain();
		await("the callback numbers", () -> phoneBook.numbersOf("嘟一下电话").equals(Arrays.asList("02566660001", "02566660002")));
	}

	/** a newer version.json offers the update; OK downloads the APK and opens the installer */
	@Test
	public void newerVersionOffersUpdate() throws Exception {
		company();
		byte[] apk = "new apk".getBytes("UTF-8");
		State.get().setVersion(2, "2.0", "http://apk.vendor.example:8009/yyc-2.0.apk", "修复了一些问题", apk);
		openMain();
		await("the update dialog", () -> updateDialog() != null);
		Dialog d = updateDialog();
		assertEquals("修复了一些问题", ((TextView) d.findViewById(R.id.umeng_update_content)).getText().toString());
		d.findViewById(R.id.umeng_update_id_ok).performClick();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		await("the installer", () -> app.peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(app.peekNextStartedActivity().getAction()));
		Intent install = app.getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** a forced update cannot be put off: no cancel button, the dialog does not cancel */
	@Test
	public void forcedUpdateCannotBePutOff() {
		company();
		State.get().setVersion(2, "2.0", "http://apk.vendor.example:8009/yyc-2.0.apk", "必须更新", null);
		State.get().version.isForce = true;
		openMain();
		await("the update dialog", () -> updateDialog() != null);
		Dialog d = updateDialog();
		assertEquals(View.GONE, d.findViewById(R.id.umeng_update_id_cancel).getVisibility());
		assertFalse(shadowOf(d).isCancelable());
	}

	/** a closed screen leaves the application's screen stack, so a lookup by class finds the open one */
	@Test
	public void closedScreenLeavesTheStack() {
		Robolectric.buildActivity(JYActivity.class).setup().pause().stop().destroy();
		JYActivity open = Robolectric.buildActivity(JYActivity.class).setup().get();
		assertSame(open, JYApplication.getInstance().getActivity(JYActivity.class));
	}
}
