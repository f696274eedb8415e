/*
 * Runs the company sign-up screen, which collects a contact name, a password and its confirmation,
 * a mobile number and an SMS code. The send-code button checks the phone format and then posts a
 * code request while a 60-second countdown runs on the button; every failure path stops the
 * countdown early through cancelTimer. The next and reset buttons both need the agreement toggle
 * (isCheck) to be on. They validate the fields, post the code for checking, and on success open
 * the join-company or new-company screen with the entered values as extras.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.util.TimeCount;
import com.galnovex.elx.activity.JoinCompayActivity;
import com.galnovex.elx.activity.NewCompayActivity;
import com.galnovex.elx.activity.WebActivity;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.view.TitleView;

import org.json.JSONObject;

/*
 * 注册页
 */
public class RegisterActivity extends JYActivity {

	public static final int TYPE_FIRST_LOGIN = 1;
	public static final int TYPE_FIND_PWD = 2;
	public static final int TYPE_REGISTER = 3;
	public static final int TYPE_UPDATE_PWD = 4;

	@InjectMultiViews(fields = {"btn_next","btn_reset","btn_sendCode" },ids = { R.id.btn_next, R.id.btn_reset,
			R.id.btn_sendCode},index = 2)
	private Button btn_next;
	@InjectMultiViews(fields = {"btn_next","btn_reset","btn_sendCode" },ids = { R.id.btn_next, R.id.btn_reset,
			R.id.btn_sendCode},index = 2)
	private Button btn_reset;
	@InjectMultiViews(fields = {"btn_next","btn_reset","btn_sendCode" },ids = { R.id.btn_next, R.id.btn_reset,
			R.id.btn_sendCode},index = 2)
	private Button btn_sendCode;

	@InjectMultiViews(fields = {"ed_contacts","ed_pwd","ed_checkPwd","ed_mobile","ed_checkCode" },ids = { R.id.ed_contacts,
			R.id.ed_pwd, R.id.ed_checkPwd,R.id.ed_mobile,R.id.ed_checkCode },index=1)
	private EditText ed_checkCode;
	@InjectMultiViews(fields = {"ed_contacts","ed_pwd","ed_checkPwd","ed_mobile","ed_checkCode" },ids = { R.id.ed_contacts,
			R.id.ed_pwd, R.id.ed_checkPwd,R.id.ed_mobile,R.id.ed_checkCode },index=1)
	private EditText ed_checkPwd;
	@InjectMultiViews(fields = {"ed_contacts","ed_pwd","ed_checkPwd","ed_mobile","ed_checkCode" },ids = { R.id.ed_contacts,
			R.id.ed_pwd, R.id.ed_checkPwd,R.id.ed_mobile,R.id.ed_checkCode },index=1)
	private EditText ed_contacts;
	@InjectMultiViews(fields = {"ed_contacts","ed_pwd","ed_checkPwd","ed_mobile","ed_checkCode" },ids = { R.id.ed_contacts,
			R.id.ed_pwd, R.id.ed_checkPwd,R.id.ed_mobile,R.id.ed_checkCode },index=1)
	private EditText ed_mobile;
	@InjectMultiViews(fields = {"ed_contacts","ed_pwd","ed_checkPwd","ed_mobile","ed_checkCode" },ids = { R.id.ed_contacts,
			R.id.ed_pwd, R.id.ed_checkPwd,R.id.ed_mobile,R.id.ed_checkCode },index=1)
	private EditText ed_pwd;

	/**
	 * Agreement toggle state, flipped by agree, required by next and cleared by cleanAllText; it
	 * starts false, so the user must tap the toggle once before going further.
	 */
	public boolean isCheck;

	@InjectView(id = R.id.ibn_is_Chck)
	private ImageButton ibn_is_Chck;

	/**
	 * Countdown bound to the send-code button; it is started in sendCode and stopped early only
	 * through cancelTimer.
	 */
	private TimeCount timer;
	
	@InjectView(id = R.id.tv_agreement)
	private TextView tv_agreement;
	
	/**
	 * The five inputs in form order, built in onCreate, so cleanAllText depends on onCreate having
	 * run first.
	 */
	private EditText[] list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TitleView n_title_fragment = (TitleView) findViewById(R.id.n_title_fragment);
		n_title_fragment.setTitleText("企业注册");
		n_title_fragment.setBackClickLisntener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Only the name and the two password fields get a clear icon; mobile and code do not.
		JYTools.addCleanIcon(this, ed_contacts);
		JYTools.addCleanIcon(this, ed_pwd);
		JYTools.addCleanIcon(this, ed_checkPwd);
		list = new EditText[] { ed_contacts, ed_pwd, ed_checkPwd, ed_mobile, ed_checkCode };
		
