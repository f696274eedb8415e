/*
 * Maps rows of the eprDepartment table to EprAddressOffice objects and back, renaming depName to
 * officeName and childCount to officeCount. It also turns a department row into a ShowGroupBean,
 * the same bean type that AddressGroupBuilder produces for address groups.
 */
package com.garsalia.yyc.db.builder;

import android.content.ContentValues;
import android.database.Cursor;

import com.garsalia.yyc.bean.EprAddressOffice;
import com.garsalia.yyc.bean.ShowGroupBean;

public class EprAddressOfficeBuilder extends DatabaseBuilder<EprAddressOffice> {
	 /******企业组织********/
	private static final String C_ID = "_id";
	private static final String C_EPRID = "eprId";
	private static final String C_DEPID = "depId";
	private static final String C_DEPNAME = "depName";
	private static final String C_CHILDCOUNT = "childCount";
	private static final String C_USERID = "userId";
	private static final String C_SYNCDATE = "syncDate";
	
	/**
	 * Reads the positioned cursor row, so the projection must include every column named here.
	 * data1 and data2 are not read.
	 */
	@Override
    public EprAddressOffice build(Cursor c) {
		EprAddressOffice data = new EprAddressOffice();
		data.setId(c.getInt(c.getColumnIndex(C_ID)));
		data.setDepId(c.getInt(c.getColumnIndex(C_DEPID)));
		data.setEprId(c.getInt(c.getColumnIndex(C_EPRID)));
		data.setOfficeCount(c.getInt(c.getColumnIndex(C_CHILDCOUNT)));
		data.setUserId(c.getString(c.getColumnIndex(C_USERID)));
		data.setOfficeName(c.getString(c.getColumnIndex(C_DEPNAME)));
		data.setSyncDate(c.getString(c.getColumnIndex(C_SYNCDATE)));
		return data;
	}

	/**
	 * Omits _id, letting AUTOINCREMENT assign it on insert. It also omits data1 and data2, so
	 * inserts leave those columns NULL.
	 */
	@Override
	public ContentValues deconstruct(EprAddressOffice data) {
		ContentValues values = new ContentValues();
		values.put(C_DEPNAME, data.getOfficeName());
		values.put(C_DEPID, data.getDepId());
		values.put(C_EPRID, data.getEprId());
		values.put(C_CHILDCOUNT, data.getOfficeCount());
		values.put(C_SYNCDATE, data.getSyncDate());
		values.put(C_USERID, data.getUserId());
		return values;
	}

	/**
	 * Puts depId into the bean's serverId slot, just as AddressGroupBuilder.buildSelBean puts in
	 * the group's serverId. Either source therefore yields an id, a name and a count in the same
	 * bean fields.
	 */
	public ShowGroupBean buildSelBean(Cursor c) {
		ShowGroupBean data = new ShowGroupBean();
		data.setServerId(c.getInt(c.getColumnIndex(C_DEPID)));
		data.setGroupName(c.getString(c.getColumnIndex(C_DEPNAME)));
		data.setGroupCount(c.getInt(c.getColumnIndex(C_CHILDCOUNT)));
		return data;
	}
}
