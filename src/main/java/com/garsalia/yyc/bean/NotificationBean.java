/*
 * Carries what a status-bar notification shows: the conversation's id, name and type, a title and
 * content, and counts of unread messages and unread conversations. It is Serializable, so it can
 * be put into an Intent or Bundle extra.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * 状态栏通知内容
 */
public class NotificationBean implements Serializable {

	/**
	 * Fixed at 1; changing it makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String userId; // 会话id
	private String userName; // 会话名称
	private int conversationType; // 会话类型
	private String title; // 标题
	private String content; // 内容
	private int msgCount; // 未读消息数
	private int peopleCount; // 未读会话数

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getConversationType() {
		return conversationType;
	}

	public void setConversationType(int conversationType) {
		this.conversationType = conversationType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

}
