/*
 * Converts enterprise info rows to EprInfoBean objects in build and back to ContentValues in
 * deconstruct, with the private column constants as the only schema the two methods share.
 */
package com.garsalia.yyc.db.builder;

import android.content.ContentValues;
import android.database.Cursor;

import com.garsalia.yyc.bean.EprInfoBean;

public class EprInfoBuilder extends DatabaseBuilder<EprInfoBean>{
	private static final String C_EPRID = "eprId";
	private static final String C_PARENTEPRID = "parentEprId";
	private static final String C_COMPANYNAME = "companyName";
	private static final String C_SYNCDATE = "syncDate";
	private static final String C_SHOWTYPE = "showType";
	private static final String C_ID = "_id";
	
	/**
	 * The cursor must be positioned on a row whose projection includes all six columns, _id among
	 * them.
	 */
	@Override
	public EprInfoBean build(Cursor cursor) {
		EprInfoBean data = new EprInfoBean();
		data.setId(cursor.getInt(cursor.getColumnIndex(C_ID)));
		data.setEprId(cursor.getInt(cursor.getColumnIndex(C_EPRID)));
		data.setParentEprId(cursor.getInt(cursor.getColumnIndex(C_PARENTEPRID)));
		data.setShowType(cursor.getInt(cursor.getColumnIndex(C_SHOWTYPE)));
		data.setCompanyName(cursor.getString(cursor.getColumnIndex(C_COMPANYNAME)));
		data.setSyncDate(cursor.getString(cursor.getColumnIndex(C_SYNCDATE)));
		return data;
	}

	/**
	 * Writes five columns: _id is read by build but never written, so a row's _id is not set from
	 * the bean.
	 */
	@Override
	public ContentValues deconstruct(EprInfoBean data) {
		ContentValues values = new ContentValues();
		values.put(C_EPRID, data.getEprId());
		values.put(C_PARENTEPRID, data.getParentEprId());
		values.put(C_COMPANYNAME, data.getCompanyName());
		values.put(C_SYNCDATE, data.getSyncDate());
		values.put(C_SHOWTYPE, data.getShowType());
		return values;
	}

}
