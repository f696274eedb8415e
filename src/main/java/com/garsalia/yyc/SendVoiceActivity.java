/*
 * Collects voice-notice recipients and sends the notice as either a recorded audio file or as
 * text. Recipients appear as chips in the FlowLayout through ContactViewAdapter, added from intent
 * extras in initData, from the contact picker in onActivityResult, or from numbers typed into
 * edtNumber and confirmed by button, by focus loss or by typing a separator. sendVoice asks
 * getMobile for the joined recipient string, checks the optional send time picked in the date
 * dialog, then posts a multipart upload for recordings or a JSON request for text. isRecord,
 * switched by chooseType or changeView together with the content fragment, decides which of the
 * two requests is made.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.os.Bundle;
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
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.SendVoiceContentFragment;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.view.FlowLayout;
import com.garsalia.yyc.view.JYDateDialog;
import com.garsalia.yyc.view.SysDateDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendVoiceActivity extends JYActivity {

    /**
     * Intent extra key for an ArrayList of Contacts that initData turns into chips.
     */
    public static final String SEND_CONTACTS = "sendContacts";
    /**
     * Request code for the contact picker; onActivityResult only accepts results carrying this
     * code.
     */
    private final static int REQUEST_CODE_SELECTCONTACTS = 30;
    private SendVoiceContentFragment sendContentFragment;
    @InjectView(id = R.id.layout_timing)
    private LinearLayout layout_timing;
    @InjectView(id = R.id.tv_timing)
    private TextView tv_timing;
    @InjectMultiViews(ids = {R.id.btn_record, R.id.btn_text}, fields = {"btn_record", "btn_text"}, index = 1)
    private Button btn_record, btn_text;
    @InjectView(id = R.id.sv_contact)
    private ScrollView svContact;
    @InjectView(id = R.id.layout_contact, click = "flowLayoutClick")
    private FlowLayout layoutContact;
    /**
     * Owns the chip list; getMobile reads its data list, and numberOnKeyDown removes its last
     * chip.
     */
    private ContactViewAdapter contactSelectAdapter = null;
    @InjectView(id = R.id.edt_number, key = "numberOnKeyDown")
    private EditText edtNumber;
    private InputMethodManager inputManager;//输入法管理者
    private DBManager dbManager;
    @InjectView(id = R.id.btn_add_contact, click = "addContacts")
    private Button btn_add_contact;

    @InjectView(id = R.id.btn_affirm_contact, click = "affirmContact")
    private Button btn_affirm_contact;
    /**
     * True selects the audio upload in sendVoice; it starts true to match btn_record being
     * selected in onCreate.
     */
    private boolean isRecord = true;
    /**
     * Created only by showDateDialog; sendVoice reads its date only while layout_timing is
     * visible, which only this dialog's positive button makes it.
     */
    private JYDateDialog dateDialog;
    /**
     * Shown before the audio upload and dismissed first in every response callback.
     */
    private JYLoadingDialog loadingDialog;

    // loopj reaches a response handler only through a weak reference, so the screen holds it until the reply
    private JsonHttpResponseHandler sendHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendvoice);

        TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
                R.id.title_fragment);
        fragment.setTitleText("语音通知");
        sendContentFragment = (SendVoiceContentFragment) getSupportFragmentManager().findFragmentById(
                R.id.sendContent);
        // Initial button state mirrors isRecord = true, so recording is the default mode.
        btn_record.setSelected(true);
        btn_text.setSelected(false);
        contactSelectAdapter = new ContactViewAdapter(this, layoutContact);
        // Empties the chip list before initData adds the recipients passed in.
        contactSelectAdapter.removeAllContact();
        dbManager = DBManager.getInstance();
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // initData needs the adapter, scroll view and edit field set up above, so it must run
        // after them.
        initData();
        initListener();
        fragment.replaceSubmitText("使用记录");

        // The title's submit button opens usage records with recordType 2, the same code
        // ShowRecordActivity uses for voice records.
        fragment.showSubmitBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> map_value = new HashMap<String, String>();
                map_value.put("type", "从语音通知页面进入使用记录");
                map_value.put("__ct__", String.valueOf(1));
                MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
                Intent intent = new Intent(SendVoiceActivity.this, RecordActivity.class);
                intent.putExtra("recordType", 2);
                startActivity(intent);
            }
        });
    }

    public void initData() {
        Serializable seria = getIntent().getSerializableExtra(SEND_CONTACTS);
        if (seria != null) {
            // Unchecked cast; the extra must hold an ArrayList of Contacts.
            ArrayList<Contacts> sendContacts = (ArrayList<Contacts>) seria;

            for (Contacts tempContacts : sendContacts) {
                String sendId = tempContacts.getPhone1();
                String phoneType = "(常用手机)";
                // The contact's phoneType code picks which of its six numbers to send to and the
                // label shown on the chip; for example 13 takes getMobile1 with the landline
                // label, and any code outside 10 to 15 falls to the same branch as 10.
                switch (tempContacts.getPhoneType()) {
                    case 10:
                    default:
                        sendId = tempContacts.getPhone1();
                        phoneType = "(常用手机)";
                        break;

                    case 11:
                        sendId = tempContacts.getPhone2();
                        phoneType = "(办公手机)";
                        break;

                    case 12:
                        sendId = tempContacts.getPhone3();
                        phoneType = "(家庭手机)";
                        break;

                    case 13:
                        sendId = tempContacts.getMobile1();
                        phoneType = "(常用座机)";
                        break;

                    case 14:
                        sendId = tempContacts.getMobile2();
                        phoneType = "(办公座机)";
                        break;

                    case 15:
                        sendId = tempContacts.getMobile3();
                        phoneType = "(家庭座机)";
                        break;

                }
                // A contact whose chosen number is empty gets no chip; the others are added as
                // type 0 with the contact name.
                if (!TextUtils.isEmpty(sendId))
                    addContactViewData(tempContacts.getName(), sendId, 0, phoneType);
            }

        }
        // The "selList" extra holds ready-made chip data; empty numbers are skipped before
        // MobileFormat sees them, and numbers it rejects are dropped without a message.
        Serializable ser = getIntent().getSerializableExtra("selList");
        if (ser != null) {
            ArrayList<ContactViewData> selList = ((ArrayList<ContactViewData>) ser);
            for (ContactViewData data : selList) {
                if (TextUtils.isEmpty(data.getSendId()))
                    continue;
                MobileFormat mft = new MobileFormat(data.getSendId());
                if (mft.isLawful()) {
                    contactSelectAdapter.addView(data);
                    // Scrolls to the bottom so the newest chip stays visible.
                    svContact.scrollTo(0, svContact.getMaxScrollAmount());
                }

            }
        }

    }

    /**
     * Same effect as changeView: switches the fragment's view, the button highlight and isRecord
     * together so they cannot disagree.
     */
    public void chooseType(View view) {
        switch (view.getId()) {
            case R.id.btn_record:
                sendContentFragment.toRecordView(true);
                btn_record.setSelected(true);
                btn_text.setSelected(false);
                isRecord = true;
                break;

            case R.id.btn_text:
                sendContentFragment.toRecordView(false);
                isRecord = false;
                btn_record.setSelected(false);
                btn_text.setSelected(true);
                break;

        }
    }

    /**
     * A new dialog replaces the previous one on each call, so sendVoice always reads the latest
     * choice.
     */
    public void showDateDialog(View v) {
        dateDialog = new SysDateDialog(this);
        dateDialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Date date = dateDialog.getSelectedDate();
                dateDialog.dismissDateDialog();
                layout_timing.setVisibility(View.VISIBLE);

                // Shows the chosen date in the device's locale form inside the str_timing text and
                // reveals the timing row.
                String time = String.format(getResources().getString(R.string.str_timing), date.toLocaleString());
                tv_timing.setText(time);
            }
        });
        dateDialog.showDateDialog();
    }

    public void addContacts(View v) {
        Intent intent = new Intent(this, SelectContactsActivity.class);
        // The picker is capped at 300 choices, the same limit getMobile enforces on the joined
        // list.
        intent.putExtra("maxChoiceCount", 300);
        startActivityForResult(intent, REQUEST_CODE_SELECTCONTACTS);
    }

    public void affirmContact(View v) {
        String number = edtNumber.getText().toString();
        isNumberLawful(number);
    }

    /**
     * Returns true for an empty number because nothing typed means nothing to reject, and false
     * with a toast when MobileFormat rejects a non-empty number; getMobile uses this so a
     * half-typed bad number blocks sending.
     */
    private boolean isLawfulNumber(String number) {
        boolean isLawful = false;
        if (!TextUtils.isEmpty(number)) {
            MobileFormat mbft = new MobileFormat(number);
            if (mbft.isLawful()) {
                if (mbft.isLawful())
                    isLawful = true;
                else {
                    JYTools.showToastAtTop(getApplicationContext(), R.string.numberformat_error);
                }
            } else {
                JYTools.showToastAtTop(getApplicationContext(), R.string.numberformat_error);
            }
        } else {
            isLawful = true;
        }
        return isLawful;

    }

    /**
     * A valid number becomes a chip whose name equals its number, which getMobile detects to send
     * it without a name. A rejected number is written back with the cursor at its end and a toast,
     * and empty input clears the field. The confirm button, focus loss and the separator watcher
     * all call this.
     */
    private void isNumberLawful(String number) {
        if (!TextUtils.isEmpty(number)) {
            MobileFormat mbft = new MobileFormat(number);
            if (mbft.isLawful()) {
                if (mbft.isLawful()) {
                    addContactViewData(number, number, 0, "");
                } else {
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
     * 添加联系人view数据
     *
     * @param name 名称
     * @param sendId 手机号
     * @param type 0为联系人，1为群组
     * @param phoneType 号码类型
     */
    private void addContactViewData(String name, String sendId, int type, String phoneType) {
        ContactViewData contactData = new ContactViewData();
        contactData.setName(name);
        contactData.setSendId(sendId);
        contactData.setType(type);
        contactData.setPhoneType(phoneType);
        // Type 0 is a single number and type 1 a group; getMobile routes the two types into
        // separate strings.
        contactSelectAdapter.addView(contactData);
        svContact.scrollTo(0, svContact.getMaxScrollAmount());
        // Clearing the field stops the number from also being read as typed text by getMobile.
        edtNumber.setText("");
    }

    /**
     * Hiding the row makes sendVoice send an empty beginTime, that is, send now.
     */
    public void cancelTiming(View v) {
        layout_timing.setVisibility(View.GONE);

    }

    public void changeView(View v) {
        switch (v.getId()) {
            case R.id.btn_record:
                sendContentFragment.toRecordView(true);
                btn_record.setSelected(true);
                btn_text.setSelected(false);
                isRecord = true;
                break;
            case R.id.btn_text:
                sendContentFragment.toRecordView(false);
                btn_record.setSelected(false);
                btn_text.setSelected(true);
                isRecord = false;
                break;

        }

    }

    public void sendVoice(View v) {
        // Null means getMobile found no recipients, a bad typed number or more than 300, and has
        // already told the user.
        final String[] mobile = getMobile();
        if (mobile != null) {
            String timingtime = "";
            // The send time is formatted like 2030-01-31 14:05:00; if JYTools.isDateAfter returns
            // false for the chosen date, a toast is shown and nothing is sent.
            if (tv_timing != null && isVisible(layout_timing.getVisibility())) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timingtime = sdf.format(dateDialog.getSelectedDate());
                boolean bm = JYTools.isDateAfter(dateDialog.getSelectedDate());
                if (!bm) {
                    JYTools.showToastAtTop(getApplicationContext(), R.string.timingTime_error);
                    return;
                }
            }

            if (isRecord) {
                File file = sendContentFragment.getFile();
                if (file == null) {
                    JYTools.showAppMsg("对不起,您还未录制语音通知.");
                } else {
                    loadingDialog = JYLoadingDialog.showLoadingDialog(null, " 发送中.....");
                    UserInfo loginInfo = JYApplication.getInstance().loginUserInfo();

                    // The query string carries the logged-in user's id and session; the body
                    // carries the file name, the recipient string, the send time and the audio
                    // file itself under "type".
                    RequestParams params = new RequestParams();
                    String url = "http://api.voicenotice.example/api/client?cmd=sendVoice" + "&userId="
                            + loginInfo.getUserId() + "&sessionId=" + loginInfo.getSessionId()
                            + "&key=YOUR_API_KEY" + "&type=1&smsType=0";
                    params.put("content", file.getName());
                    // Only the number string, element 0 of getMobile's result, goes into the
                    // request.
                    params.put("mobile", mobile[0]);
                    params.put("beginTime", timingtime);
                    try {
                        // If the file cannot be opened, the exception is printed and the post
                        // still goes out.
                        params.put("type", file);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    AsyncHttpClient client = new AsyncHttpClient();
                    // 60000 ms, a one-minute timeout for the upload.
                    client.setTimeout(60000);
                    client.post(url, params, sendHandler = new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            loadingDialog.dismiss();
                            try {
                                // A result of 1 is success: other screens are notified by the
                                // "selChangeCount" broadcast, then this screen closes and a toast
                                // confirms.
                                if (response != null && response.getInt("result") == 1) {
                                    Intent intent = new Intent("com.jy.yyc.selChangeCount");
                                    sendBroadcast(intent);
                                    finish();
                                    JYTools.showToastAtTop(getApplicationContext(), "发送成功!");
                                    super.onSuccess(statusCode, response);
                                } else {
                                    // For any other result the server's "msg" is shown when
                                    // present, otherwise a generic retry message.
                                    boolean haveMsg = response.has("msg");
                                    if (haveMsg) {
                                        JYTools.showToastAtTop(getApplicationContext(), response.getString("msg"));
                                    } else {
                                        JYTools.showToastAtTop(getApplicationContext(), "发送失败,请重新发送!");
                                    }

                                    System.out.println("onSuccess里失败failure" + response);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // Called when the error reply parsed as JSON; like the string overload
                        // below, it closes the dialog and asks the user to resend.
                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            loadingDialog.dismiss();
                            if (e != null)
                                System.out.println("failure" + e.getMessage());
                            else
                                System.out.println("failure");
                            com.garsalia.frame.common.JYTools
                                    .showToastAtTop(getApplicationContext(), "发送失败,请重新发送!");
                        }

                        // Called when the error reply was plain text or could not be parsed as
                        // JSON.
                        @Override
                        public void onFailure(Throwable error, String content) {
                            loadingDialog.dismiss();
                            System.out.println("failure " + content);

                            com.garsalia.frame.common.JYTools
                                    .showToastAtTop(getApplicationContext(), "发送失败,请重新发送!");
                        }

                    });

                }
            } else {
                // The text path shows no loading dialog and only reacts to success; it sends the
                // same recipient and time fields as the upload, with smsType 0.
                String content = sendContentFragment.getRecordText();

                if (TextUtils.isEmpty(content))
                    JYTools.showAppMsg("对不起,您还未填写语音文字内容.");
                else {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("mobile", mobile[0]));
                    params.add(new BasicNameValuePair("content", content));
                    params.add(new BasicNameValuePair("smsType", "0"));
                    params.add(new BasicNameValuePair("beginTime", timingtime));
                    JYNetUtils.postByAsyncWithJson("http://api.voicenotice.example/api/client?cmd=sendVoice", params,
                            new JYNetListener() {

                        @Override
                        public void netSuccess(JYNetEntity netEntity) {
                            // Same ending as the upload's success: broadcast, close, toast.
                            Intent intent = new Intent("com.jy.yyc.selChangeCount");
                            sendBroadcast(intent);
                            finish();
                            JYTools.showToastAtTop(getApplicationContext(), "发送成功!");
                        }
                    });

                }
            }

        }

    }

    /**
     * Tapping the chip area moves focus to the number field and forces the soft keyboard open.
     */
    public void flowLayoutClick(View view) {
        edtNumber.requestFocus();
        inputManager.showSoftInput(edtNumber, InputMethodManager.SHOW_FORCED);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECTCONTACTS && resultCode == RESULT_OK) {
            // The picker returns a map keyed by phone number, with the name in the value; chips
            // get a fixed mobile label, follow the map's iteration order and, unlike the other
            // adders, do not scroll.
            HashMap<String, ShowContactsBean> list = (HashMap<String, ShowContactsBean>) data
                    .getSerializableExtra("selectContacts");
            if (list != null) {
                for (Map.Entry<String, ShowContactsBean> entry : list.entrySet()) {
                    ShowContactsBean customer = entry.getValue();

                    // 添加views
                    ContactViewData contactData = new ContactViewData();
                    contactData.setName(customer.getName());
                    contactData.setPhoneType("(手机号)");
                    contactData.setSendId(entry.getKey());
                    contactData.setType(0);
                    contactSelectAdapter.addView(contactData);

                }
            }

        }
    }

    /**
     * Backspace with the cursor at position 0 removes the last chip instead of text. Only
     * ACTION_DOWN acts, so one key press removes one chip. Returning false lets the EditText still
     * handle the key.
     */
    public boolean numberOnKeyDown(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int i = edtNumber.getSelectionStart();
                if (i == 0) {
                    contactSelectAdapter.removeLastView();
                }

            }
        }
        return false;

    }

    private void initListener() {
        edtNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field confirms any non-empty text, so a typed number turns into a
                // chip or shows an error.
                if (v == edtNumber && !hasFocus) {
                    String number = edtNumber.getText().toString();
                    if (!TextUtils.isEmpty(number))
                        isNumberLawful(number);
                }
            }
        });
        edtNumber.addTextChangedListener(new TextWatcher() {
            // Set in beforeTextChanged, so onTextChanged can compare it with the new text.
            String oldText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the confirm button while text is present and the add-contacts button when
                // the field is empty.
                if (!TextUtils.isEmpty(s.toString())) {
                    showView(btn_affirm_contact);
                    hideView(btn_add_contact);
                } else {
                    showView(btn_add_contact);
                    hideView(btn_affirm_contact);
                }

                // Strips spaces, newlines, ASCII commas, periods and full-width commas from the
                // new text. If the result equals the old text, the edit only added a separator.
                // Example: old "12345", new "12345," strips to "12345", so "12345" is confirmed.
                // Deleting a digit gives "1234", which does not match and is ignored.
                if (!oldText.equals(s.toString())) {
                    String str1[] = new String[3];
                    str1[0] = s.toString().replace(" ", "");
                    str1[1] = str1[0].toString().replace("\n", "");
                    str1[2] = str1[1].toString().replace(",", "");

                    str1[0] = str1[2].toString().replace(".", "");

                    str1[1] = str1[0].toString().replace("，", "");

                    // 去掉分隔符后与原文本相同，说明刚输入的是分隔符，确认已输入的号码
                    if (str1[1].equals(oldText)) {
                        // The setText inside isNumberLawful runs this watcher again, but then the
                        // old text still holds the separator and the stripped new text does not,
                        // so it does not call back in.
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
     * Returns {numbers, groupIds} or null. Number chips are joined as "name/number", or "/number"
     * when the name equals the number; group chips add their ids to groupIds. A valid typed number
     * is appended as "/number" unless a chip already has it. Example: chip Alice with 12345 and
     * typed 67890 give "Alice/12345,/67890".
     */
    public String[] getMobile() {
        String[] result = null;
        List<ContactViewData> selList = contactSelectAdapter.getDataList();
        String mobile = "";
        String groupId = "";

        String number = edtNumber.getText().toString();
        // No chips and no typed number: message shown and null returned.
        if (selList.size() == 0 && TextUtils.isEmpty(number)) {
            JYTools.showAppMsg("请输入或添加接收人号码");
        } else if (isLawfulNumber(number)) {
            for (int i = 0; i < selList.size(); i++) {
                ContactViewData contact = selList.get(i);
                if (contact.getType() == 0) {
                    if (contact.getName().equals(contact.getSendId()))
                        mobile += "," + "/" + contact.getSendId();
                    else
                        mobile += "," + contact.getName() + "/" + contact.getSendId();
                } else if (contact.getType() == 1) {
                    groupId += "," + contact.getSendId();
                }
            }
            // Each piece was added with a leading comma, so the first character is dropped.
            if (!TextUtils.isEmpty(mobile))
                mobile = mobile.substring(1);

            if (!groupId.equals(""))
                groupId = groupId.substring(1);

            if (!TextUtils.isEmpty(number)) {
                // The duplicate check runs only when number chips exist; with none, the typed
                // number is the whole string.
                if (!TextUtils.isEmpty(mobile)) {
                    boolean repeat = false;
                    for (ContactViewData data : selList) {
                        if (number.equals(data.getSendId())) {
                            repeat = true;
                            break;
                        }
                    }
                    if (!repeat)
                        mobile += "," + "/" + number;
                } else {
                    mobile = "/" + number;
                }
            }
            // Counts comma-separated parts, typed number included; group chips do not count
            // towards the 300 limit.
            String[] mobile_array = mobile.split(",");

            if (mobile_array.length > 300) {
                JYTools.showAppMsg("语音通知接收人不能超过300人");
                return result;
            } else {
                result = new String[2];
                result[0] = mobile;
                result[1] = groupId;
                return result;
            }
        }
        return result;
    }
}