		// 60000 ms total with a 1000 ms tick, so the button counts through 60 steps before it is
		// enabled again.
		timer = new TimeCount(60000, 1000);
		timer.setButton(btn_sendCode);
		
		// The agreement link opens the web screen on an HTML file bundled in the app's assets,
		// with a fixed title.
		tv_agreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,WebActivity.class);
				intent.putExtra("title", "软件许可及服务协议");
				intent.putExtra("url", "file:///android_asset/agreement.html");
				RegisterActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Each tap inverts isCheck and swaps the image to match; the view is cast, so it must be an
	 * ImageButton.
	 */
	public void agree(View view){
		isCheck = !isCheck;
		if(isCheck){
			((ImageButton)view).setImageResource(R.drawable.btn_img_check);
		}else{
			((ImageButton)view).setImageResource(R.drawable.bg_btn_check);
		}
	}

	/**
	 * Routes the three buttons by view id; any other id falls through the switch and does nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		// A request is sent only when the number is non-empty and CommUtil.isPhone accepts it;
		// otherwise one message is shown and the timer is not started.
		case R.id.btn_sendCode: // 发送验证码
			// 验证手机号码格式正确
			if (TextUtils.isEmpty(ed_mobile.getText().toString())) {
				JYTools.showAppMsg("请输入手机号码");
			} else if (!CommUtil.isPhone(ed_mobile.getText().toString())) {
				JYTools.showAppMsg("请输入正确的手机号码");
			} else {
				// 向服务器发送验证码请求
				sendCode();
			}
			break;
		// Reset takes the new-company path (true), next takes the join-company path (false).
		case R.id.btn_reset:
			next(true);
			break;
		case R.id.btn_next:
			next(false);
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing exactly one message. For
	 * example, an 11-character name fails the length check even if the password is empty. A
	 * 5-character password is rejected and a 16-character one passes.
	 */
	private void next(boolean newcompany) {
		if(!isCheck){
			JYTools.showToastAtBottom(this, "请同意软件服务协议");
			return;
		}
		String contacts = ed_contacts.getText().toString();
		String pwd = ed_pwd.getText().toString();
		String checkPwd = ed_checkPwd.getText().toString();
		String mobile = ed_mobile.getText().toString();
		String checkCode = ed_checkCode.getText().toString();
		if (TextUtils.isEmpty(contacts)) {
			JYTools.showAppMsg("姓名不能为空"); // 姓名不能为空
		} else if (contacts.length() > 10) {
			JYTools.showAppMsg("姓名长度不能超过10位字符");
		} else if (TextUtils.isEmpty(pwd)) {
			JYTools.showAppMsg("密码不能为空");
		} else if (pwd.length() < 6 || pwd.length() > 16) { // 密码必须为6-16位
			JYTools.showAppMsg("密码的长度限制为6-16位");
		} else if (TextUtils.isEmpty(mobile)) {
			JYTools.showAppMsg("手机号码不能为空");
		} else if (TextUtils.isEmpty(checkCode)) {
			JYTools.showAppMsg("验证码不能为空");
		} else if (TextUtils.isEmpty(checkPwd)) {
			JYTools.showAppMsg("请输入确认密码");
		} else if (!checkPwd.equals(pwd)) {
			JYTools.showAppMsg("两次密码不一致");
		} else {
			checkCode(newcompany);
		}
	}
	
	/**
	 * The fields are read again into finals so that the success callback, which runs later,
	 * navigates with the values present when the request was made rather than with later edits.
	 */
	void checkCode(final boolean newcompany){
		final String contacts = ed_contacts.getText().toString();
		final String pwd = ed_pwd.getText().toString();
		final String checkPwd = ed_checkPwd.getText().toString();
		final String mobile = ed_mobile.getText().toString();
		final String checkCode = ed_checkCode.getText().toString();
		
		JYNetRequest request = new JYNetRequest("http://api.example/api/client?cmd=mobileCheckCodeCert",
				"POST");
		request.isJsonData = false;
		request.isNeedLogin = false;
		request.loadTitle = null;
		request.loadContent = "验证中....";

		// Only phone and code are sent; name and password go on to the next screen as intent
		// extras.
		request.requestParams.put("phone", ed_mobile.getText().toString());
		request.requestParams.put("code", ed_checkCode.getText().toString());
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject jsonObjects = new JSONObject(netEntity.content);
					int result = jsonObjects.getInt("result");
					String errMsg = null;
					// Result 0 shows the server's message, result 1 opens the next screen, and any
					// other value does nothing.
					switch (result) {
					case 0: // 验证码错误
						// 提示用户验证码错误
						errMsg = jsonObjects.getString("msg");
						JYTools.showAppMsg(errMsg);
						break;
					case 1: // 验证码正确
						if(newcompany){
							Intent newIt = new Intent(RegisterActivity.this, NewCompayActivity.class);
							newIt.putExtra("mobile", mobile);
							newIt.putExtra("pwd", pwd);
							newIt.putExtra("checkCode", checkCode);
							newIt.putExtra("contacts", contacts);
							startActivity(newIt);
						}else{
							Intent joinIt = new Intent(RegisterActivity.this, JoinCompayActivity.class);
							joinIt.putExtra("mobile", mobile);
							joinIt.putExtra("pwd", pwd);
							joinIt.putExtra("checkCode", checkCode);
							joinIt.putExtra("contacts", contacts);
							startActivity(joinIt);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					JYTools.showAppMsg("验证超时,请稍后再试!");
					e.printStackTrace();
				}

			}
			
			@Override
			public void netException(Throwable error, String content) {
				// Network errors are left entirely to the base listener; no field or state is
				// reset.
				super.netException(error, content);
			}
		};
		JYNetUtils.postByAsync(request);
	}

	/**
	 * 发送验证码请求
	 */
	private void sendCode() {
		// 按钮点击后就开始计时
		timer.start();
		// The timer is already running, so each failure branch below must call cancelTimer to give
		// the button back.
		JYNetRequest request = new JYNetRequest(
				"http://api.example/api/client?cmd=checkCode", "POST");
		request.isJsonData = false;
		request.isNeedLogin = false;
		request.loadTitle = null;
		request.loadContent = "验证码发送中....";

		request.requestParams.put("mobile", ed_mobile.getText().toString());
		// This fixed type value is sent with every code request from this screen.
		request.requestParams.put("type", "3");
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					// An empty body counts as failure: the countdown is stopped and a toast from
					// resources is shown.
					if (TextUtils.isEmpty(netEntity.content)) {
						cancelTimer(); // 销毁计时器 按钮状态变成获取验证码
						JYTools.showToastAtTop(getApplicationContext(),
								R.string.code_error);
					} else {
						JSONObject jsonObjects = new JSONObject(netEntity.content);

						int result = jsonObjects.getInt("result");
						String errMsg = null;
						switch (result) {
						case 0: // 验证码发送失败
							cancelTimer(); // 销毁计时器 按钮状态变成获取验证码
							errMsg = (String) jsonObjects.get("msg");
							JYTools.showAppMsg(errMsg);
							break;
						// On success the countdown keeps running, which blocks a resend until it
						// finishes.
						case 1: // 验证码发送成功
							String msg = (String) jsonObjects.get("msg");
							JYTools.showAppMsg(msg);
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					JYTools.showAppMsg("验证超时,请稍后再试!");
					e.printStackTrace();
				}
			}

			// Transport failure restores the button before the base listener handles the error.
			@Override
			public void netException(Throwable error, String content) {
				cancelTimer(); // 销毁计时器 按钮状态变成获取验证码
				super.netException(error, content);
			}
		};
		JYNetUtils.postByAsync(request);
	}

	/**
	 * The Handler is created on the calling thread's Looper, so the work runs on that thread.
	 * Calling onFinish after cancel runs the end-of-countdown step at once, because cancel alone
	 * skips it.
	 */
	public void cancelTimer() {
		if (timer != null) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					timer.cancel();
					timer.onFinish();
				}
			});

		}
	}

	/**
	 * Resets the toggle image and flag together, so the form has to be agreed to again, and
	 * empties all five inputs.
	 */
	public void cleanAllText() {
		ibn_is_Chck.setImageResource(R.drawable.bg_btn_check);
		isCheck = false;
		for (int i = 0; i < list.length; i++) {
			list[i].setText("");
		}
	}

	/**
	 * 监听Back键按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) finishes the screen; the base handler is still
		// called afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A global exit flag closes this screen whenever it comes back to the foreground.
		if (JYApplication.isExit) {
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 隐藏输入法
		CommUtil.hideInputSoft(this);
		return super.onTouchEvent(event);
	}
}
