/*
 * Holds app-wide constants and shared static state, such as broadcast actions, count limits, type
 * codes, the session id, screen size and sync flags. It also has small helpers for phone-number
 * checks, text formatting and placing calls. CallNumber rejects the user's own number, records the
 * contact and asks CommunicationImpl to create a conference. On success it passes the returned
 * session id to startCall, which opens MeetingActivity with the user as host and the callee as its
 * single member. The remaining helpers are plain conversions, apart from getDefaultIcon, which
 * caches one bitmap in a static field.
 */
package com.garsalia.frame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.yyc.MeetingActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.MeetMember;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.db.DBManager;
import com.galnovex.dudu.communication.iface.CommunicationCallBack;
import com.galnovex.dudu.communication.impi.CommunicationImpl;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalUtil {
	
	public static final int VOICE_MAX_COUNT = 300;
	public static final int SMS_MAX_COUNT = 300;
	public static final int FAX_MAX_COUNT = 300;
	/** 电话会议 最大10人*/
	public static final int MEET_MAX_COUNT = 10;
	
	/** 广播action */
	public static final String ACTION_CONTACT_RECORD_CHANGE = "com.jy.yyc.contact_record_change";
	
	/**有好友记录成功的广播*/
	public static final String ACTION_DATACHANGE = "com.jy.yyc.contactsChange";
	
   /**有备注成功的广播*/
	public static final String ACTION_MEMO_SUCCESS = "com.jy.yyc.memosuccess";
	
	/**有选择状态改变的广播*/
	public static final String ACTION_SELCHANGECOUNT = "com.jy.yyc.selChangeCount";
	
	/**有登陆后同步通讯录广播*/
	public static final String ACTION_SYNC_FINISH = "com.jy.yyc.syncFinish";
	
	/**清除任务*/
	public static final String ACTION_CLEAR_TASK = "com.jy.yyc.clearTask";
	
	/**刷新语音发送返回列表广播*/
	public static final String ACTION_REFRESH_VOICE_LIST = "com.jy.yyc.refreshVoiceList";
	
		
	/** 默认头像区分 */
	public static Bitmap defaultIcon = null;
	
	/** sessionID */
	public static String JSESSIONID = null;
	
	/**本地通讯录是否ash过，用于是否发送上传通讯录的通知标记*/
	public static boolean isNeedSyncContact=false;
	
	/**本地添加过用户名片生成电子名片时是否hash标记*/
	public static boolean isNeedSyncUser=false;
	
	/**本地添加过企业名片生成电子名片时是否hash标记*/
	public static boolean isNeedSyncEpr=false;
	
	/** 屏幕宽度 */
	public static int SCREEN_WIDTH = 0;
	/** 屏幕高度 */
	public static int SCREEN_HEIGHT = 0;
	
	
	public static final String HOME_ACTION = "homeAction";
	
	/**电话类型*/
	public static final int PHONE_TYPE = 1;
	/**电话会议类型*/
	public static final int MEET_TYPE = 2;
	/**短信类型*/
	public static final int SMS_TYPE = 3;
	/**短信群发队列*/
	public static final int SMSQUEUE_TYPE = 4;
	/**文件转语音类型*/
	public static final int VOICESMS_T_TYPE = 5;
	/**录音转语音类型*/
	public static final int VOICESMS_V_TYPE = 6;
	
	
	public static final String ERROR_MEET_COUNT="对不起,多方通话参与人数最多为10人";
	
	public static final int MEET_REQUESTCODE = 20;
	public static final int MEET_HOST_REQUESTCODE = 21;
	
	/**
	 * Builds the default avatar lazily and reuses it. It is rebuilt when never made or when a
	 * caller has recycled the shared bitmap. The rounded copy with radius 10 replaces the first
	 * reference.
	 */
	public static Bitmap getDefaultIcon(Context context) {
		if (defaultIcon == null || defaultIcon.isRecycled()) {
			defaultIcon = PictureUtil.changeImageToBitMap(context, R.drawable.icon_df_headimg);
			defaultIcon = PictureUtil.getRoundedCornerBitmap(defaultIcon, 10);
		}
		return defaultIcon;
	}
	
	
	/**
	 * Accepts exactly 11 digits: 13 plus any digit, 15 plus any digit but 4, or 18 plus 0 or 5 to
	 * 9, each followed by eight more digits. For example, 15912345678 matches, while 15412345678
	 * and 18112345678 do not. The pattern is compiled again on every call.
	 */
	public static boolean isMobileNO(String mobiles) {   
	     Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");   
	     Matcher m = p.matcher(mobiles);   
	     return m.matches();   
	  }
	
	/**
	 * Exact string match against a fixed set of five entries. A null argument returns false,
	 * because equals is called on the array entries.
	 */
	public static boolean isCallbackNumber(String phoneNumber){
		String[] numbers = {"18000000001","180000000002","18000000003","13300000004","059500000005"};
		boolean result = false;
		for (String s : numbers) {
			if(s.equals(phoneNumber)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Only opens the meeting screen; CallNumber has already created the conference, and sessionId
	 * is forwarded as the sid extra. The host uses the logged-in user id as its phone number.
	 */
	public static void startCall(Context context, String sessionId, ShowContactsBean callphone){
		
		MeetMember host = new MeetMember();
		host.setMemberName(JYApplication.getInstance().loginUserInfo().getUserName());
		host.setPhoneNumber(JYApplication.getInstance().loginUserInfo().getUserId());
		host.setHost(true);
		
		MeetMember call = new MeetMember();
		call.setMemberName(callphone.getName());
		call.setPhoneNumber(callphone.getPhone());
		
		ArrayList<MeetMember> calls = new ArrayList<MeetMember>();
		calls.add(call);
		
		Intent intent = new Intent(context, MeetingActivity.class);
		intent.putExtra("title", "电话会议");
		intent.putExtra("sid", sessionId);
		intent.putExtra("host", host);
		intent.putExtra("meetMembers", calls);
		context.startActivity(intent);
	}
	
	
	public static void CallNumber(final Context context,final String name,final ShowContactsBean phone_number){
		// Comparing the login user id with the target phone stops a self-call before anything is
		// recorded or sent.
		if (JYApplication.getInstance().loginUserInfo().getUserId().equals(phone_number.getPhone())) {
			JYTools.showAppMsg("对不起，您不能呼叫您自己");
		} else {
			ShowContactsBean bean = new ShowContactsBean();
			bean.setName(name);
			bean.setPhone(phone_number.getPhone());
			// The contact is recorded locally before the request is sent, so the record stays even
			// if conference creation fails.
			DBManager.getInstance().addContactRecord(bean);

			// As used here, onPrepare shows the loading dialog, a success or failure handler shows
			// a toast, and onFinallyExecution hides the dialog.
			CommunicationImpl.getInstance().conferenceCreate(JYApplication.getInstance().loginUserInfo().getUserId(), new String[] { phone_number.getPhone() }, new CommunicationCallBack() {
				@Override
				public void onPrepare() {
					super.onPrepare();
					JYApplication.getInstance().showLoadingDialog(null, "发起会话中，请稍后。。。");
				}

				@Override
				public void onExecution(Map data) {

				}

				@Override
				public void onRequestFail(String msg) {
					JYTools.showToastAtTop(context, msg);
				}

				@Override
				public void onRequestSuccess(String sessionId) {
					JYTools.showToastAtTop(context, "发起会话成功，请注意接听回拨电话");
					startCall(context, sessionId, phone_number);
				}

				@Override
				public void onFail(Exception exce) {
					JYTools.showToastAtTop(context, "对不起,发起电话会议异常!");
				}

				@Override
				public void onFinallyExecution() {
					JYApplication.getInstance().hideLoadingDialog();
				}

			});
		}
	}
	
	/**
	 * Wraps a raw number in a bean so both overloads share the self-call check and the recording.
	 */
	public static void CallNumber(final Context context,final String name,final String phone_number){
		
		ShowContactsBean bean = new ShowContactsBean();
		bean.setName(name);
		bean.setPhone(phone_number);
		
		CallNumber(context, name, bean);
	}
	
	/**
	 * Returns an SQL fragment that starts with "and", so it must follow an existing condition.
	 * False yields an empty fragment, which leaves the query unchanged.
	 */
	public static String getCallBackSelection(boolean isCallBack){
		return isCallBack?" and phone1 like '1700%'":"";
	}
	
	/**
	 * 清除之前任务
	 */
	public static void requestLogin() {
		((JYActivity)JYApplication.getInstance().currActivity).requestLogin();
	}
	
	/**
	 * Colors everything before the last 元 red and leaves that character and the rest plain. For
	 * example, in "12.5元" endPosition is 4 and "12.5" turns red. Text without 元 is returned as the
	 * original String. SPAN_EXCLUSIVE_INCLUSIVE extends the color to text later inserted at the
	 * span's end.
	 */
	public static CharSequence toMoneyColorText(String s) {
		CharSequence protectTxt = s;
		int endPosition = s.lastIndexOf("元");
		if (endPosition != -1) {
			SpannableStringBuilder textStyle = new SpannableStringBuilder(s);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			textStyle.setSpan(redSpan, 0, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			protectTxt = textStyle;
		}
		return protectTxt;
	}
	
	/**
	 * Splits the value into minutes and seconds and omits the minutes part when it is zero. For
	 * example, 125 gives 2分5秒, 45 gives 45秒, and zero or negative input gives 0秒.
	 */
	public static String convertSecond(int second){
		int m = 0;
		int s = 0;
		if(second > 0){
			 m = second / 60;
			 s = second % 60;
		}
		return m > 0?(m + "分" + s + "秒"):(s + "秒");
	}
	
	
	
	/**
	 * Shifts each character back by the matching key character, reusing the key cyclically. An
	 * empty key returns content unchanged, and content equal to the key returns an empty string.
	 */
	public static String decrypt(String content, String skey) {
		StringBuffer buffer = new StringBuffer();

		if (skey.length() == 0) {
			return content;
		}

		if (content.equals(skey)) {
			return buffer.toString();
		}
		int j = 0;
		for (int i = 0; i < content.length(); i++) {
			// Wraps the key index so a shorter key repeats; a 3-character key is used at positions
			// 0, 1, 2, 0, 1 and so on.
			if (j > skey.length() - 1) {
				j %= skey.length();
			}
			int ch = 0;
			// The result is c minus k when c is greater than k, for example 0x41 with key 0x31
			// gives 0x10. When c is less than k the result is 0xFFFF minus (k minus c), and equal
			// characters give 0xFFFF.
			ch = content.codePointAt(i) + 0XFFFF - skey.codePointAt(j);
			if (ch > 0XFFFF) {
				ch %= 0XFFFF;
			}
			buffer.append((char) ch);
			j++;
		}
		content = buffer.toString();
		return content;
	}
}
