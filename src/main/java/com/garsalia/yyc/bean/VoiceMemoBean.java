/*
 * Serializable holder for one voice memo, with no checks in any getter or setter. It keeps the
 * recording as raw bytes, its length in seconds, the owning user, an optional linked contact, a
 * pin flag and the time it was added.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * 语音备忘
 */
public class VoiceMemoBean implements Serializable {

	/**
	 * Fixed at 1, so a stream of this class only reads back into a class whose fields still match.
	 */
	private static final long serialVersionUID = 1L;
	private int id; // 本地_id
	private String userId; // 所属用户
	private String contactId; // 关联联系人id, 0为无
	private String contactName; // 关联联系人名称
	/**
	 * The getter and setter pass the same array reference, so changing the returned bytes also
	 * changes the memo's stored recording.
	 */
	private byte[] voice; // 录音内容
	private int isTop; // 1:置顶
	private String addTime; // 添加时间
	private int recordTime; // 录音时长(秒)

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public byte[] getVoice() {
		return voice;
	}

	public void setVoice(byte[] voice) {
		this.voice = voice;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}

}
