/*
 * Serializable call or meeting history row for the CommunictionHistory table, also used as a list
 * item whose dataType marks a date header or a first, last or single entry. Most String getters
 * turn null into "" so list code can display them directly. The Date getters and getActivityType
 * return raw values that may be null.
 */
package com.galnovex.elx.beans;

import com.galnovex.elx.util.ISDB;
import java.io.Serializable;
import java.util.Date;

/**
 * 通信记录(表CommunictionHistory)
 */
public class CommunictionHistory implements Serializable {

	@ISDB
	private static final long serialVersionUID = 1L;
	private long id; // 记录id
	/**
	 * An int here, while AddressBookBean and EprInfoBean hold the enterprise id as a String, so
	 * moving between them needs parsing.
	 */
	private int eprId; // 企业id
	private String userId; // 用户id
	private String caller; // 主叫号码
	/**
	 * One comma-separated string, for example "13800000000,13900000000"; split it to get single
	 * numbers.
	 */
	private String phones; // 被叫号码, 逗号分隔
	private String name; // 被叫名称
	private String subject; // 主题
	private String sessionId; // 会话id
	private String meetStatus; // 会议状态
	private Date addTime; // 添加时间
	private Date beginTime; // 开始时间
	private Date endTime; // 结束时间
	private String memo; // 备注
	/**
	 * Integer so an unset value stays null; unboxing getActivityType() into an int then throws
	 * NullPointerException.
	 */
	private Integer activityType; // 活动类型
	private String phonesName; // 参与人名称
	/**
	 * Only "1" (outgoing) is defined; unset reads as "" from the getter and matches no type.
	 */
	private String callType; // 1:呼出
	private String callphonenamepys; // 名称拼音
	/**
	 * Kept separately and not computed from phones, so the two can differ.
	 */
	private int phonesSumCount; // 参与人数
	@ISDB
	private int dataType; // 列表项类型 1:日期 2:首项 3:末项 4:单项

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getEprId() {
		return eprId;
	}

	public void setEprId(int eprId) {
		this.eprId = eprId;
	}

	public String getUserId() {
		return userId == null ? "" : userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCaller() {
		return caller == null ? "" : caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getPhones() {
		return phones == null ? "" : phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubject() {
		return subject == null ? "" : subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSessionId() {
		return sessionId == null ? "" : sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getMeetStatus() {
		return meetStatus == null ? "" : meetStatus;
	}

	public void setMeetStatus(String meetStatus) {
		this.meetStatus = meetStatus;
	}

	/**
	 * Returns the stored Date itself, so changing it alters the record; the same holds for
	 * beginTime and endTime.
	 */
	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getMemo() {
		return memo == null ? "" : memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Integer getActivityType() {
		return activityType;
	}

	public void setActivityType(Integer activityType) {
		this.activityType = activityType;
	}

	public String getPhonesName() {
		return phonesName == null ? "" : phonesName;
	}

	public void setPhonesName(String phonesName) {
		this.phonesName = phonesName;
	}

	public String getCallType() {
		return callType == null ? "" : callType;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public String getCallphonenamepys() {
		return callphonenamepys == null ? "" : callphonenamepys;
	}

	public void setCallphonenamepys(String callphonenamepys) {
		this.callphonenamepys = callphonenamepys;
	}

	public int getPhonesSumCount() {
		return phonesSumCount;
	}

	public void setPhonesSumCount(int phonesSumCount) {
		this.phonesSumCount = phonesSumCount;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

}
