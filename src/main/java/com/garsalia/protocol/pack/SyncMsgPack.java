/*
 * Decodes a batch of synced chat messages: a flag byte, a count, then that many records, each with
 * a fixed header followed by a payload chosen by message type. While decoding, it derives each
 * conversation id and builds display text for group events from names in DBManager and the
 * logged-in user from JYApplication. A record flagged as a group's first message also inserts an
 * invitation notice into the database as a side effect of decode. Every field comes from the same
 * buffer in sequence, so the reads must stay in this order.
 */
package com.garsalia.protocol.pack;

import com.garsalia.frame.JYApplication;
import com.garsalia.socket.utils.ExtByteBuffer;
import com.garsalia.yyc.db.DBManager;

import java.util.ArrayList;
import java.util.List;

public class SyncMsgPack implements InPackage {
	private static final long serialVersionUID = 1L;
	/**
	 * Read from one byte; only 1 makes isMore true.
	 */
	private int hasMore;
	private int msgCount;
	private List<SyncMsgBody> msgList;
     
	public void decode(ExtByteBuffer buff) {
		hasMore = buff.readByte();
		msgCount = buff.readInt();
		// A new list on each decode; a count of 0 or less leaves it empty.
		msgList = new ArrayList<SyncMsgBody>();
		for (int i = 0; i < msgCount; i++) { 
			SyncMsgBody body = new SyncMsgBody();
			body.setConversineType(buff.readInt());
			body.setSendTime(buff.readString());
			String senderId = buff.readString();
			body.setSenderId(senderId);
			String receivered = buff.readString();
			body.setReceiverId(receivered);
			// Conversation id is the group id for type 2, the company id for company announcements
			// (which also replaces the sender), and otherwise the sender's id; for example, type 1
			// with sender u5 gives conversation u5.
			if (body.getConversineType() == 2) {
				body.setConversationId(body.getReceiverId());
			} else {
				if (body.isCompanyAnnouncements()) {
					body.setConversationId(SyncMsgBody.ANNOUNCEMENTS_TYPE_COMPANY);
					body.setSenderId(SyncMsgBody.ANNOUNCEMENTS_TYPE_COMPANY);
				} else {
					body.setConversationId(senderId);
				}
			}
			String groupName = buff.readString();
			body.setGroupName(groupName);
			String groupUserIds = buff.readString();
			body.setGroupUserIds(groupUserIds);
			long msgId = buff.readLong();
			body.setMsgId(msgId);
			int type = buff.readInt();
			body.setMsgType(type);
			// This int is read for every record so the buffer stays aligned; only 1 builds and
			// inserts the invitation notice, and InvitationGroupMsg can decline by returning null.
			int isGroupFirstMsg = buff.readInt();
            if (isGroupFirstMsg == 1) {
                SyncMsgBody bodys = SyncMsgBody.InvitationGroupMsg(body.getConversationId(), body.getSendTime(), groupUserIds);
                if (bodys != null) {
                    DBManager.getInstance().insertFirstMsg(bodys);
                }
            }
            // Types other than 1 to 5 read nothing more for this record.
            switch (type) {
                case 1:
                    if (body.isCompanyAnnouncements()) {
                        // For company announcements, the group name field is put before the text
                        // as a title, with a blank line between them.
                        body.setText(groupName + "\n\n" + buff.readString());
                    } else {
                        body.setText(buff.readString());
                    }
                    break;
                case 2:
                    body.setBigImageId(buff.readString());
                    body.setImageData(buff.readBytes());
                    // length is set to the size of the image bytes just read, so a 2048-byte block
                    // gives 2048.
                    int picByteSize = body.getImageData().length;
                    body.setLength(picByteSize);
                    break;
                case 3:
                    body.setSoundData(buff.readBytes());
                    body.setLength(buff.readInt());
                    break;
                case 4:
                    body.setText(buff.readString());
                    break;
                case 5:
                    // A group event carries an action and the ids it targets. The text is built
                    // from looked-up names rather than read from the wire, and says 您 when the
                    // logged-in user is the actor.
                    int action = buff.readInt();
                    body.setGroupAction(action);
                    String gourpOperationed = buff.readString();
                    body.setGroupOperationed(gourpOperationed);
                    // 获取userName
                    String sendName = DBManager.getInstance().getSyncMsgName(body.getSenderId());
                    StringBuilder sb = new StringBuilder();
                    String userId = JYApplication.getInstance().loginUserInfo().getUserId();
                    switch (action) {
                        case 2:
                            if (body.getSenderId().equals(userId)) {
                                body.setText("您修改群名称为" + body.getGroupName());
                            } else {
                                body.setText(sendName + "修改群名称为" + body.getGroupName());
                            }
                            break;
                        case 1:
                            // All names returned for the targeted ids are joined with 、; for
                            // example, ["A","B"] gives "A、B", with no trailing separator.
                            String[] totalNames = DBManager.getInstance().selectForGetUserName(gourpOperationed);
                            for (int a = 0; a < totalNames.length; a++) {
                                sb.append(totalNames[a]);
                                if (a != totalNames.length - 1) {
                                    sb.append("、");
                                }
                            }
                            DBManager.getInstance().getSyncMsgName(userId);
                            if (body.getSenderId().equals(userId)) {
                                body.setText("您邀请" + sb.toString() + "加入群聊");
                            } else {
                                body.setText(sendName + "邀请" + sb.toString() + "加入群聊");
                            }
                            break;
                        case 0:
                            // When the sender is the member who left, the text says they quit;
                            // otherwise it names who removed whom.
                            if (body.getSenderId().equals(gourpOperationed)) {
                                String groupOp = DBManager.getInstance().getSyncMsgName(gourpOperationed);
                                body.setText(groupOp + "已退出群聊");
                            } else {
                                String groupOp = DBManager.getInstance().getSyncMsgName(gourpOperationed);
                                if (body.getSenderId().equals(userId)) {
                                    body.setText("您将" + groupOp + "移出了群聊");
                                } else {
                                    body.setText(sendName + "将" + groupOp + "移出了群聊");
                                }

                            }
                            break;
                        default:
                            break;
                    }
                    break;

            }
			msgList.add(body);
		}
	}

    public int getMsgCount() {
        return msgCount;
    }

    public List<SyncMsgBody> getMsgList() {
		return msgList;
	}

    private void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setMsgList(List<SyncMsgBody> msgList) {
		// Keeps msgCount in step with the list: its size, or 0 for null.
		this.msgList = msgList;
        if(this.msgList!=null) {
            setMsgCount(this.msgList.size());
        } else {
            setMsgCount(0);
        }
	}

	public int getHasMore() {
		return hasMore;
	}

	public void setHasMore(int hasMore) {
		this.hasMore = hasMore;
	}
	
    public boolean isMore() {
        return hasMore == 1;
    }
}
