/*
 * Maps rows of the chatGroup table to ChatGroupBean objects and back, column for column. The icon
 * is kept as a byte array in a BLOB column, and the three data columns are carried as plain
 * strings.
 */
package com.garsalia.yyc.db.builder;

import android.content.ContentValues;
import android.database.Cursor;

import com.garsalia.yyc.bean.ChatGroupBean;

public class ChatGroupBeanBuilder extends DatabaseBuilder<ChatGroupBean>{
	public static final String C_ID = "_id";
	public static final String C_GROUPID = "groupId";
	public static final String C_GROUPNAME = "groupName";
	public static final String C_GROUPUSERIDS = "groupUserIds";
	public static final String C_GROUPUSERCOUNT = "groupUserCount";
	public static final String C_GROUPICON ="groupIcon";
	public static final String C_DATA1 ="data1";
	public static final String C_DATA2 ="data2";
	public static final String C_DATA3 ="data3";
	/**
	 * Unlike the other builders, this one includes _id. An insert with these values therefore
	 * stores the bean's own id as the row key instead of letting AUTOINCREMENT choose it, and an
	 * update writes that id back into the key column.
	 */
	@Override
	public ContentValues deconstruct(ChatGroupBean bean) {
		ContentValues values = new ContentValues();
		values.put(C_ID, bean.getId());
		values.put(C_GROUPID, bean.getGroupId());
		values.put(C_GROUPNAME, bean.getGroupName());
		values.put(C_GROUPUSERIDS, bean.getGroupUserIds());
		values.put(C_GROUPUSERCOUNT, bean.getGroupUserCount());
		values.put(C_GROUPICON, bean.getGroupIcon());
		values.put(C_DATA1, bean.getData1());
		values.put(C_DATA2, bean.getData2());
		values.put(C_DATA3, bean.getData3());
		return values;
	}

	/**
	 * Expects a positioned cursor whose projection holds all nine chatGroup columns. groupIcon is
	 * read with getBlob, so a NULL icon arrives as null.
	 */
	@Override
	public ChatGroupBean build(Cursor c) {
		ChatGroupBean bean = new ChatGroupBean();
		bean.setId(c.getInt(c.getColumnIndex(C_ID)));
		bean.setGroupId(c.getString(c.getColumnIndex(C_GROUPID)));
		bean.setGroupName(c.getString(c.getColumnIndex(C_GROUPNAME)));
		bean.setGroupUserIds(c.getString(c.getColumnIndex(C_GROUPUSERIDS)));
		bean.setGroupUserCount(c.getInt(c.getColumnIndex(C_GROUPUSERCOUNT)));
		bean.setGroupIcon(c.getBlob(c.getColumnIndex(C_GROUPICON)));
		bean.setData1(c.getString(c.getColumnIndex(C_DATA1)));
		bean.setData2(c.getString(c.getColumnIndex(C_DATA2)));
		bean.setData3(c.getString(c.getColumnIndex(C_DATA3)));
		return bean;
	}

}
