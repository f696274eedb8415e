/*
 * Static helpers over SharedPreferences in two scopes. One is the app-wide store from
 * JYApplication.getSP(), which holds the login flag, stored version, the logged-in user's fields,
 * device id and one-shot flags. The other is a per-user file from getLoginUserSP(), whose name
 * comes from the current user's ids, so per-user values stay apart when accounts switch. Every
 * write calls commit(), so it is saved synchronously before the method returns. Several "is it the
 * first time" getters read a flag and then set it, so they return false once and true afterwards.
 * The class also reads the app's version from PackageManager and checks integer strings against
 * regular expressions.
 */
package com.garsalia.yyc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.MD5;
import com.garsalia.yyc.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @function: SharedPreferences
 */
public class SPUtils {
	public static final String KEY_VOIP_ACCOUNT = "voipAccount";
	public static final String KEY_VOIP_PWD = "voipPwd";

	public static SharedPreferences getLoginUserSP() {
		// The per-user file name is built from JYApplication's current loginUserInfo(), so every
		// per-user getter and setter depends on that being set. For userId "abc" and id 7 the name
		// before hashing is "JY_abc7.xml".
		String fileName = "JY_" + JYApplication.getInstance().loginUserInfo().getUserId()
				+ JYApplication.getInstance().loginUserInfo().getId() + ".xml";
		// The MD5 result, not the readable name, is the preferences file name, so the same userId
		// and id always open the same file.
		fileName = MD5.md5Encode(fileName);
		SharedPreferences runTimeSharedPreferences = JYApplication.getInstance().getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return runTimeSharedPreferences;
	}
	public static SharedPreferences getLoginUserSP1(String userId,int id) {
		// Same naming as getLoginUserSP but from explicit arguments, so a user's file can be
		// opened without a logged-in user; with matching values both return the same file.
		String fileName = "JY_" + userId
				+ id + ".xml";
		fileName = MD5.md5Encode(fileName);
		SharedPreferences runTimeSharedPreferences = JYApplication.getInstance().getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return runTimeSharedPreferences;
	}
	/**
	 * 是否已登录
	 *
	 * @return
	 */
	public static boolean isLogin() {
		SharedPreferences runTimeSharedPreferences = JYApplication.getInstance().getSP();
		// Defaults to false when setLogin was never called.
		boolean isFirstRun = runTimeSharedPreferences.getBoolean("isLogin", false);
		return isFirstRun;
	}

	/**获取保存的app版本号
	 * @return  appVersion
	 */
	public static int currVersion() {
		// Defaults to 1 when setCurrVersion was never called.
		return JYApplication.getInstance().getSP().getInt("currVersion", 1);
	}

	/**
	 * 是否已调用过，首次调用后标记为已调用
	 * @return
     */
	public static boolean isCalled() {
		SharedPreferences sp = JYApplication.getInstance().getSP();
		// Returns the value seen before this call. The first call ever returns false and stores
		// true, and later calls return true.
		boolean isCalled = sp.getBoolean("isCalled", false);
		if (!isCalled) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isCalled", true);
			editor.commit();
		}

