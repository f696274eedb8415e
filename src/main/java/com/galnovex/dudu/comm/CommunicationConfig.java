package com.galnovex.dudu.comm;

public class CommunicationConfig {
	private static final String PLATFORM_ADDRESS = "http://platform.example/httpIntf/";// 平台地址

	

	/**
	 * CommunicationConfig
	 * 通信配置
	 *
	 */
	private CommunicationConfig() {
	}

	//通信接口
	public static final String CreateConference = "createConference.do";//创建会议
	
	public static final String ConferenceAdd = "conferenceAdd.do";//加入会议
	
	public static final String ConferenceMinus = "conferenceMinus.do";//下线会议
	
	public static final String EndConference = "endConference.do";//结束会议

	/**
	 * 获取通信接口url路径
	 * @param url
	 * @return String
	 */
	public static String getCommunicationUrl(String url) {
		// This is plain concatenation. Pass one of the endpoint names below; for example,
		// ConferenceAdd gives the platform address followed by conferenceAdd.do.
		return PLATFORM_ADDRESS+url;
	}
}
