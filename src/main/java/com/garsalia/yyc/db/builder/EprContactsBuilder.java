/*
 * Maps enterprise contact rows to Contacts objects and back, with the column-name constants below
 * as the schema that every method here shares. build reads a full row. buildUserInfo and
 * buildUserAddress read narrower rows that must carry the columns they list, including depName and
 * companyName, which build and deconstruct never touch. deconstruct produces the ContentValues for
 * writing a contact without any _id, and it writes the initial as given, while build checks the
 * initial only when it reads a row back.
 */
package com.garsalia.yyc.db.builder;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.garsalia.yyc.bean.Contacts;

public class EprContactsBuilder extends DatabaseBuilder<Contacts> {
	
	/**
	 * Written from and read into the Contacts group id, so depId in the table and groupId in the
	 * bean hold the same value.
	 */
	public static final String C_DEPID = "depId";
	
	public static final String C_EPRID = "eprId";
	
	public static final String C_ID = "_id";
	
	public static final String C_SERVER_ID = "serverId";

	public static final String C_NAME = "name";

	public static final String C_PINYIN = "pinyin";

	public static final String C_INITIAL = "initial";

	public static final String C_POSITION = "position";

	public static final String C_OFFICE = "office";

	public static final String C_EMAIL = "email";

	public static final String C_FAX = "fax";

	public static final String C_MOBILE1 = "mobile1";

	public static final String C_MOBILE2 = "mobile2";

	public static final String C_MOBILE3 = "mobile3";

	public static final String C_PHONE1 = "phone1";

	public static final String C_PHONE2 = "phone2";

	public static final String C_PHONE3 = "phone3";

	public static final String C_SEX = "sex";

	public static final String C_QQ = "QQ";

	public static final String C_PINYINLOWER = "pinyinLower";

	public static final String C_BIRTHDAY = "birthday";

	public static final String C_ADDRESS = "address";

	public static final String C_MEMO = "memo";

	public static final String C_USERID = "userId";

	public static final String C_ICONPATH = "iconPath";

	public static final String C_ICONDATA = "iconData";

	public static final String C_SYNCDATE = "syncDate";
	
	public static final String C_DEPNAME = "depName";

	public static final String C_COMPANYNAME = "companyName";
	
	public static final String C_VISIBLE = "data2";
	
	/**
	 * The VoIP number lives in the generic data1 column, so queries must use this constant rather
	 * than a descriptive column name.
	 */
	public static final String C_VOIP_NUMBER = "data1";

	/**
	 * The cursor must already sit on a row, and its projection must include every column looked up
	 * here, because getColumnIndex gives -1 for a name it does not find.
	 */
	@Override
	public Contacts build(Cursor cursor) {
		Contacts data = new Contacts();
		data.setId(cursor.getInt(cursor.getColumnIndex(C_ID)));
		data.setGroupId(cursor.getInt(cursor.getColumnIndex(C_DEPID)));
		data.setEprId(cursor.getInt(cursor.getColumnIndex(C_EPRID)));
		
		data.setServerId(cursor.getInt(cursor.getColumnIndex(C_SERVER_ID)));
		data.setPinyin(cursor.getString(cursor.getColumnIndex(C_PINYIN)));
		data.setName(cursor.getString(cursor.getColumnIndex(C_NAME)));
		// 获得首字母
		String initial = cursor.getString(cursor.getColumnIndex(C_INITIAL));
		// Only a single ASCII letter of either case is kept, and it is kept unchanged: "k" stays
		// "k", while null, "", "Zh" or a Chinese character all become "#", so every non-letter
		// initial ends up with the same value.
		String pattern = "^[A-Za-z]$";
		if (TextUtils.isEmpty(initial) || !initial.matches(pattern)) {
			initial = "#";
		}
		data.setInitial(initial);

		data.setFax(cursor.getString(cursor.getColumnIndex(C_FAX)));
		data.setUserId(cursor.getString(cursor.getColumnIndex(C_USERID)));
		data.setOffice(cursor.getString(cursor.getColumnIndex(C_OFFICE)));
		data.setPosition(cursor.getString(cursor.getColumnIndex(C_POSITION)));
		data.setMobile1(cursor.getString(cursor.getColumnIndex(C_MOBILE1)));
		data.setMobile2(cursor.getString(cursor.getColumnIndex(C_MOBILE2)));
		data.setMobile3(cursor.getString(cursor.getColumnIndex(C_MOBILE3)));
		data.setQq(cursor.getString(cursor.getColumnIndex(C_QQ)));
		data.setPhone1(cursor.getString(cursor.getColumnIndex(C_PHONE1)));
		data.setPhone2(cursor.getString(cursor.getColumnIndex(C_PHONE2)));
		data.setPhone3(cursor.getString(cursor.getColumnIndex(C_PHONE3)));
		data.setEmail(cursor.getString(cursor.getColumnIndex(C_EMAIL)));
		data.setSex(cursor.getInt(cursor.getColumnIndex(C_SEX)));
		data.setMemo(cursor.getString(cursor.getColumnIndex(C_MEMO)));
		data.setBirthday(cursor.getString(cursor.getColumnIndex(C_BIRTHDAY)));
		data.setAddress(cursor.getString(cursor.getColumnIndex(C_ADDRESS)));
		// The icon image is stored inline as a blob next to its path, and it is read back whole
		// with getBlob.
		data.setIconData(cursor.getBlob(cursor.getColumnIndex(C_ICONDATA)));
		data.setIconPath(cursor.getString(cursor.getColumnIndex(C_ICONPATH)));
		data.setSyncDate(cursor.getString(cursor.getColumnIndex(C_SYNCDATE)));
		data.setVoipNumber(cursor.getString(cursor.getColumnIndex(C_VOIP_NUMBER)));
		
		return data;
	}

