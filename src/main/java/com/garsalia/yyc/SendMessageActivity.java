/*
 * Builds a screen for composing one text message to several recipients, shown as contact chips in
 * a FlowLayout driven by ContactViewAdapter plus a free-typed number field. onCreate creates the
 * adapter before initData fills it from intent extras, and contacts picked in
 * SelectContactsActivity are added later in onActivityResult. On send, the typed number and each
 * chip's sendId are joined with semicolons into an smsto: URI and handed to the system messaging
 * app with the body text. The typed number is checked with MobileFormat when the field loses focus
 * or when only a separator was typed.
 */
package com.garsalia.yyc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MobileFormat;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.yyc.adapter.ContactViewAdapter;
import com.garsalia.yyc.bean.ContactViewData;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.view.FlowLayout;
import com.garsalia.yyc.view.KeyboardLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 发送信息界面
 * @ClassName SendMessageActivity 
 *
 */  
public class SendMessageActivity extends JYActivity {
	@InjectView(id = R.id.rootLayout)
	private KeyboardLinearLayout rootLayout;
	@InjectView(id = R.id.layout_contact,click="flowLayoutClick")
	private FlowLayout layoutContact;
	@InjectView(id=R.id.btn_add_contact ,click="addContacts")
	private Button btn_add_contact;
	private Button btn_send_sms;
	@InjectView(id = R.id.edt_number,key="numberOnKeyDown")
	private EditText edtNumber;
	@InjectView(id = R.id.edt_message_sms)
	private EditText edtMessageSms;
	private InputMethodManager inputManager;
	@InjectView(id=R.id.sv_contact)	
	private ScrollView svContact;
	// 联系人删除窗口
	private ContactViewAdapter contactSelectAdapter = null;
	
	private boolean isKeyboardShow = false;
	public final static String SEND_CONTACTS = "sendContacts";
	/**
	 * Picks the number rule: with SEND_SMS a number must be lawful and a mobile number; with any
	 * other value a lawful format is enough.
	 */
	private int sendType = SEND_SMS;

