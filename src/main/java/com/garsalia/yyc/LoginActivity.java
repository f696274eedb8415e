/*
 * Login screen. It prefills the account and password from a fixed SharedPreferences cache, falling
 * back to the user id kept by SPUtils, validates the input, and posts the user id with the MD5 of
 * the password asynchronously. The response's result code decides the outcome: 0 shows the server
 * message, 1 stores the user through setLoginUserInfo, caches the credentials, broadcasts the
 * change and opens MainActivity, and 2 opens FindPwdActivity to change the password. The back key
 * exits the whole application, and onResume closes the screen once the application is marked as
 * exiting.
 */
package com.garsalia.yyc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.dudu.communication.impi.PlatformImpl;
import com.galnovex.elx.util.CommUtil;

import org.json.JSONObject;

public class LoginActivity extends JYActivity {

	@InjectView(id = R.id.edt_account)
	private EditText edt_account;

	@InjectView(id = R.id.edt_pwd)
	private EditText edt_pwd;
	/**
	 * The password typed at the last attempt; the success callback reads it later to cache it and
	 * store its MD5.
	 */
	public String pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		SharedPreferences fixedsp = this.getSharedPreferences(SplashActivity.FIXED_SP_CACHE_TAG, Context.MODE_APPEND);
		String localUserId = fixedsp.getString("userId", null);
		String pwd = fixedsp.getString("pwd", null);
		Log.e("TAG", "LAST USER ID:" + localUserId);
		String spUserId = SPUtils.getUserId();
		// A user id from the fixed cache wins; otherwise the SPUtils id is used, which chechLogin
		// saves before validation, even for attempts that then fail.
		edt_account.setText(CommUtil.isEmpty(localUserId) ? spUserId : localUserId);
		edt_pwd.setText(pwd);
		dealOtherLogin(getIntent());
		CommUtil.controlKeyboardLayout(findViewById(R.id.n_rootview), findViewById(R.id.btn_login));
	}

	public void click(View view) {
		switch (view.getId()) {
			case R.id.btn_login:// 登录
				chechLogin();
				break;
			case R.id.tv_forgetPwd:// 忘记密码
				Intent intent = new Intent(LoginActivity.this, FindPwdActivity.class);
				// Type 2 opens FindPwdActivity for a forgotten password; the login response uses
				// type 1 when a password change is required.
				intent.putExtra("type", 2);
				startActivity(intent);
				break;
			case R.id.tv_register:// 去注册
				Intent intent1 = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent1);
				break;
		}
	}

	/**
	 * Acts only when the launching intent carries hintContent: the phone vibrates twice and the
	 * hint is shown in a dialog.
	 */
	private void dealOtherLogin(Intent intent) {
		String hintContent = intent.getStringExtra("hintContent");
		if (!TextUtils.isEmpty(hintContent)) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			// Alternating off and on durations in milliseconds: 0 off, 100 on, 300 off, 100 on.
			long[] pattern = { 0, 100, 300, 100 }; // 停止 开启 停止 开启
			// 震动两次
			vibrator.vibrate(pattern, -1);
			JYTools.showAlertDialog(this, hintContent);
		}
	}

	/**
	 * 设置用户登录对象信息
	 */
	public UserInfo setLoginUserInfo(JSONObject jsonObjects) {
		// The first six fields are read outside the inner try blocks. If APIUserInfo is absent the
		// method returns null; if a later required field is missing, it returns a partly filled
		// object that is never saved.
		UserInfo userInfo = null;
		try {
			JSONObject apiUser = jsonObjects.getJSONObject("APIUserInfo");
			userInfo = new UserInfo();
			userInfo.setId(apiUser.getInt("id"));
			userInfo.setUserId(apiUser.getString("userId"));
			userInfo.setUserType(apiUser.getInt("userType"));
			userInfo.setUserName(apiUser.getString("userName"));
			userInfo.setSessionId(jsonObjects.getString("sessionId"));
			userInfo.setIconPath(apiUser.getString("headImage"));
			// Each optional group has its own try, so a missing key skips only the rest of its
			// group. For example, without eprName both isEprAdmin and manageType are skipped, but
			// eprShowType is still read.
			try {
				userInfo.setCompanyName(jsonObjects.getString("eprName"));
				userInfo.setIsEprAdmin(jsonObjects.getString("isEprAdmin"));
				userInfo.setManageType(jsonObjects.getString("manageType"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				userInfo.setEprShowType(jsonObjects.getString("eprShowType"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				userInfo.setEprIdString(apiUser.getString("eprIdString"));
				String headImgByte = apiUser.getString("headImgByte");
				userInfo.setHeadImgByte(headImgByte);

				// 容联科技用户信息
				userInfo.setCommAccountIdentify(jsonObjects.getString("account_identify"));
				// The communication id and user id reuse the same id and userId fields read above,
				// this time as strings.
				userInfo.setCommId(apiUser.getString("id"));
				userInfo.setCommKeyPermanent(jsonObjects.getString("key_permanent"));
				userInfo.setCommKeyTemp(jsonObjects.getString("key_temp"));
				userInfo.setCommUserId(apiUser.getString("userId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 易联支付

				userInfo.setPayAppKey(jsonObjects.getString("app_key"));
				userInfo.setPayCustAccount(jsonObjects.getString("cust_account"));
				userInfo.setPayPeripheryCode(jsonObjects.getString("periphery_code"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after all fields are filled, in a single try, so a failure in platform init or
			// a missing clientNumber keeps the earlier steps but skips the later ones.
			try {
				SPUtils.saveLoginUser(userInfo);
				getJYApplication().setLoginUserInfo(userInfo);
				PlatformImpl.getInstance().init(userInfo.getCommAccountIdentify(), userInfo.getCommId(), userInfo.getCommUserId(), userInfo.getCommKeyTemp(), userInfo.getCommKeyPermanent());
				SPUtils.setString("voipAccount", apiUser.getString("clientNumber"));
				SPUtils.setString("voipPwd", apiUser.getString("clientPwd"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * Validates an empty account, then the phone-number format, then an empty password, showing
	 * the first error on its field and returning before any request is made.
	 */
	public void chechLogin() {
		String strUserName = edt_account.getText().toString();
		SPUtils.setUserId(strUserName);
		// 密码
		pwd = edt_pwd.getText().toString();
		if (TextUtils.isEmpty(strUserName)) {
			edt_account.requestFocus();
			// Wraps the error text in a black font tag through Html.fromHtml.
			Spanned text = Html.fromHtml("<font color='black'>" + "\u8bf7\u586b\u5199\u624b\u673a\u53f7" + "</font>");
			edt_account.setError(text);
			return;
		}

		if (!CommUtil.isPhone(strUserName)) {
			edt_account.requestFocus();
			Spanned text = Html.fromHtml("<font color='black'>" + "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7" + "</font>");
			edt_account.setError(text);
			return;
		}

		if (TextUtils.isEmpty(pwd)) {
			edt_pwd.requestFocus();
			Spanned text = Html.fromHtml("<font color='black'>" + "\u8bf7\u586b\u5199\u5bc6\u7801" + "</font>");
			edt_pwd.setError(text);
			return;
		}
		JYNetRequest request = new JYNetRequest("http://login-api.example/api/client?cmd=login", "POST");
		// Sends the parameters as a plain form rather than JSON, needs no session, and shows only
		// the loading text.
		request.isJsonData = false;
		request.isNeedLogin = false;
		request.loadTitle = null;
		request.loadContent = "\u6b63\u5728\u767b\u5f55...";
		request.requestParams.put("userId", strUserName);
		// Only the MD5 hash of the password is sent; the plain text stays in the field.
		request.requestParams.put("password", MD5.md5Encode(pwd));
		request.listener = new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject jsonObjects = new JSONObject(netEntity.content);
					UserInfo userInfo;
					Intent intent;
					// Result codes other than 0, 1 and 2 leave the screen unchanged.
					switch (jsonObjects.getInt("result")) {
						case 0:
							String msg = (String) jsonObjects.get("msg");
							JYTools.showAppMsg(msg);
							break;
						case 1:// 登录成功
								// 存储用户信息
							jsonObjects.getJSONObject("APIUserInfo");
							userInfo = setLoginUserInfo(jsonObjects);
							// Caches the user id and the plain password in the fixed cache for
							// prefilling on the next launch, while SPUtils keeps only the MD5.
							LoginActivity.this.getSharedPreferences(SplashActivity.FIXED_SP_CACHE_TAG, Context.MODE_APPEND).edit().putString("userId", userInfo.getUserId())
									.putString("pwd", pwd).commit();
							SPUtils.setLogin(true);
							SPUtils.savePwd(MD5.md5Encode(pwd));
							SPUtils.setDisplayNumber(jsonObjects.getString("displayNum"));
							sendBroadcast(new Intent("com.garsalia.yyc.needlogin")); // 通知登录状态变化
							intent = new Intent(LoginActivity.this, MainActivity.class);
							LoginActivity.this.startActivity(intent);
							// Finishing here removes the login screen, so back from MainActivity
							// does not return to it.
							LoginActivity.this.finish();
							break;
						case 2:// 需要修改密码
							userInfo = setLoginUserInfo(jsonObjects);
							// 跳转至修改密码页面
							intent = new Intent(LoginActivity.this, FindPwdActivity.class);
							intent.putExtra("type", 1);
							String sessionId = jsonObjects.getString("sessionId");
							intent.putExtra("userInfo", userInfo);
							intent.putExtra("sessionId", sessionId);
							LoginActivity.this.startActivity(intent);
							LoginActivity.this.finish();
							break;
					}

				} catch (Exception e) {
					// Any parse error or missing key in the response shows this same message.
					JYTools.showAppMsg("\u767b\u5f55\u8d85\u65f6,\u8bf7\u7a0d\u540e\u518d\u8bd5!");
					e.printStackTrace();
				}
			}
		};
		JYNetUtils.postByAsync(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen when the application is flagged as exiting, so it is not shown again
		// during shutdown.
		if (JYApplication.isExit) {
			finish();
		}
	}

	/**
	 * The back key exits the whole application and is consumed; all other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean iskeydown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JYApplication.getInstance().AppExit();
		} else {
			iskeydown = super.onKeyDown(keyCode, event);
		}
		return iskeydown;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself hides the soft keyboard before the default
		// handling.
		CommUtil.hideInputSoft(this);
		return super.onTouchEvent(event);
	}
}
