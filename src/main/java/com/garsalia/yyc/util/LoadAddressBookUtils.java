/*
 * Loads one of three contact books on a background thread and hands the result to the caller's
 * Handler. The constructor fixes the book type, enterprise id, search count and Handler.
 * loadAddresBook or loadAddressBookByGroup then picks a loader by book type. Each loader starts a
 * new Thread that queries DBManager.selAddressBook and posts LOAD_CONTACTS_FINISH with the
 * ArrayList of ShowContactsBean as the message object. The phone-book loader first copies the
 * system contacts into the local phoneAddressBook table when no search text is given. Results
 * arrive on the thread the Handler is bound to, so the caller reads them in handleMessage.
 */
package com.garsalia.yyc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.ShowGroupBean;
import com.garsalia.yyc.db.DBManager;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.util.AddressBookUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class LoadAddressBookUtils {
	private Context mContext;
	private Handler mHandler;
	/**
	 * eprId is passed to the query for all three books, not just the enterprise one.
	 */
	private int bookType, eprId;
	private String searchCount;
	/**
	 * The worker thread reads this when it runs, so set it with setCallBackMode before loading; it
	 * reaches the query only for the enterprise book.
	 */
	private boolean isCallBack;

	public final static int ADDRESS_TYPE_EPR = 101;
	public final static int ADDRESS_TYPE_USER = ADDRESS_TYPE_EPR+1;
	public final static int ADDRESS_TYPE_PHONE = ADDRESS_TYPE_EPR+2;


	/**
	 * what=124 carries the contact list in msg.obj, while LOAD_CONTACTS_ERROR (126) carries no
	 * object.
	 */
	public final static int LOAD_CONTACTS_FINISH = 124;
	public final static int LOAD_GROUP_CONTACTS_FINISH = 125;
	public static HashMap<String, ShowContactsBean> selectedMap;
	public static HashSet<String> allCheckSet;
	public static SparseArray<ShowGroupBean> selectedGroup;
	/**
	 * Selector values 111 to 113 for getShowNumber.
	 */
	public final static int SHOW_NUMBER_TYPE_USERID = 111;
	public final static int SHOW_NUMBER_TYPE_PHONE = SHOW_NUMBER_TYPE_USERID+1;
	public final static int SHOW_NUMBER_TYPE_SERVERID = SHOW_NUMBER_TYPE_USERID+2;
	public final static int LOAD_CONTACTS_ERROR = 126;

	public LoadAddressBookUtils(Context context, int addressType, int eprId, String searchCount, Handler handler) {
		this.mContext = context;
		this.bookType = addressType;
		this.eprId = eprId;
		this.searchCount = searchCount;
		this.mHandler = handler;
	}

	public void setCallBackMode(boolean isCallBack) {
		this.isCallBack = isCallBack;
	}


	/**
	 * 获取联系人通迅录
	 */
	public void loadAddresBook() {
		// Group id -1 and null search text load the whole book, and for the phone book they also
		// trigger the system-contacts import.
		loadAddressBookByGroup(-1, null);
	}


	/**
	 * Picks which identifier stands for a contact. SHOW_NUMBER_TYPE_USERID gives the user id.
	 * SHOW_NUMBER_TYPE_SERVERID gives the phone when isDisPlayNumber is true, else the server id
	 * as text (server id 42 gives "42"). Any other value, SHOW_NUMBER_TYPE_PHONE included, gives
	 * the phone.
	 */
	public static String getShowNumber(int sumberType, ShowContactsBean data, boolean isDisPlayNumber) {
		String phone = "";
		if (sumberType == SHOW_NUMBER_TYPE_USERID) {//登录人
			phone = data.getUserId();
		} else if (sumberType == SHOW_NUMBER_TYPE_SERVERID) {
			if (isDisPlayNumber) {
				phone = data.getPhone();
			} else {
				phone = "" + data.getServerId();
			}
		} else {
			phone = data.getPhone();
		}
		return phone;
	}

	public void loadAddressBookByGroup(int groupId, String searchText) {
		// A bookType other than the three constants starts no thread and sends no message, so the
		// Handler never hears back.
		switch (bookType) {
		case ADDRESS_TYPE_EPR://企业通讯录
			initEprAddressBook(groupId, searchText);
			break;
		case ADDRESS_TYPE_PHONE://手机通讯录
			initPhoneAddressBook(searchText);
			break;
		case ADDRESS_TYPE_USER://个人通讯录
			initUserAddressBook(groupId, searchText);
			break;
		}

	}


	/**
	 *企业组织通讯录
	 */
	private void initEprAddressBook(final int depId,final String searchText) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The enterprise book passes depId as the group filter and is the one query that
				// forwards isCallBack.
				ArrayList<ShowContactsBean> currContacts = DBManager.getInstance().selAddressBook
						("eprAddressBook", eprId, depId, searchText,searchCount,isCallBack);
				Message msg = mHandler.obtainMessage(LOAD_CONTACTS_FINISH, currContacts);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 *个人通讯录
	 */
	private void initUserAddressBook(final int groupId, final String searchText) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The user book passes false for the call-back flag whatever setCallBackMode was
				// given.
				ArrayList<ShowContactsBean> currContacts = DBManager.getInstance().selAddressBook
						("userAddressBook", eprId, groupId, searchText,searchCount,false);
				Message msg = mHandler.obtainMessage(LOAD_CONTACTS_FINISH, currContacts);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 *手机通讯录
	 */
	private void initPhoneAddressBook(final String searchText) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// TextUtils.isEmpty treats null and "" alike, so a plain load re-imports
					// system contacts while a search queries the table as the last import left it.
					if (TextUtils.isEmpty(searchText)) {
						// 读取手机联系人，存入本地表 phoneAddressBook
						DBManager.getInstance().savePhoneBookBatch(readPhoneBook());
					}
					ArrayList<ShowContactsBean> currContacts = DBManager.getInstance().selAddressBook(
							"phoneAddressBook", eprId, -1, searchText,searchCount,false);
					Message msg = mHandler.obtainMessage(LOAD_CONTACTS_FINISH, currContacts);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception here, including one from reading system contacts, becomes an
					// empty LOAD_CONTACTS_ERROR message; the enterprise and user loaders have no
					// such catch.
					e.printStackTrace();
					mHandler.sendEmptyMessage(LOAD_CONTACTS_ERROR);
				}
			}
		}).start();
	}

	/** 手机联系人（系统通讯录） */
	private ArrayList<ShowContactsBean> readPhoneBook() {
		// Maps each system contact to a ShowContactsBean, copying name, phone, user id, pinyin and
		// first-letter initial in the order AddressBookUtil returns them.
		ArrayList<ShowContactsBean> list = new ArrayList<ShowContactsBean>();
		for (AddressBookBean phoneContact : AddressBookUtil.getPhoneContacts(mContext)) {
			ShowContactsBean bean = new ShowContactsBean();
			bean.setName(phoneContact.getUserName());
			bean.setPhone(phoneContact.getPhone());
			bean.setUserId(phoneContact.getUserId());
			bean.setPinyin(phoneContact.getPinyin());
			bean.setInitial(phoneContact.getFirstPY());
			list.add(bean);
		}
		return list;
	}

}
