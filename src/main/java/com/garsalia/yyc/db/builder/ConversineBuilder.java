/*
 * Maps rows of the conversineList table to ConversineBean objects. It builds full values for
 * inserting a conversation and a smaller set for refreshing a conversation's latest message. build
 * reads drafts but not currMillis, while both value builders write currMillis and never write
 * drafts.
 */
package com.garsalia.yyc.db.builder;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.garsalia.yyc.bean.ConversineBean;

/**
 * 封装会话数据
 * 
 */
public class ConversineBuilder extends DatabaseBuilder<ConversineBean> {
	public static final String C_ID = "_id";
	public static final String C_TYPE = "conversineType";
	public static final String C_UNREADCOUNT = "unreadCount";
	public static final String C_SENDSTATUS = "sendStatus";
	public static final String C_CONVERSATIONID = "conversationId";
	public static final String C_CURRMILLIS = "currMillis";
	public static final String C_SENDNAME = "sendName";
	public static final String C_SENDTIME = "sendTime";
	public static final String C_CONTENT = "content";
	public static final String C_DRAFTS = "drafts";

	/**
	 * Expects the cursor on a row whose projection holds the nine columns read here. currMillis is
	 * not read, so the bean keeps its default for that field.
	 */
	@Override
	public ConversineBean build(Cursor c) {
		ConversineBean bean = new ConversineBean();
		bean.setId(c.getInt(c.getColumnIndex(C_ID)));
		bean.setConversineType(c.getInt(c.getColumnIndex(C_TYPE)));
		bean.setUnreadCount(c.getInt(c.getColumnIndex(C_UNREADCOUNT)));
		bean.setSendStatus(c.getInt(c.getColumnIndex(C_SENDSTATUS)));
		bean.setSendName(c.getString(c.getColumnIndex(C_SENDNAME)));
		bean.setConversationId(c.getString(c.getColumnIndex(C_CONVERSATIONID)));
		bean.setSendTime(c.getString(c.getColumnIndex(C_SENDTIME)));
		bean.setContent(c.getString(c.getColumnIndex(C_CONTENT)));
		bean.setDrafts(c.getString(c.getColumnIndex(C_DRAFTS)));
		return bean;
	}

	/**
	 * Omits _id so AUTOINCREMENT assigns it, and omits drafts, so an insert with these values
	 * leaves drafts NULL.
	 */
	@Override
	public ContentValues deconstruct(ConversineBean t) {
		ContentValues values = new ContentValues();
		values.put(C_TYPE, t.getConversineType());
		values.put(C_UNREADCOUNT, t.getUnreadCount());
		values.put(C_SENDSTATUS, t.getSendStatus());
		values.put(C_CONVERSATIONID, t.getConversationId());
		values.put(C_SENDTIME, t.getSendTime());
		values.put(C_SENDNAME, t.getSendName());
		values.put(C_CONTENT, t.getContent());
		values.put(C_CURRMILLIS, t.getCurrMillis());
		return values;
	}

	/**
	 * 更新部分数据
	 * 
	 * @param t
	 * @return
	 */
	public ContentValues desUpdateValues(ConversineBean t) {
		// Only the columns put here change when these values are passed to an update. unreadCount,
		// conversineType, sendStatus and drafts keep their stored values.
		ContentValues values = new ContentValues();
		values.put(C_SENDTIME, t.getSendTime());
		// A null or empty sender name is left out, so an update keeps the name already stored
		// instead of blanking it. Time, content and currMillis are always overwritten, even with
		// null.
		if (!TextUtils.isEmpty(t.getSendName())) {
			values.put(C_SENDNAME, t.getSendName());
		}
		values.put(C_CONTENT, t.getContent());
		values.put(C_CURRMILLIS, t.getCurrMillis());
		return values;
	}
}
