/*
 * Keeps one SQLite database per logged-in account and wraps every read and write the app makes to
 * it: enterprise info, departments, enterprise and personal address books, chat groups, messages,
 * conversations, voice memos, contact records and communication history. Callers reach it through
 * the lazily created singleton; each public synchronized method takes a handle from getDatabase,
 * runs its queries or a transaction, and closes the handle before returning. Private helpers and a
 * few public ones take an already open handle, so they run inside the caller's session and never
 * close it. Server sync flows through selMaxSyncTime and dealSyncData, which share the same sync
 * type numbers. Incoming chat messages flow through dealReceviceMsg, which stores the message,
 * builds group names and icons, and keeps conversation rows and unread counts current.
 */
package com.garsalia.yyc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.protocol.pack.SendMsgPack;
import com.garsalia.protocol.pack.SyncMsgBody;
import com.garsalia.protocol.pack.SyncReadStatusBody;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.AddressBookComparator;
import com.garsalia.yyc.bean.AddressGroup;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.ConversineBean;
import com.garsalia.yyc.bean.EprAddressOffice;
import com.garsalia.yyc.bean.EprInfoBean;
import com.garsalia.yyc.bean.EprRuleBean;
import com.garsalia.yyc.bean.NotificationBean;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.ShowGroupBean;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.bean.VoiceMemoBean;
import com.garsalia.yyc.db.builder.AddressGroupBuilder;
import com.garsalia.yyc.db.builder.ContactsBuilder;
import com.garsalia.yyc.db.builder.ConversineBuilder;
import com.garsalia.yyc.db.builder.EprAddressOfficeBuilder;
import com.garsalia.yyc.db.builder.EprContactsBuilder;
import com.garsalia.yyc.db.builder.EprInfoBuilder;
import com.garsalia.yyc.db.builder.MsgBodyBuilder;
import com.garsalia.yyc.syncaddressbook.PageResult;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.AddressBookDBBean;
import com.galnovex.elx.beans.AddressBookGroupBean;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.FieldUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.util.Pinyin;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBManager {
    
    /**
     * Table names shared by the methods below. Several raw SQL strings spell these names out
     * literally instead of using the constants, so renaming a constant does not rename the table
     * in those strings.
     */
    public static final String TABLE_EPRINFO = "eprInfo";
    public static final String TABLE_EPROFFICE = "eprDepartment";
    public static final String TABLE_EPRADDRESSBOOK = "eprAddressBook";

    public static final String TABLE_ADDRESSGROUP = "userAddressGroup";
    public static final String TABLE_ADDRESSBOOK = "userAddressBook";
    public static final String TABLE_PHONEADDRESSBOOK = "phoneAddressBook";

    public static final String TABLE_CHATGROUP = "chatGroup";
    public static final String TABLE_MESSAGELIST = "messageList";
    public static final String TABLE_CONVERSINELIST = "conversineList";

    public static final String TABLE_VOICEMEMO = "voiceMemo";
    public static final String TABLE_CONTACTRECORD = "contactRecord";

    public static final String TABLE_COMMHOSTORY = "CommunictionHistory";
    
    /**
     * The single instance returned by getInstance; created on first request and reused for the
     * life of the process.
     */
    private static DBManager dbManager;
    /**
     * Stays null until init runs while a user is logged in; getDatabase retries init whenever it
     * finds this null.
     */
    private DBOpenHelper openHelper;
    /**
     * Kept for loading the default head drawable when group icons are composed in getGroupHeadImg.
     */
    private Context context;

    private DBManager() {
    }

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls still share one
     * object. It does not open the database; that happens in init or on the first getDatabase
     * call.
     */
    public synchronized static DBManager getInstance() {

        if (dbManager == null) {
            dbManager = new DBManager();
        }
        return dbManager;
    }

    /**
     * Names the database file from an MD5 of "JY_" plus the login's userId and id plus "33.db", so
     * each account gets its own file and switching accounts only needs another init. With no
     * logged-in user the helper is left unchanged. When the announcement flag in SPUtils is not
     * yet set, the default announcements are stored as a received message, which calls getDatabase
     * and so needs the helper created just above.
     */
    public synchronized void init(Context context) {
        this.context = context;
        if (JYApplication.getInstance().loginUserInfo() != null) {
            String md5Name = MD5.md5Encode("JY_" 
                + JYApplication.getInstance().loginUserInfo().getUserId() 
                + JYApplication.getInstance().loginUserInfo().getId() + "33.db");
            openHelper = new DBOpenHelper(context, md5Name);
            if (!SPUtils.isShowedAnnounce()) {
                dbManager.dealReceviceMsg(SyncMsgBody.defaultAnnouncements());
            }
        }
    }

    /**
     * Every public method obtains its handle here. If no helper exists yet, init is tried with the
     * application context. When opening the readable database throws, the helper is closed and a
     * writable database is requested instead. Callers close the returned handle themselves, so the
     * next call reopens it.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (openHelper == null) {
            init(JYApplication.getInstance());
        }
        SQLiteDatabase readableDatabase;
        try {
            readableDatabase = openHelper.getReadableDatabase();
        } catch (Exception e) {
            openHelper.close();
            readableDatabase = openHelper.getWritableDatabase();
        }
        return readableDatabase;
    }

    public synchronized List<EprInfoBean> selAllEprInfos() {
        List<EprInfoBean> list = new ArrayList<EprInfoBean>();
        SQLiteDatabase db = getDatabase();
        // Rows come back ordered by eprId; rows whose companyName is empty are dropped from the
        // result.
        Cursor cursor = db.query(TABLE_EPRINFO, new String[] { "*" }, null, null, null, null, "eprId");
        while (cursor.moveToNext()) {
            EprInfoBean bean = new EprInfoBuilder().build(cursor);
            if (!TextUtils.isEmpty(bean.getCompanyName())) {
                list.add(bean);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns the newest syncDate of each synced table, keyed by the same numbers dealSyncData
     * uses as syncType: 1 enterprise info, 2 personal groups, 3 personal contacts, 4 departments,
     * 5 enterprise contacts. Type 6 has no timestamp here. An empty table yields "" for its key.
     */
    public synchronized SparseArray<String> selMaxSyncTime() {
        SparseArray<String> timeMap = new SparseArray<String>();
        SQLiteDatabase db = getDatabase();

        String eprInfoTime = queryMaxSyncTime(db, TABLE_EPRINFO);
        String officeTime = queryMaxSyncTime(db, TABLE_EPROFFICE);
        String eprTime = queryMaxSyncTime(db, TABLE_EPRADDRESSBOOK);
        String groupTime = queryMaxSyncTime(db, TABLE_ADDRESSGROUP);
        String userTime = queryMaxSyncTime(db, TABLE_ADDRESSBOOK);

        timeMap.put(1, eprInfoTime);
        timeMap.put(4, officeTime);
        timeMap.put(5, eprTime);
        timeMap.put(2, groupTime);
        timeMap.put(3, userTime);

        db.close();
        return timeMap;
    }

    /**
     * max() always returns one row, holding NULL when the table is empty; that NULL and a stored
     * literal "null" are both turned into "". The table name is concatenated, so only the table
     * constants should be passed.
     */
    private String queryMaxSyncTime(SQLiteDatabase db, String tableName) {
        String querySql = "select max(syncDate) from " + tableName;
        String maxSyncDate = "";
        Cursor cursor = db.rawQuery(querySql, null);
        if (cursor.moveToNext()) {
            maxSyncDate = cursor.getString(0);
        }
        if (TextUtils.isEmpty(maxSyncDate) || "null".equals(maxSyncDate)) {
            maxSyncDate = "";
        }
        cursor.close();
        return maxSyncDate;
    }

    /**
     * Replaces the whole phone address book in one transaction. If any insert throws, the
     * transaction is never marked successful and endTransaction rolls back the delete too, leaving
     * the previous rows in place.
     */
    public synchronized void savePhoneBookBatch(List<ShowContactsBean> cusList) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_PHONEADDRESSBOOK, null, null);
            for (int i = 0; i < cusList.size(); i++) {
                ShowContactsBean cus = cusList.get(i);
                ContentValues cv = new ContactsBuilder().deconstructSelBean(cus);
                db.insert(TABLE_PHONEADDRESSBOOK, null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("DBManager", "DBmanager savePhoneBookBatch-保存本地通讯录 error\n" + e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Applies one page of server sync data for a single syncType. Each list item is either deleted
     * by its server key when flagged deleted, or upserted: update by key first and insert only
     * when no row changed. The whole page runs in one transaction, so an exception anywhere rolls
     * back every change of the page and is only logged. An unknown syncType changes nothing but
     * still commits an empty transaction.
     */
    public synchronized void dealSyncData(int syncType, PageResult resultBean) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            switch (syncType) {
                case 1:
                    // Enterprise info is treated as a full snapshot: the table is emptied first,
                    // so every update in the loop below finds no row and falls through to insert,
                    // and items flagged deleted are simply not added back.
                    db.delete(TABLE_EPRINFO, null, null);
                    for (int i = 0; i < resultBean.getEprInfoList().size(); i++) {
                        EprInfoBean data = resultBean.getEprInfoList().get(i);
                        if (data.isDel()) {
                            db.delete(TABLE_EPRINFO, "eprId=?", new String[] { Integer.toString(data.getEprId()) });
                        } else {
                            ContentValues cv = new EprInfoBuilder().deconstruct(data);
                            String[] whereArgs = { Integer.toString(data.getEprId()) };
                            int row_count = db.update(TABLE_EPRINFO, cv, "eprId=?", whereArgs);
                            if (row_count == 0) {
                                db.insert(TABLE_EPRINFO, null, cv);
                            }
                        }
                    }
                    break;
                case 2:
                    // Personal groups are merged incrementally by serverId; rows not mentioned in
                    // the page are left as they are.
                    for (int i = 0; i < resultBean.getGroupList().size(); i++) {
                        AddressGroup data = resultBean.getGroupList().get(i);
                        if (data.isDel()) {
                            db.delete(TABLE_ADDRESSGROUP, "serverId=?", new String[] { Integer.toString(data.getServerId()) });
                        } else {
                            ContentValues cv = new AddressGroupBuilder().deconstruct(data);
                            String[] whereArgs = { Integer.toString(data.getServerId()) };
                            int row_count = db.update(TABLE_ADDRESSGROUP, cv, "serverId=?", whereArgs);
                            if (row_count == 0) {
                                db.insert(TABLE_ADDRESSGROUP, null, cv);
                            }
                        }
                    }
                    break;
                case 3:
                    // Personal contacts use getContactsList, the same list case 5 reads; syncType
                    // alone decides whether it lands in the personal or the enterprise address
                    // book.
                    for (int i = 0; i < resultBean.getContactsList().size(); i++) {
                        Contacts cus = resultBean.getContactsList().get(i);
                        if (cus.isDel()) {
                            db.delete(TABLE_ADDRESSBOOK, "serverId=?", new String[] { Integer.toString(cus.getServerId()) });
                        } else {
                            ContentValues cv = new ContactsBuilder().deconstruct(cus);
                            String[] whereArgs = { Integer.toString(cus.getServerId()) };
                            int row_count = db.update(TABLE_ADDRESSBOOK, cv, "serverId=?", whereArgs);
                            if (row_count == 0) {
                                db.insert(TABLE_ADDRESSBOOK, null, cv);
                            }
                        }
                    }
                    break;
                case 4:
                    // Departments are keyed by depId, not serverId.
                    for (int i = 0; i < resultBean.getOfficeList().size(); i++) {
                        EprAddressOffice data = resultBean.getOfficeList().get(i);
                        if (data.isDel()) {
                            db.delete(TABLE_EPROFFICE, "depId=?", new String[] { Integer.toString(data.getDepId()) });
                        } else {
                            ContentValues cv = new EprAddressOfficeBuilder().deconstruct(data);
                            String[] whereArgs = { Integer.toString(data.getDepId()) };
                            int row_count = db.update(TABLE_EPROFFICE, cv, "depId=?", whereArgs);
                            if (row_count == 0) {
                                db.insert(TABLE_EPROFFICE, null, cv);
                            }
                        }
                    }
                    break;
                case 5:
                    // Enterprise contacts are upserted by serverId like personal contacts but
                    // through EprContactsBuilder's column mapping.
                    for (int i = 0; i < resultBean.getContactsList().size(); i++) {
                        Contacts cus = resultBean.getContactsList().get(i);
                        if (cus.isDel()) {
                            db.delete(TABLE_EPRADDRESSBOOK, "serverId=?", new String[] { Integer.toString(cus.getServerId()) });
                        } else {
                            // Drops the cached avatar for this userId before the row changes, so
                            // the next avatar lookup reads the new data instead of the old cached
                            // image.
                            JYApplication.ICON_CACHE.removeImageCache(cus.getUserId());
                            ContentValues cv = new EprContactsBuilder().deconstruct(cus);
                            String[] whereArgs = { Integer.toString(cus.getServerId()) };
                            int row_count = db.update(TABLE_EPRADDRESSBOOK, cv, "serverId=?", whereArgs);
                            if (row_count == 0) {
                                db.insert(TABLE_EPRADDRESSBOOK, null, cv);
                            }
                        }
                    }
                    break;
                case 6:
                    // Visibility rules write the data2 flag of enterprise contacts: 0 hides a row,
                    // 1 shows it. Most address book queries filter on data2 != 0, so these rules
                    // decide who appears. A black rule hides the whole enterprise, a white rule
                    // shows it all, and otherwise the id lists below decide per user.
                    for (int i = 0; i < resultBean.getEprRuleList().size(); i++) {
                        EprRuleBean bean = resultBean.getEprRuleList().get(i);
                        int eprId = bean.getEprId();
                        if (bean.isBlackRule()) {
                            ContentValues cv = new ContentValues();
                            cv.put("data2", "0");
                            db.update(TABLE_EPRADDRESSBOOK, cv, "eprId=?", new String[] { Integer.toString(eprId) });
                        } else if (bean.isWhiteRule()) {
                            ContentValues cv = new ContentValues();
                            cv.put("data2", "1");
                            db.update(TABLE_EPRADDRESSBOOK, cv, "eprId=?", new String[] { Integer.toString(eprId) });
                        } else {
                            String visibleIds = bean.getVisibleIds();
                            String blackIds = bean.getBlackIds();
                            String whiteIds = bean.getWhiteIds();
                            // No lists at all means no restriction, so every contact of the
                            // enterprise becomes visible.
                            if (TextUtils.isEmpty(visibleIds) && TextUtils.isEmpty(blackIds) && TextUtils.isEmpty(whiteIds)) {
                                ContentValues cv = new ContentValues();
                                cv.put("data2", "1");
                                db.update(TABLE_EPRADDRESSBOOK, cv, "eprId=?", new String[] { Integer.toString(eprId) });
                            } else {
                                
                                Log.e("TGG", "-------com in ");
                                
                                ContentValues cv = new ContentValues();
                                cv.put("data2", "1");
                                db.update(TABLE_EPRADDRESSBOOK, cv, "eprId=?", new String[] { Integer.toString(eprId) });
                                // The four writes in this branch run in a fixed order, and each
                                // later write overrides the earlier ones for the users it names.
                                // First every row of the enterprise becomes 1. Then the visibleIds
                                // users get 0, the blackIds users get 0, and the whiteIds users
                                // get 1. So a user in both blackIds and whiteIds ends at 1.
                                // Reordering these blocks changes the outcome.
                                if (!TextUtils.isEmpty(visibleIds)) {
                                    // The same ContentValues object is reused for every write in
                                    // this branch; each put replaces data2 before its update, so
                                    // the value bound is always the one set just above that
                                    // update.
                                    cv.put("data2", "0");
                                    // Example: visibleIds "11,12" hides users 11 and 12 of this
                                    // enterprise; every other row keeps the 1 written just before.
                                    updateByUserIds(db, cv, eprId, visibleIds);
                                } else {
                                    cv.put("data2", "1");
                                    db.update(TABLE_EPRADDRESSBOOK, cv, "eprId=?", new String[] { Integer.toString(eprId) });
                                }
                                
                                if (!TextUtils.isEmpty(blackIds)) {
                                    cv.put("data2", "0");
                                    updateByUserIds(db, cv, eprId, blackIds);
                                }
                                if (!TextUtils.isEmpty(whiteIds)) {
                                    cv.put("data2", "1");
                                    updateByUserIds(db, cv, eprId, whiteIds);
                                }
                                // data2 = 0 黑名单或不可见用户
                                // data2 = 1 正确或可见，默认值
                                cv.put("data2", "1");
                                // Last step of the branch: the logged-in user's own row is set
                                // back to 1 if any earlier rule hid it, so the current user always
                                // stays in their own enterprise list. Only rows still at 0 are
                                // touched.
                                db.update(TABLE_EPRADDRESSBOOK, cv, "eprId=? and userId = ? and data2 == 0", new String[] { Integer.toString(eprId),
                                        SPUtils.getUserId() });
                            }
                        }
                    }
                    break;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            JYLog.e("DBManager", "DBmanager dealSyncData error 同步类型 :" + syncType + "\n" + e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Applies cv to the enterprise contacts of one eprId whose userId is in a comma separated
     * list, using "userId in (...)" with one bound parameter per id. Ids go in chunks of 300,
     * keeping each statement at 301 parameters, below SQLite's long-standing default limit of 999
     * host parameters. Example: 650 ids run as three updates of 300, 300 and 50 ids. Each id is
     * trimmed, so "11, 12" works; an empty piece binds "" and matches nothing.
     */
    private void updateByUserIds(SQLiteDatabase db, ContentValues cv, int eprId, String ids) {
        String[] parts = ids.split(",");
        int batchSize = 300;
        for (int start = 0; start < parts.length; start += batchSize) {
            int end = Math.min(parts.length, start + batchSize);
            // One slot more than the chunk holds, because args[0] carries eprId and the ids start
            // at index 1.
            String[] args = new String[end - start + 1];
            args[0] = Integer.toString(eprId);
            StringBuilder where = new StringBuilder("eprId=? and userId in (");
            for (int i = start; i < end; i++) {
                if (i > start) {
                    where.append(",");
                }
                where.append("?");
                // i - start + 1 maps the chunk's first id to index 1, right after the eprId slot.
                args[i - start + 1] = parts[i].trim();
            }
            where.append(")");
            db.update(TABLE_EPRADDRESSBOOK, cv, where.toString(), args);
        }
    }

    public synchronized List<SyncMsgBody> selAllMsgList(String conversationId) {
        List<SyncMsgBody> list = new ArrayList<SyncMsgBody>();
        SQLiteDatabase db = getDatabase();
        // Ordered by _id, which is the local insertion order of messages.
        Cursor cursor = db.query(TABLE_MESSAGELIST, new String[] { "*" }, "conversationId = ?", new String[] { conversationId }, null, null, "_id");
        while (cursor.moveToNext()) {
            SyncMsgBody msg = new MsgBodyBuilder().build(cursor);
            list.add(msg);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns one page of a conversation in insertion order. The limit string "start,count" is
     * SQLite's offset,count form, so startPosition 20 with showCount 10 returns the 21st to 30th
     * message. For groups a correlated subquery adds the sender's name from the enterprise address
     * book, which is stored in each message's groupName field; a sender missing from the book
     * gives null there.
     */
    public synchronized List<SyncMsgBody> selAllMsgList(String conversationId, int startPosition, int showCount, boolean isGroup) {
        List<SyncMsgBody> list = new ArrayList<SyncMsgBody>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor;
        String limitSql = new StringBuilder().append(startPosition).append(",").append(showCount).toString();
        if (isGroup) {
            String sql = "select *,(select name from eprAddressBook a where a.userId = sendId) as sendName from messageList where conversationId = ? order by _id limit " + limitSql;
            cursor = db.rawQuery(sql, new String[] { conversationId });
        } else {
            cursor = db.query(TABLE_MESSAGELIST, new String[] { "*" }, "conversationId = ?", new String[] { conversationId }, null, null, "_id", limitSql);
        }
        while (cursor.moveToNext()) {
            SyncMsgBody msg = new MsgBodyBuilder().build(cursor);
            if (isGroup) {
                msg.setGroupName(cursor.getString(cursor.getColumnIndex("sendName")));
            }
            list.add(msg);
        }
        cursor.close();
        db.close();
        return list;
    }

    public synchronized int selAllMsgCount(String conversationId) {
        SQLiteDatabase db = getDatabase();
        int msgCount = 0;
        // Counts every stored message of the conversation, sent and received alike; pair with the
        // paged selAllMsgList to compute page offsets.
        String sql = "select count(*) from " + TABLE_MESSAGELIST + " where conversationId = ?";
        Cursor cursor = db.rawQuery(sql, new String[] { conversationId });
        if (cursor.moveToNext()) {
            msgCount = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return msgCount;
    }

    /**
     * Returns every message of the conversation whose local _id is at least _id, inclusive, in
     * insertion order; the group variant adds sender names the same way as the paged overload.
     */
    public synchronized List<SyncMsgBody> selAllMsgList(String conversationId, int _id, boolean isGroup) {
        List<SyncMsgBody> list = new ArrayList<SyncMsgBody>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor;
        if (isGroup) {
            String sql = "select *,(select name from eprAddressBook a where a.userId = sendId) as sendName from messageList where conversationId = ? and _id >= ? order by _id";
            cursor = db.rawQuery(sql, new String[] { conversationId, String.valueOf(_id) });
        } else {
            cursor = db.query(TABLE_MESSAGELIST, new String[] { "*" }, "conversationId = ? and _id >= ?", new String[] { conversationId,
                    String.valueOf(_id) }, null, null, "_id");
        }
        while (cursor.moveToNext()) {
            SyncMsgBody msg = new MsgBodyBuilder().build(cursor);
            if (isGroup) {
                msg.setGroupName(cursor.getString(cursor.getColumnIndex("sendName")));
            }
            list.add(msg);
        }
        cursor.close();
        db.close();
        return list;
    }

    public synchronized List<ConversineBean> selAllConversation() {
        List<ConversineBean> list = new ArrayList<ConversineBean>();
        SQLiteDatabase db = getDatabase();
        // Newest conversation first by sendTime.
        Cursor cursor = db.query(TABLE_CONVERSINELIST, new String[] { "*" }, null, null, null, null, "sendTime desc");
        while (cursor.moveToNext()) {
            ConversineBean conversation = new ConversineBuilder().build(cursor);
            if (conversation != null) {
                // A conversation without a stored name gets one from the enterprise address book,
                // matching conversationId against userId. A found name is written back to the
                // table so later loads skip the lookup; when nothing is found, "" is set on the
                // bean only.
                if (TextUtils.isEmpty(conversation.getSendName())) {
                    String name = dealSendNameIsNull(db, conversation.getConversationId());
                    if (!TextUtils.isEmpty(name)) {
                        String sql = "update " + TABLE_CONVERSINELIST + " set sendName = ?  where conversationId = ?";
                        db.execSQL(sql, new Object[] { name, conversation.getConversationId() });
                    }
                    conversation.setSendName(name);
                }

            }

            // The bean is added even when the builder returns null, so callers can receive null
            // entries.
            list.add(conversation);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns "" when no enterprise contact has this userId. It takes the caller's open handle and
     * does not close it or lock the instance.
     */
    public String dealSendNameIsNull(SQLiteDatabase db, String conversationId) {
        Cursor cursor; // 通过userId查询这个人是否存在通讯录
        String name = "";
        cursor = db.query(TABLE_EPRADDRESSBOOK, new String[] { "name" }, "userId=?", new String[] { conversationId }, null, null, null);
        if (cursor.moveToNext()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     * Stores one incoming message and keeps its conversation in step. The message row is updated
     * by local _id and inserted when no row matched. For a group message carrying member ids, the
     * title comes from the message's group name or from the members' joined names, and the
     * composed group icon is saved into chatGroup. The conversation row is then updated; when none
     * exists a new one is inserted with a name chosen by sender kind, else the unread count is
     * raised.
     */
    public synchronized void dealReceviceMsg(SyncMsgBody body) {

        SQLiteDatabase db = getDatabase();
        // 准备更新消息列表
        ContentValues cv_update_msg = new MsgBodyBuilder().desUpdateValues(body);
        // Uses the narrower update values first, so re-delivering a message already stored does
        // not overwrite the columns that desUpdateValues leaves out.
        int row_count_msg = db.update(TABLE_MESSAGELIST, cv_update_msg, "_id=?", new String[] { body.getId() + "" });
        // 没有拿到,插入数据
        if (row_count_msg == 0) {
            ContentValues cv = new MsgBodyBuilder().deconstruct(body);
            db.insert(TABLE_MESSAGELIST, null, cv);
        }

        ConversineBean bean = new ConversineBean(body);
        String[] whereArgs = new String[1];
        whereArgs[0] = bean.getConversationId();
        
        // 群聊: 用群名或成员名拼接作为会话名, 并更新群头像
        if ((body.getConversineType() == 2 && !TextUtils.isEmpty(body.getGroupUserIds()))) {
            String name;
            String[] userName;
            if (TextUtils.isEmpty(body.getGroupName())) {
                // Member names are looked up in the enterprise address book in the order of
                // groupUserIds; splitName turns them into a title such as "Ann、Bob".
                userName = selectForGetUserName(bean.getGroupUserIds(), db);
                name = splitName(userName);
            } else {
                name = body.getGroupName();
            }
            HashMap<String, Object> map = getGroupHeadImg(body, db);
            // getGroupHeadImg returns the icon bytes under "buffer" and, under "size", how many
            // members were found in the address book, which FindAndinsertGroup uses to flag groups
            // whose icon must be rebuilt later.
            byte[] buffer = (byte[]) map.get("buffer");
            int size = (Integer) map.get("size");
            FindAndinsertGroup(body, buffer, size, db);
            bean.setSendName(name);
        }

        // 更新会话列表
        ContentValues cv_update = new ConversineBuilder().desUpdateValues(bean);
        // Update first and insert only when no conversation row matched, so one conversation keeps
        // a single row.
        int row_count = db.update(TABLE_CONVERSINELIST, cv_update, "conversationId=?", whereArgs);
        // 没有拿到,插入会话
        if (row_count == 0) {
            boolean isAddConversation = true;
            if (body.isVisitor()) {
                String vName = body.getSenderId();
                // Visitor ids of up to 8 characters, or empty ones, are shown whole; longer ids
                // show only their last 6 characters. Example: senderId "1234567890" becomes
                // "访客(567890)".
                if (TextUtils.isEmpty(vName) || vName.length() <= 8) {
                    vName = "访客(" + body.getSenderId() + ")";
                } else {
                    vName = "访客(" + vName.substring(vName.length() - 6) + ")";
                }

                bean.setSendName(vName);
            } else if (body.getConversineType() == 2) {
                String name = null;
                // A group message without member ids takes the ids and name from the stored
                // chatGroup row. If that row has no ids either, no conversation is inserted,
                // though the message row stored above remains.
                if (TextUtils.isEmpty(bean.getGroupUserIds())) {
                    SyncMsgBody group = selectFromGroupuserids(db, bean.getConversationId());
                    if (!TextUtils.isEmpty(group.getGroupUserIds())) {
                        if (TextUtils.isEmpty(group.getGroupName())) {
                            String[] userName = selectForGetUserName(group.getGroupUserIds(), db);
                            name = splitName(userName);
                        } else {
                            name = group.getGroupName();
                        }
                    } else {
                        isAddConversation = false;

                    }
                    bean.setSendName(name);
                }
            } else {
                // For a one-to-one chat the conversationId is the other user's userId, so their
                // enterprise address book name becomes the title; when not found, the bean keeps
                // whatever name ConversineBean took from the message.
                String sql = "select name from eprAddressBook where userId = ?";
                Cursor cursor = db.rawQuery(sql, new String[] { bean.getConversationId() });
                if (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    bean.setSendName(name);
                }
                cursor.close();
            }
            // 自己发起的会话,不需要+1
            if (!body.getSenderId().equals(JYApplication.getInstance().loginUserInfo().getUserId())) {
                // A new conversation starts with one unread message unless the logged-in user sent
                // it; senderId must not be null here.
                bean.setUnreadCount(1);
            }
            if (isAddConversation) {
                ContentValues cv_add = new ConversineBuilder().deconstruct(bean);
                db.insert(TABLE_CONVERSINELIST, null, cv_add);
            }
        } else {
            // For an existing conversation only messages with a non-zero msgId raise the unread
            // count.
            if (body.getMsgId() != 0) {
                unReadCountIncrement(db, bean.getConversationId());
            }
        }

        db.close();
    }

    /**
     * Composes a 250x250 group icon from member avatars. Members come from the enterprise address
     * book, checking at most the first 11 ids; the logged-in user is left out. Stored iconData is
     * scaled to 80x80, others use the default head drawable. When only one member is found, a
     * default tile is added. If composing returns null, one default tile per id in groupUserIds,
     * or a single tile when there are none, is appended and composing is tried again.
     */
    private HashMap<String, Object> getGroupHeadImg(SyncMsgBody body, SQLiteDatabase db) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        List<Contacts> list = selectFromConverSionid(db, null, body.getGroupUserIds(), false);
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < list.size(); i++) {
            if (!JYApplication.getInstance().loginUserInfo().getUserId().equals(list.get(i).getUserId())) {
                byte[] buffer = list.get(i).getIconData();
                if (buffer != null) {
                    bitmaps.add(PictureUtil.getSmallBitmap(buffer, 80, 80, false));
                } else {
                    bitmaps.add(PictureUtil.changeImageToBitMap(context, R.drawable.icon_df_headimg));
                }
            }
        }
        if (list.size() == 1) {
            bitmaps.add(PictureUtil.changeImageToBitMap(context, R.drawable.icon_df_headimg));
        }
        Bitmap bitmap = PictureUtil.CombinationBitmaps(bitmaps, 250, 250);
        if (bitmap == null) {
            String[] newUserid = null;
            if (body.getGroupUserIds() != null) {
                newUserid = body.getGroupUserIds().split(",");
            }
            if (newUserid != null) {
                for (int i = 0; i < newUserid.length; i++) {
                    bitmaps.add(PictureUtil.changeImageToBitMap(context, R.drawable.icon_df_headimg));
                }
            } else {
                bitmaps.add(PictureUtil.changeImageToBitMap(context, R.drawable.icon_df_headimg));
            }
            bitmap = PictureUtil.CombinationBitmaps(bitmaps, 250, 250);
        }
        byte[] buffer = PictureUtil.Bitmap2Bytes(bitmap);
        map.put("buffer", buffer);
        // "size" counts members found in the address book, including the logged-in user, not the
        // number of tiles drawn.
        map.put("size", list.size());
        return map;
    }

    /**
     * Upserts the chatGroup row keyed by groupId. The icon column is written only when buffer is
     * non-null, so an existing icon survives when none was composed.
     */
    private void FindAndinsertGroup(SyncMsgBody body, byte[] buffer, int size, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("groupUserIds", body.getGroupUserIds());
        values.put("groupId", body.getConversationId());
        values.put("groupName", body.getGroupName());
        // 未找到任何群成员时 data1 记为 "1", getForOneGroup 会重新生成这些群的头像
        values.put("data1", size == 0 ? "1" : "");
        if (buffer != null) {
            values.put("groupIcon", buffer);
        }
        int num = db.update(TABLE_CHATGROUP, values, "groupId=?", new String[] { body.getConversationId() });
        if (num == 0) {
            db.insert(TABLE_CHATGROUP, null, values);
        }
    }

    /**
     * The increment happens inside SQL, so there is no separate read of the old count.
     */
    private void unReadCountIncrement(SQLiteDatabase db, String conversationId) {
        String sql = "update " + TABLE_CONVERSINELIST + " set unreadCount = unreadCount + 1  where conversationId = ?";
        db.execSQL(sql, new Object[] { conversationId });
    }

    /**
     * Resets the unread counter of one conversation; message rows and their readStatus are not
     * touched.
     */
    public synchronized void clearUnReadCount(String conversationId) {
        SQLiteDatabase db = getDatabase();
        String sql = "update " + TABLE_CONVERSINELIST + " set unreadCount = 0  where conversationId = ?";
        db.execSQL(sql, new Object[] { conversationId });
        db.close();
    }

    public synchronized int selAllUnreadCount() {
        SQLiteDatabase db = getDatabase();
        // Totals unread messages over all conversations for a badge count.
        String msgCountSql = "select sum(unreadCount) from " + TABLE_CONVERSINELIST;
        Cursor msgCursor = db.rawQuery(msgCountSql, null);
        int count = 0;
        if (msgCursor.moveToNext()) {
            count = msgCursor.getInt(0);
        }
        msgCursor.close();
        db.close();
        return count;
    }

    /**
     * Builds the notification text from unread conversations and returns null when none has unread
     * messages. personCount is the number of conversations with unread messages, msgCount the
     * total unread. One conversation with one message shows its sender as title and the message
     * text; one conversation with several shows "发来N消息"; more conversations show a fixed title
     * and, for 3 conversations with 7 messages, "3个联系人发来7个消息".
     */
    public synchronized NotificationBean selNotificationContent() {
        NotificationBean bean = null;
        SQLiteDatabase db = getDatabase();

        String sql = "select * from conversineList where unreadCount != 0 group by conversationId";
        Cursor cursor = db.rawQuery(sql, null);

        int personCount = cursor.getCount();
        if (personCount > 0) {
            bean = new NotificationBean();
            String msgCountSql = "select sum(unreadCount) from conversineList";
            Cursor msgCursor = db.rawQuery(msgCountSql, null);
            if (msgCursor.moveToNext()) {
                bean.setMsgCount(msgCursor.getInt(0));
            }
            msgCursor.close();
            bean.setPeopleCount(personCount);
            if (personCount == 1 && bean.getMsgCount() == 1) {
                if (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("sendName"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String userId = cursor.getString(cursor.getColumnIndex("conversationId"));
                    int conversationType = cursor.getInt(cursor.getColumnIndex("conversineType"));
                    bean.setUserId(userId);
                    bean.setUserName(title);
                    bean.setTitle(title);
                    bean.setConversationType(conversationType);
                    bean.setContent(content);
                }
            } else if (personCount == 1) {
                if (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("sendName"));
                    String userId = cursor.getString(cursor.getColumnIndex("conversationId"));
                    int conversationType = cursor.getInt(cursor.getColumnIndex("conversineType"));
                    bean.setTitle(title);
                    bean.setUserId(userId);
                    bean.setConversationType(conversationType);
                    bean.setUserName(title);
                }
                bean.setContent("发来" + bean.getMsgCount() + "消息");
            } else {
                bean.setTitle("企业微信");
                bean.setContent(personCount + "个联系人发来" + bean.getMsgCount() + "个消息");
            }
        }
        cursor.close();
        db.close();
        return bean;
    }

    /**
     * Returns the highest server msgId among rows with currMillis 0, or 0 when there are none.
     */
    public synchronized long selLastMsgId() {
        SQLiteDatabase db = getDatabase();
        String sql = "select max(msgId) from " + TABLE_MESSAGELIST + " where currMillis = 0";
        Cursor cursor = db.rawQuery(sql, null);
        long lastMsgId = 0;
        if (cursor.moveToNext()) {
            lastMsgId = cursor.getLong(0);
        }

        cursor.close();
        db.close();
        return lastMsgId;
    }

    /**
     * 查询会话中最后一条接收消息的Id, 已标记 sendStatus=2 时返回0
     */
    public synchronized long selLastMsgId(String conversationId) {
        // SQLite takes the bare sendStatus column from the row holding max(msgId), so the check
        // concerns the newest message only. Once updateLastMsgReadable marks that id, this returns
        // 0 until a newer message arrives.
        SQLiteDatabase db = getDatabase();
        String sql = "select max(msgId),sendStatus from " + TABLE_MESSAGELIST + " where conversationId = ? and currMillis = 0";
        long lastMsgId = 0;
        Cursor cursor = db.rawQuery(sql, new String[] { conversationId });
        if (cursor.moveToNext()) {
            lastMsgId = cursor.getLong(0);
            if (cursor.getInt(1) == 2) {
                lastMsgId = 0;
            }
        }
        cursor.close();
        db.close();
        return lastMsgId;
    }

    public synchronized void updateLastMsgReadable(long msgId) {
        SQLiteDatabase db = getDatabase();
        // msgId is a long, so the concatenated SQL contains only digits.
        String sql = "update " + TABLE_MESSAGELIST + " set sendStatus=2  where msgId = " + msgId;
        db.execSQL(sql);
        db.close();
    }

    public synchronized void signSendFailed() {
        SQLiteDatabase db = getDatabase();
        // Sets every row still at sendStatus -1 whose sendId differs from conversationId to 0;
        // rows at any other status are untouched.
        String sql = "update " + TABLE_MESSAGELIST + " set sendStatus=0"
                + " where conversationId != sendId and sendStatus = -1";
        db.execSQL(sql);
        db.close();
    }

    public synchronized List<SyncMsgBody> selSendFailedMsg(int second) {
        SQLiteDatabase db = getDatabase();
        // Returns rows whose sendId differs from conversationId, whose sendStatus is not 1 and
        // whose currMillis falls within the last second seconds. Example: second 60 at now
        // 1,000,000 ms selects currMillis of 940,000 and above. second * 1000 is int arithmetic,
        // so second must stay below about 2.1 million.
        String sql = "select * from " + TABLE_MESSAGELIST + " where conversationId != sendId and sendStatus != 1"
                + " and currMillis >= ?";
        Cursor cursor = db.rawQuery(sql, new String[] { (System.currentTimeMillis() - (second * 1000)) + "" });
        List<SyncMsgBody> bodys = new ArrayList<SyncMsgBody>();
        while (cursor.moveToNext()) {
            SyncMsgBody body = new MsgBodyBuilder().build(cursor);
            bodys.add(body);
        }
        cursor.close();
        db.close();
        return bodys;
    }

    /**
     * Returns null when no conversation has this id.
     */
    public synchronized ConversineBean selConversationWithId(String conversationId) {
        SQLiteDatabase db = getDatabase();
        ConversineBean bean = null;
        Cursor cursor = db.query(TABLE_CONVERSINELIST, new String[] { "*" }, "conversationId=?", new String[] { conversationId }, null, null, null);
        if (cursor.moveToNext()) {
            bean = new ConversineBuilder().build(cursor);
        }

        cursor.close();
        db.close();
        return bean;
    }

    /**
     * Messages are matched by currMillis, the millisecond value the message was created with, and
     * receive the server result and msgId. msgId is removed before the second update, so
     * conversineList gets only sendStatus.
     */
    public synchronized void updateMsgSendStatus(SendMsgPack pack) {
        SQLiteDatabase db = getDatabase();
        ContentValues cv_msg = new ContentValues();
        cv_msg.put("sendStatus", pack.getResult());
        cv_msg.put("msgId", pack.getMsgId());
        String[] whereArgs = new String[] { pack.getCurrMsgMillis() + "" };
        db.update(TABLE_MESSAGELIST, cv_msg, "currMillis = ?", whereArgs);
        cv_msg.remove("msgId");
        db.update(TABLE_CONVERSINELIST, cv_msg, "currMillis = ?", whereArgs);
        db.close();
    }

    /**
     * Marks read, per conversation, every message whose msgId lies between 1 and the reported last
     * id, inclusive; rows with msgId 0 are excluded. All updates share one transaction and an
     * exception rolls back the whole list.
     */
    public synchronized void updateReadMsgStatus(List<SyncReadStatusBody> statusBodys) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < statusBodys.size(); i++) {
                SyncReadStatusBody body = statusBodys.get(i);
                ContentValues values = new ContentValues();
                values.put("readStatus", 1);
                db.update(TABLE_MESSAGELIST, values, "conversationId = ? and msgId between 1 and ?", new String[] { body.getConversationId(),
                        body.getLastMsgId() + "" });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            JYLog.e("DBManager", "DBmanager Batch replace error" + e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Upserts enterprise contacts by serverId in one transaction; if any row throws, none of the
     * batch is kept and the error is only logged.
     */
    public synchronized void replaceEprContactsBatch(List<Contacts> cusList) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < cusList.size(); i++) {
                Contacts cus = cusList.get(i);
                ContentValues cv = new EprContactsBuilder().deconstruct(cus);
                String[] whereArgs = { Integer.toString(cus.getServerId()) };
                int row_count = db.update(TABLE_EPRADDRESSBOOK, cv, "serverId=?", whereArgs);
                if (row_count == 0) {
                    db.insert(TABLE_EPRADDRESSBOOK, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            JYLog.e("DBManager", "DBmanager Batch replace error" + e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized List<Contacts> selAllEprContacts() {
        List<Contacts> list = new ArrayList<Contacts>();
        SQLiteDatabase db = getDatabase();
        // data2 != 0 leaves out contacts hidden by the visibility rules of dealSyncData.
        Cursor cursor = db.query(TABLE_EPRADDRESSBOOK, new String[] { "*" }, "data2 != 0", null, null, null, "name");
        Contacts cb;
        while (cursor.moveToNext()) {
            cb = new EprContactsBuilder().build(cursor);
            // serverId -3 is the notification row that clearEprAddressBook inserts; it is listed
            // only when the logged-in user is an admin.
            if (cb.getServerId() != -3) {
                list.add(cb);
            } else {
                if (JYApplication.getInstance().loginUserInfo().isAdmin()) {
                    list.add(cb);
                }
            }
        }
        cursor.close();
        db.close();
        // The SQL order by name is followed by AddressBookComparator, which decides the final
        // order.
        Collections.sort(list, new AddressBookComparator());
        return list;
    }

    /**
     * Deletes contacts by serverId from the personal book, or from the enterprise book when type
     * is 1. Ids go in batches of at most 300 OR terms. Example: 650 ids give count 3 and batch
     * sizes 300, 300 and 50. An empty array deletes nothing. Each batch opens and closes its own
     * handle without a shared transaction, so batches finished before a failure stay deleted.
     */
    public synchronized void deleteCustomer(int[] serverIds, int type) {
        int size = serverIds.length;
        String tableName = TABLE_ADDRESSBOOK;
        if (type == 1) {
            tableName = TABLE_EPRADDRESSBOOK;
        }
        // 分批删除, 每批最多300个id
        int batchSize = 300;
        int count = (int) Math.ceil(size * 1.0d / batchSize);
        int index = 0;
        for (int i = 0; i < count; i++) {
            int num = batchSize;
            if (i == count - 1) {
                num = size - i * batchSize;
            }
            StringBuilder sql = new StringBuilder("delete from " + tableName + " where ");
            String[] args = new String[num];
            for (int j = 0; j < num; j++) {
                sql.append("serverId=? or ");
                args[j] = Integer.toString(serverIds[index]);
                index++;
            }
            // Cuts the trailing "or " (three characters) left by the loop, leaving the statement
            // ending in a space.
            sql.delete(sql.length() - 3, sql.length());
            SQLiteDatabase db = getDatabase();
            db.execSQL(sql.toString(), args);
            db.close();
        }
    }

    /**
     * Stores the thumbnail bytes and file path on every enterprise row with this userId; errors
     * are printed and swallowed.
     */
    public synchronized void updateImage(byte[] thumbnailImg, String path, String userid) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("iconData", thumbnailImg);
            values.put("iconPath", path);
            db.update(TABLE_EPRADDRESSBOOK, values, "userId=?", new String[] { userid });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    public synchronized UserInfo selectUserInfo(String userid) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        UserInfo userinfo = null;
        // Only visible rows count; when several rows share the userId, the last one read wins.
        // Returns null when none matches.
        cursor = db.query(TABLE_EPRADDRESSBOOK, new String[] { "*" }, "userId=? and data2 != 0", new String[] { userid }, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Contacts contactBean = new EprContactsBuilder().build(cursor);
                userinfo = new UserInfo(contactBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return userinfo;
    }

    /**
     * The columns receive the arguments crossed: phone1 and phone2 are written from mobile1 and
     * mobile2, and mobile1 and mobile2 from phone1 and phone2. Callers must pass values in that
     * order.
     */
    public synchronized void updatePhone(String userid, String phone1, String phone2, String mobile1, String mobile2) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("phone1", mobile1);
            values.put("phone2", mobile2);
            values.put("mobile1", phone1);

            values.put("mobile2", phone2);
            db.update(TABLE_EPRADDRESSBOOK, values, "userId=?", new String[] { userid });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Overwrites these five columns on every enterprise row with the userId; null arguments are
     * stored as NULL.
     */
    public synchronized void updateBaseInfo(String userid, String sex, String qq, String email, String phone1, String mobile1) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("sex", sex);
            values.put("QQ", qq);
            values.put("email", email);
            values.put("phone1", phone1);
            values.put("mobile1", mobile1);
            db.update(TABLE_EPRADDRESSBOOK, values, "userId=?", new String[] { userid });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public synchronized String selectForName(String userId) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        String name = null;
        // SQLite column names are case-insensitive, so "userid" matches the userId column. Hidden
        // rows are not filtered out here.
        cursor = db.query(TABLE_EPRADDRESSBOOK, null, "userid=?", new String[] { userId }, null, null, null);

        try {
            while (cursor.moveToNext()) {
                Contacts bean = new EprContactsBuilder().build(cursor);
                if (!TextUtils.isEmpty(bean.getName())) {
                    // The first row with a non-empty name is returned at once; the finally block
                    // still closes the cursor and handle.
                    return name = bean.getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return name;
    }

    public synchronized Contacts selectForDetail(String userid) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        Contacts bean = null;
        // Prefers the first visible row that has icon data; otherwise returns the last visible row
        // read, or null when none matches.
        cursor = db.query(TABLE_EPRADDRESSBOOK, null, "userid=? and data2 != 0", new String[] { userid }, null, null, null);

        try {

            while (cursor.moveToNext()) {
                bean = new EprContactsBuilder().build(cursor);
                if (bean.getIconData() != null) {
                    return bean;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return bean;
    }

    public synchronized void updateReadStatus(SyncMsgBody sm) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("readStatus", 1);
        // Matches by local _id, not by server msgId.
        db.update(TABLE_MESSAGELIST, values, "_id=?", new String[] { sm.getId() + "" });
        db.close();
    }

    public synchronized ArrayList<ShowGroupBean> selectGroups() {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        ArrayList<ShowGroupBean> groups = new ArrayList<ShowGroupBean>();
        // Each group gets the number of personal contacts whose groupId equals its serverId;
        // SQLite table names are case-insensitive, so userAddressbook names the same table as the
        // constant.
        String sql = "select *,(select count(*) from userAddressbook where userAddressbook.groupId = userAddressGroup.serverId) childCount from userAddressGroup";
        cursor = db.rawQuery(sql, null);
        ShowGroupBean defaultGroup = null;
        while (cursor.moveToNext()) {
            ShowGroupBean group = new AddressGroupBuilder().buildSelBean(cursor);
            // 未分组 放在最后
            if (group.getServerId() == 0) {
                defaultGroup = group;
            } else {
                groups.add(group);
            }
        }

        if (defaultGroup != null) {
            groups.add(defaultGroup);
        }
        cursor.close();
        db.close();
        return groups;
    }

    public synchronized ArrayList<Contacts> selectContactsByServerId(int serverId) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        ArrayList<Contacts> contacts = new ArrayList<Contacts>();
        // -2 lists every personal contact, -3 those whose serverGroupId is not -1, and any other
        // value those in that serverGroupId.
        if (serverId == -2) {
            cursor = db.query(TABLE_ADDRESSBOOK, new String[] { "*" }, null, null, null, null, "name");
        } else if (serverId == -3) {
            cursor = db.query(TABLE_ADDRESSBOOK, new String[] { "*" }, " serverGroupId != ?", new String[] { "-1" }, null, null, "name");
        } else {
            cursor = db.query(TABLE_ADDRESSBOOK, new String[] { "*" }, " serverGroupId = ?", new String[] { serverId + "" }, null, null, "name");
        }

        while (cursor.moveToNext()) {
            Contacts contact = new ContactsBuilder().build(cursor);
            // Each contact triggers a separate selectGroupName query to fill in its group name.
            String groupName = selectGroupName(contact.getGroupId());
            contact.setGroupName(groupName);
            contacts.add(contact);
        }
        cursor.close();
        db.close();
        Collections.sort(contacts, new AddressBookComparator());
        return contacts;
    }

    public synchronized Contacts selectContactByNumber(String number, String name) {
        SQLiteDatabase db = getDatabase();
        Contacts contact = null;
        // Seven arguments: the number once for each of the six phone columns, then the exact name.
        String[] params = new String[] { number, number, number, number, number, number, name };
        Cursor cursor = db.query(TABLE_EPRADDRESSBOOK, new String[] { "*" },
                "(phone1=? or phone2=? or phone3=? or mobile1=? or mobile2=? or mobile3=?) and name = ? and data2 != 0", params, null, null, null);
        boolean isEpr = true;
        // Visible enterprise contacts are searched first; only when none matches is the personal
        // book tried, and isEpr records which builder fits the columns.
        if (cursor.getCount() == 0) {
            cursor.close();
            isEpr = false;
            cursor = db.query(TABLE_ADDRESSBOOK, new String[] { "*" }, "(phone1=? or phone2=? or phone3=? or mobile1=? or mobile2=? or mobile3=?) and name = ?",
                    params, null, null, null);
        }
        if (cursor.moveToNext()) {
            if (isEpr) {
                contact = new EprContactsBuilder().build(cursor);
            } else {
                contact = new ContactsBuilder().build(cursor);
            }
            // The phone type comes from the first column, in order phone1 to mobile3, that equals
            // the number. Example: a number stored only in mobile2 gives type 14, "办公座机".
            if (number.equals(contact.getPhone1())) {
                contact.setPhoneType(10);
                contact.setPhoneTypeName("常用手机");
            } else if (number.equals(contact.getPhone2())) {
                contact.setPhoneType(11);
                contact.setPhoneTypeName("办公手机");
            } else if (number.equals(contact.getPhone3())) {
                contact.setPhoneType(12);
                contact.setPhoneTypeName("家庭手机");
            } else if (number.equals(contact.getMobile1())) {
                contact.setPhoneType(13);
                contact.setPhoneTypeName("常用座机");
            } else if (number.equals(contact.getMobile2())) {
                contact.setPhoneType(14);
                contact.setPhoneTypeName("办公座机");
            } else if (number.equals(contact.getMobile3())) {
                contact.setPhoneTypeName("家庭座机");
                contact.setPhoneType(15);
            }
        }
        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Finds a contact by phone number or userId. Null or empty number returns null without opening
     * the database. With type[0] equal to 1 only phone1 to phone3 and userId of visible enterprise
     * rows are searched. The personal book is searched only when no type is passed at all and the
     * enterprise search found nothing.
     */
    public synchronized Contacts selectContactByNumber(String number, int... type) {
        Contacts contact = null;
        if (!TextUtils.isEmpty(number)) {
            SQLiteDatabase db = getDatabase();
            String[] params;
            Cursor cursor;
            if (type.length > 0 && type[0] == 1) {
                params = new String[] { number, number, number, number };
                cursor = db.query(TABLE_EPRADDRESSBOOK, new String[] { "*" }, "(phone1=? or phone2=? or phone3=? or userId=? ) and data2 != 0", params, null,
                        null, null);
            } else {
                params = new String[] { number, number, number, number, number, number, number };
                cursor = db.query(TABLE_EPRADDRESSBOOK, new String[] { "*" },
                        "(phone1=? or phone2=? or phone3=? or mobile1=? or mobile2=? or mobile3=? or userId=?) and data2 != 0", params, null, null, null);
            }
            boolean isEpr = true;
            if (cursor.getCount() == 0 && type.length == 0) {
                cursor.close();
                isEpr = false;
                // Excludes personal contacts whose groupId is -3.
                String serverGroupId = "-3";
                params = new String[] { serverGroupId, number, number, number, number, number, number, number };
                cursor = db.query(TABLE_ADDRESSBOOK,
                        new String[] { "*" },
                        "groupId != ? and (phone1=? or phone2=? or phone3=? or mobile1=? or mobile2=? or mobile3=? or userId=?)",
                        params, null, null, null);
            }
            if (cursor.moveToNext()) {
                if (isEpr) {
                    contact = new EprContactsBuilder().build(cursor);
                } else {
                    contact = new ContactsBuilder().build(cursor);
                }
                if (number.equals(contact.getPhone1())) {
                    contact.setPhoneType(10);
                    contact.setPhoneTypeName("常用手机");
                } else if (number.equals(contact.getPhone2())) {
                    contact.setPhoneType(11);
                    contact.setPhoneTypeName("办公手机");
                } else if (number.equals(contact.getPhone3())) {
                    contact.setPhoneType(12);
                    contact.setPhoneTypeName("家庭手机");
                } else if (number.equals(contact.getMobile1())) {
                    contact.setPhoneType(13);
                    contact.setPhoneTypeName("常用座机");
                } else if (number.equals(contact.getMobile2())) {
                    contact.setPhoneType(14);
                    contact.setPhoneTypeName("办公座机");
                } else if (number.equals(contact.getMobile3())) {
                    contact.setPhoneTypeName("家庭座机");
                    contact.setPhoneType(15);
                }
            }
            cursor.close();
            db.close();
            // The group name is looked up after the handle is closed, because selectGroupName
            // opens its own.
            if (contact != null) {
                String groupName = selectGroupName(contact.getGroupId());
                contact.setGroupName(groupName);
            }
        }
        return contact;
    }

    /**
     * Looks up the personal group name by serverId; returns "" when no group matches.
     */
    public synchronized String selectGroupName(int serverId) {
        String groupName = "";
        SQLiteDatabase db = getDatabase();
        String[] params = new String[] { serverId + "" };
        Cursor cursor = db.query(TABLE_ADDRESSGROUP, new String[] { "groupName" }, "serverId=?", params, null, null, null);
        if (cursor.moveToNext()) {
            groupName = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return groupName;
    }

    /**
     * Merges every personal contact with the visible enterprise contacts, so one person may appear
     * once from each book; the comparator then orders the merged list.
     */
    public synchronized ArrayList<Contacts> selectAllAddressBook() {
        SQLiteDatabase db = getDatabase();
        ArrayList<Contacts> contacts = new ArrayList<Contacts>();
        Cursor cursor = db.query(DBManager.TABLE_ADDRESSBOOK, new String[] { "*" }, null, null, null, null, "name");
        while (cursor.moveToNext()) {
            Contacts contact = new ContactsBuilder().build(cursor);
            contacts.add(contact);
        }
        cursor.close();
        cursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, new String[] { "*" }, " data2 != 0", null, null, null, "name");
        while (cursor.moveToNext()) {
            Contacts contact = new EprContactsBuilder().build(cursor);
            contacts.add(contact);
        }
        cursor.close();
        db.close();
        Collections.sort(contacts, new AddressBookComparator());
        return contacts;
    }

    public synchronized ArrayList<Contacts> selectContacts() {
        SQLiteDatabase db = getDatabase();
        ArrayList<Contacts> contacts = new ArrayList<Contacts>();
        Cursor cursor = db.query(DBManager.TABLE_ADDRESSBOOK, new String[] { "*" }, null, null, null, null, "name");
        while (cursor.moveToNext()) {
            Contacts contact = new ContactsBuilder().build(cursor);
            String groupName = selectGroupName(contact.getGroupId());
            contact.setGroupName(groupName);
            contacts.add(contact);
        }
        cursor.close();
        db.close();
        Collections.sort(contacts, new AddressBookComparator());
        return contacts;
    }

    /**
     * Runs the caller's SQL as given; its result must carry the columns buildSelBean reads.
     */
    public synchronized ArrayList<ShowContactsBean> selAddressBook(String sql) {
        ArrayList<ShowContactsBean> list = new ArrayList<ShowContactsBean>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ShowContactsBean contact = new ContactsBuilder().buildSelBean(cursor);
            list.add(contact);
        }
        cursor.close();
        db.close();
        Collections.sort(list, new AddressBookComparator());
        return list;
    }

    /**
     * Fills the caller's map and list instead of returning; data1 holds the VoIP number and rows
     * whose data1 is NULL or the text 'null' are skipped. Several contacts with one number all go
     * into the list, while the map keeps the last of them.
     */
    public synchronized void selVoipList(HashMap<String, ShowContactsBean> voipMap, ArrayList<String> userIdList) {
        SQLiteDatabase db = getDatabase();
        String[] columns = new String[] { "serverId", "pinyin", "name", "initial", "userId", "phone1", "data1" };
        Cursor cursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, columns, "data1 is not null and data1 != 'null' and data2 != 0", null, null, null, "name");
        while (cursor.moveToNext()) {
            ShowContactsBean contact = new ContactsBuilder().buildSelBean(cursor);
            String voipNumber = cursor.getString(cursor.getColumnIndex("data1"));
            contact.setVoipNumber(voipNumber);
            userIdList.add(voipNumber);
            voipMap.put(voipNumber, contact);
        }
        cursor.close();
        db.close();
    }

    public synchronized void selCallBackList(HashMap<String, ShowContactsBean> callBackMap) {
        SQLiteDatabase db = getDatabase();
        String[] columns = new String[] { "serverId", "pinyin", "name", "initial", "userId", "phone1", "data1" };
        // No data2 filter, so hidden contacts are included. Entries are keyed by phone, so a later
        // row with the same phone replaces an earlier one.
        Cursor cursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, columns, null, null, null, null, "name");
        while (cursor.moveToNext()) {
            ShowContactsBean contact = new ContactsBuilder().buildSelBean(cursor);
            callBackMap.put(contact.getPhone(), contact);
        }
        cursor.close();
        db.close();
    }

    /**
     * Empties the enterprise book and adds back the notification row with serverId -3 and userId
     * 20000, which the contact lists show only to admins and the serverId > 0 filters leave out.
     */
    public synchronized void clearEprAddressBook() {
        SQLiteDatabase db = getDatabase();
        db.delete(TABLE_EPRADDRESSBOOK, null, null);
        ContentValues cv_book = new ContentValues();
        cv_book.put("serverId", "-3");
        cv_book.put("memo", "通知");
        cv_book.put("userId", "20000");
        cv_book.put("name", "通知");
        cv_book.put("initial", "#");
        cv_book.put("pinyin", "#");
        cv_book.put("pinyinLower", "#");
        db.insert(TABLE_EPRADDRESSBOOK, null, cv_book);
        db.close();
    }

    /**
     * Builds a contact list for one book. For enterprise contacts it filters by eprId, by depId
     * when groupId is 0 or more, and excludes hidden rows and the notification row; for personal
     * contacts it filters by groupId when that is 0 or more. Search terms and the callback filter
     * are appended, and searchCount becomes the LIMIT. The result is re-sorted with
     * AddressBookComparator.
     */
    public synchronized ArrayList<ShowContactsBean> selAddressBook(String tabName, int eprId, int groupId, String searchText, String searchCount, boolean isCallBack) {
        ArrayList<ShowContactsBean> list = new ArrayList<ShowContactsBean>();
        SQLiteDatabase db = getDatabase();
        String[] columns = new String[] { "serverId", "pinyin", "name", "initial", "userId", "phone1" };
        String selection = null;
        String[] selectionArgs = null;
        if (DBManager.TABLE_EPRADDRESSBOOK.equals(tabName)) {
            // The depName subquery adds the department name, which is read back below for
            // enterprise rows only.
            columns = new String[] { "serverId", "pinyin", "name", "initial", "userId", "phone1", "(select depName from eprDepartment where eprAddressBook.depId=eprDepartment.depId) as depName" };
            if (groupId >= 0) {
                selection = "eprId = ? and depId = ? and serverId > 0 and data2 != 0";
                selectionArgs = new String[] { "" + eprId, "" + groupId };
            } else {
                selection = "eprId = ? and serverId > 0 and data2 != 0";
                selectionArgs = new String[] { "" + eprId };
            }
        } else if (DBManager.TABLE_ADDRESSBOOK.equals(tabName)) {
            if (groupId >= 0) {
                selection = "groupId = ?";
                selectionArgs = new String[] { "" + groupId };
            }
        }
        if (!TextUtils.isEmpty(searchText)) {
            HashMap<String, Object> searchMap = getSearchSql(searchText);
            @SuppressWarnings("unchecked")
            ArrayList<String> params = (ArrayList<String>) searchMap.get("params");
            // Base arguments stay first and search arguments follow, matching the order of the ?
            // marks after the search clause is joined with " and ". Example: enterprise book,
            // groupId 5, text "ab" gives eprId, "5", "%ab%", "%ab%", "*A*B*", "ab%" and "%ab%@%".
            if (selectionArgs != null) {
                selection = selection + " and " + (String) searchMap.get("sql");
                String[] args = new String[selectionArgs.length + params.size()];
                for (int i = 0; i < args.length; i++) {
                    if (i < selectionArgs.length) {
                        args[i] = selectionArgs[i];
                    } else {
                        args[i] = params.get(i - selectionArgs.length);
                    }
                }
                selectionArgs = args;
            } else {
                // Without a base filter the search clause becomes the whole selection.
                selection = (String) searchMap.get("sql");
                selectionArgs = new String[params.size()];
                for (int i = 0; i < selectionArgs.length; i++) {
                    selectionArgs[i] = params.get(i);
                }
            }
        }
        if (DBManager.TABLE_EPRADDRESSBOOK.equals(tabName)  && isCallBack) {
            // For the enterprise book the selection is always set above, so the callback condition
            // is appended to a non-null string.
            selection += GlobalUtil.getCallBackSelection(isCallBack);
        }
        JYLog.println("selAddressBook selection " + selection);
        Cursor cursor = db.query(tabName, columns, selection, selectionArgs, null, null, "name", searchCount);
        while (cursor.moveToNext()) {
            ShowContactsBean contact = new ContactsBuilder().buildSelBean(cursor);
            if (DBManager.TABLE_EPRADDRESSBOOK.equals(tabName)) {
                contact.setDepName(cursor.getString(cursor.getColumnIndex("depName")));
            }
            
            list.add(contact);
        }
        cursor.close();
        db.close();
        Collections.sort(list, new AddressBookComparator());
        return list;
    }

    /**
     * Returns the OR clause under "sql" and its arguments under "params" in the same order as the
     * ? marks. Name and phone1 are always matched by substring. Text made only of ASCII letters
     * also matches pinyin with a case-sensitive glob of the upper-cased letters and pinyinLower by
     * prefix. Any text other than a lone "@" also matches email.
     */
    public HashMap<String, Object> getSearchSql(String searchText) {
        StringBuffer sql = new StringBuffer();
        ArrayList<String> params = new ArrayList<String>();
        String paramName = "%" + searchText + "%";
        sql.append("(");
        sql.append("name like ? or phone1 like ?");
        params.add(paramName);
        params.add(paramName);

        String regFirstChar = "^[A-Z]+$";

        String firstChar = searchText.toUpperCase();
        if (firstChar.matches(regFirstChar)) {
            sql.append(" or pinyin glob ?");
            // Every letter is followed by "*" and a "*" is put before the first one, so "ab"
            // becomes "*A*B*", matching pinyin that contains A and later B anywhere.
            String paramFirst = firstChar.replaceAll("[A-Z]", "$0*").replaceFirst("[A-Z]", "*$0");
            params.add(paramFirst);
        }

        String regPinyin = "^[a-zA-Z]+$";
        if (searchText.matches(regPinyin)) {
            sql.append(" or pinyinLower like ?");
            params.add(new StringBuilder().append(searchText).append("%").toString());
        }

        if (!"@".equals(searchText)) {
            sql.append(" or email like ?");
            // Text containing "@" matches anywhere in the email; other text must occur before an
            // "@", so "ab" becomes "%ab%@%".
            if (searchText.contains("@")) {
                params.add(new StringBuilder().append("%").append(searchText).append("%").toString());
            } else {
                params.add(new StringBuilder().append("%").append(searchText).append("%@%").toString());
            }
        }
        sql.append(")");
        HashMap<String, Object> obj = new HashMap<String, Object>();
        obj.put("sql", sql.toString());
        obj.put("params", params);
        return obj;
    }

    public synchronized Contacts selContactByServerId(String serverId) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(DBManager.TABLE_ADDRESSBOOK, new String[] { "*" }, "serverId = ?", new String[] { serverId }, null, null, "name");
        Contacts contact = null;
        if (cursor.moveToNext()) {
            contact = new ContactsBuilder().build(cursor);
        }
        cursor.close();
        db.close();
        return contact;
    }

    public synchronized ArrayList<Contacts> selectContactsFax() {
        SQLiteDatabase db = getDatabase();
        ArrayList<Contacts> contacts = new ArrayList<Contacts>();
        // A double-quoted string that names no column is read by SQLite as a text literal, so this
        // means fax != ''. Rows with NULL fax are excluded too, since comparing NULL yields NULL.
        String selection = "fax != \"\"";
        Cursor cursor = db.query(DBManager.TABLE_ADDRESSBOOK, new String[] { "*" }, selection, null, null, null, "name");
        while (cursor.moveToNext()) {
            Contacts contact = new ContactsBuilder().build(cursor);
            String groupName = selectGroupName(contact.getGroupId());
            contact.setGroupName(groupName);
            // Type 16 marks the fax number, following the codes 10 to 15 used for phone columns.
            contact.setPhoneType(16);
            contacts.add(contact);
        }
        cursor.close();
        db.close();
        Collections.sort(contacts, new AddressBookComparator());
        return contacts;
    }

    /**
     * Empties userAddressGroup and inserts two fixed groups, serverId -1 "企业通讯录" and serverId 0
     * "未分组", into the table named addressGroup. The ContentValues is reused, so the second pair of
     * puts replaces both keys before the second insert.
     */
    @Deprecated
    public synchronized void deleteAllGroup() {
        SQLiteDatabase db = getDatabase();
        db.delete(TABLE_ADDRESSGROUP, null, null);
        ContentValues values = new ContentValues();
        values.put("groupName", "企业通讯录");
        values.put("serverId", -1);
        db.insert("addressGroup", null, values);
        values.put("groupName", "未分组");
        values.put("serverId", 0);
        db.insert("addressGroup", null, values);
        db.close();
    }

    public synchronized void deleteGroupByServerId(String serverId) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        // Contacts of the removed group are moved to group 0 before the group row goes; the two
        // statements share no transaction.
        values.put("groupId", 0);
        db.update(TABLE_ADDRESSBOOK, values, "groupId=?", new String[] { serverId });
        db.delete(TABLE_ADDRESSGROUP, "serverId=?", new String[] { serverId });
        db.close();
    }

    public synchronized void updateGroupByServerId(ShowGroupBean group) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("groupName", group.getGroupName());
        // Renames only the personal group row; contacts reference groups by id and need no change.
        db.update(TABLE_ADDRESSGROUP, values, "serverId=?", new String[] { group.getServerId() + "" });
        db.close();
    }

    public synchronized void delAddressGroup() {
        SQLiteDatabase db = getDatabase();
        db = openHelper.getReadableDatabase();
        // Removes every personal group except serverId 0, which the group list shows last.
        db.delete(TABLE_ADDRESSGROUP, "serverId != ?", new String[] { "0" });
        db.close();
    }

    public synchronized void replaceAddressGroup(AddressGroup group) {
        SQLiteDatabase db = getDatabase();
        ContentValues cv = new AddressGroupBuilder().deconstruct(group);
        // A plain insert, unlike replaceContacts which updates by serverId first.
        db.insert(TABLE_ADDRESSGROUP, null, cv);
        db.close();
    }

    /**
     * Upserts one personal contact by serverId: update first, insert only when no row changed.
     */
    public synchronized void replaceContacts(Contacts cus) {
        SQLiteDatabase db = getDatabase();
        ContentValues cv = new ContactsBuilder().deconstruct(cus);
        String[] whereArgs = { Integer.toString(cus.getServerId()) };
        int row_count = db.update(TABLE_ADDRESSBOOK, cv, "serverId=?", whereArgs);
        if (row_count == 0) {
            db.insert(TABLE_ADDRESSBOOK, null, cv);
        }
        db.close();
    }

    /**
     * Index 0 counts enterprise contacts with serverId > 0, which leaves out the notification row;
     * index 1 counts the personal contacts with serverId > 0. Both start at 0.
     */
    public synchronized int[] selAddressBookCounts() {
        SQLiteDatabase db = getDatabase();
        int[] counts = new int[2];
        // 查询企业通讯录
        String eprSql = "select count(_id) from eprAddressBook where serverId > 0";
        Cursor eprCursor = db.rawQuery(eprSql, null);
        if (eprCursor.moveToNext()) {
            counts[0] = eprCursor.getInt(0);
        }
        eprCursor.close();
        // 查询个人通讯录
        String userSql = "select count(_id) from addressBook where serverId > 0";
        Cursor userCursor = db.rawQuery(userSql, null);
        if (userCursor.moveToNext()) {
            counts[1] = userCursor.getInt(0);
        }
        userCursor.close();
        db.close();
        return counts;
    }

    public synchronized List<Contacts> selAllEprContactsFax() {
        SQLiteDatabase db = getDatabase();
        List<Contacts> list = new ArrayList<Contacts>();
        // Uses the same fax != '' reading as selectContactsFax and also excludes hidden rows; type
        // 16 marks the fax.
        String selection = "fax != \"\" and data2 != 0";
        Cursor cursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, new String[] { "*" }, selection, null, null, null, "name");
        while (cursor.moveToNext()) {
            Contacts contacts = new EprContactsBuilder().build(cursor);
            contacts.setPhoneType(16);
            list.add(contacts);
        }
        cursor.close();
        db.close();
        Collections.sort(list, new AddressBookComparator());
        return list;
    }

    public synchronized List<Contacts> selEprContactByOffice(String officeName) {
        SQLiteDatabase db = getDatabase();
        List<Contacts> list = new ArrayList<Contacts>();
        String selection = " office = ? and data2 != 0";
        String[] selectionArgs = new String[] { officeName };
        // The office filter is dropped only when officeName is exactly "全部". An empty name or "其他"
        // maps to "", which does not equal "全部", so those keep the office = ? filter with the
        // original name.
        if ("全部".equals(TextUtils.isEmpty(officeName) || "其他".equals(officeName) ? "" : officeName)) {
            selection = "data2 != 0 ";
            selectionArgs = null;
        }
        Cursor cursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, new String[] { "*" }, selection, selectionArgs, null, null, "name");
        while (cursor.moveToNext()) {
            Contacts contacts = new EprContactsBuilder().build(cursor);
            // The notification row with serverId -3 is kept only for admins, as in
            // selAllEprContacts.
            if (contacts.getServerId() != -3) {
                list.add(contacts);
            } else {
                if (JYApplication.getInstance().loginUserInfo().isAdmin()) {
                    list.add(contacts);
                }
            }
        }
        cursor.close();
        Collections.sort(list, new AddressBookComparator());
        db.close();
        return list;
    }

    public synchronized List<AddressGroup> selAllOfficeGroup() {
        SQLiteDatabase db = getDatabase();
        List<AddressGroup> offices = new ArrayList<AddressGroup>();
        // The department table is read only when a table named eprOffice exists, as created by
        // addEprOffice; otherwise an empty list is returned.
        boolean b = isExistOffice(db);
        if (b) {
            Cursor cursor = db.query(DBManager.TABLE_EPROFFICE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("officeName"));
                int count = cursor.getInt(cursor.getColumnIndex("officeCount"));
                // Each row becomes an AddressGroup with id -1, carrying the office name and its
                // member count.
                AddressGroup group = new AddressGroup(-1, name);
                group.setChildCount(count);
                offices.add(group);
            }
            cursor.close();
        }
        db.close();
        return offices;
    }

    public synchronized List<EprAddressOffice> selAllOffice() {
        SQLiteDatabase db = getDatabase();
        List<EprAddressOffice> offices = new ArrayList<EprAddressOffice>();
        // Reads full department rows through EprAddressOfficeBuilder, again only when the
        // eprOffice table exists.
        boolean b = isExistOffice(db);
        if (b) {
            Cursor cursor = db.query(DBManager.TABLE_EPROFFICE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                EprAddressOffice office = new EprAddressOfficeBuilder().build(cursor);
                offices.add(office);
            }
            cursor.close();
        }
        db.close();
        return offices;
    }

    public synchronized ArrayList<ShowGroupBean> selAllOffice(int eprId, boolean isCallBack) {
        SQLiteDatabase db = getDatabase();
        ArrayList<ShowGroupBean> groupBeans = new ArrayList<ShowGroupBean>();
        // Each department of the enterprise gets its count of visible contacts. With isCallBack
        // the count only includes contacts whose phone1 starts with 1700. eprId is an int, so
        // concatenating it keeps the SQL numeric.
        String sql = "select depId,depName,(select count(*) from eprAddressBook where eprAddressBook.depId = eprDepartment.depId and eprAddressBook.data2 != 0) childCount from eprDepartment where eprId = " + eprId;
        if (isCallBack) {
            sql = "select depId,depName,(select count(*) from eprAddressBook where eprAddressBook.depId = eprDepartment.depId  and eprAddressBook.data2 != 0 and eprAddressBook.phone1 like '1700%') childCount from eprDepartment where eprId = " + eprId;
        }
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ShowGroupBean groupBean = new EprAddressOfficeBuilder().buildSelBean(cursor);
            groupBeans.add(groupBean);
        }
        // "未分组" with id 0 is always appended after the real departments, even when the enterprise
        // has none.
        groupBeans.add(new ShowGroupBean("未分组", 0));
        cursor.close();
        db.close();
        return groupBeans;
    }

    public synchronized ArrayList<ShowContactsBean> selContactByDepId(int eprId, int depId, boolean isCallBack) {
        ArrayList<ShowContactsBean> list = new ArrayList<ShowContactsBean>();
        SQLiteDatabase db = getDatabase();
        String[] columns = new String[] { "serverId", "pinyin", "name", "initial", "userId", "phone1" };
        // The callback condition from GlobalUtil is appended directly, so it must start with its
        // own " and ".
        String selection = "eprId = ? and depId = ? and serverId > 0 and data2 != 0" + GlobalUtil.getCallBackSelection(isCallBack);
        String[] selectionArgs = { eprId + "", depId + "" };
        Cursor cursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, columns, selection, selectionArgs, null, null, "name");
        while (cursor.moveToNext()) {
            ShowContactsBean contact = new ContactsBuilder().buildSelBean(cursor);
            list.add(contact);
        }
        cursor.close();
        db.close();
        Collections.sort(list, new AddressBookComparator());
        return list;
    }

    /**
     * Rebuilds the eprOffice summary table: drops it if present, then creates it with one row per
     * distinct office among contacts with serverId > 0. The count subquery has no serverId filter,
     * so officeCount includes every row with that office name. These steps run outside a
     * transaction.
     */
    public synchronized void addEprOffice() {
        SQLiteDatabase db = getDatabase();
        // 先删除表
        String querySql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' and name='eprOffice'";
        Cursor cursor = db.rawQuery(querySql, null);
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) == 1) {
                db.execSQL("drop table eprOffice");
            }
        }
        cursor.close();
        // 再添加表
        String sql = "create table eprOffice as select distinct(office) as officeName,(select count(*) from eprAddressBook a where a.office = b.office) as officeCount from eprAddressBook b where serverId > 0";
        db.execSQL(sql);
        db.close();
    }

    /**
     * sqlite_master lists one row per table, so a count of 1 means eprOffice exists.
     */
    private boolean isExistOffice(SQLiteDatabase db) {
        String querySql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' and name='eprOffice'";
        boolean isExist = false;
        Cursor cursor = db.rawQuery(querySql, null);
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) == 1) {
                isExist = true;
            }
        }
        cursor.close();
        return isExist;
    }

    /**
     * Upserts personal contacts by serverId in one transaction; a failure rolls back the whole
     * batch and is only logged.
     */
    public synchronized void replaceContactsBatch(List<Contacts> cusList) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < cusList.size(); i++) {
                Contacts cus = cusList.get(i);
                ContentValues cv = new ContactsBuilder().deconstruct(cus);
                String[] whereArgs = { Integer.toString(cus.getServerId()) };
                int row_count = db.update(TABLE_ADDRESSBOOK, cv, "serverId=?", whereArgs);
                if (row_count == 0) {
                    db.insert(TABLE_ADDRESSBOOK, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            JYLog.e("DBManager", "DBmanager Batch replace error" + e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 删除个人通讯录中的联系人
     * @param serverIds 逗号分隔的联系人id
     */
    public synchronized void deleteCustomer(String serverIds) {
        // Builds one "serverId = ?" term per id and joins them with " or ". Example: "3,7" becomes
        // "serverId = ? or serverId = ?" with arguments "3" and "7". Every id goes into a single
        // statement, unlike the int[] overload, which batches by 300.
        String[] ids = serverIds.split(",");
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            where.append("serverId = ?");
            where.append(" or ");
        }
        where.delete(where.lastIndexOf(" or "), where.length());
        SQLiteDatabase db = getDatabase();
        String sql = "delete from userAddressBook where " + where;
        db.execSQL(sql, ids);
        db.close();
    }

    public synchronized void updateGroupUserids(String groupId, String groupUserIds) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("groupUserIds", groupUserIds);
            // Replaces the stored member list of the chat group; the group icon and name are not
            // refreshed here.
            db.update(TABLE_CHATGROUP, values, "groupId=?", new String[] { groupId });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    public synchronized String selectForGroupName(String groupId) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        String name = null;
        try {
            // Returns the first matching group's name, or null when the group is unknown.
            cursor = db.query(TABLE_CHATGROUP, new String[] { "groupName" }, "groupId=?", new String[] { groupId }, null, null, null);
            while (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("groupName"));
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return name;
    }

    /**
     * 删除群及其会话和消息
     * @param groupId 群Id
     */
    public synchronized void delMySelf(String groupId) {
        // Removes the chat group, and only when a group row was actually deleted also its messages
        // and its conversation, all in one transaction.
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            int i = db.delete(TABLE_CHATGROUP, "groupId=?", new String[] { groupId });
            if (i > 0) {
                db.delete(TABLE_MESSAGELIST, "conversationId=?", new String[] { groupId });
                db.delete(TABLE_CONVERSINELIST, "conversationId=?", new String[] { groupId });
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void updateGroupName(String groupId, String groupName) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("groupName", groupName);
            // The conversation title follows the new group name only when the group row exists.
            int i = db.update(TABLE_CHATGROUP, values, "groupId=?", new String[] { groupId });
            if (i > 0) {
                ContentValues converValues = new ContentValues();
                converValues.put("sendName", groupName);
                db.update(TABLE_CONVERSINELIST, converValues, "conversationId=?", new String[] { groupId });
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public synchronized byte[] getGroupImg(String groupId) {
        SQLiteDatabase db = getDatabase();
        // Returns the stored icon blob of the first matching group, or null when there is none.
        Cursor cursor = db.query(TABLE_CHATGROUP, new String[] { "groupIcon" }, "groupId=?", new String[] { groupId }, null, null, null);
        byte[] buffer = null;
        while (cursor.moveToNext()) {
            buffer = cursor.getBlob(cursor.getColumnIndex("groupIcon"));
            break;
        }
        db.close();
        cursor.close();
        return buffer;
    }

    /**
     * 获取群里人信息
     * @param groupid 群Id
     * @param groupuserids 群中所有人的id
     * @param isRn 为false时最多取前11个成员
     * @return 返回群中所有人的信息
     */
    public synchronized List<Contacts> selectFromConverSionid(String groupid, String groupuserids, boolean isRn) {
        // Resolves member contacts from the given comma separated ids, or from the stored
        // chatGroup row when the ids are empty. Each id yields at most its first enterprise row,
        // hidden rows included; the logged-in user is moved to the front. Without isRn the loop
        // stops after the 11th id even if some ids found nothing. Exceptions are printed and the
        // list built so far is returned.
        SQLiteDatabase db = getDatabase();
        List<Contacts> list = null;
        try {
            Cursor cursor = null;
            Contacts contact;
            list = new ArrayList<Contacts>();
            String[] newUserid;
            if (!TextUtils.isEmpty(groupuserids)) {
                newUserid = groupuserids.split(",");
            } else {
                String userids = selectFromGroupuserids(db, groupid).getGroupUserIds();
                newUserid = userids.split(",");
            }

            for (int i = 0; i < newUserid.length; i++) {
                cursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, new String[] { "*" }, "userId=?", new String[] { newUserid[i] }, null, null, null);
                while (cursor.moveToNext()) {
                    contact = new EprContactsBuilder().build(cursor);
                    if (contact.getUserId().equals(JYApplication.getInstance().loginUserInfo().getUserId())) {
                        // Inserting at index 0 keeps the logged-in user first whatever their
                        // position in the id list.
                        list.add(0, contact);
                    } else {
                        list.add(contact);
                    }
                    break;
                }
                cursor.close();
                // 非 RN 调用时最多取前11个成员
                if (!isRn) {
                    if (i == 10) {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Always returns a SyncMsgBody; when no group matches, its member ids and name stay unset.
     * Only the first matching row is read.
     */
    public synchronized SyncMsgBody selectFromGroupuserids(SQLiteDatabase db, String groupid) {
        SyncMsgBody group = new SyncMsgBody();
        Cursor cursor = db.query(DBManager.TABLE_CHATGROUP, null, "groupid=?", new String[] { groupid }, null, null, null);
        while (cursor.moveToNext()) {
            group.setGroupUserIds(cursor.getString(cursor.getColumnIndex("groupUserIds")));
            group.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
            break;
        }
        cursor.close();
        return group;
    }

    /**
     * Works on the caller's handle and leaves it open. Unlike the overload above, only a null id
     * string, not an empty one, triggers the chatGroup lookup, and the logged-in user is not moved
     * to the front. Returns null when an exception is thrown.
     */
    public synchronized List<Contacts> selectFromConverSionid(SQLiteDatabase db, String groupid, String groupuserids, boolean isRn) {
        List<Contacts> list = new ArrayList<Contacts>();
        try {
            Cursor ncursor;
            Contacts contact;
            String[] newUserid;
            if (groupuserids == null) {
                String userids = selectFromGroupuserids(db, groupid).getGroupUserIds();
                newUserid = userids.split(",");
            } else {
                newUserid = groupuserids.split(",");
            }
            for (int i = 0; i < newUserid.length; i++) {
                ncursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, new String[] { "*" }, "userId=?", new String[] { newUserid[i] }, null, null, null);
                while (ncursor.moveToNext()) {
                    contact = new EprContactsBuilder().build(ncursor);
                    list.add(contact);
                    break;
                }
                // 非 RN 调用时最多取前11个成员
                if (!isRn) {
                    // Without isRn the method returns after the 11th id, closing that id's cursor
                    // first.
                    if (i == 10) {
                        ncursor.close();
                        return list;
                    }
                }
                ncursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;

        }

        return list;
    }

    /**
     * Opens a handle for the lookup below and closes it afterwards.
     */
    public synchronized String[] selectForGetUserName(String groupuserids) {
        SQLiteDatabase db = getDatabase();
        String[] name = selectForGetUserName(groupuserids, db);
        db.close();
        return name;
    }

    public synchronized int getGroupUserNum(String groupId) {
        SQLiteDatabase db = getDatabase();
        String userids = null;
        Cursor cursor = db.query(DBManager.TABLE_CHATGROUP, null, "groupId=?", new String[] { groupId }, null, null, null);
        while (cursor.moveToNext()) {
            userids = cursor.getString(cursor.getColumnIndex("groupUserIds"));
            break;
        }
        cursor.close();
        db.close();
        // Returns 1 when no group row or member list exists; otherwise the number of comma
        // separated ids, so "a,b,c" gives 3.
        return userids == null ? 1 : userids.split(",").length;
    }

    /**
     * Returns one name per id in groupUserIds order, leaving null where an id is missing from the
     * enterprise book. Returns null for null or empty ids; an exception keeps the names already
     * filled.
     */
    public synchronized String[] selectForGetUserName(String groupuserids, SQLiteDatabase db) {
        String[] newName = null;
        if (!TextUtils.isEmpty(groupuserids)) {
            String[] userids = groupuserids.split(",");
            try {
                newName = new String[userids.length];

                for (int i = 0; i < userids.length; i++) {
                    Cursor cursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, new String[] { "*" }, "userId=?", new String[] { userids[i] }, null, null, null);
                    while (cursor.moveToNext()) {
                        newName[i] = cursor.getString(cursor.getColumnIndex("name"));
                        break;
                    }
                    cursor.close();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return newName;
    }

    public synchronized String getGroupManager(String groupId) {
        SQLiteDatabase db = getDatabase();
        String userids = null;
        Cursor cursor = db.query(DBManager.TABLE_CHATGROUP, null, "groupid=?", new String[] { groupId }, null, null, null);
        while (cursor.moveToNext()) {
            userids = cursor.getString(cursor.getColumnIndex("groupUserIds"));
            break;
        }
        cursor.close();
        db.close();
        // Returns the first id of the stored member list, or null when the group or list is
        // absent.
        return userids != null ? userids.split(",")[0] : null;
    }

    /**
     * Turns member names into a group title. Null input gives "群聊", and a single name gives itself
     * or "群聊" when empty. Several names are joined with "、", skipping the logged-in user's name;
     * if any other name is null or empty the result is "群聊". Example with the user named "Me":
     * "Ann", "Me", "Bob" gives "Ann、Bob".
     */
    public String splitName(String[] name) {
        String names = "群聊";
        if (name == null) {
            names = "群聊";
        } else {
            boolean isRn = false;
            if (name.length != 1) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < name.length; i++) {
                    if (!JYApplication.getInstance().loginUserInfo().getUserName().equals(name[i])) {
                        if (TextUtils.isEmpty(name[i])) {
                            isRn = true;
                            break;
                        } else {
                            sb.append(name[i]);
                            if (i != name.length - 1) {
                                sb.append("、");
                            }

                        }

                    }
                }
                if (!isRn) {
                    names = sb.toString();
                    // When the last name belongs to the logged-in user, the separator added after
                    // the previous name is left at the end; this drops it, so "Ann", "Bob", "Me"
                    // gives "Ann、Bob".
                    if (names.lastIndexOf("、") == names.length() - 1) {
                        names = names.substring(0, names.length() - 1);
                    }
                }

            } else {
                names = TextUtils.isEmpty(name[0]) ? "群聊" : name[0];
            }
        }
        return names;
    }

    /**
     * Inserts without the update-first step of dealReceviceMsg and leaves the conversation list
     * unchanged.
     */
    public synchronized void insertFirstMsg(SyncMsgBody body) {
        SQLiteDatabase db = getDatabase();
        ContentValues cv = new MsgBodyBuilder().deconstruct(body);
        db.insert(TABLE_MESSAGELIST, null, cv);
        db.close();
    }

    /**
     * 删除会话
     */
    public synchronized void delConverstion(String conversineListId) {
        // Removes the conversation row and all its messages; the two deletes share no transaction.
        SQLiteDatabase db = getDatabase();
        db.delete(TABLE_CONVERSINELIST, "conversationId=?", new String[] { conversineListId });
        db.delete(TABLE_MESSAGELIST, "conversationId=?", new String[] { conversineListId });
        db.close();
    }

    public synchronized void delMessage(long msgId, long currMillis) {
        SQLiteDatabase db = getDatabase();
        // A msgId of 0 means no server id is stored yet, so the row is found by its currMillis
        // among the rows without one. Received rows keep currMillis 0 but have a msgId.
        if (msgId == 0) {
            // Only rows without a server id can match here, so a received row sharing that
            // currMillis is never deleted.
            db.delete(TABLE_MESSAGELIST, "msgId=0 and currMillis=?", new String[] { currMillis + "" });

        } else {
            db.delete(TABLE_MESSAGELIST, "msgId=?", new String[] { msgId + "" });
        }
        db.close();

    }

    /**
     * 更新会话
     */
    public synchronized void updateConverstion(SyncMsgBody body) {
        // Only updates an existing conversation; nothing is inserted when the row is missing,
        // unlike dealReceviceMsg.
        SQLiteDatabase db = getDatabase();
        ConversineBean bean = new ConversineBean(body);
        ContentValues cv_update = new ConversineBuilder().desUpdateValues(bean);
        String[] whereArgs = new String[1];
        whereArgs[0] = bean.getConversationId();
        db.update(TABLE_CONVERSINELIST, cv_update, "conversationId=?", whereArgs);
        db.close();
    }

    public synchronized SyncMsgBody selectFromGroupId(String groupId) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            // Returns the group's id, name, member ids and icon from the first matching row, or
            // null when none matches.
            cursor = db.query(DBManager.TABLE_CHATGROUP, null, "groupId=?", new String[] { groupId }, null, null, null);
            while (cursor.moveToNext()) {
                SyncMsgBody body = new SyncMsgBody();
                body.setConversationId(cursor.getString(cursor.getColumnIndex("groupId")));
                body.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                body.setGroupUserIds(cursor.getString(cursor.getColumnIndex("groupUserIds")));
                body.setImageData(cursor.getBlob(cursor.getColumnIndex("groupIcon")));
                return body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return null;
    }

    /**
     * Returns true when none of the comma separated ids is found in the enterprise book, hidden
     * rows included. It uses the caller's handle and leaves it open.
     */
    public synchronized boolean getgroupUsers(SQLiteDatabase db, String groupUserids) {
        List<Contacts> list = new ArrayList<Contacts>();
        String[] spritName = groupUserids.split(",");
        for (int i = 0; i < spritName.length; i++) {
            Cursor cursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, new String[] { "*" }, "userId=?", new String[] { spritName[i] }, null, null, null);
            if (cursor.moveToNext()) {
                Contacts contact = new EprContactsBuilder().build(cursor);
                list.add(contact);
            }
            cursor.close();
        }

        return list.size() == 0;
    }

    public synchronized void getForOneGroup() {
        SQLiteDatabase db = getDatabase();
        List<SyncMsgBody> list = new ArrayList<SyncMsgBody>();
        // Groups flagged with data1 "1" are those whose icon was composed when no member was found
        // in the address book.
        Cursor cursor = db.query(DBManager.TABLE_CHATGROUP, null, "data1=?", new String[] { "1" }, null, null, null);
        while (cursor.moveToNext()) {
            SyncMsgBody bean = new SyncMsgBody();
            bean.setGroupUserIds(cursor.getString(cursor.getColumnIndex("groupUserIds")));
            bean.setConversationId(cursor.getString(cursor.getColumnIndex("groupId")));
            bean.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
            list.add(bean);
        }
        // The groups are collected and the cursor closed first, so chatGroup is not rewritten
        // while a cursor over it is still open.
        cursor.close();
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, Object> map = getGroupHeadImg(list.get(i), db);
                byte[] buffer = (byte[]) map.get("buffer");
                int size = (Integer) map.get("size");
                // Each rewrite sets data1 to "" when members are now found, so a group leaves the
                // retry list once its icon can be built from real members.
                FindAndinsertGroup(list.get(i), buffer, size, db);
            }
        }
        db.close();
    }

    /**
     * 查询会话中指定类型的消息
     */
    public synchronized List<SyncMsgBody> getGroupImgForMsgID(String msgid, String msgType) {
        SQLiteDatabase db = getDatabase();
        List<SyncMsgBody> list = new ArrayList<SyncMsgBody>();
        // The msgid argument is matched against conversationId, together with the exact msgType.
        Cursor cursor = db.query(DBManager.TABLE_MESSAGELIST, null, "conversationId=? and msgType=?", new String[] { msgid, msgType }, null, null, null);
        while (cursor.moveToNext()) {
            SyncMsgBody msg = new MsgBodyBuilder().build(cursor);
            list.add(msg);
        }
        cursor.close();
        db.close();
        return list;
    }

    public synchronized UserInfo getUserinfoForServerId(int serverId) {
        SQLiteDatabase db = getDatabase();
        UserInfo userinfo = null;
        // Joins the company name from eprInfo and the department name from eprDepartment through
        // subqueries; buildUserInfo reads exactly this column set. serverId is an int, so
        // concatenating it keeps the SQL numeric.
        String sql = "select phone1,name,email,birthday,data1,(select companyName from eprInfo where eprAddressBook.eprId=eprInfo.eprId) as companyName,(select depName from eprDepartment where eprAddressBook.depId=eprDepartment.depId) as depName from eprAddressBook where serverId = " + serverId + " ";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            Contacts contactBean = new EprContactsBuilder().buildUserInfo(cursor);
            userinfo = new UserInfo(contactBean);
            userinfo.setCompanyName(contactBean.getCompanyName());
            // data1 holds the VoIP number, as in selVoipList.
            userinfo.setVoipNumber(cursor.getString(cursor.getColumnIndex("data1")));
        }
        cursor.close();
        db.close();
        return userinfo;
    }

    public synchronized long addVoiceMemo(VoiceMemoBean bean) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", bean.getUserId());
        values.put("contactId", bean.getContactId());
        values.put("contactName", bean.getContactName());
        values.put("voice", bean.getVoice());
        values.put("isTop", bean.getIsTop());
        values.put("addTime", bean.getAddTime());
        values.put("recordTime", bean.getRecordTime());
        // Returns the new row id; SQLiteDatabase.insert reports failure as -1, and an exception
        // thrown past it leaves 0.
        long i = 0;
        try {
            i = db.insert(TABLE_VOICEMEMO, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return i;
    }

    public synchronized List<VoiceMemoBean> getVoiceMemo() {
        SQLiteDatabase db = getDatabase();
        String userId = JYApplication.getInstance().loginUserInfo().getUserId();
        VoiceMemoBean bean;
        // Only the logged-in user's memos, pinned ones first, then the newest addTime first.
        Cursor cursor = db.query(TABLE_VOICEMEMO, null, "userId=?", new String[] { userId }, null, null, "isTop desc,addTime desc ");
        List<VoiceMemoBean> beans = new ArrayList<VoiceMemoBean>();
        while (cursor.moveToNext()) {
            bean = new VoiceMemoBean();
            bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            bean.setAddTime(cursor.getString(cursor.getColumnIndex("addTime")));
            bean.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
            bean.setContactName(cursor.getString(cursor.getColumnIndex("contactName")));
            bean.setIsTop(cursor.getInt(cursor.getColumnIndex("isTop")));
            bean.setRecordTime(cursor.getInt(cursor.getColumnIndex("recordTime")));
            bean.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
            bean.setVoice(cursor.getBlob(cursor.getColumnIndex("voice")));
            beans.add(bean);
        }
        cursor.close();
        db.close();
        return beans;

    }

    public synchronized int delVoice(int posision) {
        SQLiteDatabase db = getDatabase();
        // posision is matched against the row's _id; the return value is the number of rows
        // deleted, 0 when none matched.
        int i = db.delete(TABLE_VOICEMEMO, "_id=?", new String[] { posision + "" });
        db.close();
        return i;
    }

    public synchronized void addContactRecord(ShowContactsBean bean) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("contactId", bean.getUserId());
        values.put("displayName", bean.getName());
        values.put("phone", bean.getPhone());
        values.put("contactTime", bean.getContactsTime());
        // Each call adds a new row; earlier records for the same contact are kept.
        db.insert(TABLE_CONTACTRECORD, null, values);
        db.close();
    }

    public synchronized List<ShowContactsBean> getContactAddress() {
        SQLiteDatabase db = getDatabase();
        // Newest record first by _id; contactId is not read back into the beans.
        Cursor cursor = db.query(TABLE_CONTACTRECORD, null, null, null, null, null, "_id desc");
        List<ShowContactsBean> list = new ArrayList<ShowContactsBean>();
        while (cursor.moveToNext()) {
            ShowContactsBean contact = new ShowContactsBean();
            contact.setName(cursor.getString(cursor.getColumnIndex("displayName")));
            contact.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            contact.setContactsTime(cursor.getString(cursor.getColumnIndex("contactTime")));
            list.add(contact);

        }
        cursor.close();
        db.close();
        return list;
    }

    public synchronized UserInfo getUserAddress(int serverId) {
        SQLiteDatabase db = getDatabase();
        UserInfo userinfo = null;
        // Reads one personal contact by serverId with the columns buildUserAddress expects;
        // returns null when none matches.
        String sql = "select phone1,mobile1,serverId,QQ,name,email,birthday,companyName from userAddressBook where serverId=" + serverId;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            Contacts contactBean = new EprContactsBuilder().buildUserAddress(cursor);
            userinfo = new UserInfo(contactBean);
            userinfo.setCompanyName(contactBean.getCompanyName());
        }
        cursor.close();
        db.close();
        return userinfo;
    }

    public synchronized Contacts getUserAddressForcontact(int serverId) {
        SQLiteDatabase db = getDatabase();
        Contacts contactBean = null;
        // Like getUserAddress, but also resolves the contact's group name through a subquery on
        // userAddressGroup.
        String sql = "select phone1,mobile1,name,email,QQ,serverId,birthday,companyName,groupId," + "(select groupName from userAddressGroup where userAddressGroup.serverId=userAddressBook.groupId) as groupName from userAddressBook where serverId=" + serverId;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToNext()) {
            contactBean = new EprContactsBuilder().buildUserAddress(cursor);
            contactBean.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
            contactBean.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
        }
        cursor.close();
        db.close();
        return contactBean;
    }

    public synchronized String getSyncMsgName(String userId) {
        SQLiteDatabase db = getDatabase();
        String userName = null;
        // Returns the first matching enterprise name, or null for an empty id or an unknown user.
        if (!TextUtils.isEmpty(userId)) {
            Cursor cursor;
            try {
                cursor = db.query(DBManager.TABLE_EPRADDRESSBOOK, new String[] { "*" }, "userId=?", new String[] { userId }, null, null, null);
                while (cursor.moveToNext()) {
                    userName = cursor.getString(cursor.getColumnIndex("name"));
                    break;
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }

        return userName;
    }

    /**
     * Wraps a single SQL fragment so it can be passed to list.
     */
    public synchronized List listByStringParam(Class cls, String param) throws Exception {
        List<String> p = new ArrayList<String>();
        p.add(param);
        return list(cls, p);
    }

    /**
     * 根据任意类查找数据, 表名为类的简单名
     * 
     * @param cls
     *            类
     * @param params
     *            追加在 where 1=1 之后的条件片段
     */
    public synchronized List list(Class cls, List<String> params) throws Exception {
        // Maps every row of the table named after the class to a new instance through FieldUtil;
        // the class needs a no-argument constructor. Each fragment is appended raw after "where
        // 1=1" with a leading space, so it must carry its own keyword. Example: "and eprId = 5" on
        // AddressBookDBBean gives "select * from AddressBookDBBean where 1=1 and eprId = 5".
        // Exceptions reach the caller.
        SQLiteDatabase db = null;
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            db = this.getDatabase();

            // 如果没有其它参数,用下面语句
            String sql = MessageFormat.format("select * from {0} where 1=1", cls.getSimpleName());
            // 如果有其它参数
            if (params != null) {
                for (String m : params) {
                    sql += " " + m;
                }
            }
            LogUtil.i("DBManager TAG", "---DBManager Method List sql:" + sql);
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Object bean = cls.newInstance();
                FieldUtil.setFieldValue(bean, cursor);
                list.add(bean);
            }

            LogUtil.i("DBManager TAG", "---DBManager Method List sql:" + sql + " result size:" + list.size());
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    public synchronized void insert(String tableName, ContentValues cv) {
        SQLiteDatabase db = getDatabase();
        try {
            // Insert errors are logged and not rethrown, so callers cannot tell whether the row
            // was stored.
            db.insert(tableName, null, cv);
        } catch (Exception e) {
            JYLog.e("ELX DBMANAGE TAG", "DBManager Insert Error :" + e.getMessage());
        } finally {
            db.close();
        }

    }

    /**
     * Turns a bean's fields into ContentValues with string values. Fields whose value is the text
     * "null" are left out, so those columns take their table defaults on insert.
     */
    public synchronized ContentValues getContentValuesByBean(Object bean) throws Exception {
        ContentValues values = new ContentValues();
        Map<String, String> fields = FieldUtil.getFieldValues(bean);
        Set<Map.Entry<String, String>> set = fields.entrySet();
        for (Map.Entry<String, String> m : set) {
            if (!"null".equals(m.getValue())) {
                values.put(m.getKey(), m.getValue());
            }
        }
        return values;
    }

    /**
     * Converts the bean with getContentValuesByBean and inserts it through insert, which logs
     * rather than throws failures.
     */
    public synchronized void insertBean(String tableName, Object bean) throws Exception {
        ContentValues values = getContentValuesByBean(bean);
        insert(tableName, values);
    }

    /**
     * Keeps at most 50 history rows per user. First the user's rows beyond the newest 50 - size
     * are deleted, then the new rows are inserted in one transaction. Example: 10 new rows keep
     * the newest 40, so the total ends at 50. A record whose binding or insert throws is skipped
     * and the rest continue; bindString throws on a null value, so a record with any null string
     * field is skipped.
     */
    public synchronized void insertCommunictionHistory(Context context, String userId, List<CommunictionHistory> historys) throws Exception {
        SQLiteDatabase db = getDatabase();
        try {
            db.beginTransaction();
            int size = historys.size();
            String deletesql = "delete from CommunictionHistory where id in (select id from (select rowid as rid ,* from CommunictionHistory  where userId = ? order by addTime desc limit " + (50 - size) + " ,10000))";
            LogUtil.e("DEL " + "CommunictionHistory" + " SQL:" + deletesql);
            db.execSQL(deletesql, new Object[] { userId });
            String sql = "insert into CommunictionHistory( id , eprId , userId , caller , phones , name , subject , sessionId , meetStatus , addTime , beginTime , endTime , memo , activityType , phonesName , callType  ,callphonenamepys,phonesSumCount "
                    + " )  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            // Times are stored in this sortable text form, so ordering by addTime as text matches
            // time order.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SQLiteStatement stat = db.compileStatement(sql);
            int ctype;
            String name;
            for (CommunictionHistory h : historys) {
                try {
                    name = CommUtil.getUserNames(context, h.getPhones());
                    ctype = h.getActivityType();
                    stat.bindLong(1, h.getId());
                    stat.bindLong(2, h.getEprId());
                    stat.bindString(3, h.getUserId());
                    stat.bindString(4, h.getCaller());
                    stat.bindString(5, h.getPhones());
                    stat.bindString(6, name);
                    stat.bindString(7, h.getSubject());
                    stat.bindString(8, h.getSessionId());
                    stat.bindString(9, h.getMeetStatus());
                    stat.bindString(10, sdf.format(h.getAddTime()));
                    stat.bindString(11, sdf.format(h.getBeginTime()));
                    stat.bindString(12, sdf.format(h.getEndTime()));
                    stat.bindString(13, h.getMemo());
                    stat.bindLong(14, ctype);
                    // Activity types 1, 2 and 3 also list the caller's names after the
                    // participants, joined with "、".
                    stat.bindString(15, name + ((1 == ctype || 2 == ctype || 3 == ctype) ? "、" + CommUtil.getUserNames(context, h.getCaller()) : ""));
                    stat.bindString(16, h.getCallType());
                    stat.bindString(17, Pinyin.getPinYin(name));
                    stat.bindLong(18, h.getPhonesSumCount());
                    stat.executeInsert();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The transaction is ended inside the try, so it only commits when no exception left
            // the loop; inner exceptions are caught per record.
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            db.close();
        }

    }

    public synchronized void delAddressBookDBByEprId(String eprId, String userId) throws Exception {
        SQLiteDatabase db = getDatabase();
        try {
            // 删除通讯录
            String delsql = "DELETE  FROM " + AddressBookDBBean.class.getSimpleName() + " where eprId = ? AND currUserId = ? AND eprId = ?";
            db.execSQL(delsql, new Object[] { eprId, userId, eprId });
        } finally {
            db.close();
        }
    }

    public synchronized void delEprAddressBookDBById(long id) throws Exception {
        SQLiteDatabase db = getDatabase();
        try {
            // 删除通讯录
            String delsql = "DELETE  FROM " + AddressBookDBBean.class.getSimpleName() + " where contactId = '" + id + "'";
            db.execSQL(delsql);
        } finally {
            db.close();
        }
    }

    /**
     * Replaces one user's rows for one enterprise with the given groups, flattening every contact
     * into a row that repeats its group's fields. Returns the larger of lastUpdateTime and the
     * newest contact syncDate in milliseconds, for the next call. Example: lastUpdateTime 100 with
     * syncDates 150 and 120 returns 150. A contact whose binding or insert throws is skipped
     * without stopping the batch.
     */
    public synchronized long updateAddressBookDB(String userId, String eprId, List<AddressBookGroupBean> list, long lastUpdateTime) throws Exception {
        SQLiteDatabase db = getDatabase();
        try {
            db.beginTransaction();
            // 删除通讯录
            String delsql = "DELETE  FROM " + AddressBookDBBean.class.getSimpleName() + " where eprId = ? AND currUserId = ? AND eprId = ?";
            LogUtil.e("DEL " + AddressBookDBBean.class.getSimpleName() + " SQL:" + delsql);
            db.execSQL(delsql, new Object[] { eprId, userId, eprId });

            String sql = "insert into " + AddressBookDBBean.class.getSimpleName()
                    + "(currUserId,groupId,eprId,depName,childCount,contactId,contactUserId,contactUserName,contactUserinitial,contactUserpinyin,contactUserstatu "
                    + " ,groupOrderSort ,contactManageType) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stat = db.compileStatement(sql);
            List<AddressBookBean> contactList;
            for (AddressBookGroupBean groupBean : list) {
                contactList = groupBean.getContactList();
                if (contactList != null) {
                    for (AddressBookBean contactBean : contactList) {
                        try {
                            stat.bindString(1, userId);
                            stat.bindLong(2, groupBean.getId());
                            stat.bindString(3, groupBean.getEprId());
                            // A missing group name is bound as NULL explicitly, since bindString
                            // would throw on null.
                            if (groupBean.getGroupName() != null) {
                                stat.bindString(4, groupBean.getGroupName());
                            } else {
                                stat.bindNull(4);
                            }
                            stat.bindLong(5, groupBean.getChildCount());
                            stat.bindLong(6, contactBean.getId());
                            stat.bindString(7, contactBean.getUserId());
                            stat.bindString(8, contactBean.getUserName());

                            stat.bindString(9, contactBean.getInitial());
                            stat.bindString(10, contactBean.getPinyin());
                            stat.bindString(11, contactBean.getStatu());
                            stat.bindLong(12, groupBean.getGroupOrderSort());
                            stat.bindLong(13, contactBean.getManageType());
                            if (contactBean.getSyncDate() != null && contactBean.getSyncDate().getTime() > lastUpdateTime) {
                                lastUpdateTime = contactBean.getSyncDate().getTime();
                            }
                            stat.executeInsert();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            // Commit and end sit inside the try, so an exception outside the per-contact catch
            // leaves the delete uncommitted.
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            db.close();
        }
        return lastUpdateTime;
    }

    /**
     * Converts stored AddressBookDBBean rows into AddressBookBean, copying contactUserId into both
     * the phone and the userId fields. Errors are logged and an empty list is returned, never
     * null.
     */
    public synchronized List<AddressBookBean> listEPRBookList(List<String> params) {
        List<AddressBookBean> relist = new ArrayList<AddressBookBean>();
        List<AddressBookDBBean> list;
        try {
            list = getInstance().list(AddressBookDBBean.class, params);
            if (list != null) {
                AddressBookBean bookbean;
                for (AddressBookDBBean bean : list) {
                    bookbean = new AddressBookBean();
                    bookbean.setUserName(bean.getContactUserName());
                    bookbean.setFirstPY(bean.getContactUserinitial());
                    
                    bookbean.setPhone(bean.getContactUserId());
                    bookbean.setId(bean.getContactId());
                    bookbean.setUserId(bean.getContactUserId());
                    bookbean.setEprId(bean.getEprId());
                    bookbean.setManageType(bean.getContactManageType());
                    relist.add(bookbean);
                }
            }
        } catch (Exception ex) {
            LogUtil.w(" listEPRBookList error ,msg:" + ex.getMessage());
        }
        return relist;
    }

    /**
     * Replaces the whole local book table in one transaction; a null list leaves it empty.
     * Contacts whose binding fails, for example through a null string, are skipped.
     */
    public synchronized void saveLoacalBook(List<AddressBookBean> contactList) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.delete(AddressBookBean.class.getSimpleName(), null, null);

            String sql = "insert into " + AddressBookBean.class.getSimpleName() + "(id,firstPY,userName,userId,phone,pinyin)" + " values(?,?,?,?,?,?)";
            SQLiteStatement stat = db.compileStatement(sql);
            if (contactList != null) {
                for (AddressBookBean contactBean : contactList) {
                    try {
                        stat.bindLong(1, contactBean.getId());
                        stat.bindString(2, contactBean.getFirstPY());
                        stat.bindString(3, contactBean.getUserName());
                        stat.bindString(4, contactBean.getUserId());
                        stat.bindString(5, contactBean.getPhone());
                        stat.bindString(6, contactBean.getPinyin());
                        stat.executeInsert();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("DBManager", "DBmanager saveLoacalBook-保存本地通讯录 error\n" + e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Returns null when the query throws, unlike listEPRBookList, which returns an empty list.
     */
    public synchronized List<AddressBookBean> listLocalBook(List<String> params) {
        List<AddressBookBean> relist = null;
        try {
            relist = getInstance().list(AddressBookBean.class, params);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.w(" listLocalBook error ,msg:" + ex.getMessage());
        }
        return relist;
    }

    /**
     * Runs one statement in a transaction; errors are logged and the transaction rolls back, so
     * callers get no failure signal.
     */
    public synchronized void executeSQL(String sql) {
        SQLiteDatabase db = getDatabase();
        Log.e("TAG", "UPDATE SQL:" + sql);
        db.beginTransaction();
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e1) {
            LogUtil.e("DBManager", "DBmanager executeSQL error\n" + e1.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

}
