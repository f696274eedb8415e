/*
 * Adds a new contact or edits a stored one, chosen by the "dealType" intent extra. onCreate loads
 * the contact from DBManager when editing and fills the form through initTitle, initContact and
 * initContactValue. The title-bar save button runs SaveContact, which copies the form into the
 * contact and calls addToServer. A successful post writes the contact to the local database and
 * sends the flag to the handler, which shows a toast, broadcasts a contacts-change intent and
 * finishes. The parallel layouts/edts arrays drive both filling and reading the optional rows.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectInstance;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MobileFormat;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.bean.AddressGroup;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.ShowGroupBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.util.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AddContactActivity extends JYActivity {

	/**
	 * Used as the dealType value, the addToServer flag and the handler message code, so these
	 * three must stay in step.
	 */
	public static final int ADD_CONTACTS = 10;
	public static final int UPDATE_CONTACTS = 11;
	private String callNumber;
	/**
	 * Set from the intent in onCreate; a missing extra gives ADD_CONTACTS.
	 */
	private int dealType = -1;
	/**
	 * Server id taken from the loaded contact; it goes into the posted "id" field and is reapplied
	 * to the saved contact on update.
	 */
	private int contactsServerId = 0;
	/**
	 * Despite the name, true means at least one of name, phone or mobile fields holds text;
	 * SaveContact refuses to save while it stays false.
	 */
	private boolean isNullData;

	@InjectInstance
	private AddressGroup addressGroup;
	@InjectInstance
	private Contacts contact;
	/**
	 * Loaded after onCreate through the handler; showChoiceGroupDialog treats null or empty as
	 * having no groups.
	 */
	private ArrayList<ShowGroupBean> groups;

	private InputMethodManager inputManager;
	private DBManager dbManager;

	@InjectView(id = R.id.tv_title)
	private TextView tv_title;
	@InjectView(id = R.id.edt_name)
	private EditText edt_name;
	@InjectView(click = "tvClick", id = R.id.edt_group)
	private TextView edt_group;
	@InjectView(click = "tvClick", id = R.id.edt_birthday)
	private TextView edt_birthday;
	@InjectView(click = "saveContact", id = R.id.btn_commit)
	private Button btn_commit;

	@InjectMultiViews(index = 0, ids = { R.id.edt_phone1, R.id.edt_phone2,
			R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
			R.id.edt_mobile3, R.id.edt_companyName, R.id.edt_office,
			R.id.edt_position, R.id.edt_qq, R.id.edt_email, R.id.edt_fax,
			R.id.edt_address }, fields = { "edt_phone1", "edt_phone2",
			"edt_phone3", "edt_mobile1", "edt_mobile2", "edt_mobile3",
			"edt_companyName", "edt_office", "edt_position", "edt_qq",
			"edt_email", "edt_fax", "edt_address" })
	private EditText edt_phone1, edt_phone2, edt_phone3, edt_mobile1,
			edt_mobile2, edt_mobile3, edt_companyName, edt_office,
			edt_position, edt_qq, edt_email, edt_fax, edt_address;
	@InjectMultiViews(index = 1, ids = { R.id.linear_phone2, R.id.linear_phone3,
			R.id.linear_mobile2, R.id.linear_mobile3, R.id.linear_office,
			R.id.linear_position, R.id.linear_qq, R.id.linear_email,
			R.id.linear_fax, R.id.linear_address, R.id.linear_birthday }, fields = {
			"linear_phone2", "linear_phone3", "linear_mobile2",
			"linear_mobile3", "linear_office", "linear_position", "linear_qq",
			"linear_email", "linear_fax", "linear_address", "linear_birthday" })
	private LinearLayout linear_phone2, linear_phone3, linear_mobile2,
			linear_mobile3, linear_office, linear_position, linear_qq,
			linear_email, linear_fax, linear_address, linear_birthday;
	/**
	 * Parallel to edts: index i of each refers to the same optional row, and the switch indexes in
	 * initContactValue and setContactValue depend on this order.
	 */
	private LinearLayout[] layouts;
	private EditText[] edts;

	private DatePickerDialog datePickerDialog;
	private AlertDialog dialog;
	private AlertDialog groupDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		fragment.setTitleText("添加联系人");
		fragment.replaceSubmitText("保存");
		fragment.showSubmitBtn(new SaveContact());

		// Birthday is left out of both arrays, so its row is handled separately through
		// edt_birthday.
		layouts = new LinearLayout[] { linear_phone2, linear_phone3,
				linear_mobile2, linear_mobile3, linear_office, linear_position,
				linear_qq, linear_email, linear_fax, linear_address };

		edts = new EditText[] { edt_phone2, edt_phone3, edt_mobile2,
				edt_mobile3, edt_office, edt_position, edt_qq, edt_email,
				edt_fax, edt_address };

		// The default 10 equals ADD_CONTACTS, so an intent without the extra opens the add form.
		dealType = this.getIntent().getIntExtra("dealType", 10);
		String getphone = this.getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(getphone)) {
			edt_phone1.setText(getphone);
		}

		if (dealType == UPDATE_CONTACTS) {
			int serverId = this.getIntent().getIntExtra("serverId", -1);
			// Without a valid server id, setup stops here, before the null check and before
			// initTitle runs.
			if (serverId == -1) {
				return;
			}
			if (dbManager == null) {
				dbManager = DBManager.getInstance();
			}
			// The first lookup supplies the group id and name; the second gives the full record,
			// which takes over the group name from the first.
			contact = dbManager.getUserAddressForcontact(serverId);
			if (contact != null) {
				addressGroup.setServerId(contact.getGroupId());
				addressGroup.setGroupName(contact.getGroupName());
				Contacts full = dbManager.selContactByServerId(String.valueOf(serverId));
				full.setGroupName(contact.getGroupName());
				contact = full;
			}
		}

		// For an update whose lookup found nothing, the user gets a toast and the activity closes
		// instead of showing an empty edit form.
		if (contact == null) {
			JYTools.showToastAtTop(getApplicationContext(), "需要修改的联系人资料为空");
			finish();
			return;
		}

		callNumber = this.getIntent().getStringExtra("callNumber");
		contactsServerId = contact.getServerId();
		initTitle();

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		dbManager = DBManager.getInstance();
		// Posting defers the group query to a later main-thread message, after onCreate returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				groups = dbManager.selectGroups();
			}
		});
	}

	/**
	 * For an add with a "callNumber" extra, MobileFormat decides which field it fills: a mobile
	 * number goes to mobile 1, anything else to phone 1. An update fills the form from the loaded
	 * contact.
	 */
	private void initTitle() {
		btn_commit.setText(R.string.btn_save);
		if (dealType == ADD_CONTACTS) {
			tv_title.setText(R.string.title_addContact);
			if (!TextUtils.isEmpty(callNumber)) {
				MobileFormat format = new MobileFormat(callNumber);
				// 如果是手机号，则自动保存到手机号码1
				if (format.isTelephone()) {
					edt_mobile1.setText(callNumber);
				} else { // 否则保存到电话号码1
					edt_phone1.setText(callNumber);
				}
			}
		} else if (dealType == UPDATE_CONTACTS) {
			tv_title.setText(R.string.title_updateContact);
			initContact();
		}
	}

	/**
	 * Fills the always-shown fields directly; the birthday row is made visible only when the
	 * contact has a birthday, and the other optional rows are handled by initContactValue.
	 */
	private void initContact() {
		String name = contact.getName();
		edt_name.setText(name);

		String phone1 = contact.getPhone1();
		edt_phone1.setText(phone1);

		String mobile1 = contact.getMobile1();
		edt_mobile1.setText(mobile1);

		String companyName = contact.getCompanyName();
		edt_companyName.setText(companyName);

		String groupName = contact.getGroupName();
		edt_group.setText(groupName);

		String birthday = contact.getBirthday();
		if (!TextUtils.isEmpty(birthday)) {
			linear_birthday.setVisibility(View.VISIBLE);
			edt_birthday.setText(birthday);
		}
		initContactValue();
	}

	/**
	 * Clicking save builds the contact from the form and sends it. setContactValue runs before the
	 * name, phone and mobile checks, so a filled phone 2, phone 3, mobile 2 or mobile 3 row also
	 * counts toward the required field.
	 */
	class SaveContact implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// On update every editable field is nulled first, so a field the user cleared or whose
			// row was hidden is sent as empty instead of keeping its old value.
			if (dealType == UPDATE_CONTACTS) {
				contact.setName(null);
				contact.setPhone1(null);
				contact.setPhone2(null);
				contact.setPhone3(null);
				contact.setMobile1(null);
				contact.setMobile2(null);
				contact.setMobile3(null);
				contact.setCompanyName(null);
				contact.setOffice(null);
				contact.setPosition(null);
				contact.setQq(null);
				contact.setEmail(null);
				contact.setFax(null);
				contact.setAddress(null);
				contact.setBirthday(null);
			} else {
				contact = new Contacts();
			}
			isNullData = false;
			setContactValue();
			String name = edt_name.getText().toString();
			if (!TextUtils.isEmpty(name)) {
				isNullData = true;
				contact.setName(name);
			}
			String phone1 = edt_phone1.getText().toString();
			if (!TextUtils.isEmpty(phone1)) {
				isNullData = true;
				contact.setPhone1(phone1);
			}
			String mobile1 = edt_mobile1.getText().toString();
			if (!TextUtils.isEmpty(mobile1)) {
				isNullData = true;
				contact.setMobile1(mobile1);
			}
			// If name, phone 1, mobile 1 and the visible phone or mobile rows are all empty, only
			// a toast is shown and nothing is sent.
			if (!isNullData) {
				JYTools.showToastAtTop(AddContactActivity.this,
						"姓名、手机、座机必须填一个!");
			} else {
				String company = edt_companyName.getText().toString();
				if (!TextUtils.isEmpty(company)) {
					contact.setCompanyName(company);
				}
				String qq = edt_qq.getText().toString();
				if (!TextUtils.isEmpty(qq)) {
					contact.setQq(qq);
				}
				String group = edt_group.getText().toString();
				// Any shown group text uses the id and name stored in addressGroup, not the text
				// itself; an empty field falls back to group id 0 and a default group name.
				if (!TextUtils.isEmpty(group)) {
					contact.setGroupId(addressGroup.getServerId());
					contact.setGroupName(addressGroup.getGroupName());
				} else {
					contact.setGroupId(0);
					contact.setGroupName("未分组");
				}
				String birthday = edt_birthday.getText().toString();
				if (!TextUtils.isEmpty(birthday)) {
					contact.setBirthday(birthday);
				}

				if (dealType == ADD_CONTACTS) {
					addToServer(contact, ADD_CONTACTS);
				} else if (dealType == UPDATE_CONTACTS) {
					addToServer(contact, UPDATE_CONTACTS);
				}
			}
		}

	}

	/**
	 * Serializes the contact into a "formData" JSON pair, adds the last sync time as "addTime",
	 * and posts to the add or modify command depending on flag. Sex, initial, pinyin and memo come
	 * from the contact as it stands; the remaining location, sync and msn keys are sent as fixed
	 * empty or zero values.
	 */
	private void addToServer(final Contacts contacts, final int flag) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("id", contactsServerId);
			jsonObj.put("eprId", 0);
			jsonObj.put("userId", "");
			jsonObj.put("groupId", contacts.getGroupId());
			jsonObj.put("name", contacts.getName());
			jsonObj.put("sex", contacts.getSex());
			jsonObj.put("birthday", contacts.getBirthday());
			jsonObj.put("companyName", contacts.getCompanyName());
			jsonObj.put("office", contacts.getOffice());
			jsonObj.put("position", contacts.getPosition());
			jsonObj.put("address", contacts.getAddress());
			jsonObj.put("initial", contacts.getInitial());
			jsonObj.put("pinyin", contacts.getPinyin());
			jsonObj.put("email", contacts.getEmail());
			jsonObj.put("qq", contacts.getQq());
			jsonObj.put("memo1", contacts.getMemo());
			jsonObj.put("phone", contacts.getMobile1());
			jsonObj.put("mobile", contacts.getPhone1());
			jsonObj.put("msn", "");
			jsonObj.put("location1", "");
			jsonObj.put("location2", "");
			jsonObj.put("location3", "");
			jsonObj.put("isSync", 0);
			jsonObj.put("syncDate", "");
			jsonObj.put("addTime", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("formData", jsonObj.toString()));
		pairs.add(new BasicNameValuePair("addTime", SPUtils.getLastSyncTime()));
		String url = "http://contacts-server.example/api/client?cmd=addContact";
		if (flag == UPDATE_CONTACTS) {
			url = "http://contacts-server.example/api/client?cmd=modifyContact";
		}
		JYNetUtils.postByAsyncWithJson(url, pairs, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				JSONObject json = netEntity.jsonObject;
				DBManager dbManager = DBManager.getInstance();
				// 修改联系人时直接用本地数据更新数据库
				if (flag == UPDATE_CONTACTS) {
					contacts.setServerId(contactsServerId);
					dbManager.replaceContacts(contacts);
					handler.sendEmptyMessage(flag);
				} else {
					// An add stores the server's copy instead, since only the response carries the
					// new id and sync date. Any missing key or parse error is caught and logged,
					// no message is sent, and the activity stays open.
					try {
						String newContact = json.getString("formData");
						JSONObject jo = new JSONObject(newContact);
						Contacts cus = new Contacts();
						cus.setServerId(jo.getInt("id"));
						cus.setSyncDate(jo.getString("syncDate"));

						cus.setGroupId(jo.getInt("groupId"));
						cus.setMobile1(jo.getString("phone"));
						cus.setPhone1(jo.getString("mobile"));
						cus.setUserId(jo.getString("userId"));
						cus.setName(jo.getString("name"));
						cus.setMsn("");
						cus.setInitial(jo.getString("initial"));
						cus.setPinyin(jo.getString("pinyin"));
						cus.setCompanyName(jo.getString("companyName"));
						cus.setOffice(jo.getString("office"));
						cus.setPosition(jo.getString("position"));
						cus.setPhone1(jo.getString("mobile"));
						cus.setEmail(jo.getString("email"));
						cus.setSex(jo.getInt("sex"));
						cus.setAddress(jo.getString("address"));
						cus.setBirthday(jo.getString("birthday"));
						cus.setQq(jo.getString("qq"));
						dbManager.replaceContacts(cus);
						handler.sendEmptyMessage(flag);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * Runs on the main thread after a successful save; msg.what is the flag from addToServer. Only
	 * an update sets a result (code 1 with the server id). Both cases then send the same broadcast
	 * and close the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case ADD_CONTACTS:
				JYTools.showToastAtTop(getApplicationContext(), "添加联系人成功");
				break;
			case UPDATE_CONTACTS:
				JYTools.showToastAtTop(getApplicationContext(), "修改联系人成功");
				intent = new Intent();
				intent.putExtra("contactsServerId", contactsServerId);
				setResult(1, intent);
				break;
			}

			intent = new Intent("com.jy.yyc.contactsChange");
			sendBroadcast(intent);

			finish();
		};
	};

	/**
	 * Handles the plus and minus buttons of the optional rows. Each plus button shows the first
	 * hidden slot of its group (second, then third); once both are visible it does nothing. Each
	 * minus button hides its row and clears its text.
	 */
	public void dealItem(View view) {
		int phone2 = linear_phone2.getVisibility();
		int phone3 = linear_phone3.getVisibility();
		int mobile2 = linear_mobile2.getVisibility();
		int mobile3 = linear_mobile3.getVisibility();
		int office = linear_office.getVisibility();
		int position = linear_position.getVisibility();

		switch (view.getId()) {
		case R.id.addPhone1:
			// Example: with phone 2 already visible and phone 3 hidden, the first test fails and
			// the else branch shows phone 3.
			if (!isVisible(phone2)) {
				showView(linear_phone2);
			} else if (!isVisible(phone3)) {
				showView(linear_phone3);
			}
			break;
		case R.id.addPhone2:
			if (isVisible(phone2)) {
				hideView(linear_phone2, edt_phone2);
			}
			break;
		case R.id.addPhone3:
			if (isVisible(phone3)) {
				hideView(linear_phone3, edt_phone3);
			}
			break;
		case R.id.addMobile1:
			if (!isVisible(mobile2)) {
				showView(linear_mobile2);
			} else if (!isVisible(mobile3)) {
				showView(linear_mobile3);
			}
			break;
		case R.id.addMobile2:
			if (isVisible(mobile2)) {
				hideView(linear_mobile2, edt_mobile2);
			}
			break;
		case R.id.addMobile3:
			if (isVisible(mobile3)) {
				hideView(linear_mobile3, edt_mobile3);
			}
			break;
		case R.id.addcompanyName:
			if (!isVisible(office)) {
				showView(linear_office);
			} else if (!isVisible(position)) {
				showView(linear_position);
			}
			break;
		case R.id.addOffice:
			if (isVisible(office)) {
				hideView(linear_office, edt_office);
			}
			break;
		case R.id.addposition:
			if (isVisible(position)) {
				hideView(linear_position, edt_position);
			}
			break;
		case R.id.delQQ:
			int qq = linear_qq.getVisibility();
			if (isVisible(qq)) {
				hideView(linear_qq, edt_qq);
			}
			break;
		case R.id.delemail:
			int email = linear_email.getVisibility();
			if (isVisible(email)) {
				hideView(linear_email, edt_email);
			}
			break;
		case R.id.delfax:
			int fax = linear_fax.getVisibility();
			if (isVisible(fax)) {
				hideView(linear_fax, edt_fax);
			}
			break;
		case R.id.deladdress:
			int address = linear_address.getVisibility();
			if (isVisible(address)) {
				hideView(linear_address, edt_address);
			}
			break;
		case R.id.delbirthday:
			int birthday = linear_birthday.getVisibility();
			if (isVisible(birthday)) {
				hideView(linear_birthday, edt_birthday);
			}
			break;
		default:
			break;
		}
	}

	public void addMoreItem(View v) {
	}

	public void tvClick(View v) {
		switch (v.getId()) {
		case R.id.edt_group:
			showChoiceGroupDialog();
			break;
		case R.id.edt_birthday:
			showDatePickerDialog();
			break;
		}
	}

	/**
	 * Focus and the soft keyboard are requested 50 ms later on the handler rather than right away.
	 */
	public void showKeyboard(final EditText edt) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				edt.requestFocus();
				inputManager.showSoftInput(edt, 0);
			}
		}, 50);
	}

	@Override
	public boolean isVisible(int visibility) {
		// Only View.VISIBLE counts; both INVISIBLE and GONE give false.
		return visibility == View.VISIBLE ? true : false;
	}

	@Override
	public void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing the text means a row shown again later starts empty. For the birthday field it also
	 * keeps SaveContact from sending the old date.
	 */
	public void hideView(View view, TextView edt) {
		view.setVisibility(View.GONE);
		edt.setText("");
	}

	/**
	 * Reads the contact field that matches each array index and, when it is not empty, shows that
	 * row and fills it; rows for empty fields keep their layout visibility.
	 */
	private void initContactValue() {
		for (int i = 0; i < layouts.length; i++) {
			String value = null;
			switch (i) {
			case 0:
				value = contact.getPhone2();
				break;
			case 1:
				value = contact.getPhone3();
				break;
			case 2:
				value = contact.getMobile2();
				break;
			case 3:
				value = contact.getMobile3();
				break;
			case 4:
				value = contact.getOffice();
				break;
			case 5:
				value = contact.getPosition();
				break;
			case 6:
				value = contact.getQq();
				break;
			case 7:
				value = contact.getEmail();
				break;
			case 8:
				value = contact.getFax();
				break;
			case 9:
				value = contact.getAddress();
				break;
			}
			if (!TextUtils.isEmpty(value)) {
				LinearLayout layout = layouts[i];
				EditText edt = edts[i];
				showView(layout);
				edt.setText(value);
			}
		}
	}

	/**
	 * Copies the text of each visible, non-empty optional row into the contact; hidden rows are
	 * skipped even if they still hold text. Only indexes 0 to 3 (phone 2, phone 3, mobile 2,
	 * mobile 3) set isNullData, so office, position, qq, email, fax and address never satisfy the
	 * required-field check.
	 */
	public void setContactValue() {
		for (int i = 0; i < layouts.length; i++) {
			LinearLayout layout = layouts[i];
			EditText edt = edts[i];
			int visible = layout.getVisibility();
			if (isVisible(visible)) {
				String value = edt.getText().toString();
				if (!TextUtils.isEmpty(value)) {
					switch (i) {
					case 0:
						isNullData = true;
						contact.setPhone2(value);
						break;
					case 1:
						isNullData = true;
						contact.setPhone3(value);
						break;
					case 2:
						isNullData = true;
						contact.setMobile2(value);
						break;
					case 3:
						isNullData = true;
						contact.setMobile3(value);
						break;
					case 4:
						contact.setOffice(value);
						break;
					case 5:
						contact.setPosition(value);
						break;
					case 6:
						contact.setQq(value);
						break;
					case 7:
						contact.setEmail(value);
						break;
					case 8:
						contact.setFax(value);
						break;
					case 9:
						contact.setAddress(value);
						break;
					}
				}
			}
		}
	}

	/**
	 * Opens a picker on today's date and writes the chosen date into the birthday field as
	 * year-month-day without zero padding. For example, monthOfYear 2 and dayOfMonth 7 give month
	 * part "3" and day part "7".
	 */
	public void showDatePickerDialog() {
		final Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);

		datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String setDate = new StringBuilder()
								.append(String.valueOf(year))
								.append("-")
								// Month is 0 based so add 1
								.append(String.valueOf(monthOfYear + 1))
								.append("-")
								.append(String.valueOf(dayOfMonth)).toString();
						edt_birthday.setText(setDate);
					}
				}, mYear, mMonth, mDay);
		datePickerDialog.show();
	}

	/**
	 * Shows a list of groups to pick from. The dialog and its adapter are built only on the first
	 * call and then reused, and the adapter reads the shared groups list each time.
	 */
	public void showChoiceGroupDialog() {
		if (groups == null || groups.size() == 0) {
			JYTools.showToastAtTop(getApplicationContext(), "当前无分组");
			return;
		}

		// Removes only the first group with this name from the shared list. The break stops
		// iteration right after the removal, so the for-each loop never resumes on the changed
		// list.
		for (ShowGroupBean group : groups) {
			if (group.getGroupName().equals("本单位联系人")) {
				groups.remove(group);
				break;
			}
		}
		if (groupDialog == null) {
			View view = getLayoutInflater().inflate(
					R.layout.choice_contacts_group_layout, null);
			ListView lv = (ListView) view.findViewById(R.id.list_groups);
			lv.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					ShowGroupBean group = groups.get(position);
					View view = getLayoutInflater().inflate(
							R.layout.group_lv_item, null);
					TextView tv_groupName = (TextView) view
							.findViewById(R.id.tv_groupName);
					tv_groupName.setTextColor(getResources().getColor(
							android.R.color.black));
					// The server id travels as a string tag on the row's text view; for example,
					// id 5 becomes "5" here and Integer.parseInt turns it back into 5 on click.
					tv_groupName.setTag(group.getServerId() + "");
					tv_groupName.setText(group.getGroupName());
					return view;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return groups.get(position);
				}

				@Override
				public int getCount() {
					return groups.size();
				}
			});
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView tv = (TextView) view
							.findViewById(R.id.tv_groupName);
					String text = tv.getText().toString();
					String tag = (String) tv.getTag();
					// The selected name and id go into addressGroup, which SaveContact reads later
					// as long as the group field is not empty.
					addressGroup.setGroupName(text);
					addressGroup.setServerId(Integer.parseInt(tag));
					edt_group.setText(text);
					groupDialog.dismiss();
				}
			});
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			groupDialog = builder.create();
			groupDialog.setView(view, 0, 0, 0, 0);
		}
		groupDialog.show();
	}

	/**
	 * Closes the screen with a custom transition animation; no result is set and no broadcast is
	 * sent.
	 */
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.activity_in_animation,
				R.anim.activity_out_animation);
	}

}
