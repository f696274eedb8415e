/*
 * Drives the profile, balance, expense, display-number, help, about, promotion, feedback,
 * file-chooser and contact-call screens under Robolectric against the backend State, whose fields
 * the tests set to arrange server data and read back to check what the screens posted. Before each
 * test, loggedIn registers a company for ME and logs in, so every screen starts with a logged-in
 * user. Chained screens are followed through the intents they start for result, built from those
 * intents, and answered with receiveResult in reverse order. Asynchronous replies are waited out
 * with await, often through later, which idles the looper before answering. The helpers at the end
 * supply a fake picture library, a generated photo and contact-page launches.
 */
package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.ChoicePhotoActivity;
import com.garsalia.frame.ChoicePhotoAlbumActivity;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.filechoose.FileChooserActivity;
import com.garsalia.frame.filechoose.FileStore;
import com.galnovex.elx.activity.EprContactInformationActivity;
import com.galnovex.elx.activity.LocalContactInformationActivity;
import com.galnovex.elx.beans.AddressBookBean;
import com.garsalia.yyc.fragment.TabSettingFragment;
import com.garsalia.yyc.util.SPUtils;

import backend.State;

/** The older generation's profile, balance, help and remaining screens. */
public class ProfileJobsTest extends JobTestSupport {

	/**
	 * The phone number loggedIn registers and logs in with; tests also use it as the key into
	 * State.get().users.
	 */
	static final String ME = "13800000001";

	/**
	 * Runs before every test, so each test begins with a fresh company whose user ME holds a login
	 * session.
	 */
	@Before
	public void loggedIn() {
		registerCompany(ME, "secret1", "张三", "测试公司");
		logIn(ME, "secret1");
	}

	// the profile as the server keeps it: the own entry of the company book (selDetailUserInfo), without call actions
	@Test
	public void profileShowsServerData() {
		// Opens the company contact page for ME itself, so the page shows the user's own entry.
		EprContactInformationActivity info = contactInfo(EprContactInformationActivity.class, ME, "张三");
		// The name is filled in only after the asynchronous load, so the test waits for any
		// non-empty text before asserting the exact values.
		await("the profile", () -> text(info, R.id.n_infomation_name).length() > 0);
		assertEquals("张三", text(info, R.id.n_infomation_name));
		assertEquals("测试公司 > 未分组", text(info, R.id.n_addressbook_group_name_textview));
		assertEquals(View.GONE, info.findViewById(R.id.n_infomation_call_layout).getVisibility());
		ListView rows = (ListView) info.findViewById(R.id.datalistview);
		assertEquals(2, rows.getAdapter().getCount());
	}

