/*
 * Shows the details of one address-book contact and lets the user start or end a conference call
 * with that contact. onCreate reads the contact from the intent, wires the buttons and restores
 * call state. LoadInfomation then fetches the details asynchronously, and a Handler fills the
 * views and registers a call-state listener. startMeet and endMeet post requests whose success
 * paths flip iscalling and sessionId; setImg, the title, the Back key and the meet button all
 * follow that flag. The listener finishes the screen when a ringing call that set isCloseCall goes
 * idle, and onDestroy unregisters it.
 */
package com.galnovex.elx.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.adapter.SingKeyValueAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.AddressBookInformationBean;
import com.galnovex.elx.beans.DefinaMap;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.TitleView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: EprContactInformationActivity
 * @Description: 通讯录联系人详情
 *
 */
public class EprContactInformationActivity extends BaseActivity {
	TitleView titleView = null;
	ListView datalistview = null;
	SingKeyValueAdapter adapter = null;
	TextView n_infomation_name = null;
	TextView n_addressbook_group_name_textview = null;
	View n_infomation_call_sing_layout = null;
	ImageView n_infomation_call_sing_imageview = null;
	View n_infomation_call_meet_layout = null;
	View n_infomation_call_layout = null;
	/**
	 * Contact passed in under the extra "currAddressbook"; onCreate dereferences it right away, so
	 * the extra must be present, and every request and click handler reads it.
	 */
	AddressBookBean currAddressbook = null;
	/**
	 * True from a successful startMeet until a successful endMeet; it selects the call button
	 * icon, whether that button starts or ends the call, and whether Back is swallowed.
	 */
	boolean iscalling = false;
	/**
	 * Conference id returned by startConference and sent back as session_id by endMeet; it stays
	 * null until a call has started.
	 */
	String sessionId = null;
	/**
	 * Set when a ringing number passes GlobalUtil.isCallbackNumber, so the next idle state closes
	 * the screen; a successful startMeet clears it.
	 */
	boolean isCloseCall = false;
	/**
	 * Created on the first loaded detail and then reused, so repeated loads register the same
	 * listener instance; onDestroy clears it.
	 */
	OnePhoneStateListener phoneStateListener = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_addressbook_erp_infomation);
		n_infomation_name = (TextView) findView(R.id.n_infomation_name);
		n_addressbook_group_name_textview =(TextView) findView(R.id.n_addressbook_group_name_textview);
		n_infomation_call_sing_layout = findView(R.id.n_infomation_call_sing_layout);
		n_infomation_call_meet_layout = findView(R.id.n_infomation_call_meet_layout);
		n_infomation_call_sing_imageview = (ImageView) findView(R.id.n_infomation_call_sing_imageview);
		n_infomation_call_layout = findView(R.id.n_infomation_call_layout);
		currAddressbook = (AddressBookBean) this.getIntent().getExtras().getSerializable("currAddressbook");
		datalistview = (ListView) findView(R.id.datalistview);
		titleView = (TitleView) findView(R.id.n_title_fragment);
		titleView.setTitleText("");
		titleView.setBackClickLisntener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One button toggles the call: while idle it starts a conference with just this contact's
		// phone, under the company last chosen in AddressBookSelectEPRAdapter, and while calling
		// it ends the stored session.
		n_infomation_call_sing_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!iscalling) {
					startMeet(new String[]{currAddressbook.getPhone()}, AddressBookSelectEPRAdapter
							.getLastSelectCompay().getId());
				} else {
					endMeet(sessionId);
				}
			}
		});
		n_infomation_call_meet_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the contact to recall and closes this screen; startMeet makes this button
				// unclickable while a call is pending.
				recall(currAddressbook);
				finish();
			}
		});
		
		Log.e("TAG", "INFO MM:"+currAddressbook.getUserId());
		
		// After recreation, sessionId and iscalling come back from onSaveInstanceState. If a call
		// was pending, the title, hidden Back button and disabled meet button are put back as
		// startMeet left them, and setImg below shows the matching icon.
		if (savedInstanceState != null) {
			sessionId = savedInstanceState.getString("sessionId");
			iscalling = savedInstanceState.getBoolean("iscalling", false);
			if (iscalling) {
				titleView.setTitleText("请等待来电");
				titleView.hideBackBtn();
				n_infomation_call_meet_layout.setClickable(false);
			}
		}
		setImg();
		LoadInfomation();
	}
	/**
	 * Requests the contact's details by targetId and eprId; on result "1" the parsed bean goes to
	 * the Handler, which updates the views, otherwise the server's msg is toasted.
	 */
	void LoadInfomation(){
		
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				AddressBookInformationBean addressBookInformationBean  =  (AddressBookInformationBean) msg.obj;
				// The call buttons are hidden when the contact is the logged-in user, so nobody
				// can call themselves.
				boolean self = JYApplication.getInstance().loginUserInfo().getUserId().equals(currAddressbook.getUserId());
				
				n_infomation_call_layout.setVisibility(self?View.GONE:View.VISIBLE);
				
				// Builds the label as company name plus " > group" when a group exists, e.g.
				// eprName "A" and groupName "B" give "A > B", while an empty group gives just "A".
				n_addressbook_group_name_textview.setText(MessageFormat.format("{0}{1}", addressBookInformationBean.getEprName(),CommUtil.isEmpty(addressBookInformationBean.getGroupName())?"":" > "+addressBookInformationBean.getGroupName()));
				
				n_infomation_name.setText(addressBookInformationBean.getUserName());
				List<Map<String,String>> records = new ArrayList<Map<String,String>>();
				records.add(new DefinaMap("姓名", addressBookInformationBean.getUserName()));
				records.add(new DefinaMap("手机", addressBookInformationBean.getMobile()));
				datalistview.setAdapter(new SingKeyValueAdapter(EprContactInformationActivity.this, records,null));
				// Call-state listening starts only after the details load, so a call that rings
				// before then is not seen.
				TelephonyManager telephony= (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				if (phoneStateListener == null) {
					phoneStateListener = new OnePhoneStateListener();
				}
				telephony.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
			}
		};
		Log.e("TAG", "INFO MM 222:"+currAddressbook.getUserId());
		JYNetRequest request = new JYNetRequest("http://service.example/api/client?cmd=selDetailUserInfo","POST");
		request.isJsonData = true;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "加载中，请稍后...";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("targetId", currAddressbook.getUserId());
		request.requestParams.put("eprId", String.valueOf(currAddressbook.getEprId()));
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					LogUtil.i((new StringBuilder("LoadInfomation LoadInfomation result: ").append(
							netEntity.jsonObject.getString("result")).toString()));
					// Any result other than "1" is a failure; an exception while reading the JSON
					// or parsing data ends in the generic toast instead.
					if("1".equals(netEntity.jsonObject.getString("result"))){
						AddressBookInformationBean addressBookInformationBean = JSON.parseObject(netEntity.jsonObject.getString("data"), AddressBookInformationBean.class);
						Message msg = new Message();
						msg.obj = addressBookInformationBean;
						msg.what = 1;
						handler.sendMessage(msg);
					}else{
						JYTools.showToastAtTop(EprContactInformationActivity.this, netEntity.jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					LogUtil.w((new StringBuilder("LoadInfomation LoadInfomation exception: ")).append(
							e.getMessage()).toString());
					e.printStackTrace();
					JYTools.showToastAtTop(EprContactInformationActivity.this, "加载联系人详情异常");
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				super.netException(error, content);
				LogUtil.w((new StringBuilder("LoadInfomation netException: ")).append(error.getMessage()).append("\n content").append(content).toString());
			}
			
		};
		JYNetUtils.postByAsync(request);
	}
	/**
	 * Saves the call flag and session so a recreated activity still knows a conference is pending;
	 * currAddressbook is written only when set.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(currAddressbook!=null){
			outState.putSerializable("currAddressbook", currAddressbook);
		}
		outState.putString("sessionId", sessionId);
		outState.putBoolean("iscalling", iscalling);
	}
	@Override
	protected void onDestroy() {
		// Stops call-state updates, so the listener, which finishes this activity, is not called
		// after it is destroyed.
		if (phoneStateListener != null) {
			TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a call is pending, the first Back press is consumed so the screen cannot be left;
		// repeated key events and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0&&iscalling) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The screen closes itself whenever it resumes while JYApplication.isExit is set.
		if(JYApplication.isExit){
			finish();
		}
	}
	class OnePhoneStateListener extends PhoneStateListener {
		/**
		 * Closes the screen once a ringing call-back from the conference has ended.
		 */
	    @Override
	    public void onCallStateChanged(int state, String incomingNumber) {
	    	switch(state){
	    	case TelephonyManager.CALL_STATE_IDLE:
	    		// Only finishes when the last ringing number was judged a call-back; other calls
	    		// ending leave the screen open.
	    		if(isCloseCall )
	    		EprContactInformationActivity.this.finish();
	    		break;
	    		case TelephonyManager.CALL_STATE_RINGING:
	    			// Each new ringing call overwrites the flag with its own check result.
	    			isCloseCall = GlobalUtil.isCallbackNumber(incomingNumber);
	    		break;
	    	}
	    	super.onCallStateChanged(state, incomingNumber);
	    }
	}
	/**
	 * Posts a startConference request with the logged-in user, the given phones joined by
	 * CommUtil.joinArray, and the company id. On result "1" the returned sessionId goes through
	 * the Handler, which switches the UI into the waiting state.
	 */
	private void startMeet(String[] phones,String eprId) {
		Handler h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				sessionId = String.valueOf(msg.obj);
				iscalling = true;
				titleView.setTitleText("请等待来电");
				titleView.hideBackBtn();
				setImg();
				// Cleared so that a ringing state from before this call cannot close the screen.
				isCloseCall = false;
			}
		};
		JYNetRequest request = new JYNetRequest("http://service.example/api/client?cmd=startConference","POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "拨打电话中，请稍后";
		request.requestParams.put("caller", JYApplication.getInstance().loginUserInfo().getUserId());
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("phones", CommUtil.joinArray(phones));
		request.requestParams.put("account_identify",JYApplication.getInstance().loginUserInfo().getCommAccountIdentify());
		request.requestParams.put("userId",JYApplication.getInstance().loginUserInfo().getUserId());
		request.requestParams.put("eprId",eprId);
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					
					// This reply is parsed from the raw content text, because the request is not
					// sent with isJsonData set.
					JSONObject json = new JSONObject(netEntity.content);
					String result = json.getString("result");
					if("1".equals(result)){
						// This local shadows the field; the field is set only when the Handler
						// receives the message.
						String sessionId = json.getString("sessionId");
						LogUtil.i("TAG", "MEET sessionId: :::"+sessionId);
						Message msg = new Message();
						msg.obj = sessionId;
						h.sendMessage(msg);
						n_infomation_call_meet_layout.setClickable(false);
					}else{
						JYTools.showToastAtBottom(EprContactInformationActivity.this, json.getString("msg"));
					}
					
				} catch (Exception e) {
					JYTools.showToastAtBottom(EprContactInformationActivity.this, "发起电话会议异常");
					LogUtil.w(new StringBuilder("startMeet netSuccess exception: ").append(e.getMessage()).toString());
					e.printStackTrace();
				}
			}
			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(EprContactInformationActivity.this, "发起电话会议异常");
			}
		};
		JYNetUtils.postByAsync(request);
	}
	/**
	 * Picks the cancel-call icon while iscalling is true and the single-call icon otherwise,
	 * loading both through BitmapCache; callers must update iscalling first.
	 */
	public void setImg(){
		if(iscalling){
			
			n_infomation_call_sing_imageview.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_cancel_calls, this));
		}else{
			
			n_infomation_call_sing_imageview.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_sing_call, this));
		}
	}
	/**
	 * Ends the conference identified by sessionId. Only a result of "1" returns the screen to the
	 * idle state; other results toast msg and leave iscalling true, so the user can press again.
	 */
	private void endMeet(String sessionId) {
		JYNetRequest request = new JYNetRequest("http://service.example/api/client?cmd=endConference","POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "电话挂断中，请稍后";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("session_id", sessionId);
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = new JSONObject(netEntity.content);
					if(!"1".equals(json.getString("result"))){
						JYTools.showToastAtBottom(EprContactInformationActivity.this, json.optString("msg"));
						return;
					}
					iscalling = false;
					titleView.setTitleText("");
					titleView.showBackBtn();
					setImg();
					n_infomation_call_meet_layout.setClickable(true);
				} catch (Exception e) {
					JYTools.showToastAtBottom(EprContactInformationActivity.this, "挂断异常");
					LogUtil.w(new StringBuilder("endMeet netSuccess exception: ").append(e.getMessage()).toString());
					e.printStackTrace();
				}
			}
			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(EprContactInformationActivity.this, "挂断失败，请检查您的网络");
				LogUtil.w(new StringBuilder("endMeet netException exception: ").append(error.getMessage()).toString());
			}
		};
		JYNetUtils.postByAsync(request);
	}
}
