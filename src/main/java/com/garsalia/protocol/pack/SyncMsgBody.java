/*
 * Holds one chat message in a form shared by the network decoder, local storage and helpers that
 * build local notices. The base constructor stamps sender, receiver, conversation id, the current
 * date text, the current millis and a send status of -1. The typed constructors add text, image
 * bytes or sound bytes, reading files fully through JXTSocketApi. Static factories build local
 * announcement and group notices with msgId 0, using the company announcement id as sender, names
 * from DBManager and the logged-in user from JYApplication. Fields a path does not set keep Java
 * defaults.
 */
package com.garsalia.protocol.pack;

import android.text.TextUtils;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.socket.utils.JXTSocketApi;
import com.garsalia.yyc.db.DBManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class SyncMsgBody implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Ids used as sender, receiver or conversation id for announcement threads;
	 * isCompanyAnnouncements compares the receiver against the company one.
	 */
	public static final String ANNOUNCEMENTS_TYPE_SYSTEM = "10000";
	public static final String ANNOUNCEMENTS_TYPE_COMPANY = "20000";

    /**
     * Values of msgType; SyncMsgPack.decode switches on the same numbers to choose which payload
     * fields to read.
     */
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_SOUND = 3;
    public static final int MSG_TYPE_LINK = 4;
    public static final int MSG_TYPE_GROUP = 5;

    /**
     * Values of groupAction; SyncMsgPack.decode builds its notice text for actions 0, 1 and 2.
     */
    public static final int GROUP_TYPE_DEL = 0;
    //邀请加入组
    public static final int GROUP_TYPE_ADD = 1;
    //修改群名称
    public static final int GROUP_TYPE_UPDATE_NAME = 2;

	/**
	 * Values of conversineType; for 2 the conversation id is the group id, while for other types
	 * SyncMsgPack derives it from the sender or the announcement id.
	 */
	public static final int CONVERSINE_TYPE_USER = 1;
	public static final int CONVERSINE_TYPE_GROUP = 2;
	public static final int CONVERSINE_TYPE_NOTICE = 3;

	private long msgId;

	private String sendTime;

	private String senderId; // 发送者UserId

	private String conversationId; // 会话UserId

	private long currMillis;

	private String receiverId; // 接收者UserId

	private int msgType;

    // text
	private String text;

	// image
	private String bigImageId;
	private byte[] bigImageData;

	private byte[] imageData;

	// voice
	private int readStatus;
	private byte[] soundData;
	private int length; // 语音长度或图片字节数

	private int conversineType;
	/**
	 * Set to -1 by the base constructor; isSendSuccessful treats only 1 as success.
	 */
	private int sendStatus;

	// 群组属性
	/**
	 * 组的操作 0：移出群聊 1:加入组 2:修改组名称
	 */
	private int groupAction;

	private String groupName;

	/**
	 * 被操作的组员UserId
	 */
	public String getGroupOperationed() {
		return groupOperationed;
	}

	public void setGroupOperationed(String groupOperationed) {
		this.groupOperationed = groupOperationed;
	}

	public int getGroupAction() {
		return groupAction;
	}

	public void setGroupAction(int groupAction) {
		this.groupAction = groupAction;
	}

	/**
	 * Read from the wire for group messages; SyncMsgPack uses it as the key for member name
	 * lookups and compares it with the sender.
	 */
	private String groupOperationed;
	private String groupUserIds;
	private int id;
	private boolean isPlayingVoice;

	public SyncMsgBody() {
	}

	/**
	 * Base for outgoing messages: the third argument becomes both receiver and conversation id for
	 * every conversation type, and the send status starts at -1 until updated.
	 */
	public SyncMsgBody(int conversineType, String userId, String groupId) {
		senderId = userId;
		receiverId = groupId;
		conversationId = groupId;
		this.conversineType = conversineType;
		sendTime = JYTools.getCurrentDateText();
		currMillis = System.currentTimeMillis();
		sendStatus = -1;
	}

	// 发送文字信息
	public SyncMsgBody(int conversineType, String userId, String receiverId, String text) {
		this(conversineType, userId, receiverId);
		msgType = MSG_TYPE_TEXT;
		this.text = text;
	}

	// 发送图片
	public SyncMsgBody(int conversineType, String userId, String receiverId, String bigImageId, byte[] imageData,
			File bigImgFile) throws IOException {
		this(conversineType, userId, receiverId);
		// 2 equals MSG_TYPE_IMAGE; the large image file is read fully into memory, and an
		// IOException from that read aborts construction.
		this.msgType = 2;
		this.imageData = imageData;
		this.bigImageId = bigImageId;
		bigImageData = JXTSocketApi.fileToByte(bigImgFile);
	}

	// 发送语音
	public SyncMsgBody(int conversineType, String userId, String receiverId, int length, File soundFile)
			throws IOException {
		this(conversineType, userId, receiverId);
		// 3 equals MSG_TYPE_SOUND; length is the value the caller passes, not the byte count of
		// soundData.
		this.msgType = 3;
		this.soundData = JXTSocketApi.fileToByte(soundFile);
		this.length = length;
	}

	public String getSendTime() {
		return sendTime;
	}

	/**
	 * A null sender becomes an empty string, so callers such as SyncMsgPack can call equals on the
	 * result.
	 */
	public String getSenderId() {
		return senderId == null ? "" : senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public long getMsgId() {
		return msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getText() {
		return text;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public byte[] getSoundData() {
		return soundData;
	}

	public int getLength() {
		return length;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public void setSoundData(byte[] soundData) {
		this.soundData = soundData;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Like getSenderId, a null conversation id is returned as an empty string.
	 */
	public String getConversationId() {
		return conversationId == null ? "" : conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getBigImageId() {
		return bigImageId;
	}

	public void setBigImageId(String picFileId) {
		this.bigImageId = picFileId;
	}

	public int getReadStatus() {
		return readStatus;
	}

	/**
	 * Only a status of 1 counts as read; 0 or any other value does not.
	 */
	public boolean isReadable() {
		return readStatus == 1;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public boolean isSendSuccessful() {
		return sendStatus == 1;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public int getConversineType() {
		return conversineType;
	}

	public void setConversineType(int conversineType) {
		this.conversineType = conversineType;
	}

	public long getCurrMillis() {
		return currMillis;
	}

	public void setCurrMillis(long currMillis) {
		this.currMillis = currMillis;
	}

	public byte[] getBigImageData() {
		return bigImageData;
	}

	public void setBigImageData(byte[] bigImageData) {
		this.bigImageData = bigImageData;
	}

	public boolean isPlayingVoice() {
		return isPlayingVoice;
	}

	public void setPlayingVoice(boolean isPlayingVoice) {
		this.isPlayingVoice = isPlayingVoice;
	}

	public String getGroupUserIds() {
		return groupUserIds;
	}

	public void setGroupUserIds(String groupUserIds) {
		this.groupUserIds = groupUserIds;
	}
	
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

	/**
	 * True only when receiverId equals the company id; a null receiver gives false because equals
	 * is called on the constant.
	 */
	public boolean isCompanyAnnouncements() {
		return SyncMsgBody.ANNOUNCEMENTS_TYPE_COMPANY.equals(getReceiverId());
	}
	
	/**
	 * A visitor is recognised by a sender id that starts with "vs"; a null or empty senderId gives
	 * false.
	 */
	public boolean isVisitor() {
		return !TextUtils.isEmpty(senderId) && senderId.startsWith("vs");
	}

	/**
	 * Builds a local welcome text in the company announcement conversation, sent by the company id
	 * to the logged-in user, with msgId 0 instead of a server id.
	 */
	public static SyncMsgBody defaultAnnouncements(){
		SyncMsgBody body = new SyncMsgBody();
		body.conversationId = SyncMsgBody.ANNOUNCEMENTS_TYPE_COMPANY;
		body.senderId = SyncMsgBody.ANNOUNCEMENTS_TYPE_COMPANY;
		body.receiverId = JYApplication.getInstance().loginUserInfo().getUserId();
		body.conversineType = CONVERSINE_TYPE_USER;
		body.msgType = MSG_TYPE_TEXT;
		body.sendTime = JYTools.getCurrentDateText();
		body.text =  "欢迎使用企业微信."; 
		body.msgId = 0 ;
		return body;
	}

    /**
     * Builds the notice shown to the inviter: only the display string recived goes into the text,
     * while defaultUserId is stored as groupUserIds.
     */
    public static SyncMsgBody defaultGroupMsg(String grouoId, String defaultUserId, String recived) {
        SyncMsgBody body = new SyncMsgBody();
        body.conversationId = grouoId;
        body.senderId = ANNOUNCEMENTS_TYPE_COMPANY;
        body.groupUserIds = defaultUserId;
        body.receiverId = JYApplication.getInstance().loginUserInfo().getUserId();
        body.conversineType = CONVERSINE_TYPE_GROUP;
        body.msgType = MSG_TYPE_GROUP;
        body.sendTime = JYTools.getCurrentDateText();
        body.text = "您邀请了" + recived + "加入群聊";
        body.msgId = 0;
        return body;
    }
	/**
	 * Builds the notice shown to an invitee from the names DBManager returns for groupUserId.
	 * Element 0 is used as the inviter and the rest are listed, except the logged-in user's own
	 * name. If any listed name is empty, the method returns null so no notice is stored. Example
	 * with the user named Me: ["A","Me"] gives "A邀请了您加入群聊", and ["A","","B"] gives null.
	 */
	public static SyncMsgBody InvitationGroupMsg(String grouoId, String sendTime, String groupUserId) {
		SyncMsgBody body = new SyncMsgBody();
		body.conversationId = grouoId;
		body.senderId = ANNOUNCEMENTS_TYPE_COMPANY;
		body.groupUserIds = groupUserId;
		// 获取userName
		String[] totalName = DBManager.getInstance().selectForGetUserName(groupUserId);
		StringBuilder sb = new StringBuilder();
		boolean isRn = false;
		// Starts at 1 because element 0 is the inviter, who is named separately in the text.
		for (int i = 1; i < totalName.length; i++) {
			if (!JYApplication.getInstance().loginUserInfo().getUserName().equals(totalName[i])) {
				if (TextUtils.isEmpty(totalName[i])) {
					isRn = true;
					break;
				}
				// The separator is added only before a name that follows one already appended. For
				// ["A","B","Me"] this gives "B" with no trailing "、".
				if (sb.length() > 0) {
					sb.append("、");
				}
				sb.append(totalName[i]);
			}
		}
		if (!isRn) {
			body.receiverId = JYApplication.getInstance().loginUserInfo().getUserId();
			body.conversineType = CONVERSINE_TYPE_GROUP;
			body.msgType = MSG_TYPE_GROUP;
			// The time comes from the server's sendTime passed through JYTools.getSecondWithTime,
			// unlike the factories above, which use the current date text.
			body.sendTime = JYTools.getSecondWithTime(sendTime);
			// When no other invitee name is known, no invitee list is shown.
			if (sb.length() == 0) {
				body.text = totalName[0] + "邀请了您加入群聊";
			} else {
				body.text = totalName[0] + "邀请了您和" + sb.toString() + "加入群聊";
			}
			body.msgId = 0;
		} else {
			body = null;
		}

		return body;
	}

	/**
	 * 删除群
	 * */
	public static SyncMsgBody deletGroupMsg(String groupId, String groupUserId) {
		// Builds the notice "您将<name>移出群聊" for a removed member, using element 0 of DBManager's
		// name lookup, and stores it through DBManager.updateConverstion before returning it. When
		// groupUserId is the logged-in user's own id, it returns null and stores nothing.
		SyncMsgBody body = new SyncMsgBody();
		body.conversationId = groupId;
		body.senderId = ANNOUNCEMENTS_TYPE_COMPANY;

		String[] totalName = DBManager.getInstance().selectForGetUserName(groupUserId);

		body.receiverId = JYApplication.getInstance().loginUserInfo().getUserId();
		body.conversineType = CONVERSINE_TYPE_GROUP;
		body.msgType = MSG_TYPE_GROUP;
		body.sendTime = JYTools.getSecondWithTime(JYTools.getCurrentDateText());
		if (JYApplication.getInstance().loginUserInfo().getUserId().equals(groupUserId)) {
			body = null;
		} else {
			body.text = "您将" + totalName[0] + "移出群聊";
			body.msgId = 0;
			DBManager.getInstance().updateConverstion(body);

		}
		return body;
	}
}
