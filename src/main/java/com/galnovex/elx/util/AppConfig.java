/*
 * Holds shared constants: numeric communication type codes, list size limits, request codes,
 * SimpleDateFormat patterns, a broadcast action name and call state strings. Nothing here is
 * computed, so changing a value changes every place that compares against it.
 */
package com.galnovex.elx.util;

public class AppConfig {
	
	/*-----------------------通讯方式读取-------------------*/
	//短信沟通
	public static final int COMM_TYPE_SING=1;
	//	    			会议沟通
	public static final int COMM_TYPE_MEET=2;
	//	    			预约短信
	public static final int COMM_TYPE_RESERVE=3;
	//	    			文字沟通
	public static final int COMM_TYPE_TEXTVOICE=4;
	//			音频	  	语音沟通
	public static final int COMM_TYPE_AUDIOVOICE=5;
	//预约的文字沟通
	public static final int COMM_TYPE_RESERVE_TEXTVOICE=6;
	//预约的语音沟通
	public static final int COMM_TYPE_RESERVE_AUDIOVOICE=7;
	//文字ivr
	public static final int COMM_TYPE_TEXT_IVR=9;
	//音频ivr
	public static final int COMM_TYPE_AUDIO_IVR=10;
	/*------------------------------------------*/
	
	/*----------------------联系人列表----------------------------*/
	public static final int ZY_MAX=9;
	public static final int ZN_MAX=9;
	//所有留言
	public static final int LEAVE_MAX=100;
	/*-------------------------------------------------*/
	//名片单接口请求码
	public static final int VIEW_CONTCAT_CODE=12;
	//添加一对一会议与会人员请求码
	public static final int MEET_REQUEST_CONTACT_CODE=13;
	//添加多对多会议与会人员请求码
	public static final int MEET_ING_REQUEST_CONTACT_CODE=14;

    // 日期样式
    public static final String DATE_D_FORMAT = "yyyy-MM-dd";

    // 外勤局日期格式
    public static final String DATE_WBS_FORMAT = "yyyyMMddHHmmss";

	// 精确到秒
	public static final String DATE_ALL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// 挂断短信发送action
	public static final String MANUAL_HANGUP_SMS_SEND_ACTION = "manual.hangup.sms.send.action";

	/**
	 *  电话状态
	 */
	public static final String STATE_ANSWERING = "ANSWERING";
	/**
	 * The states are plain upper-case strings, and a String.equals check against them is
	 * case-sensitive.
	 */
	public static final String STATE_RINGING = "RINGING";
	public static final String STATE_ANSWERED = "ANSWERED";
	public static final String STATE_DISCONNECTED = "DISCONNECTED";
	public static final String STATE_INVITE = "INVITE";
	public static final String STATE_FAILED = "FAILED";
	public static final String MEETING = "MEETING";

}
