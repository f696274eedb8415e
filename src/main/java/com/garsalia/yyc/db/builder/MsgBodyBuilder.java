/*
 * Stores chat message bodies as table rows and rebuilds them, with msgType choosing which columns
 * carry the payload. Types 1, 4 and 5 use msgContent text, type 2 a contentData thumbnail blob
 * plus bigPicId, and type 3 a contentData sound blob plus duration. Any other type writes and
 * reads only the common columns. desUpdateValues gives the smaller set used to change a row that
 * deconstruct has already written.
 */
package com.garsalia.yyc.db.builder;

import android.content.ContentValues;
import android.database.Cursor;

import com.garsalia.protocol.pack.SyncMsgBody;

public class MsgBodyBuilder extends DatabaseBuilder<SyncMsgBody> {
	private static final String M_ID = "_id";
	private static final String M_MSGID = "msgId";
	private static final String M_CONVERSATIONID = "conversationId";
	private static final String M_SENDID = "sendId";
	private static final String M_SENDTIME = "sendTime";
	private static final String M_READSTATUS = "readStatus";
	private static final String M_SENDSTATUS = "sendStatus";
	private static final String M_MSGTYPE = "msgType";
	private static final String M_MSGCONTENT = "msgContent";
	private static final String M_CONTENTDATA = "contentData";
	private static final String M_DURATION = "duration";
	private static final String M_BIGPICID = "bigPicId";
	private static final String M_CURRMILLIS = "currMillis";

	/**
	 * The common columns are put before the switch for every type, and _id is never put.
	 */
	@Override
	public ContentValues deconstruct(SyncMsgBody data) {
		ContentValues values = new ContentValues();
		values.put(M_MSGID, data.getMsgId());
		values.put(M_CONVERSATIONID, data.getConversationId());
		values.put(M_SENDID, data.getSenderId());
		values.put(M_SENDTIME, data.getSendTime());
		values.put(M_MSGTYPE, data.getMsgType());
		values.put(M_SENDSTATUS, data.getSendStatus());
		values.put(M_READSTATUS, data.getReadStatus());
		values.put(M_CURRMILLIS, data.getCurrMillis());

		// 根据消息类型往数据表中添加内容
		switch (data.getMsgType()) {
		// There is no default branch, so an unlisted type gets no content columns, and build
		// mirrors this by leaving its content fields unset.
		case 1:
			values.put(M_MSGCONTENT, data.getText());
			break;
		case 2:
			// 图片：缩略图数据和大图id
			values.put(M_CONTENTDATA, data.getImageData());
			values.put(M_BIGPICID, data.getBigImageId());
			break;
		case 3:
			// 语音：声音数据和时长
			values.put(M_CONTENTDATA, data.getSoundData());
			values.put(M_DURATION, data.getLength());
			break;
		case 4:
			values.put(M_MSGCONTENT, data.getText());
			break;
		case 5:
			values.put(M_MSGCONTENT, data.getText());
			break;
		}
		return values;
	}

	/**
	 * Changes only currMillis and sendStatus on an existing row, leaving content and ids
	 * untouched; the caller supplies the row selection.
	 */
	public ContentValues desUpdateValues(SyncMsgBody data) {
		ContentValues values = new ContentValues();
		values.put(M_CURRMILLIS, data.getCurrMillis());
		values.put(M_SENDSTATUS, data.getSendStatus());
		return values;
	}

	/**
	 * msgType is read before the switch because it decides which content columns are looked up
	 * afterwards.
	 */
	@Override
	public SyncMsgBody build(Cursor cursor) {
		SyncMsgBody data = new SyncMsgBody();
		data.setId(cursor.getInt(cursor.getColumnIndex(M_ID)));
		data.setMsgId(cursor.getLong(cursor.getColumnIndex(M_MSGID)));
		data.setConversationId(cursor.getString(cursor.getColumnIndex(M_CONVERSATIONID)));
		data.setSenderId(cursor.getString(cursor.getColumnIndex(M_SENDID)));
		// The receiver is not stored: it is rebuilt from the conversation id, so both hold the
		// same value after build.
		data.setReceiverId(data.getConversationId());
		data.setSendTime(cursor.getString(cursor.getColumnIndex(M_SENDTIME)));
		data.setReadStatus(cursor.getInt(cursor.getColumnIndex(M_READSTATUS)));
		data.setSendStatus(cursor.getInt(cursor.getColumnIndex(M_SENDSTATUS)));
		data.setMsgType(cursor.getInt(cursor.getColumnIndex(M_MSGTYPE)));
		data.setCurrMillis(cursor.getLong(cursor.getColumnIndex(M_CURRMILLIS)));

		// 根据消息类型从数据表中获取消息内容
		switch (data.getMsgType()) {
		case 1:
			data.setText(cursor.getString(cursor.getColumnIndex(M_MSGCONTENT)));
			break;
		case 2:
			data.setImageData(cursor.getBlob(cursor.getColumnIndex(M_CONTENTDATA)));
			// For images the length field holds the thumbnail's byte count (a 2048-byte blob gives
			// 2048), whereas type 3 loads the stored duration into it; contentData must be
			// non-null here for type 2.
			data.setLength(data.getImageData().length);
			data.setBigImageId(cursor.getString(cursor.getColumnIndex(M_BIGPICID)));
			break;
		case 3:
			data.setSoundData(cursor.getBlob(cursor.getColumnIndex(M_CONTENTDATA)));
			data.setLength(cursor.getInt(cursor.getColumnIndex(M_DURATION)));
			break;
		case 4:
			data.setText(cursor.getString(cursor.getColumnIndex(M_MSGCONTENT)));
			break;
		case 5:
			data.setText(cursor.getString(cursor.getColumnIndex(M_MSGCONTENT)));
			break;
		}
		return data;
	}

}