	/**
	 * Reads a reduced profile from a cursor that must carry depName and companyName. The
	 * department name goes into the office field, so callers reading office from this result get
	 * depName.
	 */
	public Contacts buildUserInfo(Cursor cursor) {
		Contacts data = new Contacts();
		data.setName(cursor.getString(cursor.getColumnIndex(C_NAME)));
		data.setOffice(cursor.getString(cursor.getColumnIndex(C_DEPNAME)));
		data.setPhone1(cursor.getString(cursor.getColumnIndex(C_PHONE1)));
		data.setEmail(cursor.getString(cursor.getColumnIndex(C_EMAIL)));
		data.setBirthday(cursor.getString(cursor.getColumnIndex(C_BIRTHDAY)));
		data.setCompanyName(cursor.getString(cursor.getColumnIndex(C_COMPANYNAME)));

		return data;
	}
	
	/**
	 * Fills only name, serverId, the first phone and mobile, email, birthday, companyName and QQ,
	 * leaving every other Contacts field at its default.
	 */
	public Contacts buildUserAddress(Cursor cursor) {
		Contacts data = new Contacts();
		data.setName(cursor.getString(cursor.getColumnIndex(C_NAME)));
		data.setServerId(cursor.getInt(cursor.getColumnIndex(C_SERVER_ID)));
		data.setPhone1(cursor.getString(cursor.getColumnIndex(C_PHONE1)));
		data.setMobile1(cursor.getString(cursor.getColumnIndex(C_MOBILE1)));
		data.setEmail(cursor.getString(cursor.getColumnIndex(C_EMAIL)));
		data.setBirthday(cursor.getString(cursor.getColumnIndex(C_BIRTHDAY)));
		data.setCompanyName(cursor.getString(cursor.getColumnIndex(C_COMPANYNAME)));
		data.setQq(cursor.getString(cursor.getColumnIndex(C_QQ)));

		return data;
	}

	/**
	 * Puts every stored column except _id, depName and companyName, and a null String or byte[] is
	 * stored as NULL. The initial is written raw, so a non-letter initial is saved as it is and
	 * only shows as "#" once build reads it back.
	 */
	@Override
	public ContentValues deconstruct(Contacts data) {
		ContentValues values = new ContentValues();
		values.put(C_SERVER_ID, data.getServerId());
		values.put(C_DEPID, data.getGroupId());
		values.put(C_EPRID, data.getEprId());
		
		values.put(C_INITIAL, data.getInitial());
		values.put(C_PINYIN, data.getPinyin());
		values.put(C_PINYINLOWER, data.getPinyinLower());
		values.put(C_USERID, data.getUserId());
		values.put(C_NAME, data.getName());
		values.put(C_FAX, data.getFax());
		values.put(C_ADDRESS, data.getAddress());
		values.put(C_OFFICE, data.getOffice());
		values.put(C_POSITION, data.getPosition());
		values.put(C_MOBILE1, data.getMobile1());

		values.put(C_MOBILE2, data.getMobile2());
		values.put(C_MOBILE3, data.getMobile3());
		values.put(C_PHONE1, data.getPhone1());
		values.put(C_PHONE2, data.getPhone2());
		values.put(C_PHONE3, data.getPhone3());
		values.put(C_EMAIL, data.getEmail());
		values.put(C_SEX, data.getSex());
		values.put(C_QQ, data.getQq());
		values.put(C_MEMO, data.getMemo());
		values.put(C_BIRTHDAY, data.getBirthday());

		values.put(C_ICONDATA, data.getIconData());
		values.put(C_ICONPATH, data.getIconPath());
		values.put(C_SYNCDATE,data.getSyncDate());
		values.put(C_VOIP_NUMBER, data.getVoipNumber());

		return values;
	}
}
