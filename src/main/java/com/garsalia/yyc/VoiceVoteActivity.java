/*
 * Lets the user choose recipients and send a phone vote, either as a typed question with options
 * or as a recorded voice file. Recipients come from the launching intent (initData), from the
 * contact picker result (onActivityResult) or from numbers typed into edtNumber, and all of them
 * are held as ContactViewData in contactSelectAdapter. Two fragments share the content area:
 * changeView decides which one is shown and sets isRecord, and sendVoice reads isRecord to choose
 * between a multipart upload and a JSON post. sendVoice first asks getMobile for the recipient
 * strings and reads dateDialog only while the timing bar is visible.
 */
package com.garsalia.yyc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MobileFormat;
import com.garsalia.frame.loopj.net.AsyncHttpClient;
import com.garsalia.frame.loopj.net.JsonHttpResponseHandler;
import com.garsalia.frame.loopj.net.RequestParams;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.view.JYLoadingDialog;
import com.garsalia.yyc.adapter.ContactViewAdapter;
import com.garsalia.yyc.bean.ContactViewData;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.RecordBean;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.fragment.SendVoiceContentFragment;
import com.garsalia.yyc.fragment.SendVoteTextFragment;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.view.FlowLayout;
import com.garsalia.yyc.view.JYDateDialog;
import com.garsalia.yyc.view.SysDateDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: VoiceVoteActivity
 */
public class VoiceVoteActivity extends JYActivity {

	public static final String SEND_TYPE = "sendType";

	/**
	 * Intent extra key for an ArrayList<Contacts>. In initData, each contact's phoneType picks
	 * which of its six number fields is added.
	 */
	public static final String SEND_CONTACTS = "sendContacts";

	/**
	 * Passed to both picker launches; onActivityResult only reads results that carry this code
	 * together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_SELECTCONTACTS = 30;

	/**
	 * The click attribute names flowLayoutClick below, so tapping the chip area moves focus to the
	 * number field.
	 */
	@InjectView(id = R.id.layout_contact, click = "flowLayoutClick")
	private FlowLayout layoutContact;

	@InjectView(id = R.id.sv_contact)
	private ScrollView svContact;

	/**
	 * The key attribute names numberOnKeyDown, which lets Delete on an empty cursor position
	 * remove chips.
	 */
	@InjectView(id = R.id.edt_number, key = "numberOnKeyDown")
	private EditText edtNumber;

	/**
	 * btn_affirm_contact and btn_add_contact trade visibility in the text watcher: confirm shows
	 * while the field has text, and add shows while it is empty.
	 */
	@InjectView(id = R.id.btn_affirm_contact, click = "affirmContact")
	private Button btn_affirm_contact;

	@InjectView(id = R.id.btn_add_contact, click = "addContacts")
	private Button btn_add_contact;

	@InjectView(id = R.id.tv_timing)
	private TextView tv_timing;

	@InjectView(id = R.id.layout_timing)
	private LinearLayout layout_timing;

	/**
	 * Both buttons use the same id list, and changeView switches on exactly these two ids.
	 */
	@InjectMultiViews(ids = { R.id.btn_record, R.id.btn_text }, fields = { "btn_record", "btn_text" }, index = 1)
	private Button btn_record;

	@InjectMultiViews(ids = { R.id.btn_record, R.id.btn_text }, fields = { "btn_record", "btn_text" }, index = 1)
	private Button btn_text;

	/**
	 * True while the voice fragment is showing. It starts false to match onCreate, which hides the
	 * voice fragment and selects btn_text.
	 */
	private boolean isRecord = false;

	private SendVoiceContentFragment sendContentFragment;

	private SendVoteTextFragment sendVoteTextFragment;

	/**
	 * Created only by showDateDialog. In the code shown, only this dialog's confirm handler makes
	 * layout_timing visible, so sendVoice reads it only after a date has been chosen.
	 */
	private JYDateDialog dateDialog;

	/**
	 * Shown before the voice upload and dismissed in each callback of sendHandler.
	 */
	private JYLoadingDialog loadingDialog;

	// loopj reaches a response handler only through a weak reference, so the screen holds it until the reply
	private JsonHttpResponseHandler sendHandler;

	private InputMethodManager inputManager;

