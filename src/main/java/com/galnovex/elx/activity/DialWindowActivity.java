/*
 * Shows an in-call screen for a two-party call placed through a server, started as soon as the
 * activity is created. onCreate fills the contact avatar and name, registers a phone-state
 * receiver, and calls startSingCall, which asks the server to dial and stores the returned session
 * id. The end button calls endSingCall, which sends a stop request for that session, or only sets
 * stopRequested if no session id has arrived yet; the dial response then sends the stop itself.
 * Any phone-state broadcast other than an outgoing call closes the screen.
 */
package com.galnovex.elx.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.fragment.MeetFragment;
import com.galnovex.elx.imp.AlertClickCallback;
import com.galnovex.elx.service.LoadContactsService;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.util.SystemBarTintManager;

import java.util.HashMap;

/**
 * 发起去电后，显示呼叫中
 */
public class DialWindowActivity extends BaseActivity {
	/**
	 * Stays null until a successful dial response; endSingCall checks it to decide between
	 * stopping now and deferring the stop.
	 */
	String callSessionId = null;
	TextView state_tip_text = null;
	TextView name_textview = null;
	TextView addressbok_listitem_icon = null;
	PhoneBroadcastReceiver phoneBroadcastReceiver = null;
	String meetHostUserId = null;
	int sendBotSmsType = -1;
	HashMap sendBotSmsTemplets = null;
	/**
	 * Set when the user ends the call before the dial response arrives, so netSuccess can send the
	 * stop once the session id is known.
	 */
	boolean stopRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_singcall_layout);
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(Color.parseColor("#323a3c"));

		this.state_tip_text = (TextView) findView(R.id.state_tip_text);
		this.addressbok_listitem_icon = (TextView) findView(R.id.addressbok_listitem_icon);

		this.name_textview = (TextView) findView(R.id.name_textview);
		// The contact is read below without a null check, so the launching intent is expected to
		// carry it.
		AddressBookBean currAddressBean = (AddressBookBean) getIntent().getSerializableExtra("currAddressBean");
		EprInfoBean currEpr = AddressBookSelectEPRAdapter.getLastSelectCompay();

		// Optional; when empty, startSingCall uses the logged-in user's id as the caller.
		this.meetHostUserId = getIntent().getStringExtra("meetHostUserId");

		// 去电状态接收
		phoneBroadcastReceiver = new PhoneBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.addAction("android.intent.action.PHONE_STATE");
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// this activity.
		registerReceiver(phoneBroadcastReceiver, filter);

		// The avatar tint is derived from the contact's phone, so the same contact keeps the same
		// color.
		int color = CommUtil.getColor(currAddressBean.getPhone());
		Drawable background = getResources().getDrawable(R.drawable.n_addressbook_round_bg);

		background.setColorFilter(color, PorterDuff.Mode.SRC_OVER);

		String icontext = (currAddressBean).getUserName();
		// Keeps only the first character as the avatar letter, e.g. "Alice" becomes "A"; null or
		// empty names are used unchanged.
		if (icontext != null && icontext.length() >= 1) {
			icontext = String.valueOf(icontext.charAt(0));
		}

		this.addressbok_listitem_icon.setText(icontext);
		this.addressbok_listitem_icon.setBackgroundDrawable(background);

		this.name_textview.setText(currAddressBean.getUserName());
		startSingCall(this.getActivity(), currAddressBean, currEpr);

		findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishes right away even if the stop is only deferred; the pending dial callback
				// still holds the references it needs to send it.
				endSingCall(getActivity());
				DialWindowActivity.this.finish();
			}
		});
	}

	/**
	 * 发起单呼，即两方通话
	 */
	public void startSingCall(final Activity context, final AddressBookBean currAddressBean, final EprInfoBean currEpr) {
		final String mhost;
		// A meeting host passed in the intent takes priority over the logged-in user as the
		// caller.
		if (!CommUtil.isEmpty(this.meetHostUserId)) {
			mhost = this.meetHostUserId;
		} else {
			mhost = JYApplication.getInstance().loginUserInfo().getUserId();
		}
		JYNetRequest request = new JYNetRequest("http://dial.example/api/client?cmd=mobileDial", "GET");
		request.isJsonData = false;
		request.isShowLoading = false;
		request.loadTitle = null;
		request.loadContent = "正在发起两方通话,请稍后";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("caller", mhost); // 主叫号码
		request.requestParams.put("phones", String.valueOf(currAddressBean.getUserId())); // 被叫号码
		request.requestParams.put("eprId", currEpr.getId());
		request.requestParams.put("userId", JYApplication.getInstance().loginUserInfo().getUserId());
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(final JYNetEntity netEntity) {
				try {
					JSONObject json = JSONObject.parseObject(netEntity.content);
					final String result = json.getString("result");
					// Only result "1" counts as a placed call; anything else goes to the quota
					// branch below.
					if ("1".equals(result)) {
						callSessionId = json.getString("sessionId");
						// The user already pressed end, so the stop request is sent now that
						// callSessionId is set.
						if (stopRequested) {
							endSingCall(context);
						}
						state_tip_text.setText("正在呼叫中，请等待来电");
						// fastjson's getIntValue yields 0 when the key is absent.
						sendBotSmsType = json.getIntValue("sendBotSmsType");
						// 保存会话id、主叫、企业id和被叫号码
						HashMap map = new HashMap();
						map.put("sessionId", callSessionId);
						map.put("hostPhone", mhost);
						map.put("eprId", currEpr.getId());
						map.put("calleePhone", String.valueOf(currAddressBean.getUserId()));
						if (json.containsKey("sendBotSmsTemplets")) {
							sendBotSmsTemplets = JSONArray.parseObject(json.getString("sendBotSmsTemplets"), HashMap.class);
							MeetFragment.manualHangupSmsSendTempletMap = sendBotSmsTemplets;
						}
						// Published through a static field on MeetFragment, so a later call
						// overwrites the previous configuration.
						MeetFragment.manualHangupSmsSendConfigMap = map; // 手动挂断时的短信发送配置
					} else {
						String isCanSendMulti = json.getString("isCanSendMulti");
						// "0" means no multi-party fallback is allowed, so the server message is
						// shown and the screen closes; any other value offers the multi-party
						// channel.
						if ("0".equals(isCanSendMulti)) {
							JYTools.showToastAtBottom(context, json.getString("msg"));
							finish();
						} else {
							CommUtil.showAlert(context, "您的两方通话额度已用尽，是否使用多方通话通道发起通话？", new AlertClickCallback() {
								@Override
								public void ok() {
									// Hands the contact to the multi-party flow by broadcast, then
									// closes this screen.
									Intent it = new Intent(LoadContactsService.ACTION_DIAL_ERROR_CALL_MEET);
									it.putExtra("currvo", currAddressBean);
									sendBroadcast(it);
									finish();
								}

								@Override
								public void cancel() {
									finish();
								}
							}).setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									finish();
								}
							});
						}
					}
				} catch (Exception e) {
					// A malformed response body or missing fields end up here and close the
					// screen.
					JYTools.showToastAtBottom(context, "发起异常");
					LogUtil.w("startSingCall netSuccess exception: " + e.getMessage());
					e.printStackTrace();
					finish();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(context, "发起异常,请检查您的网络");
				super.netException(error, content);
				LogUtil.w("startSingCall netException exception: " + error.getMessage() + "\n content:" + content);
				finish();
			}

			@Override
			public void netFinish() {
				super.netFinish();
				// Runs after both success and failure, so any loading dialog is removed either
				// way.
				JYApplication.getInstance().hideLoadingDialog();
			}
		};
		JYNetUtils.postByAsync(request, false);
	}

	/**
	 * 结束单呼，即两方通话
	 */
	public void endSingCall(final Activity context) {
		// No session yet means the dial request is still pending; the flag hands the stop over to
		// its success callback.
		if (callSessionId == null) {
			stopRequested = true;
			return;
		}
		JYNetRequest request = new JYNetRequest("http://dial.example/api/client?cmd=mobileDialStop", "POST");
		request.isJsonData = false;
		// Unlike the dial request, the stop shows a loading dialog while it runs.
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "结束通话中，请稍后";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("session_id", callSessionId);
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(final JYNetEntity netEntity) {
			}

			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(context, "结束通话失败,请检查您的网络");
				LogUtil.w("endSingCall netException exception: " + error.getMessage() + "\n content:" + content);
			}

			@Override
			public void netFinish() {
				super.netFinish();
				Log.e("TAG", "netFinish.................");
			}
		};
		JYNetUtils.postByAsync(request, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen when the application has been flagged as exiting while it was in the
		// background.
		if (JYApplication.isExit)
			finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(phoneBroadcastReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed so the call can only be left through the end button or a phone-state
		// change.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 呼出状态接收，电话状态变化时移除此窗口
	public class PhoneBroadcastReceiver extends BroadcastReceiver {
		private static final String TAG = "message";

		private boolean mIncomingFlag = false;
		private String mIncomingNumber = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// An outgoing call only clears the flag and logs the number; the screen stays open.
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) { // 如果是去电
				mIncomingFlag = false; // 标志当前非来电
				String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				Log.i(TAG, "call OUT:" + phoneNumber);
			} else {
				// 其他电话状态变化时关闭自身
				DialWindowActivity.this.finish();
			}
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit, leaving the other window flags
		// unchanged.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
