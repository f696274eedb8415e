/*
 * Shows one contact's name and phone number and lets the user start or hang up a server-side phone
 * conference with that number. onCreate takes the contact, session id and calling flag from saved
 * state or from the intent, wires the buttons, and then LoadInfomation fills the key/value list
 * and registers a call-state listener. startMeet posts a start request, and on a result of "1" a
 * Handler stores the session id, sets iscalling and updates the title, back button and icon.
 * endMeet posts that session id and reverses those changes on success. While iscalling is true the
 * back key is swallowed, and the listener finishes the activity when the phone goes idle after
 * ringing from a number that GlobalUtil.isCallbackNumber accepts.
 */
package com.galnovex.elx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.galnovex.elx.beans.DefinaMap;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocalContactInformationActivity extends BaseActivity {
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
	 * Contact being shown; LoadInfomation and both click handlers dereference it, so it must be
	 * non-null once onCreate has run.
	 */
	AddressBookBean currAddressbook = null;
	/**
	 * True from a successful start reply until a successful end reply; it decides whether the call
	 * button starts or ends, which icon setImg shows and whether back is blocked.
	 */
	boolean iscalling = false;
	String sessionId = null;
	/**
	 * Overwritten on every ringing event and reset to false when a conference starts, so only a
	 * ring seen after the start can close the screen.
	 */
	boolean isCloseCall = false;
	OnePhoneStateListener phoneStateListener = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.n_addressbook_erp_infomation);
		n_infomation_name = (TextView) findView(R.id.n_infomation_name);
		n_addressbook_group_name_textview = (TextView) findView(R.id.n_addressbook_group_name_textview);
		n_infomation_call_sing_layout=findView(R.id.n_infomation_call_sing_layout);
		n_infomation_call_meet_layout = findView(R.id.n_infomation_call_meet_layout);
		n_infomation_call_sing_imageview=(ImageView)findView(R.id.n_infomation_call_sing_imageview);
		n_infomation_call_layout=findView(R.id.n_infomation_call_layout);
		
		// Saved state wins over the intent so a recreated activity keeps the session id and
		// calling flag; on first launch the contact comes only from the "currAddressbook" extra.
		if(savedInstanceState != null){
			currAddressbook=(AddressBookBean) savedInstanceState
					.getSerializable("currAddressbook");
			sessionId = savedInstanceState.getString("sessionId");
			iscalling = savedInstanceState.getBoolean("iscalling");
		}else{
			currAddressbook = (AddressBookBean) getIntent().getExtras().getSerializable("currAddressbook");
		}
		datalistview = (ListView) findView(R.id.datalistview);
		
		titleView = (TitleView) findView(R.id.n_title_fragment);
		titleView.setTitleText("");
		titleView.setBackClickLisntener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		n_infomation_call_sing_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One button toggles: it starts a conference while idle and ends the stored
				// session while calling.
				if(!iscalling){
				// Sends a one-element phone array plus the id of the company last selected in
				// AddressBookSelectEPRAdapter.
				startMeet(new String[] { currAddressbook.getPhone() },AddressBookSelectEPRAdapter.getLastSelectCompay().getId());
				}else {
					endMeet(sessionId);
				}
			}
		});
		n_infomation_call_meet_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the contact to recall and then closes this screen.
				recall(currAddressbook);
				finish();
			}
		});
		// After a restore in mid-call the back button stays hidden, matching the state startMeet
		// leaves.
		if(iscalling){
			titleView.hideBackBtn();
		}
		setImg();
		LoadInfomation();
	
	}

	void LoadInfomation() {
		// Uses equals on the logged-in user's id, so that id must be non-null; a match means the
		// user is viewing their own entry.
		boolean isSelf = JYApplication.getInstance()
				.loginUserInfo().getUserId()
				.equals(currAddressbook.getUserId());

		n_infomation_call_layout.setVisibility(isSelf ? View.GONE
				: View.VISIBLE);

		n_addressbook_group_name_textview.setVisibility(View.GONE);
		n_infomation_name.setText(currAddressbook.getUserName());

		// The list holds exactly two key/value rows, name and phone.
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();

		records.add(new DefinaMap("姓名", currAddressbook.getUserName()));
		records.add(new DefinaMap("手机", currAddressbook.getPhone()));

		datalistview.setAdapter(new SingKeyValueAdapter(this, records, null));
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// 监听电话状态
		phoneStateListener = new OnePhoneStateListener();
		// The listener registered here is removed in onDestroy with LISTEN_NONE.
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The contact is saved only when present, while sessionId is saved even when null, and is
		// then restored as null.
		if(currAddressbook!=null){
			outState.putSerializable("currAddressbook",currAddressbook);
		}
		outState.putString("sessionId", sessionId);
		outState.putBoolean("iscalling", iscalling);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first press is swallowed during a call; repeats from a held key fall
			// through to super.
			if (event.getRepeatCount() == 0) {
				// 通话进行中时屏蔽返回键
				if(iscalling){
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen whenever the app-wide exit flag has been set, including on return
		// from the background.
		if(JYApplication.isExit){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (phoneStateListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}
	
	private void startMeet(final String[] phones,String compId) {
		// Built on the thread that runs startMeet, the click thread, so handleMessage updates
		// views there.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				sessionId = String.valueOf(msg.obj);
				iscalling = true;
				titleView.setTitleText("请等待来电");
				titleView.hideBackBtn();
				setImg();
				// Clears any earlier ringing result so it cannot finish the activity after the new
				// conference starts.
				isCloseCall = false;
			}					
		};
		JYNetRequest netRequest = new JYNetRequest("http://conference.example/api/client?cmd=startConference","POST");
		netRequest.isJsonData = false;
		netRequest.isShowLoading = true;
		netRequest.loadTitle = null;
		netRequest.loadContent = "拨打电话中，请稍后";
		netRequest.requestParams.put("caller", JYApplication.getInstance()
				.loginUserInfo().getUserId());
		netRequest.requestParams.put("key", "YOUR_API_KEY");
		netRequest.requestParams.put("phones", CommUtil.joinArray(phones));
		netRequest.requestParams.put("account_identify", JYApplication.getInstance()
				.loginUserInfo().getCommAccountIdentify());
		netRequest.requestParams.put("userId", JYApplication.getInstance()
				.loginUserInfo().getUserId());
		netRequest.requestParams.put("eprId",compId);
		netRequest.listener = new JYNetListener() {
			
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {

					JSONObject json = new JSONObject(netEntity.content);
					String result = json.getString("result");
					// Only a result of exactly "1" counts as success; any other value shows the
					// server's msg field as a toast.
					if ("1".equals(result)) {
						String sessionId = json.getString("sessionId");
						LogUtil.i("TAG", "MEET sessionId: :::" + sessionId);
						Message msg = new Message();
						msg.obj = sessionId;
						handler.sendMessage(msg);
						// The meet button stays unclickable until endMeet succeeds and re-enables
						// it.
						n_infomation_call_meet_layout.setClickable(false);
					} else {
						JYTools.showToastAtBottom(LocalContactInformationActivity.this,json.getString("msg"));
					}
				} catch (Exception e) {
					// Covers unparsable content and missing keys, so a bad reply leaves iscalling
					// unchanged.
					JYTools.showToastAtBottom(LocalContactInformationActivity.this, "发起电话会议异常");
					LogUtil.w("startMeet netSuccess exception: "+e.getMessage());
					e.printStackTrace();
					
				}
			}
			
			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(LocalContactInformationActivity.this, "发起电话会议异常");
			}
		};
		JYNetUtils.postByAsync(netRequest);
	}
	/**
	 * Picks the cancel icon while calling and the single-call icon otherwise; it is called after
	 * every change to iscalling.
	 */
	public void setImg(){
		if(iscalling){
		n_infomation_call_sing_imageview.setImageBitmap(BitmapCache
				.getInstance().getBitmap(
						R.drawable.n_icon_cancel_calls,
						LocalContactInformationActivity.this));
		}else {
			n_infomation_call_sing_imageview.setImageBitmap(BitmapCache
					.getInstance().getBitmap(
							R.drawable.n_icon_sing_call,
							LocalContactInformationActivity.this));
		}
	}
	/**
	 * The parameter shadows the field, and the caller passes the field value.
	 */
	private void endMeet(String sessionId) {
		JYNetRequest netRequest = new JYNetRequest("http://conference.example/api/client?cmd=endConference","POST");
		netRequest.isJsonData = false;
		netRequest.isShowLoading = true;
		netRequest.loadTitle = null;
		netRequest.loadContent = "电话挂断中，请稍后";

		netRequest.requestParams.put("key", "YOUR_API_KEY");
		netRequest.requestParams.put("session_id", sessionId);
		netRequest.listener = new JYNetListener() {
			
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = new JSONObject(netEntity.content);
					// State is cleared only on "1"; on any other reply iscalling stays true, so
					// the button keeps trying to end the session.
					if ("1".equals(json.getString("result"))) {
						iscalling = false;
						titleView.setTitleText("");
						titleView.showBackBtn();
						setImg();
						n_infomation_call_meet_layout.setClickable(true);
					} else {
						JYTools.showToastAtBottom(LocalContactInformationActivity.this,json.getString("msg"));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(LocalContactInformationActivity.this, "挂断异常");
					LogUtil.w("endMeet netSuccess exception: "+e.getMessage());
					e.printStackTrace();
				}
			}
			
			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(LocalContactInformationActivity.this, "挂断失败，请检查您的网络");
				LogUtil.w("endMeet netException exception: "+error.getMessage());
			}
		};
		JYNetUtils.postByAsync(netRequest);
	}

		
	/**
	 * Tracks device call state to decide when to close the screen after the conference call-back.
	 */
	class OnePhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:

				// Example: ringing from a call-back number sets the flag to true; OFFHOOK leaves
				// it alone, so when that call is answered and hung up, IDLE finishes the activity.
				isCloseCall = GlobalUtil.isCallbackNumber(incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:

				break;
			// An IDLE state that follows a ring from any other number leaves the screen open.
			case TelephonyManager.CALL_STATE_IDLE:
				// 当电话处于挂机状态时
				if (isCloseCall) {
					LocalContactInformationActivity.this.finish();
				}

				break;
			}

			// The superclass handler runs after the local handling, for every state.
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
