/*
 * Maps address-book rows to Contacts objects and back, and to and from the smaller
 * ShowContactsBean. build and deconstruct use companyName and groupId, which in DBOpenHelper exist
 * on userAddressBook but not on eprAddressBook or phoneAddressBook. The ShowContactsBean methods
 * touch only columns common to all three tables. Both readers clean the initial, so each built
 * object carries either one Latin letter or "#".
 */
package com.garsalia.yyc.db.builder;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.ShowContactsBean;

public class ContactsBuilder extends DatabaseBuilder<Contacts> {
	public static final String C_ID = "_id";
	public static final String C_PINYIN = "pinyin";
	/**
	 * Written by both deconstruct methods but never read back here. It holds a lowercase form of
	 * pinyin, which deconstructSelBean derives itself.
	 */
	public static final String C_PINYINLOWER = "pinyinLower";
	public static final String C_NAME = "name";
	public static final String C_USERID = "userId";
	public static final String C_OFFICE = "office";
	public static final String C_POSITION = "position";
	public static final String C_EMAIL = "email";
	public static final String C_MEMO = "memo";
	public static final String C_INITIAL = "initial";
	public static final String C_FAX = "fax";
	public static final String C_ADDRESS = "address";
	public static final String C_QQ = "QQ";
	public static final String C_BIRTHDAY = "birthday";
	public static final String C_SEX = "sex";
	public static final String C_COMPANYNAME = "companyName";
	public static final String C_MOBILE1 = "mobile1";
	public static final String C_MOBILE2 = "mobile2";
	public static final String C_MOBILE3 = "mobile3";
	public static final String C_PHONE1 = "phone1";
	public static final String C_PHONE2 = "phone2";
	public static final String C_PHONE3 = "phone3";
	public static final String C_SYNCDATE = "syncDate";
	public static final String C_GROUP_ID = "groupId";
	public static final String C_SERVER_ID = "serverId";

	/**
	 * Reads the positioned cursor row. Every constant except pinyinLower must be in the
	 * projection, because getColumnIndex yields -1 for missing columns.
	 */
	@Override
	public Contacts build(Cursor c) {
		Contacts data = new Contacts();
		data.setId(c.getInt(c.getColumnIndex(C_ID)));
		data.setServerId(c.getInt(c.getColumnIndex(C_SERVER_ID)));
		data.setGroupId(c.getInt(c.getColumnIndex(C_GROUP_ID)));
		data.setPinyin(c.getString(c.getColumnIndex(C_PINYIN)));
		data.setName(c.getString(c.getColumnIndex(C_NAME)));
		data.setUserId(c.getString(c.getColumnIndex(C_USERID)));

		String initial = c.getString(c.getColumnIndex(C_INITIAL));
		// The pattern accepts exactly one ASCII letter of either case. For example, "k" or "K"
		// passes unchanged, while "ab", "3", a Chinese character, an empty string or NULL becomes
		// "#".
		String reg = "^[A-Za-z]$";
		// TextUtils.isEmpty is checked first, so a NULL initial never reaches matches.
		if (TextUtils.isEmpty(initial) || !initial.matches(reg)) {
			initial = "#";
		}

		data.setInitial(initial);
		data.setFax(c.getString(c.getColumnIndex(C_FAX)));
		data.setCompanyName(c.getString(c.getColumnIndex(C_COMPANYNAME)));
		data.setOffice(c.getString(c.getColumnIndex(C_OFFICE)));
		data.setPosition(c.getString(c.getColumnIndex(C_POSITION)));
		data.setMobile1(c.getString(c.getColumnIndex(C_MOBILE1)));
		data.setMobile2(c.getString(c.getColumnIndex(C_MOBILE2)));
		data.setMobile3(c.getString(c.getColumnIndex(C_MOBILE3)));
		data.setQq(c.getString(c.getColumnIndex(C_QQ)));
		data.setPhone1(c.getString(c.getColumnIndex(C_PHONE1)));
		data.setPhone2(c.getString(c.getColumnIndex(C_PHONE2)));
		data.setPhone3(c.getString(c.getColumnIndex(C_PHONE3)));
		data.setEmail(c.getString(c.getColumnIndex(C_EMAIL)));
		data.setSex(c.getInt(c.getColumnIndex(C_SEX)));
		data.setMemo(c.getString(c.getColumnIndex(C_MEMO)));
		data.setBirthday(c.getString(c.getColumnIndex(C_BIRTHDAY)));
		data.setAddress(c.getString(c.getColumnIndex(C_ADDRESS)));
		data.setSyncDate(c.getString(c.getColumnIndex(C_SYNCDATE)));
		return data;
	}

	/**
	 * Writes the bean's initial as is, without the cleanup that build applies, and leaves out _id
	 * so AUTOINCREMENT assigns it on insert. pinyinLower comes from the bean's own getter rather
	 * than being derived from pinyin here.
	 */
	@Override
	public ContentValues deconstruct(Contacts data) {
		ContentValues values = new ContentValues();
		values.put(C_SERVER_ID, data.getServerId());
		values.put(C_GROUP_ID, data.getGroupId());
		values.put(C_INITIAL, data.getInitial());
		values.put(C_PINYIN, data.getPinyin());
		values.put(C_PINYINLOWER, data.getPinyinLower());
		values.put(C_NAME, data.getName());
		values.put(C_USERID, data.getUserId());
		values.put(C_FAX, data.getFax());
		values.put(C_ADDRESS, data.getAddress());
		values.put(C_COMPANYNAME, data.getCompanyName());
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
		values.put(C_SYNCDATE, data.getSyncDate());
		values.put(C_BIRTHDAY, data.getBirthday());
		return values;
	}

	/**
	 * Reads serverId, pinyin, name, userId, phone1 and initial, which exist in all three
	 * address-book tables. It applies the same initial cleanup as build, so "Z" stays and "zh"
	 * becomes "#".
	 */
	public ShowContactsBean buildSelBean(Cursor c) {
		ShowContactsBean data = new ShowContactsBean();
		data.setServerId(c.getInt(c.getColumnIndex(C_SERVER_ID)));
		data.setPinyin(c.getString(c.getColumnIndex(C_PINYIN)));
		data.setName(c.getString(c.getColumnIndex(C_NAME)));
		data.setUserId(c.getString(c.getColumnIndex(C_USERID)));
		data.setPhone(c.getString(c.getColumnIndex(C_PHONE1)));

		String initial = c.getString(c.getColumnIndex(C_INITIAL));
		String reg = "^[A-Za-z]$";
		if (TextUtils.isEmpty(initial) || !initial.matches(reg)) {
			initial = "#";
		}

		data.setInitial(initial);
		return data;
	}

	/**
	 * Builds a partial row in which phone maps to phone1. Columns not named here are absent from
	 * the values, so an update changes only these seven columns.
	 */
	public ContentValues deconstructSelBean(ShowContactsBean data) {

		ContentValues values = new ContentValues();
		values.put(C_SERVER_ID, data.getServerId());
		values.put(C_INITIAL, data.getInitial());
		values.put(C_PINYIN, data.getPinyin());
		// Derives pinyinLower from pinyin, so "ZhangSan" becomes "zhangsan". A null pinyin throws
		// NullPointerException here, so the bean's pinyin must be set first.
		values.put(C_PINYINLOWER, data.getPinyin().toLowerCase());
		values.put(C_NAME, data.getName());
		values.put(C_USERID, data.getUserId());
		values.put(C_PHONE1, data.getPhone());
		return values;
	}

}