	/**
	 * Owns the recipient list. getDataList feeds getMobile, and removeLastView serves the Delete
	 * key.
	 */
	private ContactViewAdapter contactSelectAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voicevote);
		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("电话投票");
		sendContentFragment = (SendVoiceContentFragment) getSupportFragmentManager().findFragmentById(R.id.sendContent);
		sendVoteTextFragment = (SendVoteTextFragment) getSupportFragmentManager()
				.findFragmentById(R.id.sendVoteText);
		// Hides the voice fragment so the text form shows first. The button selection below and
		// isRecord=false must agree with this state.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(sendContentFragment);
		transaction.commit();
		btn_text.setSelected(true);
		btn_record.setSelected(false);

		btn_add_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(VoiceVoteActivity.this, SelectContactsActivity.class);
				// The picker is capped at 300 choices, matching the 300-recipient limit that
				// getMobile checks.
				i.putExtra("maxChoiceCount", 300);
				startActivityForResult(i, REQUEST_CODE_SELECTCONTACTS);
			}
		});

		// The adapter must exist before initData runs, because initData adds the preloaded
		// recipients to it.
		contactSelectAdapter = new ContactViewAdapter(this, layoutContact);
		contactSelectAdapter.removeAllContact();
		initData();
		initListener();
		titleFragment.replaceSubmitText("使用记录");
		// The title button logs an analytics click event with a count of 1 and then opens the
		// usage records with recordType 5.
		titleFragment.showSubmitBtn(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				HashMap<String, String> map_value = new HashMap<String, String>();
				map_value.put("type", "从电话投票页面进入使用记录");
				map_value.put("__ct__", String.valueOf(1));
				MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
				Intent mIntent = new Intent(VoiceVoteActivity.this, RecordActivity.class);
				mIntent.putExtra("recordType", 5);
				startActivity(mIntent);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void initData() {
		// The first extra is turned into chips using one number per contact. Contacts whose chosen
		// number is empty are skipped, and the rest are added as type 0 (individual).
		ArrayList<Contacts> sendContacts = (ArrayList<Contacts>) getIntent().getSerializableExtra(SEND_CONTACTS);
		if (sendContacts != null) {
			for (Contacts contacts : sendContacts) {
				String number = contacts.getPhone1();
				String phoneType = "(常用手机)";
				// The codes map to the number fields: 10–12 pick phone1–phone3, and 13–15 pick
				// mobile1–mobile3. For example, 12 takes getPhone3 with its label. Any other value
				// keeps phone1 and the default label set above.
				switch (contacts.getPhoneType()) {
				case 10:
					number = contacts.getPhone1();
					phoneType = "(常用手机)";
					break;
				case 11:
					number = contacts.getPhone2();
					phoneType = "(办公手机)";
					break;
				case 12:
					number = contacts.getPhone3();
					phoneType = "(家庭手机)";
					break;
				case 13:
					number = contacts.getMobile1();
					phoneType = "(常用座机)";
					break;
				case 14:
					number = contacts.getMobile2();
					phoneType = "(办公座机)";
					break;
				case 15:
					number = contacts.getMobile3();
					phoneType = "(家庭座机)";
					break;
				default:
					break;
				}

				if (TextUtils.isEmpty(number)) {
					continue;
				}
				addContactViewData(contacts.getName(), number, 0, phoneType);
			}
		}
		// Entries from the "selList" extra are added as they are, keeping their type. Entries with
		// an empty sendId, or one MobileFormat rejects, are dropped.
		ArrayList<ContactViewData> selList = (ArrayList<ContactViewData>) getIntent().getSerializableExtra(
				"selList");
		if (selList != null) {
			for (ContactViewData contact : selList) {
				if (TextUtils.isEmpty(contact.getSendId())) {
					continue;
				}
				MobileFormat mobileFormat = new MobileFormat(contact.getSendId());
				if (mobileFormat.isLawful()) {
					contactSelectAdapter.addView(contact);
					svContact.scrollTo(0, svContact.getMaxScrollAmount());
				}
			}
		}
	}

	/**
	 * 控制定时日期选择弹出窗口
	 * 
	 * @param v
	 */
	public void showDateDialog(View v) {
		// A new dialog each time replaces the field, so sendVoice reads the date from the most
		// recent dialog.
		dateDialog = new SysDateDialog(this);
		dateDialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date dateSelect = dateDialog.getSelectedDate();
				dateDialog.dismissDateDialog();
				// Making the bar visible is what causes sendVoice to send a beginTime. The text
				// uses toLocaleString only for display; sendVoice formats the date separately.
				layout_timing.setVisibility(View.VISIBLE);
				String timing = String.format(getResources().getString(R.string.str_timing), dateSelect
						.toLocaleString());
				tv_timing.setText(timing);
			}
		});
		dateDialog.showDateDialog();
	}

	/**
	 * Same launch as the listener set on btn_add_contact in onCreate.
	 */
	public void addContacts(View v) {
		Intent i = new Intent(this, SelectContactsActivity.class);
		i.putExtra("maxChoiceCount", 300);
		startActivityForResult(i, REQUEST_CODE_SELECTCONTACTS);
	}

	/**
	 * Validates the typed text and, if it passes, turns it into a chip (see isNumberLawful).
	 */
	public void affirmContact(View v) {
		isNumberLawful(edtNumber.getText().toString());
	}

	/**
	 * Returns true for empty input, so a blank field never blocks sending to listed recipients.
	 * Returns true when MobileFormat accepts the number; otherwise it shows a toast and returns
	 * false. Used by getMobile.
	 */
	private boolean isLawfulNumber(String number) {
		boolean flag = false;
		if (!TextUtils.isEmpty(number)) {
			MobileFormat mobileFormat = new MobileFormat(number);
			if (mobileFormat.isLawful()) {
				if (mobileFormat.isLawful()) {
					flag = true;
				} else {
					JYTools.showToastAtTop(getApplicationContext(), R.string.numberformat_error);
				}
			} else {
				JYTools.showToastAtTop(getApplicationContext(), R.string.numberformat_error);
			}
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns nothing. A number that passes becomes a chip whose name equals the number and whose
	 * label is empty. A number that fails is written back into the field with the cursor at the
	 * end, and a toast is shown. Empty input just clears the field.
	 */
	private void isNumberLawful(String number) {

		if (!TextUtils.isEmpty(number)) {
			MobileFormat mobileFormat = new MobileFormat(number);
			if (mobileFormat.isLawful()) {
				if (mobileFormat.isLawful()) {
					addContactViewData(number, number, 0, "");
				} else {
					// Called from the text watcher with the text from before the edit, this
					// setText puts back the text without the separator the user just typed.
					edtNumber.setText(number);
					edtNumber.setSelection(number.length());
					JYTools.showToastAtTop(getApplicationContext(), R.string.numberformat_error);
				}
			} else {
				edtNumber.setText(number);
				edtNumber.setSelection(number.length());
				JYTools.showToastAtTop(getApplicationContext(), R.string.numberformat_error);
			}
		} else {
			edtNumber.setText("");
		}
	}

	/**
	 * Type 0 marks an individual number: getMobile lists type 0 as numbers and type 1 as group
	 * ids. Clearing edtNumber afterwards leaves the field ready for the next entry.
	 */
	private void addContactViewData(String name, String sendId, int type, String phoneType) {
		ContactViewData contactView = new ContactViewData();
		contactView.setName(name);
		contactView.setSendId(sendId);
		contactView.setType(type);
		contactView.setPhoneType(phoneType);
		contactSelectAdapter.addView(contactView);
		svContact.scrollTo(0, svContact.getMaxScrollAmount());
		edtNumber.setText("");
	}

	/**
	 * 取消定时，隐藏定时栏
	 * 
	 * @param v
	 */
	public void cancelTiming(View v) {
		// Hiding the bar is enough to cancel: sendVoice includes beginTime only while the bar is
		// visible, even though dateDialog keeps its date.
		layout_timing.setVisibility(View.GONE);
	}

	/**
	 * 点击语音/文字按钮切换界面
	 * 
	 * @param v
	 */
	public void changeView(View v) {
		// Each branch commits the show/hide and then tells the voice fragment whether it is in
		// record mode, keeping isRecord in step with what is on screen.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.btn_text:
			transaction.show(sendVoteTextFragment);
			transaction.hide(sendContentFragment);
			transaction.commit();
			sendContentFragment.toRecordView(false);
			btn_record.setSelected(false);
			btn_text.setSelected(true);
			isRecord = false;
			break;
		case R.id.btn_record:
			transaction.hide(sendVoteTextFragment);
			transaction.show(sendContentFragment);
			transaction.commit();
			btn_record.setSelected(true);
			btn_text.setSelected(false);
			sendContentFragment.toRecordView(true);
			isRecord = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 发文本电话投票 或者 发语音电话投票
	 * 
	 * @param v
	 */
	public void sendVoice(View v) {
		// A null result means getMobile has already shown its message, so nothing more happens.
		String[] ms = getMobile();
		String content = "";
		if (ms != null) {
			// timingtime stays empty unless the timing bar is visible. In that case it holds the
			// chosen date as yyyy-MM-dd HH:mm:ss, and the send stops with a message when
			// JYTools.isDateAfter returns false.
			String timingtime = "";
			if (tv_timing != null) {
				if (isVisible(layout_timing.getVisibility())) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					timingtime = format.format(dateDialog.getSelectedDate());
					boolean isFlag = JYTools.isDateAfter(dateDialog.getSelectedDate());
					if (!isFlag) {
						JYTools.showAppMsg(this, R.string.timingTime_error);
						return;
					}
				}
			}
			// Voice path: a multipart POST whose query carries the logged-in user's id and session
			// id, type=1 and smsType=1.
			if (isRecord) {
				File file = sendContentFragment.getFile();
				if (file == null) {
					JYTools.showAppMsg("对不起,您还未录制语音.");
					return;
				} else {

					loadingDialog = JYLoadingDialog.showLoadingDialog(null, " 发送中.....");
					UserInfo userInfo = JYApplication.getInstance().loginUserInfo();
					RequestParams param = new RequestParams();
					String url = "http://api.votegateway.example/api/client?" + "cmd=sendVoice" + "&userId="
							+ userInfo.getUserId() + "&sessionId=" + userInfo.getSessionId() + "&key="
							+ "YOUR_CLIENT_KEY" + "&type=1" + "&smsType=1";
					// The file name goes in "content", and the audio file itself is attached as
					// the "type" part.
					param.put("content", file.getName());
					param.put("mobile", ms[0]);
					param.add("beginTime", timingtime);

					try {
						param.put("type", file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					AsyncHttpClient asyncClient = new AsyncHttpClient();
					// Sets a 60-second timeout, since the upload carries a whole recording.
					asyncClient.setTimeout(60000);
					asyncClient.post(url, param, sendHandler = new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							loadingDialog.dismiss();
							try {
								// A result of 1 means success. Any other result shows the server's
								// "msg" if one is present, or a generic retry message otherwise.
								if (response != null && response.getInt("result") == 1) {
									sendBroadcast(new Intent("com.jy.yyc.selChangeCount"));
									AlertDialog.Builder builder = new AlertDialog.Builder(VoiceVoteActivity.this);
									builder.setTitle("温馨提示:");
									builder.setMessage("电话投票发送成功!");
									// Cancelling the dialog or pressing the positive button both
									// close this screen. The negative button opens the record
									// details first and then closes.
									builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialog) {
											VoiceVoteActivity.this.finish();
										}
									});
									builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											VoiceVoteActivity.this.finish();
										}
									});

									builder.setNegativeButton("立即查看投票结果",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													try {
														RecordBean recordBean = new RecordBean();
														// Voice votes open the details as type 6, with the
														// id, time and content taken from the server
														// response.
														recordBean.setType(6);
														recordBean.setId(response.getInt("crId"));
														recordBean.setTime(response.getString("beginTime"));
														recordBean.setContent(response.getString("content"));
														Intent intent = new Intent(VoiceVoteActivity.this,
																VoteRecordDetailsActivity.class);
														intent.putExtra("bean", recordBean);

														startActivity(intent);
														VoiceVoteActivity.this.finish();
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

											});
									builder.show();
								} else {
									boolean flag = response.has("msg");
									if (flag) {
										JYTools.showToastAtTop(getApplicationContext(), response.getString("msg"));
									} else {
										JYTools.showToastAtTop(getApplicationContext(), "发送失败,请重新发送!");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							loadingDialog.dismiss();
							System.out.println("failure");
							JYTools.showToastAtTop(getApplicationContext(), "发送失败,请重新发送!");
						}

						@Override
						public void onFailure(Throwable error, String content) {
							loadingDialog.dismiss();
							System.out.println("failure" + content);
							JYTools.showToastAtTop(getApplicationContext(), "发送失败,请重新发送!");
						}

					});
				}
			} else {
				// Text path: an empty question stops the send, and a null options buffer shows a
				// separate message.
				content = sendVoteTextFragment.getVoteContent();
				if (TextUtils.isEmpty(content)) {
					JYTools.showAppMsg("对不起,您还未填写电话投票内容.");
					return;
				} else {
					final StringBuffer options = sendVoteTextFragment.getAllOptions();
					if (options != null) {
						// prepend the vote question to the option list
						options.insert(0, content + ".");
						// Only the individual numbers in ms[0] are sent, with type 0 marking a
						// text vote and the same smsType as the voice path.
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("mobile", ms[0]));
						params.add(new BasicNameValuePair("content", options.toString()));
						params.add(new BasicNameValuePair("type", "0"));
						params.add(new BasicNameValuePair("smsType", "1"));
						params.add(new BasicNameValuePair("beginTime", timingtime));
						// Only netSuccess is overridden, so this listener shows no loading dialog
						// or failure toast.
						JYNetUtils.postByAsyncWithJson("http://api.votegateway.example/api/client?cmd=sendVoice",
								params, new JYNetListener() {

							@Override
							public void netSuccess(JYNetEntity netEntity) {
								sendBroadcast(new Intent("com.jy.yyc.selChangeCount"));
								AlertDialog.Builder builder = new AlertDialog.Builder(VoiceVoteActivity.this);
								builder.setTitle("温馨提示:");
								builder.setMessage("电话投票发送成功!");
								builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										VoiceVoteActivity.this.finish();
									}
								});
								builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										VoiceVoteActivity.this.finish();
									}
								});

								builder.setNegativeButton("立即查看投票结果", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											JSONObject jsonObject = netEntity.jsonObject;
											RecordBean recordBean = new RecordBean();
											// Text votes open the details as type 5. The content
											// is the local question-plus-options string, not one
											// read from the response.
											recordBean.setType(5);
											recordBean.setId(jsonObject.getInt("crId"));
											recordBean.setTime(jsonObject.getString("beginTime"));
											recordBean.setContent(options.toString());
											Intent intent = new Intent(VoiceVoteActivity.this,
													VoteRecordDetailsActivity.class);
											intent.putExtra("bean", recordBean);

											startActivity(intent);
											VoiceVoteActivity.this.finish();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								});
								builder.show();
							}
						});
					} else {
						JYTools.showAppMsg("对不起,您还未填写电话投票选项内容.");
					}
				}
			}
		}
	}

	public void flowLayoutClick(View view) {
		edtNumber.requestFocus();
		// Flag 2 is InputMethodManager.SHOW_FORCED, which raises the keyboard even though the tap
		// landed on the chip area.
		inputManager.showSoftInput(edtNumber, 2);
	}

	public boolean numberOnKeyDown(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			break;
		case KeyEvent.KEYCODE_DEL:
			// Acting only on ACTION_DOWN means one press and release removes one chip, not two.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// deleting at the start of the input removes the last added contact
				int selectionStart = edtNumber.getSelectionStart();
				if (selectionStart == 0) {
					contactSelectAdapter.removeLastView();
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets every key, including Enter and Delete, still reach the EditText
		// normally.
		return false;
	}

	private void initListener() {
		// When the field loses focus, any leftover text is validated and turned into a chip, so
		// nothing typed is silently ignored.
		edtNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v == edtNumber) {
					if (!hasFocus) {
						String number = edtNumber.getText().toString();
						if (!TextUtils.isEmpty(number)) {
							isNumberLawful(number);
						}
					}
				}
			}
		});

		edtNumber.addTextChangedListener(new TextWatcher() {

			// Holds the field's text as it was before the current edit. beforeTextChanged
			// refreshes it on every change.
			String oldText = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (!TextUtils.isEmpty(s.toString())) {
					showView(btn_affirm_contact);
					hideView(btn_add_contact);
				} else {
					showView(btn_add_contact);
					hideView(btn_affirm_contact);
				}

				// Treats typing a separator as "confirm". For example, if the field holds
				// 13800000000 and the user types a comma, stripping spaces, newlines, commas,
				// periods and full-width commas from the new text gives back the old text.
				// isNumberLawful then adds the old text as a chip, or restores it with a toast if
				// MobileFormat rejects it.
				if (!oldText.equals(s.toString())) {
					String newText = s.toString().replace(" ", "");
					newText = newText.toString().replace("\n", "").toString().replace(",", "").toString()
							.replace(".", "").toString().replace("，", "");
					if (newText.equals(oldText)) {
						isNumberLawful(oldText);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				oldText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}


	/**
	 * 获取发送电话投票的联系人列表
	 * 
	 * @return 以逗号间隔的收信人号码及群组id，不合法时为null
	 */
	public String[] getMobile() {
		// Returns {numbers, groupIds}, or null after showing a message. Numbers are comma-joined
		// as "name/number", or "/number" when the name equals the number. For example, chips
		// ("Ann", 13900000000, type 0), (13800000000, 13800000000, type 0) and group ("X", g7,
		// type 1), plus a typed 13700000000, give {"Ann/13900000000,/13800000000,/13700000000",
		// "g7"}.
		String[] mobiles = null;
		List<ContactViewData> selList = contactSelectAdapter.getDataList();
		String mobile = "";
		String groupId = "";
		String number = edtNumber.getText().toString();
		if (selList.size() == 0  && TextUtils.isEmpty(number)) {
			JYTools.showAppMsg("请输入或添加接收人号码");
			return mobiles;
		} else {
			// A typed number MobileFormat rejects has already produced a toast in isLawfulNumber,
			// so this returns null.
			if (isLawfulNumber(number)) {
				for (int i = 0; i < selList.size(); i++) {
					ContactViewData contactView = selList.get(i);
					if(contactView.getType() == 0){
						if(contactView.getName().equals(contactView.getSendId())){
							mobile += "," + "/"+contactView.getSendId();
						}else{
							mobile += "," + contactView.getName()+"/"+contactView.getSendId();
						}
					}else if(contactView.getType() == 1){
						groupId += "," + contactView.getSendId();
					}
				}
				// Each entry was added with a leading comma, so the first character is dropped.
				if(!TextUtils.isEmpty(mobile)){
					mobile = mobile.substring(1);
				}
				if (!(groupId.equals("") || TextUtils.isEmpty(groupId))) {
					groupId = groupId.substring(1);
				}
				// The typed number is appended unless a chip already has the same sendId. If there
				// are no number chips, it becomes the whole list.
				if(!TextUtils.isEmpty(number)){
					if(!TextUtils.isEmpty(mobile)){
						boolean isRepeat = false;
						for (ContactViewData contactView : selList) {
							if (number.equals(contactView.getSendId())) {
								isRepeat = true;
								break;
							}
						}
						if(!isRepeat) {
							mobile = mobile + "," +"/"+ number;
						}
					}else{
						mobile = "/" + number;
					}
				}

			} else {
				return mobiles;
			}

			// Counts only number entries, not group ids. An empty string still splits into one
			// element.
			if(mobile.split(",").length > 300){
				JYTools.showAppMsg("电话投票接收人不能超过300人");
				return mobiles;
			}

			mobiles = new String[] { mobile, groupId };
		}
		return mobiles;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each map key becomes a chip's sendId, with the bean's name, a fixed mobile label and
		// type 0. Entries are added in HashMap iteration order, which has no set order.
		if (requestCode == REQUEST_CODE_SELECTCONTACTS && resultCode == RESULT_OK) {
			HashMap<String, ShowContactsBean> selectedList = (HashMap<String, ShowContactsBean>) data
					.getSerializableExtra("selectContacts");
			if (selectedList != null) {
				Set<Map.Entry<String, ShowContactsBean>> entrySet = selectedList.entrySet();
				for (Map.Entry<String, ShowContactsBean> entry : entrySet) {
					ShowContactsBean bean = entry.getValue();
					ContactViewData data2 = new ContactViewData();
					data2.setName(bean.getName());
					data2.setPhoneType("(手机号)");
					data2.setSendId(entry.getKey());
					data2.setType(0);
					contactSelectAdapter.addView(data2);
				}
			}
		}
	}

}
