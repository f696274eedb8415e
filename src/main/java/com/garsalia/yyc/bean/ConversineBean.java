/*
 * Holds one row of the conversation list: type, unread count, the last message's time, status,
 * text and local stamp, plus name, draft and group member ids. The SyncMsgBody constructor fills
 * the last-message fields; the rest are set through setters.
 */
package com.garsalia.yyc.bean;

import com.garsalia.protocol.pack.SyncMsgBody;

/**
 * 会话
 */
public class ConversineBean {

	private int id; // 本地_id
	private int conversineType; // 会话类型 1:单聊 2:群聊 3:通知
	private int unreadCount; // 未读数
	private int sendStatus; // 最后一条消息发送状态
	private String conversationId; // 会话id
	private String sendTime; // 最后一条消息时间
	private String sendName; // 会话名称
	private String content; // 最后一条消息内容
	private String drafts; // 草稿
	private String groupUserIds; // 群成员id
	private long currMillis; // 最后一条消息的本地标识

	public ConversineBean() {
	}

	/**
	 * 由消息生成会话的最后一条消息信息
	 */
	public ConversineBean(SyncMsgBody body) {
		// Copies the id, type, time, status, local stamp and member ids from the message;
		// sendName, unreadCount, drafts and id stay at their defaults (null, 0, null, 0) for the
		// caller to set.
		this.conversationId = body.getConversationId();
		this.conversineType = body.getConversineType();
		this.sendTime = body.getSendTime();
		this.sendStatus = body.getSendStatus();
		this.currMillis = body.getCurrMillis();
		this.groupUserIds = body.getGroupUserIds();
		// Image and voice messages get a fixed placeholder as the preview; every other type,
		// including any unknown one, uses the body text, which may be null.
		switch (body.getMsgType()) {
		case SyncMsgBody.MSG_TYPE_IMAGE:
			this.content = "[图片]";
			break;
		case SyncMsgBody.MSG_TYPE_SOUND:
			this.content = "[语音]";
			break;
		default:
			this.content = body.getText();
			break;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getConversineType() {
		return conversineType;
	}

	public void setConversineType(int conversineType) {
		this.conversineType = conversineType;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDrafts() {
		return drafts;
	}

	public void setDrafts(String drafts) {
		this.drafts = drafts;
	}

	public String getGroupUserIds() {
		return groupUserIds;
	}

	public void setGroupUserIds(String groupUserIds) {
		this.groupUserIds = groupUserIds;
	}

	public long getCurrMillis() {
		return currMillis;
	}

	public void setCurrMillis(long currMillis) {
		this.currMillis = currMillis;
	}

}
