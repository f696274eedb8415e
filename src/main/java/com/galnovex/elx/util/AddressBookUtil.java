/*
 * Turns device contacts and locally stored records into AddressBookBean lists, and builds a
 * tappable letter index for them. getPhoneContacts reads one Contacts provider row per stored
 * number, normalises the number and tags each bean with its upper-cased pinyin and first letter.
 * getContacts resolves a comma-separated number list in three passes: the local book table, then
 * the EPR book table for the current user, then placeholder beans from getUndefinedContact.
 * getContact takes the first of those results. delete and insert write straight to the Contacts
 * provider, linking data rows to a raw contact id.
 */
package com.galnovex.elx.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garsalia.yyc.R;
import com.garsalia.yyc.db.DBManager;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.imp.ExecuteCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * <p>Description: 通讯录工具类</p>
 */
@SuppressLint("DefaultLocale") public class AddressBookUtil {
	/**
	 * Fixed-size list from Arrays.asList holding A to Z: elements can be replaced or sorted in
	 * place, but add and remove throw.
	 */
	public static List<String> ZMS=Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K","L", "M", "N", "O","P", "Q", "R", "S","T", "U", "V", "W","X", "Y", "Z");
	/**
	 * Index letter used when a contact name yields no pinyin, so such contacts group under #.
	 */
	public static final String DEFAULT_ZM="#";
  /**
   * Each index must match the column's position in PHONES_PROJECTION below (0 name, 1 number, 2
   * photo id, 3 contact id), so reordering the projection means updating these.
   */
  private final static int PHONES_DISPLAY_NAME_INDEX = 0;
  private final static int PHONES_NUMBER_INDEX = 1;
  private final static int PHONES_PHOTO_ID_INDEX = 2;
  private final static int PHONES_CONTACT_ID_INDEX = 3;
  private final static String[] PHONES_PROJECTION = new String[] {
          Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };
 
   /**
   * 获取本地通讯录联系人
   * @param context 上下文
   * @return ArrayList<AddressBookBean>
   */
 
  public static synchronized ArrayList<AddressBookBean> getPhoneContacts(Context context) {
	  // Phone.CONTENT_URI returns one row per stored number, so a contact with two numbers becomes
	  // two beans; rows whose number is empty before or after normalising are skipped.
	  ArrayList<AddressBookBean> mContacts = new ArrayList<AddressBookBean>();
      ContentResolver resolver = context.getContentResolver();
    
      // 获取手机联系人
      Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION,  null, null, null);
      // A null cursor adds nothing, so the list returned stays empty.
      if (phoneCursor != null) {
          while (phoneCursor.moveToNext()) {
          	//得到手机号码
              String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
              //当手机号码为空或者为空字段 跳过当前循环
              if (TextUtils.isEmpty(phoneNumber))
                  continue;
             
              //得到联系人名称
              String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
            //得到联系人ID
              Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
            //得到联系人头像ID
              Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
             
              // The number is normalised by CommUtil.filterUnNumber and checked again below,
              // because the normalised text can be empty even when the raw text was not.
              phoneNumber=CommUtil.filterUnNumber(phoneNumber);
              // Rows whose display name equals one of three fixed names are left out of the list.
              if(CommUtil.isEmpty(phoneNumber)||"钉钉".equals(contactName)||"嘟一下电话会议".equals(contactName)||"嘟一下电话".equals(contactName)){
            	  continue;
              }
              // firstPY is the first character of the upper-cased pinyin, for example pinyin
              // ZHANGSAN gives Z; an empty pinyin leaves it as DEFAULT_ZM.
              String py=Pinyin.getPinYin(contactName).toUpperCase();
              String firstPY=DEFAULT_ZM;
              if(py!=null&&py.length()!=0)
            	   firstPY = String.valueOf(py.charAt(0));
              
              AddressBookBean vo=new AddressBookBean();
              vo.setFirstPY(firstPY);
              // The bean id carries the photo id, while userId and phone both carry the normalised
              // number; every bean built here gets manage type -3.
              vo.setId(photoid);
              vo.setUserName(contactName);
              vo.setPhone(phoneNumber);
              vo.setUserId(phoneNumber);
              vo.setPinyin(py);
              vo.setManageType(-3);
              mContacts.add(vo);
          }
      } 
    
