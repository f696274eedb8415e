/*
 * Registers the number shown on outgoing calls, after verification by code. The number field is
 * filled from the stored user id and locked. getCode asks the server to send a code by voice or
 * SMS, depending on the pressed button. addCallNumber then posts the number with the code the user
 * typed. On success it waits 100 ms, returns result 1, stores the number through SPUtils and
 * closes the screen.
 */
package com.garsalia.yyc;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 【设置--- 新增去电显示号码】
public class AddCallNumberActivity extends JYActivity {

	@InjectView(id = R.id.edt_callNumber)
	private EditText edt_callNumber;
	@InjectView(id = R.id.edt_code)
	private EditText edt_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_modify_callnumber);
		((TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment)).setTitleText("新增去电显号");

		// 去电显示号码
		edt_callNumber.setText(SPUtils.getUserId());
		// The field cannot be edited, so both requests send the stored user id.
		edt_callNumber.setEnabled(false);

	}

	// 获取验证码（语音或短信）
	// 【设置--- 新增去电显示号码：接口】
	public void getCode(View v) {
		final String number = edt_callNumber.getText().toString().trim();
		// Still needed because the stored id itself may be empty.
		if (TextUtils.isEmpty(number)) {
			JYTools.showAppMsg("对不起,请先填写去电号码!");
			return;
		}

		// Any view other than the SMS button, including the voice button, sends type 2; only
		// btn_sms sends type 1.
		String type = "2";
		switch (v.getId()) {
		case R.id.btn_voice:
			type = "2";
			break;
		case R.id.btn_sms:
			type = "1";
			break;
		default:
			break;
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", number));
		pairs.add(new BasicNameValuePair("type", type));

		// Only the success callback is handled here, so nothing in this method reacts when the
		// request fails.
		JYNetUtils.postByAsyncWithJson("http://client-api.example/api/client?cmd=imsCheckCode",
				pairs, new JYNetListener() {
					@Override
					public void netSuccess(JYNetEntity netEntity) {
						JYTools.showAppMsg("验证码已发送,请查收!");
					}
				});
	}

	// 提交 新增去电显示号码
	// 【设置--- 新增去电显示号码：接口】
	public void addCallNumber(View v) {
		final String number = edt_callNumber.getText().toString().trim();
		String code = edt_code.getText().toString().trim();

		// The number is checked before the code, so only the first missing field is reported.
		if (TextUtils.isEmpty(number)) {
			JYTools.showAppMsg("对不起,请先填写去电号码!");
			return;
		} else if (TextUtils.isEmpty(code)) {
			JYTools.showAppMsg("对不起,请先填写验证码!");
			return;
		}

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", number));
		pairs.add(new BasicNameValuePair("checkCode", code));

		JYNetUtils.postByAsyncWithJson("http://client-api.example/api/client?cmd=imsRegister",
				pairs, new JYNetListener() {
					@Override
					public void netSuccess(JYNetEntity netEntity) {
						// The result, the stored display number, the finish and the toast all run
						// together 100 ms after the server reports success.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								setResult(1);
								SPUtils.setDisplayNumber(number);
								AddCallNumberActivity.this.finish();
								JYTools.showToastAtTop(getApplicationContext(),
										"添加去电显示号码成功!");
							}
						}, 100);
						
					}
				});
	}
}