	public final static int SEND_SMS = 12;
	public final static int SEND_VOICE = 13;
	private final static int REQUEST_CODE_SELECTCONTACTS = 30;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("发送短信");
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The adapter has to exist before initData runs, since both initData and onActivityResult
		// add chips only through it.
		contactSelectAdapter = new ContactViewAdapter(SendMessageActivity.this,layoutContact);
		contactSelectAdapter.removeAllContact();
		initData();
		initListener();
	}

	/**
	 * 按钮点击事件，按钮点击后触发
	 * 
	 * @param view
	 * @return void 返回类型
	 */
	public void sendClick(View view) {
		// Without a network the click is ignored and nothing is sent.
		if (JYNetWorkUtil.isNetworkAvailable(SendMessageActivity.this)) {
			switch (view.getId()) {

			case R.id.btn_send_sms:
				sendMessage();
				break;
			}
		}

	}
	/**
	 * 弹出选择联系人界面
	 * @Title: addContacts
	 * @param v
	 * @return void 返回类型
	 */ 
	public void addContacts(View v){
		Intent intent=new Intent(this,SelectContactsActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECTCONTACTS);
		
	}

	/** 点击联系人区域：焦点移到号码输入框 */
	public void flowLayoutClick(View view) {
		edtNumber.requestFocus();
		inputManager.showSoftInput(edtNumber, InputMethodManager.SHOW_FORCED);
	}

	/** 号码输入框为空时按删除键，删除最后一个联系人 */
	public boolean numberOnKeyDown(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A selection start of 0 means the caret is at the front, for example when the field
			// is empty, so delete removes the last chip instead of a character; returning false
			// still lets the EditText handle the key itself.
			if (edtNumber.getSelectionStart() == 0) {
				contactSelectAdapter.removeLastView();
			}
		}
		return false;
	}

	/*
	 * 发送短信
	 */
	private void sendMessage() {
		// Builds the recipient string, e.g. typed "A" and chips "B", "C" give "A;B;C;" and then
		// "A;B;C" after the trailing semicolon is cut; with no recipients it stays empty and the
		// URI is just "smsto:".
		List<ContactViewData> selList = contactSelectAdapter.getDataList();
		String number = edtNumber.getText().toString();
		String mobile = "";
		if (!TextUtils.isEmpty(number)) {// 判断手动输入框是否为空
			mobile += number + ";";
		}
		ContactViewData d;
		for (int i = 0; i < selList.size(); i++) {
			d = selList.get(i);
			mobile += d.getSendId() + ";";
		}
		if (!TextUtils.isEmpty(mobile)) {// 去掉末尾的分号

			mobile = mobile.substring(0, mobile.length() - 1);
		}

		String content = edtMessageSms.getText().toString();

		// ACTION_SENDTO with an smsto: URI opens the messaging app with the draft; "sms_body"
		// carries the text, and nothing is sent from here.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + mobile));
		sendIntent.putExtra("sms_body", content);
		startActivity(sendIntent);
	}

	private void initListener() {
		rootLayout.setOnkbdStateListener(new KeyboardLinearLayout.onKybdsChangeListener() {
			boolean isDoubleClick = false;
			
			@Override
			public void onKeyBoardStateChange(int state) {
				// Only isKeyboardShow is updated; the state codes come from KeyboardLinearLayout.
				switch (state) {
				case -2:// 键盘隐藏
					isKeyboardShow=false;
					break;
				case -3:// 键盘显示
					isDoubleClick=isDoubleClick?false:true;
					if(!isKeyboardShow){
						isKeyboardShow=true;
					}
					break;
				default:
					break;
				}
			}
		});
		
		edtNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validates the typed number when the user leaves the field; an empty field is not
				// checked.
				if (v == edtNumber && !hasFocus) {// 失去焦点
					String number = edtNumber.getText().toString();// 手动输入的电话号码
					if (!TextUtils.isEmpty(number)) {
						isNumberLawful(number);
						
					}

				}
			}
		});
		
		//监听 输入格式是否合法
		edtNumber.addTextChangedListener(new TextWatcher() {
			String oldText = "";
			
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Snapshot taken before every edit so onTextChanged can tell what the edit added.
				oldText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!oldText.equals(s.toString())) {// 文本框内容有更改
					// Strips spaces, newlines, commas, full stops and full-width commas; if what
					// remains equals the old text, the edit only added a separator. Example: "123"
					// becoming "123," strips back to "123", so "123" is validated, while "1234" is
					// not.
					String newText = s.toString().replace(" ", "");
					newText = newText.toString().replace("\n", "").toString()
							.replace(",", "").toString().replace(".", "")
							.toString().replace("，", "");
					if (newText.equals(oldText)) {// 新输入的只是分隔符
						isNumberLawful(oldText);
					}

				}
			}
		});
	}
	
	/**判断一个电话号码是否合法，不合法时提示
	 * @Title: isNumberLawful
	 * @param sendId
	 * @return void 返回类型
	 */ 
	private void isNumberLawful(String sendId){
		// An empty number just clears the field.
		if (TextUtils.isEmpty(sendId)) {
			edtNumber.setText("");
			return;
		}
		MobileFormat mf = new MobileFormat(sendId);
		if(mf.isLawful()){
			if(sendType == SEND_SMS){
				if(!mf.isMobile()){
					// On failure the field is reset to sendId with the caret at the end, which
					// drops a separator just typed, and a toast shows at the top.
					edtNumber.setText(sendId);
					edtNumber.setSelection(sendId.length());
					JYTools.showToastAtTop(getApplicationContext(), R.string.numberformat_error);
				}
			}else{
				edtNumber.setText(sendId);
				edtNumber.setSelection(sendId.length());
				JYTools.showToastAtTop(getApplicationContext(), R.string.numberformat_error);
			}
		}else{
			edtNumber.setText(sendId);
			edtNumber.setSelection(sendId.length());
			JYTools.showToastAtTop(getApplicationContext(), R.string.numberformat_error);
		}
		
	}
	
	
	@SuppressWarnings("unchecked")
	private void initData() {
		 // Fills the chips from up to two intent extras: SEND_CONTACTS beans with a non-empty
		 // phone become mobile-type chips, and "selList" chips are re-added only if they pass the
		 // same MobileFormat rule as isNumberLawful.
		 ArrayList<ShowContactsBean> sendContacts=(ArrayList<ShowContactsBean>)getIntent()
				 .getSerializableExtra(SendMessageActivity.SEND_CONTACTS);
		 if(sendContacts!=null){
			 for(ShowContactsBean contacts:sendContacts){
				 String phoneNumber=contacts.getPhone();
				 String typeName="(手机号)";
				 if (!TextUtils.isEmpty(phoneNumber)) {
						ContactViewData b = new ContactViewData();
						b.setName(contacts.getName());
						b.setSendId(phoneNumber);
						b.setType(0);
						b.setPhoneType(typeName);
						contactSelectAdapter.addView(b);
						// Scrolling after each add keeps the newest chip visible.
						svContact.scrollTo(0,svContact.getMaxScrollAmount());
						edtNumber.setText("");
					}
				 
				 
			 }
			 
		 }
		
		List<ContactViewData> selList = (ArrayList<ContactViewData>) getIntent().getSerializableExtra("selList");
		String number = getIntent().getStringExtra("edtNumber");
		/*
		 * 把数据回显显示到界面上
		 */
		if (selList != null) {
			for (ContactViewData data : selList) {
				String sendId = data.getSendId();
				if (!TextUtils.isEmpty(sendId)) {
					MobileFormat mobileFormat = new MobileFormat(sendId);
					if(mobileFormat.isLawful()){
						if(sendType == SEND_SMS){
							if(mobileFormat.isMobile()){
								contactSelectAdapter.addView(data);
								svContact.scrollTo(0,svContact.getMaxScrollAmount());
							}
						}else{
							//点击按钮进行发送通话，可以只需要判断格式是否合法
							contactSelectAdapter.addView(data);
							svContact.scrollTo(0,svContact.getMaxScrollAmount());
						}
					}
				}
			}
			
		}
		String content=getIntent().getStringExtra("content");
		getIntent().getIntExtra("type", 0);
		if(sendType==SEND_SMS){
			edtMessageSms.setText(content);
		}
		// Runs last, so the "edtNumber" extra replaces the clearing done while adding contacts; a
		// null extra leaves the field empty.
		edtNumber.setText(number);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE_SELECTCONTACTS&&resultCode==Activity.RESULT_OK){
			@SuppressWarnings("unchecked")
			HashMap<String, ShowContactsBean> list =(HashMap<String, ShowContactsBean>)data.getSerializableExtra("selectContacts");
			if(list!=null){
				Set<Map.Entry<String, ShowContactsBean>> entrys = list.entrySet();
				for (Map.Entry<String, ShowContactsBean> entry : entrys) {
					ShowContactsBean customer = entry.getValue();
					// Every returned contact becomes a mobile-type chip without an emptiness or
					// format check, unlike the intent path in initData.
					ContactViewData b = new ContactViewData();
					b.setName(customer.getName());
					b.setPhoneType("(手机号)");
					b.setSendId(customer.getPhone());
					b.setType(0);
					contactSelectAdapter.addView(b);
					}
				// One scroll after the loop shows the last added chips.
				svContact.scrollTo(0,svContact.getMaxScrollAmount());
			}
			
			
		}
	}
	
	
}