	// editing the base info posts modifyUserInfo; the server keeps the new values and the screen closes
	@Test
	public void editedProfileIsStored() {
		// The edit screen gets the logged-in user's info as its "userinfo" extra.
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditBaseInfoActivity.class).putExtra("userinfo",
				JYApplication.getInstance().loginUserInfo());
		EditBaseInfoActivity screen = Robolectric.buildActivity(EditBaseInfoActivity.class, edit).setup().get();
		((EditText) screen.findViewById(R.id.edit_qq)).setText("10001");
		((EditText) screen.findViewById(R.id.edit_Email)).setText("zs@mail.example");
		// The server record's sex is expected to become "0" after this choice, as checked below.
		screen.findViewById(R.id.rdo_woman).performClick();
		screen.findViewById(R.id.btn_updateBaseInfo).performClick();
		// The argument of later is evaluated before later idles, so a finish that happens during
		// that 200 ms idle is seen only on await's next poll.
		await("the edit to be saved", () -> later(screen.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		State.User me = State.get().users.get(ME);
		assertEquals("10001", me.qq);
		assertEquals("zs@mail.example", me.email);
		assertEquals("0", me.sex);
	}

	// the head image: pick a photo from the album, crop it, upload it (updateEprUserImage), and it shows
	@Test
	public void pickCropAndUploadAvatar() throws Exception {
		// A real PNG file on external storage, so the album, picker and crop screens have an image
		// to decode.
		File photo = photo("DCIM/Camera/p1.png");
		// Registers MediaImages under the "media" authority and adds one image in one album; the
		// row's four values follow the cursor's column order: id, bucket id, file path, bucket
		// name.
		Robolectric.buildContentProvider(MediaImages.class).create("media").get().rows.add(new Object[] { 1, "cam", photo.getAbsolutePath(), "Camera" });
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		final ImageView head = (ImageView) profile.findViewById(R.id.headimg);
		// Kept so the later wait can tell, by identity, that the drawable has been replaced.
		Drawable before = head.getDrawable();
		head.performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialogList);
		shadowOf(choices).performItemClick(1); // 选择本地图片
		// Each picker step is started for result; the test builds the next screen from the
		// captured intent and later hands the results back photos to album to profile.
		Intent albumStart = shadowOf(profile).getNextStartedActivityForResult().intent;
		ChoicePhotoAlbumActivity album = Robolectric.buildActivity(ChoicePhotoAlbumActivity.class, albumStart).setup().get();
		GridView albums = (GridView) album.findViewById(R.id.gv_album);
		// The single media row makes a single album.
		await("the albums", () -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
		shadowOf(albums).performItemClick(0);
		Intent photosStart = shadowOf(album).getNextStartedActivityForResult().intent;
		ChoicePhotoActivity photos = Robolectric.buildActivity(ChoicePhotoActivity.class, photosStart).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.gv_photo);
		await("the photos", () -> grid.getChildCount() == 1);
		grid.getChildAt(0).performClick();
		photos.findViewById(R.id.btn_commit2).performClick();
		assertTrue(photos.isFinishing());
		// Only the result code is passed back here; the test passes no result data at this step.
		shadowOf(album).receiveResult(photosStart, shadowOf(photos).getResultCode(), null);
		assertTrue(album.isFinishing());
		shadowOf(profile).receiveResult(albumStart, shadowOf(album).getResultCode(), null);

		// Once the album result arrives, the profile starts the crop screen with the picked file's
		// path in "path".
		Intent cutStart = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(photo.getAbsolutePath(), cutStart.getStringExtra("path"));
		CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class, cutStart).setup().get();
		cut.findViewById(R.id.btn_saveCutImg).performClick();
		// Unlike the earlier steps, the crop screen's result intent is forwarded too.
		shadowOf(profile).receiveResult(cutStart, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());

