/*
 * Lets a user set a new password after confirming a mobile number with an SMS code. The integer
 * "type" extra picks the mode: 1 is first login, 2 is password recovery and 4 is password change.
 * init uses it to set the title and the mobile field. onClick then either asks for a code through
 * setCode or checks the form and submits it through setRequest. A 60-second TimeCount tied to the
 * send button starts only when the code request succeeds. After a successful reset in type 1, the
 * user is marked logged in and LoginActivity opens; any other type just closes the screen.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.util.SPUtils;
import com.garsalia.yyc.util.TimeCount;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.view.TitleView;

import org.json.JSONObject;

public class FindPwdActivity extends JYActivity {

	/**
	 * The injection annotation fills the four fields from the layout ids in matching order, so
	 * they can be used once onCreate has called init.
	 */
	@InjectMultiViews(fields = { "ed_mobile", "ed_code", "ed_pwd", "ed_pwd_sure" }, ids = { 
			R.id.ed_mobile, R.id.ed_code, R.id.ed_pwd, R.id.ed_pwd_sure }, index = 1)
	private EditText ed_mobile, ed_code, ed_pwd, ed_pwd_sure;

	

	@InjectView(id = R.id.btn_sendCode)
	private Button btn_sendCode;
	
	/**
	 * Defaults to 0 when the extra is missing; it is also sent with the code request and decides
	 * what setRequest does after a reset succeeds.
	 */
	private int type;

	private String sessionId;

	public UserInfo userInfo;//首次登陆时重置密码，登录用到
	private String url;

	private TimeCount timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		init();
		JYTools.addCleanIcon(this, ed_pwd);
		JYTools.addCleanIcon(this, ed_pwd_sure);
		// Counts 60000 ms in 1000 ms ticks on the send-code button; it starts only after a
		// successful code reply.
		timer = new TimeCount(60 * 1000, 1000);
		timer.setButton(btn_sendCode);
	}

	private void init() {
		type = getIntent().getIntExtra("type", 0);

		TitleView n_title_fragment = (TitleView) findViewById(R.id.n_title_fragment);
		// Fills in the stored user id first; types 1 and 2 then replace it.
		ed_mobile.setText(SPUtils.getUserId());
		// 监听标题的返回事件
		n_title_fragment.setBackClickLisntener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindPwdActivity.this.finish();
			}
		});
		// 根据type的值进行布局调整
		switch (type) {
		case 1:
			// 首次登陆
			n_title_fragment.setTitleText("首次登录");
			sessionId = getIntent().getStringExtra("sessionId");
			// Callers using type 1 must pass a userInfo extra, because the next line reads it
			// without a null check.
			userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");//首次登陆时才会有userInfo
			
			ed_mobile.setText(userInfo.getUserId());
			// The number is locked so that both the code and the reset go to the first-login
			// user's number.
			ed_mobile.setEnabled(false);//设置不可编辑
			break;
		case 2:
			// 找回密码
			n_title_fragment.setTitleText("找回密码");
			ed_mobile.setText(null);
			break;
		case 4:
			// 修改密码
			n_title_fragment.setTitleText("修改密码");
			
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the action by view id; any other id does nothing.
	 */
	public void onClick(View v) {

		String mobile = ed_mobile.getText().toString();
		switch (v.getId()) {
		case R.id.btn_sendCode:
			if (TextUtils.isEmpty(ed_mobile.getText().toString())) {
				JYTools.showAppMsg("请输入手机号码");
				return;
			} 

			setCode(mobile);

			break;
		case R.id.btn_reset:
			String pwd = ed_pwd.getText().toString();
			String checkCode = ed_code.getText().toString();

			if (TextUtils.isEmpty(ed_mobile.getText().toString())) {
				JYTools.showAppMsg("请输入手机号码");
				return;
			} else if (TextUtils.isEmpty(ed_code.getText().toString())) {
				JYTools.showAppMsg("请输入验证码");
				return;
			} else if (TextUtils.isEmpty(ed_pwd.getText().toString())) {
				JYTools.showAppMsg("请输入密码");
				return;
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				JYTools.showAppMsg("密码的长度限制为6-16位");
				return;
			} else if (!ed_pwd_sure.getText().toString().equals(ed_pwd.getText().toString())){				
					JYTools.showAppMsg("两次输入的密码不一致.");
					return;
			}
			
			setRequest(mobile, pwd, checkCode);
			break;

		default:
			break;
		}
	}

	// 获取验证码
	public void setCode(String mobile) {
		
		JYNetRequest jyRequest = new JYNetRequest(
				"http://app-server.example/api/client?cmd=checkCode", "POST");
		jyRequest.isJsonData = false;
		jyRequest.isNeedLogin = false;
		jyRequest.loadTitle = null;
		jyRequest.loadContent = "正在发送....";

		jyRequest.requestParams.put("mobile", mobile);
		// Sends type as a string, so 1 becomes "1".
		jyRequest.requestParams.put("type", type + "");

		jyRequest.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {

				if (TextUtils.isEmpty(netEntity.content)) {

					cancelTimer();

					JYTools.showToastAtTop(getApplicationContext(),
							R.string.code_error);
					return;
				}

				try {
					JSONObject jb = new JSONObject(netEntity.content);
					// Only the exact string "1" starts the countdown; other values still show msg.
					// A missing key throws and lands in the catch below.
					boolean result = jb.getString("result").equals("1") ? true
							: false;
					if (result) {
						timer.start();
					}
					String msg = jb.getString("msg");
					JYTools.showAppMsg(msg);
				} catch (Exception e) {
					JYTools.showAppMsg("请求超时,请稍后再试!");
					e.printStackTrace();
				}
			};

			/** 重写请求异常的处理 */
			@Override
			public void netException(Throwable error, String content) {

				// Resets the countdown before the default exception handling runs.
				cancelTimer();
				super.netException(error, content);
			}
		};
		JYNetUtils.postByAsync(jyRequest);
	}

	public void cancelTimer() {
		if (timer != null) {
			// Posts through a new Handler on the calling thread's looper. onFinish is called
			// directly after cancel so TimeCount's finish handling runs at once.
			new Handler().post(new Runnable() {
				public void run() {
					timer.cancel();
					timer.onFinish();
				}
			});
		}
	}

	// 提交重置密码的请求
	public void setRequest(String mobile, final String pwd, String code) {

		// 设置请求路径
		String path = "http://app-server.example/api/client?cmd=resetPwd";

		JYNetRequest jyRequest = new JYNetRequest(path, "POST");
		jyRequest.isJsonData = false;
		jyRequest.isNeedLogin = false;
		jyRequest.loadTitle = null;
		jyRequest.loadContent = "验证中....";

		jyRequest.requestParams.put("userId", mobile);
		jyRequest.requestParams.put("password", pwd);
		jyRequest.requestParams.put("code", code);

		jyRequest.listener = new JYNetListener() {
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject jsonObjects = new JSONObject(netEntity.content);
					Log.e("TAG", "OS:::" + jsonObjects.optString("result"));
					// Reads result as an int; values other than 0 and 1 match no case and show
					// nothing.
					int result = jsonObjects.getInt("result");
					
					switch (result) {
					case 0://服务器异常
						String msg = (String) jsonObjects.get("msg");
						JYTools.showAppMsg(msg);
						break;
					case 1:
						// First login only: marks the user logged in and stores the MD5 hash of
						// the new password, not the plain text.
						if (type == 1) {
							//登录成功
							SPUtils.setLogin(true);
							//保存当前用户密码
							SPUtils.savePwd(MD5.md5Encode(pwd));
							
							sendBroadcast(new Intent("com.garsalia.yyc.needlogin"));// 接收，并做出登陆操作
							JYTools.showToastAtTop(FindPwdActivity.this, "恭喜您,验证成功");
							Intent intent;
							
							//将服务器发送过来的sessionId加入userInfo
							UserInfo ui = JYApplication.getInstance().loginUserInfo();
							
							if (ui != null) {
								ui.setSessionId(jsonObjects.getString("sessionId"));
								SPUtils.saveLoginUser(ui);
								intent = new Intent(FindPwdActivity.this,LoginActivity.class);
								startActivity(intent);
							}else{
								intent = new Intent(FindPwdActivity.this,LoginActivity.class);
								startActivity(intent);
							}
							finish();
						} else {
							JYTools.showToastAtTop(FindPwdActivity.this, "恭喜您,密码找回成功");
							finish();
						}
						break;
					}
				} catch (Exception e) {
					JYTools.showAppMsg("请求超时,请稍后再试!");
					e.printStackTrace();
				}
			}
		};
		JYNetUtils.postByAsync(jyRequest);
	}

	/**
	 * Returns null only if "APIUserInfo" is missing; a key missing after that returns a partly
	 * filled UserInfo.
	 */
	public UserInfo setLoginUserInfo1(JSONObject js) {

		UserInfo loginUser = null;

		try {

			JSONObject userInfo = js.getJSONObject("APIUserInfo");

			loginUser = new UserInfo();
			loginUser.setId(userInfo.getInt("id"));
			loginUser.setUserName(userInfo.getString("userName"));
			loginUser.setSessionId(js.getString("sessionId"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return loginUser;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press, with repeat count 0, finishes the screen and is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen on resume once the global exit flag is set.
		if (JYApplication.isExit) {
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself hides the soft keyboard first.
		CommUtil.hideInputSoft(this);
		return super.onTouchEvent(event);
	}
}
