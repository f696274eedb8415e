/*
 * Serializable record of one recipient of a conference notification: number, send status, call
 * result reason, the key pressed as feedback and listening time. Every getter returns the stored
 * value, null included.
 */
package com.galnovex.elx.beans;

import java.io.Serializable;

/**
 * 通知接收人
 */
public class ConferenceSmsUserForm implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id and conferenceId are int, while the history and bill records use long ids.
	 */
	private int id; // 记录id
	private int conferenceId; // 会议(通知)id
	private String phone; // 接收号码
	private String sendStatus; // 发送状态
	private String call_reason; // 呼叫结果原因
	private String feedbackKey; // 按键反馈
	/**
	 * Seconds as text, for example "30"; parse before any arithmetic.
	 */
	private String time; // 收听时长(秒)

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(int conferenceId) {
		this.conferenceId = conferenceId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getCall_reason() {
		return call_reason;
	}

	public void setCall_reason(String call_reason) {
		this.call_reason = call_reason;
	}

	public String getFeedbackKey() {
		return feedbackKey;
	}

	public void setFeedbackKey(String feedbackKey) {
		this.feedbackKey = feedbackKey;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
