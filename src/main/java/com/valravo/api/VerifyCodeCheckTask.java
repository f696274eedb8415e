/*
 * Runnable that checks a verification code for a phone number against the verification service and
 * turns the JSON reply into a single listener notification. run builds a query URL from the stored
 * fields plus device identifiers, fetches JSON through HttpUtil, and maps the outcome to a status
 * and a UcsReason code.
 */
package com.valravo.api;

import android.content.Context;
import android.util.Log;

import com.valravo.http.HttpUtil;
import com.valravo.listener.UcsReason;
import com.valravo.listener.VerificationCodeListener;
import com.valravo.utils.DeviceUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验验证码
 */
final class VerifyCodeCheckTask implements Runnable {
	private final String phone;
    private final Context context;
	private final String verifyCode;
	private final String appId;
	private final String sid;

	private final VerificationCodeListener listener;

	VerifyCodeCheckTask(String phone, Context context, String verifyCode,
                        String appId, String sid, VerificationCodeListener listener) {
        this.phone = phone;
        this.context = context;
        this.verifyCode = verifyCode;
        this.appId = appId;
        this.sid = sid;
        this.listener = listener;
	}

	@Override
	public final void run() {
		StringBuffer sb = new StringBuffer();

		sb.append("https://mid.ucpaas.com/vfs/verify/checkcode.do");
		sb.append("?");
		// The parameters are joined into the URL as given, with no URL encoding.
		sb.append("phone=" + phone);
		sb.append("&mid=" + DeviceUtil.getMid(context));
        sb.append("&verifycode=" + verifyCode);
        sb.append("&appid=" + appId);
        sb.append("&sid=" + sid);
        sb.append("&mac=" + DeviceUtil.getMac(context));

		try {
			Log.v(VerificationCode.TAG,
					"DO_VERIFICATION_CODE_RUL:" + sb.toString());
            JSONObject jo = HttpUtil.getJson(sb);

            if (null != jo) {
                Log.v(VerificationCode.TAG, "DO_VERIFICATION_CODE_RESULT:" + jo.toString());
                // A result of 0 reports status 1 with reason 300350. Any other result reports -1
                // with reason 300351 and the number as the message, so result 5 gives the message
                // "5".
                if(jo.getInt("result")==0){ // 验证成功
                    VerificationCode.notifyListener(listener, 1 ,new UcsReason(
                            300350).setMsg(""));
                }else{ //验证失败
                    VerificationCode.notifyListener(listener, -1,new UcsReason(
                            300351).setMsg(String.valueOf(jo.getInt("result"))));
                }
            } else {
                // A missing JSON reply also counts as a failure.
                VerificationCode.notifyListener(listener, -1, new UcsReason(
                        300252).setMsg("response json is null"));
            }

		} catch (IOException e) {
			// Network errors map to 300001, and an unparsable reply or a missing result field maps
			// to 300003, each with the exception text as the message.
			e.printStackTrace();
			Log.v(VerificationCode.TAG,
					"DO_VERIFICATION_CODE_ERROR_IO:" + e.toString());
			VerificationCode.notifyListener(listener, -1 ,new UcsReason(
					300001).setMsg(e.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(VerificationCode.TAG,
					"DO_VERIFICATION_CODE_ERROR_JSON:" + e.toString());
			VerificationCode.notifyListener(listener, -1 ,new UcsReason(
					300003).setMsg(e.toString()));
		}

	}
}