		State.User me = State.get().users.get(ME);
		await("the new head image", () -> head.getDrawable() != before);
		// The path the server stored after the upload must also be the logged-in user's icon path.
		assertEquals(me.headImage, JYApplication.getInstance().loginUserInfo().getIconPath());
		assertEquals((byte) 0xFF, me.headImageBytes[0]); // the cropped JPEG
		assertEquals((byte) 0xD8, me.headImageBytes[1]);
		// The source photo is 400 by 300; equal sides show the shown image is the square crop.
		Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
		assertEquals(shown.getWidth(), shown.getHeight());
	}

	// the balance comes from selbalance
	@Test
	public void balanceFromServer() {
		// Credit is written straight into the server state before the screen asks for it; 12.5
		// must come out with two decimals as 12.50.
		State.get().users.get(ME).credit = 12.5;
		BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		await("the balance", () -> text(balance, R.id.tv_balance).length() > 0);

		assertEquals("您当前的余额是:12.50元", text(balance, R.id.tv_balance));
	}

	// the settings tab shows the balance from selAccountInfo (TabSettingFragment has no host in the app: a bare activity holds it here)
	@Test
	public void settingsTabShowsTheBalance() {
		State.get().users.get(ME).credit = 12.5;
		// A bare JYActivity hosts the fragment in android.R.id.content; executing the pending
		// transactions creates the fragment's views before the wait starts.
		JYActivity host = Robolectric.buildActivity(JYActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabSettingFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// startsWith lets the label carry more text after the balance.
		await("the balance", () -> text(host, R.id.tv_userye).startsWith("余额：12.50元"));
	}

	// the expense summary of a period comes from selExpenseRecord: a 2-minute, two-leg conference today
	@Test
	public void expensesFromServer() {
		// Both legs are answered 120000 ms before now and end now, giving four answered
		// leg-minutes in all; the assertions expect 0.4元 as conference cost and 0.0元 as voice
		// cost.
		long now = System.currentTimeMillis();
		State.Call call = new State.Call();
		call.sid = "s1";
		call.owner = ME;
		call.begin = now;
		// Legs are keyed by phone in call.legs.
		for (String phone : new String[] { "13900000002", "13900000003" }) {
			State.Leg leg = new State.Leg();
			leg.phone = phone;
			leg.answerAt = now - 120000;
			leg.endAt = now;
			call.legs.put(phone, leg);
		}
		State.get().calls.put(call.sid, call);
		ExpenseDetailsActivity expenses = Robolectric.buildActivity(ExpenseDetailsActivity.class).setup().get();
		Calendar today = Calendar.getInstance();
		// The begin time is set through its date picker, as a user would pick it.
		expenses.findViewById(R.id.tv_beginTime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending tasks so the picked date reaches the text field.
		idle(0);
		// The picker sets only the day; the time of day must come out as midnight.
		assertTrue(text(expenses, R.id.tv_beginTime).endsWith(" 00:00:00"));
		click(expenses, "查询");
		await("the expenses", () -> text(expenses, R.id.tv_expense_meet).length() > 0);
		assertEquals("0.4元", text(expenses, R.id.tv_expense_meet));
		assertEquals("0.0元", text(expenses, R.id.tv_expense_voice));
		assertTrue(text(expenses, R.id.tv_limit).endsWith("总消费:0.4元"));
	}

	// a start later than the end is refused on the screen
	@Test
	public void expensePeriodMustStartBeforeItEnds() {
		// Begin is one second after end, so the query must be refused.
		ExpenseDetailsActivity expenses = Robolectric.buildActivity(ExpenseDetailsActivity.class).setup().get();
		((TextView) expenses.findViewById(R.id.tv_beginTime)).setText("2030-01-02 00:00:00");
		((TextView) expenses.findViewById(R.id.tv_endTime)).setText("2030-01-01 23:59:59");
		click(expenses, "查询");
		// The toast is read right after the click with no wait, so the check runs on the click,
		// before any request.
		assertEquals("开始时间不能大于结束时间", toast());
	}

	// a display number is registered with the SMS code the server sent (imsCheckCode, imsRegister)
	@Test
	public void registerDisplayNumber() {
		// The number field is prefilled with the logged-in phone.
		AddCallNumberActivity screen = Robolectric.buildActivity(AddCallNumberActivity.class).setup().get();
		assertEquals(ME, text(screen, R.id.edt_callNumber));
		screen.findViewById(R.id.btn_sms).performClick();
		assertEquals("验证码已发送,请查收!", toast());
		((EditText) screen.findViewById(R.id.edt_code)).setText(State.get().lastSmsCode(ME));
		click(screen, "提交");
		await("the number registered", () -> later(screen.isFinishing()));
		assertEquals(ME, State.get().users.get(ME).displayNum);
		// The display number is also kept locally, as SPUtils reports.
		assertTrue(SPUtils.hasDisplayNumber());
	}

	// a wrong code is refused with the server's message
	@Test
	public void wrongDisplayNumberCodeIsRefused() {
		AddCallNumberActivity screen = Robolectric.buildActivity(AddCallNumberActivity.class).setup().get();
		screen.findViewById(R.id.btn_sms).performClick();
		// Consumes the "code sent" toast so the next toast() returns the refusal message.
		toast();
		// Picks a code sure to differ from the sent one: "0000", or "1111" when "0000" was sent.
		String wrong = "0000".equals(State.get().lastSmsCode(ME)) ? "1111" : "0000";
		((EditText) screen.findViewById(R.id.edt_code)).setText(wrong);
		click(screen, "提交");
		assertEquals("验证码错误或已过期", toast());
		assertFalse(screen.isFinishing());
		// After the refusal the server record still has an empty display number.
		assertEquals("", State.get().users.get(ME).displayNum);
		assertFalse(SPUtils.hasDisplayNumber());
	}

	// system settings and function management keep nothing but their titles
	@Test
	public void settingsAndFunctionScreensOpen() {
		// These screens are only checked to build and show their titles.
		assertNotNull(Robolectric.buildActivity(SysSettingActivity.class).setup().get().findViewById(R.id.title_fragment));
		FunctionMagActivity functions = Robolectric.buildActivity(FunctionMagActivity.class).setup().get();
		assertTrue(withText(functions.findViewById(android.R.id.content), "功能管理") != null);
	}

	// help: a tap opens a question's answer
	@Test
	public void helpAnswersOpen() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ListView list = (ListView) help.findViewById(R.id.helpList);
		// Waits until both question rows are laid out as children of the list.
		await("the questions", () -> list.getChildCount() == 2);
		// The same row view is read before and after the tap, since the tap shows the answer
		// inside that row.
		View first = list.getChildAt(0);
		assertEquals(View.GONE, first.findViewById(R.id.tv_answer).getVisibility());
		shadowOf(list).performItemClick(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_answer).getVisibility());
		assertEquals("电话会议0.25元/接通方/分钟", ((TextView) first.findViewById(R.id.tv_answer)).getText().toString());
	}

	// about: the version, the update check through Umeng, and the agreement page
	@Test
	public void aboutChecksUpdateAndShowsAgreement() {
		// Reports a connected Wi-Fi network to the screen during the update check.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(text(about, R.id.tv_edition).length() > 0);
		click(about, "检查更新");
		assertEquals("当前已是最新版本", toast());
		// Raises the server's version to 2 with a download address and release notes; the second
		// check must then offer an update dialog with those notes.
		State.get().setVersion(2, "2.0", "http://apk.vendor.example:8009/yyc-2.0.apk", "修复了一些问题", null);
		click(about, "检查更新");
		AlertDialog update = awaitDialog();
		assertEquals("修复了一些问题", shadowOf(update).getMessage().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the download start run; after look(), the last entry of starts holds the intent it
		// opened.
		idle(10);
		look();
		assertEquals("http://apk.vendor.example:8009/yyc-2.0.apk", starts.get(starts.size() - 1).getDataString()); // the APK's address opened
		about.findViewById(R.id.tv_about).performClick();
		AgreementActivity agreement = next(AgreementActivity.class);
		assertNotNull(withText(agreement.findViewById(android.R.id.content), "软件许可及服务协议"));
	}

	// the promotion list opens both apps' details
	@Test
	public void promotionListAndDetails() {
		// next takes the next started activity of the given class.
		ProtationListActivity list = Robolectric.buildActivity(ProtationListActivity.class).setup().get();
		list.findViewById(R.id.app1).performClick();
		ProtationListDetailActivity one = next(ProtationListDetailActivity.class);
		assertEquals("客勤通", text(one, R.id.person_name));
		list.findViewById(R.id.app2).performClick();
		ProtationList_Work_DetailActivity two = next(ProtationList_Work_DetailActivity.class);
		assertEquals("工作圈", text(two, R.id.person_name));
	}

	// the feedback screen opens with its submit button
	@Test
	public void userFeedbackOpens() {
		UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
		assertNotNull(withText(feedback.findViewById(android.R.id.content), "提交"));
	}

	// the file chooser lists a folder, opens a sub-folder and returns the picked file
	@Test
	public void chooseAFile() throws Exception {
		// The files are made under the chooser's base path, so its first listing shows docs.
		File root = new File(FileChooserActivity.EXTERNAL_BASE_PATH);
		File docs = new File(root, "docs");
		docs.mkdirs();
		new FileOutputStream(new File(docs, "report.txt")).close();
		FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
		ListView list = (ListView) chooser.findViewById(android.R.id.list);
		await("the folder's entries", () -> withText(list, "docs") != null);
		// rowOf climbs from the matched text to its row, and indexOfChild gives that row's
		// position among the list's visible children, which matches the adapter position only
		// while the list is unscrolled.
		shadowOf(list).performItemClick(list.indexOfChild(rowOf(list, withText(list, "docs"))));
		await("the sub-folder", () -> later(withText(chooser.findViewById(android.R.id.list), "report.txt") != null));
		ListView inDocs = (ListView) chooser.findViewById(android.R.id.list);
		// report.txt is the only entry in docs, so it is item 0.
		shadowOf(inDocs).performItemClick(0);
		chooser.findViewById(R.id.btn_commit).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// The picked file is recorded in FileStore.fileMap under its absolute path.
		assertTrue(FileStore.fileMap.containsKey(new File(docs, "report.txt").getAbsolutePath()));
	}

	// another company member's page: its call action starts a call and a second tap ends it
	@Test
	public void companyContactCallAction() {
		// The logged-in session lets the test add 李四 to the company through the server, as another
		// member.
		String session = JYApplication.getInstance().loginUserInfo().getSessionId();
		addColleague(session, State.get().company("测试公司").id, "13900000002", "李四", "isSendMsg", "0");
		EprContactInformationActivity info = contactInfo(EprContactInformationActivity.class, "13900000002", "李四");
		await("the contact", () -> "李四".equals(text(info, R.id.n_infomation_name)));
		// Unlike the user's own page, another member's page shows the call actions.
		assertEquals(View.VISIBLE, info.findViewById(R.id.n_infomation_call_layout).getVisibility());
		// The first tap starts a call and the page shows 请等待来电; the second tap ends it and that
		// text goes away.
		info.findViewById(R.id.n_infomation_call_sing_layout).performClick();
		await("the call", () -> withText(info.findViewById(android.R.id.content), "请等待来电") != null);
		info.findViewById(R.id.n_infomation_call_sing_layout).performClick();
		await("the hang-up", () -> withText(info.findViewById(android.R.id.content), "请等待来电") == null);
	}

	// a phone contact's page shows its name and number; its call action starts a call
	@Test
	public void localContactCallAction() {
		// The local contact exists nowhere on the server; its page is built from the bean alone,
		// so the name is read without waiting.
		LocalContactInformationActivity info = contactInfo(LocalContactInformationActivity.class, "13900000005", "王五");
		assertEquals("王五", text(info, R.id.n_infomation_name));
		assertNotNull(withText(info.findViewById(R.id.datalistview), "13900000005"));
		info.findViewById(R.id.n_infomation_call_sing_layout).performClick();
		await("the call", () -> withText(info.findViewById(android.R.id.content), "请等待来电") != null);
	}

	// ------------------------------------------------------------------ helpers

	/** the device's picture library for the photo picker: one row per image */
	public static class MediaImages extends ContentProvider {
		/**
		 * Filled by the tests; each array holds four values in the order of the cursor's columns.
		 */
		final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as created.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			// Only image-media URIs get the rows; any other query returns an empty cursor with the
			// same columns.
			if (uri.getPath().contains("/images/media")) {
				for (Object[] r : rows) {
					c.addRow(r);
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The rest of the provider is inert: no type, inserts return null, and deletes and
			// updates touch zero rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Makes the parent folders, then saves a 400 by 300 bitmap of one colour as a PNG at the given
	 * path under external storage.
	 */
	private static File photo(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(40, 120, 200));
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/**
	 * Builds an AddressBookBean whose user id and phone are both the given phone, in company 测试公司,
	 * passes it as "currAddressbook", and runs the screen through setup.
	 */
	private static <T extends Activity> T contactInfo(Class<T> cls, String phone, String name) {
		AddressBookBean bean = new AddressBookBean();
		bean.setUserId(phone);
		bean.setPhone(phone);
		bean.setUserName(name);
		bean.setEprId(String.valueOf(State.get().company("测试公司").id));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("currAddressbook", bean);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** lets delayed messages run, then answers done */
	private static boolean later(boolean done) {
		// Runs delayed messages for 200 ms; the value returned was taken before they ran.
		idle(200);
		return done;
	}

	/**
	 * Walks up the parents from inner until the parent is list, returning list's direct child that
	 * holds inner; if inner is not inside list, the walk runs out of parents and throws
	 * NullPointerException.
	 */
	private static View rowOf(ViewGroup list, View inner) {
		View v = inner;
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}
}