      // Closing happens in a try block, so a failure is logged as a warning and the collected list
      // is still returned.
      try {
      	phoneCursor.close();
	} catch (Exception e) {
		e.printStackTrace();
		LogUtil.w("关闭联系人游标异常，异常消息："+e.getMessage());
	}
    
      return mContacts;
  }
  /**
   * Rebuilds the index bar: the weight sum equals the letter count and each TextView has weight 1,
   * so with five letters each takes a fifth of the layout. The list is sorted in place, so the
   * caller's order changes and the list must support set; each tap passes that view's letter to
   * callback.onClick.
   */
  public static synchronized void getIndexView(final LinearLayout zmlayout,List<String> zms,Context context,final ExecuteCallback callback){
	   zmlayout.removeAllViews();
	   zmlayout.setWeightSum(zms.size());
	   LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
	   params.weight=1;
	   Collections.sort(zms);
	   int color=context.getResources().getColor(R.color.n_item_heise_color);
	   
	   int size=zms.size();
		for (int i = 0; i < zms.size(); i++) {
			// Captured as final so each listener reports its own letter, not the loop's last one.
			final String zm= zms.get(i);
			TextView tv=new TextView(context);
			tv.setLayoutParams(params);
			tv.setText(zm);
			tv.setPadding(10, 0, 10, 0);
			tv.setBackgroundResource(R.drawable.n_listview_selector);
			tv.setTextColor(color);
			zmlayout.addView(tv);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					callback.onClick(zm);
				}
			});
		}
	  
  }
  
  // 转义SQL字符串中的单引号
  private static String escapeSql(String value){
	  // Doubles each single quote so the value stays inside a quoted SQL literal, e.g. O'Neil
	  // becomes O''Neil; null stays null.
	  return value==null?null:value.replace("'","''");
  }
  
  /**
   * The result holds local book matches first, then EPR book matches, then placeholders. For input
   * 111,222 the first clause built below is " AND ( phone = '111' OR  phone = '222')", handed to
   * DBManager.listLocalBook as one fragment.
   */
  public static List<AddressBookBean> getContacts(Context context,String phoneNumbers,String currUserId,boolean isSetDefaultName){
	  List<AddressBookBean> sources=new ArrayList<AddressBookBean>();
	  String[] phones=phoneNumbers.split(",");
	  List<String> tempList=new  ArrayList<String>();
	  
	  
	  String sql=" AND (";
	  for (int i = 0; i < phones.length; i++) {
		  if(i!=0)
			  sql+=" OR ";
		  sql+=" phone = '"+escapeSql(phones[i])+"'";
		  tempList.add(phones[i]);
	  }
	  
	  sql+=")";
	  List<String> params=new  ArrayList<String>();
	  params.add(sql);
	  
	  List<AddressBookBean> cts=DBManager.getInstance().listLocalBook(params);
	  if(cts!=null&&cts.size()!=0){
		sources.addAll(cts);
		for (AddressBookBean b: cts) {
			// Each matched bean removes one equal string from tempList, leaving only the numbers
			// still unresolved.
			tempList.remove(b.getPhone());
		}
	  }
	  //如果没有
	  if(sources.size()!=phones.length){
		  String esql=" AND (";
		  for (int i = 0; i < tempList.size(); i++) {
			  if(i!=0)
				  esql+=" OR ";
			  esql+=" contactUserId = '"+escapeSql(tempList.get(i))+"'";
		  }
		  esql+=")";
		  List<String> eparams=new  ArrayList<String>();
		  // The EPR query is limited to the current user's rows and grouped by contactUserId,
		  // giving at most one row per number.
		  eparams.add(" AND currUserId = '"+escapeSql(currUserId)+"'");
		  eparams.add(esql);
		  eparams.add(" GROUP BY contactUserId");
		  List<AddressBookBean> cts1=DBManager.getInstance().listEPRBookList(eparams);
		  if(cts1!=null&&cts1.size()!=0){
			  sources.addAll(cts1);
			  for (AddressBookBean b: cts1) {
				  tempList.remove(b.getPhone());
			  }
		  }
		  //如果没有，则只显示号码
		  if(sources.size()!=phones.length){
			  for (String pho : tempList) {
				  sources.add(getUndefinedContact(pho,isSetDefaultName));
			  }
			  Log.e("TAG", "phone numbers:"+phoneNumbers+" sources size:"+(sources!=null?sources.size():0));
		  }
	  }
	  return sources;
  }
  
  /**
   * Runs the same three-step lookup and returns the first bean, or null when the list is empty; if
   * phoneNumber holds commas, only the first result is returned.
   */
  public static AddressBookBean getContact(Context context,String phoneNumber,String currUserId,boolean isSetDefaultName){
	  List<AddressBookBean> datas= getContacts(context, phoneNumber, currUserId, isSetDefaultName);
	  return datas!=null&&datas.size()!=0?datas.get(0):null;
  }
  /**
   * Builds a bean for a number no table knows. It gets index letter M, an id from the current time
   * in milliseconds, and a name that isSetDefaultName picks as either a fixed label or the number
   * itself.
   */
  public static AddressBookBean getUndefinedContact(String phone,boolean isSetDefaultName){
	  AddressBookBean bean=new AddressBookBean();
	  bean.setFirstPY("M");
	  bean.setId(Calendar.getInstance().getTimeInMillis());
	  bean.setUserName(isSetDefaultName?"陌生号码":phone);
	  bean.setPhone(phone);
	  bean.setUserId(phone);
	  return bean;
  }
  
  
	/** 
	 * 删除手机联系人 
	 *  
	 * @param context 上下文
	 * @param name 联系人名称
	 * @throws Exception
	 */  
	public static void delete(Context context,String name) throws Exception {  
		// When any raw contact's primary display name equals name, all raw contacts with that name
		// are deleted, then the data rows of the first match's id. No match leaves the provider
		// untouched; provider errors propagate to the caller.
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts"); 
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor =resolver.query(uri, new String[] { RawContacts._ID },RawContacts.DISPLAY_NAME_PRIMARY+"=?", new String[] { name }, null);
		if (cursor.moveToFirst()) 
			{  
			int id = cursor.getInt(0);  
			resolver.delete(uri, RawContacts.DISPLAY_NAME_PRIMARY+"=?", new String[] { name });  
			uri = Uri.parse("content://com.android.contacts/data"); 
			resolver.delete(uri, ContactsContract.Data.RAW_CONTACT_ID + "=?",  
			new String[] { id + "" });  
		}  
		cursor.close();
	}  
	/** 
	 *  添加手机联系人
	 * @param context 上下文
	 * @param given_name 名字
	 * @param mobile_numbers 号码(多个)
	 * @return 是否添加成功
	 */  
	public static boolean insert(Context context,String given_name, List<String> mobile_numbers) {    
		// An empty raw contact is inserted first because its id, parsed from the returned URI,
		// links every later row. An empty given_name skips the name row, each number becomes a
		// mobile-type phone row, and the launcher icon is stored as PNG photo bytes. Any exception
		// makes the method return false.
		boolean flag = false; 
		try { 
		  ContentValues values = new ContentValues();
		  Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);  
		  long rawContactId = ContentUris.parseId(rawContactUri);  
		  if(!"".equals(given_name)){  
			 values.clear();
			 values.put(Data.RAW_CONTACT_ID, rawContactId);  
			 values.put(Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);  
			 values.put(StructuredName.GIVEN_NAME, given_name);  
			 context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI,values);  
		 }  
		 for(String mobile_number:mobile_numbers){
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);  
			values.put(Data.MIMETYPE,android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);  
			values.put(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, mobile_number);  
			values.put(android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,Phone.TYPE_MOBILE);  
			context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI,values);  
		  }
		  Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_ic_launcher);  
		  ByteArrayOutputStream os = new ByteArrayOutputStream();  
		  // PNG is lossless, so the quality argument 100 does not change the bytes.
		  sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);  
		  byte[] avatar = os.toByteArray();  
		    // 插入图片
		  values.clear();
		  values.put(Data.RAW_CONTACT_ID, rawContactId);  
		  values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);  
		  values.put(Photo.PHOTO, avatar);
		  context.getContentResolver().insert(Data.CONTENT_URI, values);  
		  flag =true;
		} catch (Exception e) {  
			flag  =false;
		}      
		return flag;
	}
  
	
}
