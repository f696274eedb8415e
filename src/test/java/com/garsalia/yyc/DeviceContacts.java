package com.garsalia.yyc;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * The phone's own contacts (authority com.android.contacts) for the tests: raw contacts and their data rows, in memory.
 * Only what the app reads and writes: phone numbers with names (Phone.CONTENT_URI), raw contacts by display name,
 * inserts of raw contacts and data rows, deletes.
 */
public class DeviceContacts extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table raw_contacts (_id integer primary key autoincrement, display_name text)");
		db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text, "
				+ "data1 text, data2 text, data15 blob)");
		return true;
	}

	/** a phone contact as the user would have saved it on the device */
	public void add(String name, String number) {
		long id = db.insert("raw_contacts", null, values("display_name", name));
		ContentValues v = values("raw_contact_id", String.valueOf(id));
		v.put("mimetype", Phone.CONTENT_ITEM_TYPE);
		v.put("data1", number);
		db.insert("data", null, v);
	}

	/** the phone numbers saved under the raw contact named name */
	public java.util.List<String> numbersOf(String name) {
		java.util.List<String> list = new java.util.ArrayList<String>();
		Cursor c = db.rawQuery("select d.data1 from data d join raw_contacts r on r._id = d.raw_contact_id where r.display_name = ? "
				+ "and d.mimetype = ?", new String[] { name, Phone.CONTENT_ITEM_TYPE });
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	private static ContentValues values(String k, String v) {
		ContentValues cv = new ContentValues();
		cv.put(k, v);
		return cv;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if ("data".equals(table(uri)) && uri.getPathSegments().size() > 1 && "phones".equals(uri.getPathSegments().get(1))) {
			StringBuilder cols = new StringBuilder();
			for (String p : projection) {
				String e = Phone.CONTACT_ID.equals(p) ? "d.raw_contact_id" : "photo_id".equals(p) ? "0" : Phone.DISPLAY_NAME.equals(p)
						? "r.display_name" : "d." + p;
				cols.append(cols.length() == 0 ? "" : ", ").append(e).append(" as ").append(p);
			}
			return db.rawQuery("select " + cols + " from data d join raw_contacts r on r._id = d.raw_contact_id where d.mimetype = '"
					+ Phone.CONTENT_ITEM_TYPE + "'" + (selection == null ? "" : " and (" + selection + ")"), args);
		}
		return db.query(table(uri), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), "raw_contacts".equals(table(uri)) ? "display_name" : null, values);
		if ("data".equals(table(uri)) && StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
			db.update("raw_contacts", values("display_name", values.getAsString(StructuredName.GIVEN_NAME)), "_id = ?",
					new String[] { values.getAsString("raw_contact_id") });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
