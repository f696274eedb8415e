/*
 * Creates and versions the app's local SQLite database through Android's SQLiteOpenHelper. The
 * framework calls onCreate once for a file that does not exist yet, and onUpgrade when an existing
 * file's stored version is lower than DATABASE_VERSION. onCreate defines the tables that the
 * builder classes read and write: contacts, departments, groups, conversations, messages, chat
 * groups, voice memos and call history. It also adds two composite indexes and seeds one group row
 * and one notice contact. The column names here must stay in step with the string constants in the
 * builder classes, which read and write rows by column name.
 */
package com.garsalia.yyc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper stores this number in the database file. Raising it makes the framework
	 * call onUpgrade on existing files with the old and new numbers, while new files go straight
	 * through onCreate and never see onUpgrade.
	 */
	private static final int DATABASE_VERSION = 6;
	
	/**
	 * Each distinct dbName is its own database file with its own stored version, and the null
	 * argument selects the default cursor factory. Opening is lazy, so onCreate or onUpgrade runs
	 * on the first getReadableDatabase or getWritableDatabase call, not here.
	 */
	public DBOpenHelper(Context context, String dbName){
		super(context, dbName, null, DATABASE_VERSION);
	}
	
	/**
	 * Runs inside the transaction SQLiteOpenHelper opens for a new file, so if any statement or
	 * seed insert throws, nothing is kept and the next open repeats the whole creation. Most
	 * tables key on an AUTOINCREMENT _id, which most builders leave out of their values so SQLite
	 * assigns it. CommunictionHistory keys on a plain integer id, and the two AddressBook bean
	 * tables declare no key, so duplicate rows can be stored there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//联系人组
		db.execSQL("CREATE TABLE userAddressGroup (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"serverId INTEGER," +
				"groupName TEXT," +
				"childCount INTEGER," +
				"syncDate TEXT" +
				");");
		//企业信息表
		db.execSQL("CREATE TABLE eprInfo (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"eprId INTEGER," +
				"parentEprId INTEGER," +
				"showType INTEGER," +
				"companyName TEXT," +
				"data1 TEXT," +
				"data2 TEXT," +
				"syncDate TEXT" +
				");");
		//企业组织架构表
		db.execSQL("CREATE TABLE eprDepartment (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"eprId INTEGER," +
				"depId INTEGER," +
				"depName TEXT," +
				"childCount INTEGER," +
				"userId TEXT," +
				"data1 TEXT," +
				"data2 TEXT," +
				"syncDate TEXT" +
				");");
		//企业通信录表
		db.execSQL("CREATE TABLE eprAddressBook (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"userId TEXT," +
				"eprId INTEGER," +
				"depId INTEGER," +
				"serverId INTEGER," +	
				"name TEXT," +		
				"sex INTEGER," +
				"birthday TEXT," +
				"office TEXT," +
				"position TEXT," +	
				"address TEXT," +
				"initial TEXT," +
				"pinyin TEXT," +	
				"pinyinLower TEXT," +
				"phone1 TEXT," +
				"phone2 TEXT," +
				"phone3 TEXT," +
				"mobile1 TEXT," +
				"mobile2 TEXT," +
				"mobile3 TEXT," +	
				"email TEXT," +
				"fax TEXT," +
				"QQ TEXT," +
				"memo TEXT," +	
				"iconData BLOB," +
				"iconPath TEXT," +
				"data1 TEXT," +
				"data2 TEXT," +
				"syncDate TEXT" +
				");");
		//员工通信录表
		 db.execSQL("CREATE TABLE userAddressBook (" +
	                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
	                "userId TEXT," +
	                "groupId INTEGER," +
	                "serverId INTEGER," +
	                "name TEXT," +
	                "sex INTEGER," +
	                "birthday TEXT," +
	                "companyName TEXT," +
	                "office TEXT," +
	                "position TEXT," +
	                "address TEXT," +
	                "initial TEXT," +
	                "pinyin TEXT," +
	                "pinyinLower TEXT," +
	                "phone1 TEXT," +
	                "phone2 TEXT," +
	                "phone3 TEXT," +
	                "mobile1 TEXT," +
	                "mobile2 TEXT," +
	                "mobile3 TEXT," +
	                "email TEXT," +
	                "fax TEXT," +
	                "QQ TEXT," +
	                "memo TEXT," +
	               
	                "data1 TEXT," +
	                "data2 TEXT," +
	                "syncDate TEXT" +
	                ");");
	        //好友通讯录表
	        db.execSQL("CREATE TABLE phoneAddressBook (" +
	                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
	                "userId TEXT," +
	                "groupId INTEGER," +
	                "serverId INTEGER," +
	                "name TEXT," +
	                "sex INTEGER," +
	                "birthday TEXT," +
	                "address TEXT," +
	                "initial TEXT," +
	                "pinyin TEXT," +
	                "pinyinLower TEXT," +
	                "phone1 TEXT," +
	                "phone2 TEXT," +
	                "phone3 TEXT," +
	                "mobile1 TEXT," +
	                "mobile2 TEXT," +
	                "mobile3 TEXT," +
	                "email TEXT," +
	                "fax TEXT," +
	                "QQ TEXT," +
	                "memo TEXT," +
	               
	                "data1 TEXT," +
	                "data2 TEXT," +
	                "syncDate TEXT" +
	                ");");
 		//联系记录
		db.execSQL("CREATE TABLE contactRecord (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"contactId INTEGER," +
				"bookType INTEGER," +
				"displayName TEXT," +
				"phone TEXT," +
				"contactTime TEXT," +
				"contactType INTEGER" +
				");");
		
		//会话列表
		db.execSQL("CREATE TABLE conversineList (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"conversineType INTEGER," +//会话类型
				"unreadCount INTEGER," +//未读消息数
				"sendStatus INTEGER," +//发送状态
				"conversationId TEXT," +//会话id
				"sendTime TEXT, " +//发送时间
				"sendName TEXT, " +//发送人姓名
				"content TEXT," +//消息内容
				"drafts TEXT," +//草稿箱内容
				"currMillis BIGINT" +
				");");
		//消息
		db.execSQL("CREATE TABLE messageList (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"msgId BIGINT," +//消息id
				"conversationId TEXT," +//会话id
				"sendId TEXT," +//发送消息人id
				"sendTime TEXT, " +//发送时间
				"msgType INTEGER, " +//消息类型
				"msgContent TEXT," +//消息内容
				"contentData BLOB," +//消息图片、音频等
				"duration INTEGER," +//语音长度
				"bigPicId TEXT," +//大图id
				"readStatus INTEGER," +//已读状态
				"sendStatus INTEGER," +//发送状态
				"currMillis BIGINT" +//毫秒数
				");");
		//聊天组 
		db.execSQL("CREATE TABLE chatGroup (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"groupId TEXT," +
				"groupName TEXT," +
				"groupUserIds TEXT," +
				"groupUserCount INTEGER," +
				"groupIcon BLOB," +
				"data1 TEXT," +
				"data2 TEXT," +
				"data3 TEXT" +
				");");
		//语音备注表
		db.execSQL("CREATE TABLE voiceMemo(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"userid TEXT," +
				"contactId TEXT," +
				"voice BLOB," +
				"isTop INTEGER," +
				"addTime TEXT," +
				"recordTime INTEGER," +
				"contactName TEXT" +
				") " );
		//通信录索引
		db.execSQL("CREATE index if not exists idx_epr_book on eprAddressBook(eprId,userId,depId,serverId);");
		// Composite indexes serve lookups that constrain their leading columns, for example userId
		// alone or userId with groupId. A query filtering only by groupId or serverId cannot use
		// them as a prefix search.
		db.execSQL("CREATE index if not exists idx_user_book on userAddressBook(userId,groupId,serverId);");
		
		//通话记录
		db.execSQL("CREATE TABLE CommunictionHistory( id INTEGER PRIMARY KEY, "
				+ "eprId INTEGER, userId VARCHAR, "
				+ "caller VARCHAR, phones VARCHAR, "
				+ "name VARCHAR, subject VARCHAR, "
				+ "sessionId VARCHAR, meetStatus VARCHAR, "
				+ "addTime DATETIME, "
				+ "beginTime DATETIME, endTime DATETIME, "
				+ "memo VARCHAR, "
				+ "activityType INTEGER, phonesName VARCHAR,"
				+ " callType VARCHAR ,callphonenamepys VARCHAR,"
				+ "callphonenamefristpy VARCHAR,"
				+ "phonesSumCount INTEGER) ");
		//通讯录会更新的数据
		db.execSQL("CREATE TABLE AddressBookDBBean(currUserId VARCHAR, groupId LONG, "
				+ "eprId VARCHAR, depName VARCHAR, childCount INTEGER, contactId LONG, "
				+ "contactUserId VARCHAR, contactUserName VARCHAR, "
				+ "contactUserinitial VARCHAR, contactUserpinyin VARCHAR, "
				+ "contactUserstatu VARCHAR,groupOrderSort INTEGER ,"
				+ "contactUserfristpinyin VARCHAR ,contactManageType INTEGER)");
		//通讯录会更新的数据bean
		db.execSQL("CREATE TABLE AddressBookBean(id LONG, firstPY VARCHAR, "
				+ "userName VARCHAR, userId VARCHAR, phone VARCHAR, "
				+ "pinyin VARCHAR ,fristpinyin VARCHAR)");
		
		// Seeds one address group with serverId 0 so a fresh database starts with a group row. Its
		// groupName is a fixed escaped string.
		ContentValues values = new ContentValues();
		values.put("groupName", "\u672a\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		values.put("serverId", 0);
		db.insert("userAddressGroup", null, values);
		/**
		 * 初始化-通知联系人
		 */
		ContentValues cv_book = new ContentValues();
		// The value is passed as a string, but the column's INTEGER affinity makes SQLite store it
		// as the integer -3, so getInt reads back -3.
		cv_book.put("serverId", "-3");//通知
		cv_book.put("memo", "通知");
		// Together with serverId -3, this userId 20000 is the fixed key of the seeded notice entry
		// in eprAddressBook.
		cv_book.put("userId", "20000");
		cv_book.put("name", "通知");
		// The initial and both pinyin fields are "#", the same fallback ContactsBuilder gives any
		// initial that is not a single letter.
		cv_book.put("initial", "#");
		cv_book.put("pinyin", "#");
		cv_book.put("pinyinLower", "#");
		db.insert("eprAddressBook", null, cv_book);
	}

	/**
	 * Chooses the step by newVersion only and ignores oldVersion, so the single case runs whenever
	 * the target is 6, whatever version the file had. Any other target value changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (newVersion) {
			case 6 :
				// Adds the call-history column that onCreate already includes, bringing a file
				// created at a lower version in line with the current schema. ALTER TABLE ADD
				// leaves existing rows with NULL in the new column.
				db.execSQL("ALTER TABLE CommunictionHistory ADD phonesSumCount INTEGER");
				break;
		}
		
	}
	
}