		return  isCalled;
	}

	/**
	 *  用户是否已显示公告
	 */
    public static boolean isShowedAnnounce() {
		SharedPreferences sp = getLoginUserSP();
		// Same read-then-set pattern as isCalled, but kept in the per-user file, so each user gets
		// one false.
		boolean isFirst = sp.getBoolean("isShowedAnnouncements", false);
		if(!isFirst) {
			SharedPreferences.Editor editor = sp.edit();
			// 存入数据
			editor.putBoolean("isShowedAnnouncements", true);
			editor.commit();
		}

		return isFirst;
	}

	/**
	 * 保存登录状态
	 */
	public static void setLogin(boolean isLogin) {
		SharedPreferences runTimeSharedPreferences = JYApplication.getInstance().getSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}
	/**
	 * 保存app当前版本号
	 */
	public static void setCurrVersion(int versionCode) {
		SharedPreferences runTimeSharedPreferences = JYApplication.getInstance().getSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		editor.putInt("currVersion", versionCode);
		editor.commit();
	}

	public static void setVistorUrls(String imagePath, String urls) {
		SharedPreferences sp = JYApplication.getInstance().getSP();
		SharedPreferences.Editor editor = sp.edit();
		// The image path and URL string are stored under separate keys and read back together by
		// getVistorUrls.
		editor.putString("vistorImagePath", imagePath);
		editor.putString("vistorUrls", urls);
		editor.commit();

	}

	public static ArrayList<String> getVistorUrls() {
		SharedPreferences sharedPreferences = JYApplication.getInstance().getSP();
		// The list always has two entries, index 0 the image path and index 1 the URLs, each ""
		// when unset.
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(sharedPreferences.getString("vistorImagePath", ""));
		arrayList.add(sharedPreferences.getString("vistorUrls", ""));
		return arrayList;
	}

	/**
	 * 保存登录的userId
	 * @param userId
	 */
	public static void setUserId(String userId) {
		SharedPreferences runTimeSharedPreferences = JYApplication.getInstance().getSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		editor.putString("userId", userId);
		editor.commit();
	}

	public static String getUserId() {
		SharedPreferences runTimeSharedPreferences = JYApplication.getInstance().getSP();
		return runTimeSharedPreferences.getString("userId", "");
	}

	/**
	 * 保存密码
	 */
	public static void savePwd(String password) {
		// The password goes into the per-user file as given, while the user id goes to the
		// app-wide store.
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		editor.putString("userPwd", password);
		// 提交修改
		editor.commit();
	}

	public static String getPwd() {
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		return runTimeSharedPreferences.getString("userPwd", "");
	}

	/**
	 * 保存登录用户信息
	 */
	public static void saveLoginUser(UserInfo loginUserInfo) {
		SharedPreferences runTimeSharedPreferences = JYApplication.getInstance().getSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		// The login user is kept in the app-wide store, not the per-user file, because the
		// per-user file name needs a user to be known first. The keys here must match those read
		// in getLoginUser.
		editor.putInt("id", loginUserInfo.getId());
		editor.putString("loginUserId", loginUserInfo.getUserId());
		editor.putString("loginUserName", loginUserInfo.getUserName());
		editor.putString("loginSessionId", loginUserInfo.getSessionId());
		editor.putString("loginTerminal", loginUserInfo.getTerminal());
		editor.putString("loginCallNumber", loginUserInfo.getCallNumber());
		editor.putInt("userType", loginUserInfo.getUserType());
		editor.putString("IconPath", loginUserInfo.getIconPath());
		editor.putString("eprName", loginUserInfo.getCompanyName());
		editor.putString("eprIdString", loginUserInfo.getEprIdString());
		editor.putString("eprShowType", loginUserInfo.getEprShowType());
		editor.putString("isEprAdmin", loginUserInfo.getIsEprAdmin());
		editor.putString("manageType", loginUserInfo.getManageType());
		editor.putString("inviteCode", loginUserInfo.getInviteCode());
		editor.putString("commAccountIdentify", loginUserInfo.getCommAccountIdentify());
		editor.putString("commId", loginUserInfo.getCommId());
		editor.putString("commKeyPermanent", loginUserInfo.getCommKeyPermanent());
		editor.putString("commKeyTemp", loginUserInfo.getCommKeyTemp());
		editor.putString("commUserId", loginUserInfo.getCommUserId());

		/************************协助付************************/
		editor.putString("payPeripheryCode", loginUserInfo.getPayPeripheryCode());
		editor.putString("payAppKey", loginUserInfo.getPayAppKey());
		editor.putString("payCustAccount", loginUserInfo.getPayCustAccount());
		editor.putString("headImgByte", loginUserInfo.getHeadImgByte());

		editor.commit();
	}

	/**
	 * 清空登录用户信息
	 */
	public static void clearLoginUser(UserInfo loginUserInfo) {
		SharedPreferences runTimeSharedPreferences = JYApplication.getInstance().getSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		// Only id, user id and session id are reset. That is enough for getLoginUser to return
		// null, while the remaining fields stay stored.
		editor.putInt("id", -2);
		editor.putString("loginUserId", "");
		editor.putString("loginSessionId", "");
		editor.commit();
	}

	/**
	 * 从SharedPreferences中获取登陆用户信息
	 * 
	 * @return 登陆用户信息
	 */
	public static UserInfo getLoginUser() {
		UserInfo loginUserInfo = new UserInfo();
		SharedPreferences runTimeSharedPreferences = JYApplication.getInstance().getSP();
		// -2 is the "no user" marker, matching what clearLoginUser writes.
		int id = runTimeSharedPreferences.getInt("id", -2);
		String userId = runTimeSharedPreferences.getString("loginUserId", "");
		String loginUserName = runTimeSharedPreferences.getString("loginUserName", "");
		String sessionId = runTimeSharedPreferences.getString("loginSessionId", "");
		String terminal = runTimeSharedPreferences.getString("loginTerminal", "");
		String callNumber = runTimeSharedPreferences.getString("loginCallNumber", "");
		String iconPath = runTimeSharedPreferences.getString("IconPath", "");
		int userType = runTimeSharedPreferences.getInt("userType", 0);
		// Returns null when the user id or session id is empty or the id is -2. Otherwise every
		// field saved by saveLoginUser is copied back, with "" or 0 for missing keys.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sessionId) || id == -2) {
			loginUserInfo = null;
		} else {
			loginUserInfo.setUserId(userId);
			loginUserInfo.setUserName(loginUserName);
			loginUserInfo.setSessionId(sessionId);
			loginUserInfo.setTerminal(terminal);
			loginUserInfo.setCallNumber(callNumber);
			loginUserInfo.setId(id);
			loginUserInfo.setUserType(userType);
			loginUserInfo.setIconPath(iconPath);
			loginUserInfo.setCompanyName(runTimeSharedPreferences.getString("eprName", ""));
			loginUserInfo.setEprIdString(runTimeSharedPreferences.getString("eprIdString", ""));
			loginUserInfo.setEprShowType(runTimeSharedPreferences.getString("eprShowType", ""));
			loginUserInfo.setIsEprAdmin(runTimeSharedPreferences.getString("isEprAdmin", ""));
			loginUserInfo.setInviteCode(runTimeSharedPreferences.getString("inviteCode", ""));
			loginUserInfo.setCommAccountIdentify(runTimeSharedPreferences.getString("commAccountIdentify", ""));
			loginUserInfo.setCommId(runTimeSharedPreferences.getString("commId", ""));
			loginUserInfo.setCommKeyPermanent(runTimeSharedPreferences.getString("commKeyPermanent", ""));
			loginUserInfo.setCommKeyTemp(runTimeSharedPreferences.getString("commKeyTemp", ""));
			loginUserInfo.setCommUserId(runTimeSharedPreferences.getString("commUserId", ""));

			/** *******************协助付**************************/
			loginUserInfo.setHeadImgByte(runTimeSharedPreferences.getString("headImgByte", ""));
			loginUserInfo.setManageType(runTimeSharedPreferences.getString("manageType", ""));
			loginUserInfo.setPayPeripheryCode(runTimeSharedPreferences.getString("payPeripheryCode", ""));
			loginUserInfo.setPayAppKey(runTimeSharedPreferences.getString("payAppKey", ""));
			loginUserInfo.setPayCustAccount(runTimeSharedPreferences.getString("payCustAccount", ""));
		}

		return loginUserInfo;
	}

	/**
	 * 是否是首次加载群组
	 * @return boolean
	 */
	public static boolean isFirstLoadGroup() {
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		// Defaults to true until setFirstLoadGroup writes false.
		return runTimeSharedPreferences.getBoolean("isFirstLoadGroup", true);
	}

	/**
	 * 是否是首次加载联系人
	 * @return boolean
	 */
	public static boolean isFirstLoadContact() {
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		// Defaults to true for a user whose file lacks the key.
		return runTimeSharedPreferences.getBoolean("isFirstLoadContact", true);
	}

	/**
	 * 保存是否是第一次加载群组
	 */
	public static void setFirstLoadGroup() {
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		editor.putBoolean("isFirstLoadGroup", false);
		editor.commit();
	}

	public static void setIsLoadContact() {
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		// Writes true under the same key that isFirstLoadContact reads.
		editor.putBoolean("isFirstLoadContact", true);
		editor.commit();
	}

	public static boolean getIsLoadContact() {
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		// Same key as isFirstLoadContact but with default false, so for an unset key the two
		// getters disagree.
		return runTimeSharedPreferences.getBoolean("isFirstLoadContact", false);
	}

	/**
	 * 保存最后一次同步的时间
	 * @param lastSyncTime 时间
     */
	public static void setLastSyncTime(String lastSyncTime) {
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		editor.putString("lastSyncTime", lastSyncTime);
		editor.commit();
	}

	/**
	 * 获取最后一次同步的时间
	 * @return
     */
	public static String getLastSyncTime() {
		String lastSyncTime;
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		// isEntered uses the app-wide store, so only the first call across all users clears the
		// current user's lastSyncTime and returns "". Later calls, for any user, read the stored
		// value.
		if(!isEntered("isFirstGetSyncTime")) {
			setLastSyncTime("");
			lastSyncTime = "";
		} else {
			lastSyncTime = runTimeSharedPreferences.getString("lastSyncTime", "");
		}
		return lastSyncTime;
	}
	/**
	 * 保存本地默认拨打方式
	 */
	public static void setCallType(int call_way) {
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		editor.putInt("call_way", call_way);
		editor.commit();
	}

	/**
	 * 保存费率
	 */
	public static void setCallPrice(String price) {
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		editor.putString("callPrice", price);
		editor.commit();
	}
	/**
	 * 获取费率
	 */
	public static String getCallPrice() {
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		// Returns the string "0.15" when no price was saved.
		return runTimeSharedPreferences.getString("callPrice", "0.15");
	}

	/* 存储更新 */
	public static void setUpdateNum(Map<String, Integer> map) {
		// Each map entry is stored as an int under its own key in the per-user file. A null value
		// fails when unboxed, before commit, so nothing from that call is saved.
		SharedPreferences sp = getLoginUserSP();
		SharedPreferences.Editor editor = sp.edit();
		Iterator iterator = map.keySet().iterator(); // 原始类型
		while(iterator.hasNext()) { // 判断集合中是否存在下一个元素
			String key = (String) iterator.next(); // 取出每一个key的值
			int count = (int) map.get(key); // 根据键取值
			editor.putInt(key, count);
		}
		editor.commit();
	}

	/**
	 * 取出更新数目
	 * @param keys
	 * @return
     */
	public static Map<String, Integer> getUpdateNum(String... keys){
		SharedPreferences sp = getLoginUserSP();
		Map<String, Integer> map = new HashMap<String, Integer>();
		for(String key : keys) {
			// Keys never stored come back as 0, and duplicate keys collapse into one map entry.
			int count = sp.getInt(key, 0);
			map.put(key, count);
		}
		return map;
	}

	/**
	 *判断是否已经跳转
	 */
    public static boolean isEntered(String name){
		// A null or empty name returns false and writes nothing. Otherwise the flag is read and
		// then set in the app-wide store, so the first call per name returns false.
		boolean isFirst = false;
		if(!TextUtils.isEmpty(name)){
			SharedPreferences runTimeSharedPreferences = JYApplication
					.getInstance().getSP();
			isFirst = runTimeSharedPreferences.getBoolean(name, false);
			if(!isFirst){
				SharedPreferences.Editor editor = runTimeSharedPreferences
						.edit();
				// 存入数据
				editor.putBoolean(name, true);
				editor.commit();
			}
		}

		return isFirst;
	}

    public static void setSyncedMsg(boolean isSynce) {
		SharedPreferences sp = getLoginUserSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isSyncedMsg", isSynce);
		editor.commit();
	}

	public static boolean isSyncedMsg() {
		SharedPreferences sp = getLoginUserSP();
		return sp.getBoolean("isSyncedMsg", false);
	}

	/**获取imel
	 *
	 * @param context
	 * @return
     */
    public static String getDeviceId(Context context) {
		SharedPreferences sp = JYApplication.getInstance().getSP();
		// The stored id is a cache. Since a null device id is stored as "", an empty value makes
		// every later call query TelephonyManager again.
		String deviceId = sp.getString("DeviceId", "");
		if(TextUtils.isEmpty(deviceId)) {
			try {
				TelephonyManager tManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tManager.getDeviceId();
				if (deviceId == null) {
					deviceId = "";
				}
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("DeviceId", deviceId);
				editor.commit();
			}catch (Exception e) {

			}
		}
		return deviceId;
	}

	public static String getSessionId() {
		// This socket session lives in the per-user file, apart from the login sessionId kept in
		// the app-wide store.
		SharedPreferences sp = getLoginUserSP();
		return sp.getString("socketSession", "");
	}
	public static void setSession(String sessionId) {
		SharedPreferences sp = getLoginUserSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("socketSession", sessionId);
		editor.commit();
	}
	public static int getLoginType() {
		SharedPreferences sp = getLoginUserSP();
		// Defaults to 0 when no login type was saved.
		return sp.getInt("yycLoginType", 0);
	}
	public static void setLoginType(int type) {
		SharedPreferences sp = getLoginUserSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("yycLoginType", type);
		editor.commit();
	}
	public static String getString(String key){
		// Generic per-user accessors. Missing strings read as "", and missing booleans read as
		// false.
		SharedPreferences sp = getLoginUserSP();
		return sp.getString(key,"");
	}
	public static void setString(String key,String value){
		SharedPreferences sp = getLoginUserSP();
		sp.edit().putString(key, value).commit();
	}
	public static void setBoolean(String key,boolean value){
		SharedPreferences sp = getLoginUserSP();
		sp.edit().putBoolean(key, value).commit();
	}
	public static boolean getBoolean(String key ){
		SharedPreferences sp = getLoginUserSP();
		return sp.getBoolean(key, false);
	}

	/**
	 * 是否已经设置显号
	 * @return
     */
	public static boolean hasDisplayNumber() {
		SharedPreferences sp = getLoginUserSP();
		// True only when a non-empty number was saved; saving "" reads as not set.
		String phone = sp.getString("displayNumber", "");
		return !TextUtils.isEmpty(phone);
	}

	public static void setDisplayNumber(String phone) {
		SharedPreferences sp = getLoginUserSP();
		sp.edit().putString("displayNumber", phone).commit();
	}
	public static void setRuleLastSyncTime(String lastSyncTime) {
		// Uses its own key, so getRuleLastSyncTime has none of the first-call reset that
		// getLastSyncTime applies.
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		SharedPreferences.Editor editor = runTimeSharedPreferences.edit();
		editor.putString("ruleLastSyncTime", lastSyncTime);
		editor.commit();
	}
	public static String getRuleLastSyncTime() {
		String lastSyncTime;
		SharedPreferences runTimeSharedPreferences = getLoginUserSP();
		lastSyncTime = runTimeSharedPreferences.getString("ruleLastSyncTime", "");
		return lastSyncTime;
	}


	/**
	 * 获取当前APP的versionCode
	 * @return 版本编号
	 */
	public static int getCurVersionCode(Context context) {
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
		}
		return versionCode;
	}


	/**
	 * 获取当前APP的versionName
	 * @return 版本名
	 */
	public static String getCurVersionName(Context context) {
		// Stays "" if the package lookup fails.
		String versionName = "";
		try {
			// 获取软件版本名称，对应AndroidManifest.xml下android:versionName
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
		}

		return versionName;
	}

	public static boolean checkNumber(String str, String type) {
		String eL = "";
		// The type string picks the pattern. "0+" accepts digits only, "+" at least one non-zero
		// digit, "-0" a minus with digits or all zeros, and "-" a minus with a non-zero digit. Any
		// other type accepts an optional minus and digits. A null type or str throws.
		if (type.equals("0+")) {// 非负整数

			eL = "^\\d+$";

		} else if (type.equals("+")) {// 正整数
			// Leading zeros pass as long as one digit is non-zero: "007" matches and "000" does
			// not.
			eL = "^\\d*[1-9]\\d*$";

		} else if (type.equals("-0")) {// 非正整数
			// "-0" matches through the minus branch, and "000" through the zeros branch.
			eL = "^((-\\d+)|(0+))$";

		} else if (type.equals("-")) {// 负整数
			eL = "^-\\d*[1-9]\\d*$";
		}else {// 整数
			eL = "^-?\\d+$";
		}
		Pattern p = Pattern.compile(eL);
		Matcher m = p.matcher(str);
		boolean b = m.matches();

		return b;
	}
	/**
	 *  0+非负整数
	 *  +正整数
	 *  -0非正整数
	 *  -负整数
	 */

}
