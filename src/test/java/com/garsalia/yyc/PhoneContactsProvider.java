package com.garsalia.yyc;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * The phone's own address book for tests: a small stand-in for the system contacts provider (authority
 * com.android.contacts) with raw contacts, their data rows (name, phone number, photo) and the phones view
 * (data/phones) the app reads. Display names come from the structured-name row, as on a phone.
 */
public class PhoneContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT, data15 BLOB)");
		db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, r.display_name AS display_name, d.data1 AS data1, d.data2 AS data2,"
				+ " 0 AS photo_id, d.raw_contact_id AS contact_id FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
				+ " WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
		return true;
	}

	/** a contact on the phone, entered as the phone's contacts app stores it (raw contact, name row, number row) */
	public void add(String name, String number) {
		long raw = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		insert(ContactsContract.Data.CONTENT_URI, v);
		v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		v.put(Phone.NUMBER, number);
		v.put(Phone.TYPE, Phone.TYPE_MOBILE);
		insert(ContactsContract.Data.CONTENT_URI, v);
	}

	/** the phone numbers saved under the contact named name */
	public List<String> numbersOf(String name) {
		List<String> list = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT data1 FROM phones WHERE display_name = ?", new String[] { name });
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	/** raw_contacts, data or the phones view, by the uri's path */
	private static String table(Uri uri) {
		String path = uri.getPath();
		if (path.startsWith("/raw_contacts")) {
			return "raw_contacts";
		}
		if (path.startsWith("/data/phones")) {
			return "phones";
		}
		if (path.startsWith("/data")) {
			return "data";
		}
		throw new IllegalArgumentException("unknown uri " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		long id = db.insert(table, "raw_contacts".equals(table) ? "display_name" : "mimetype", new ContentValues(values));
		if ("data".equals(table) && StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
			String name = values.getAsString(StructuredName.DISPLAY_NAME);
			if (name == null) {
				name = values.getAsString(StructuredName.GIVEN_NAME);
			}
			ContentValues cv = new ContentValues();
			cv.put("display_name", name);
			db.update("raw_contacts", cv, "_id = ?", new String[] { values.getAsString(ContactsContract.Data.RAW_CONTACT_ID) });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
