/*
 * Converts rows of the userAddressGroup table to AddressGroup objects and back, and also produces
 * a lighter ShowGroupBean from the same row. The column constants must match the names created in
 * DBOpenHelper.
 */
package com.garsalia.yyc.db.builder;

import android.content.ContentValues;
import android.database.Cursor;

import com.garsalia.yyc.bean.AddressGroup;
import com.garsalia.yyc.bean.ShowGroupBean;

public class AddressGroupBuilder extends DatabaseBuilder<AddressGroup> {
	private static final String C_ID = "_id";
	private static final String C_GROUP_NAME = "groupName";
	private static final String C_GROUP_SERVERID = "serverId";
	private static final String C_GROUP_CHILDCOUNT = "childCount";
	private static final String C_SYNCDATE = "syncDate";

	/**
	 * Reads the cursor's current row, so the caller positions it first. getColumnIndex returns -1
	 * for a column absent from the projection, so the query must select all five columns.
	 */
	@Override
	public AddressGroup build(Cursor c) {
		AddressGroup data = new AddressGroup();
		data.setId(c.getInt(c.getColumnIndex(C_ID)));
		data.setServerId(c.getInt(c.getColumnIndex(C_GROUP_SERVERID)));
		data.setGroupName(c.getString(c.getColumnIndex(C_GROUP_NAME)));
		data.setChildCount(c.getInt(c.getColumnIndex(C_GROUP_CHILDCOUNT)));
		data.setSyncDate(c.getString(c.getColumnIndex(C_SYNCDATE)));
		return data;
	}

	/**
	 * Leaves out _id, so inserts let AUTOINCREMENT pick the key and updates with these values keep
	 * the existing one.
	 */
	@Override
	public ContentValues deconstruct(AddressGroup data) {
		ContentValues values = new ContentValues();
		values.put(C_GROUP_NAME, data.getGroupName());
		values.put(C_GROUP_SERVERID, data.getServerId());
		values.put(C_GROUP_CHILDCOUNT, data.getChildCount());
		values.put(C_SYNCDATE, data.getSyncDate());
		return values;
	}

	/**
	 * Needs only serverId, groupName and childCount in the projection, and childCount becomes the
	 * bean's group count.
	 */
	public ShowGroupBean buildSelBean(Cursor c) {
		ShowGroupBean data = new ShowGroupBean();
		data.setServerId(c.getInt(c.getColumnIndex(C_GROUP_SERVERID)));
		data.setGroupName(c.getString(c.getColumnIndex(C_GROUP_NAME)));
		data.setGroupCount(c.getInt(c.getColumnIndex(C_GROUP_CHILDCOUNT)));
		return data;
	}

}
