/*
 * Runnable that asks the verification service to send a code to a phone number. It stores the
 * caller's parameters. run builds a URL-encoded query with device details, fetches JSON through
 * HttpUtil, and notifies the listener once, with either the verification type from the reply or -1
 * and a UcsReason code.
 */
package com.valravo.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.valravo.http.HttpUtil;
import com.valravo.listener.UcsReason;
import com.valravo.listener.VerificationCodeListener;
import com.valravo.utils.DeviceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能验证码 请求验证码
 */
final class VerifyCodeRequestTask implements Runnable {
	private final String phone;
	private final String appId;
	private final Context context;
	private final String sid;
	private final int business;
	private final String appName;
	private final int codeType;
	private final int seconds;
	private final VerificationCodeListener listener;

	VerifyCodeRequestTask(String phone, String appId, Context context,
			String sid, String appName, int codeType, int seconds,
			int business, VerificationCodeListener listener) {
		this.phone = phone;
		this.appId = appId;
		this.context = context;
		this.sid = sid;
		this.appName = appName;
		this.codeType = codeType;
		this.seconds = seconds;
		this.business = business;
		this.listener = listener;
	}

	@Override
	public final void run() {
		StringBuffer sb = new StringBuffer();

		sb.append("https://mid.ucpaas.com/vfs/verify/requestverify.do");
		sb.append("?");
		// os=1 and midtype=1 are fixed, while codetype, seconds and business are ints and so need
		// no encoding.
		sb.append("os=1");
		sb.append("&phone=" + enc(phone));
		sb.append("&appid=" + enc(appId));
		sb.append("&mid=" + enc(DeviceUtil.getMid(context)));
		sb.append("&midtype=1");
		sb.append("&brand=" + enc(Build.BRAND));
		// Spaces are removed from the model name before encoding, so a model "A B 1" is sent as
		// AB1.
		sb.append("&modeltype=" + enc(Build.MODEL.replaceAll(" ", "")));
		sb.append("&sid=" + enc(sid));
		sb.append("&appName=" + enc(appName));
		sb.append("&codetype=" + codeType);
		sb.append("&seconds=" + seconds);
		sb.append("&business=" + business);
		sb.append("&mac=" + enc(DeviceUtil.getMac(context)));

		try {
			Log.v(VerificationCode.TAG,
					"VERIFICATION_CODE_RUL:" + sb.toString());
			JSONObject jo = HttpUtil.getJson(sb);

			if (null != jo) {
                Log.v(VerificationCode.TAG, "VERIFICATION_CODE_RESULT:" + jo.toString());
                // On success the status passed on is the reply's verfiytype value, not a fixed 1.
                // If verfiytype is missing, a JSONException is thrown and reported as 300003.
                if (jo.getInt("result") == 0) {//获取成功
                    VerificationCode.notifyListener(listener, jo.getInt("verfiytype"), new UcsReason(
                            300250).setMsg(""));
                } else {
                    // Any nonzero result, like a null reply below, uses reason 300252, and the
                    // message carries either the result number or a fixed note.
                    VerificationCode.notifyListener(listener, -1, new UcsReason(
                            300252).setMsg(String.valueOf(jo.getInt("result"))));
                }
            } else {
                VerificationCode.notifyListener(listener, -1, new UcsReason(
                        300252).setMsg("response json is null"));
            }

		} catch (IOException e) {
			e.printStackTrace();
			Log.v(VerificationCode.TAG,
					"VERIFICATION_CODE_ERROR_IO:" + e.toString());
			VerificationCode.notifyListener(listener, -1, new UcsReason(
					300001).setMsg(e.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(VerificationCode.TAG,
					"VERIFICATION_CODE_ERROR_JSON:" + e.toString());
			VerificationCode.notifyListener(listener, -1, new UcsReason(
					300003).setMsg(e.toString()));
		}

	}

	/**
	 * Encodes as UTF-8. String.valueOf turns null into the text "null" before encoding, and if
	 * UTF-8 were unsupported the plain text would be returned instead.
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
}
