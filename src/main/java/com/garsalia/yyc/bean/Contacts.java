/*
 * Holds one address-book contact: ids, group, personal and company details, three mobile and three
 * landline numbers, and derived pinyin, initial and search fields. setName fills pinyin and
 * initial through JYCnToChar, so those follow the last non-empty name unless setPinyin or
 * setInitial is called afterwards. Several getters normalize on read: null text becomes "", an
 * empty initial becomes "#", and the landline getters rewrite their stored field. toMap gives
 * labelled raw values in a fixed order, and clone makes a shallow copy.
 */
package com.garsalia.yyc.bean;

import android.text.TextUtils;

import com.garsalia.frame.common.JYCnToChar;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 联系人
 */
public class Contacts implements Serializable, Cloneable {

	/**
	 * Fixed serialization version, so stored or passed contacts stay readable while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 4043747511272115937L;
	/**
	 * 本地手机联系人搜索 姓名号码
	 */
	public static final int SEARCHBYNUMBER = 0;

	/**
	 * 本地手机联系人搜索 姓名拼音首字母
	 */
	public static final int SEARCHBYFIRST = 1;

	/**
	 * 本地手机联系人搜索 姓名拼音
	 */
	public static final int SEARCHBYPINYIN = 2;

	/**
	 * 本地手机联系人搜索 姓名汉字
	 */
	public static final int SEARCHBYCHINESE = 4;

	/**
	 * Phone type codes run from 10 to 16. getPhoneTypeNameStr maps each code to its label, and
	 * phoneType defaults to TYPE_PHONE1.
	 */
	public static final int TYPE_PHONE1 = 10; // 常用手机
	public static final int TYPE_PHONE2 = 11; // 办公手机
	public static final int TYPE_PHONE3 = 12; // 家庭手机
	public static final int TYPE_MOBILE1 = 13; // 常用座机
	public static final int TYPE_MOBILE2 = 14; // 办公座机
	public static final int TYPE_MOBILE3 = 15; // 家庭座机
	public static final int TYPE_FAX = 16; // 传真

	/**
	 * Stays -1 unless the full constructor or setId assigns a value.
	 */
	private int id = -1; // 主键
	private int groupId; // 所属群组
	private String groupName; // 所属群组名称
	private String name; // 姓名
	private String companyName; // 公司名称
	private String office; // 部门
	private String position; // 职位
	private String birthday; // 生日
	private String phone1; // 手机1[常用手机]
	private String phone2; // 手机2[办公手机]
	private String phone3; // 手机3[家庭手机]
	private String mobile1; // 座机1[常用座机]
	private String mobile2; // 座机2[办公座机]
	private String mobile3; // 座机3[家庭座机]
	private String email; // 邮箱
	private String fax; // 传真
	private String msn; // msn
	private String address; // 地址
	private int sex; // 性别
	private String qq; // qq
	private String memo; // 备注
	private String syncDate;
	/**
	 * Written either derived by setName or directly by setPinyin. Only setPinyin also updates
	 * pinyinLower.
	 */
	private String pinyin;
	/**
	 * Only setPinyin keeps this field in step. setName changes pinyin but leaves this field as it
	 * was, which may still be null.
	 */
	private String pinyinLower;// 小写的
	private String searchText;
	private boolean isDel;
	private int phoneType = TYPE_PHONE1;
	private String phoneTypeName;
	/**
	 * Stays -1 until setSearchType is called. The SEARCHBY* codes are 0, 1, 2 and 4, and nothing
	 * in this class interprets them.
	 */
	private int searchType = -1;
	private int serverId;
	private String userId;
	private String voipNumber;
	private boolean isCheck = false;
	/**
	 * clone copies only the reference, so a clone shares this array with the original.
	 */
	private byte[] iconData;

	public Contacts() {

	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getSearchType() {
		return searchType;
	}

	/**
	 * Assigns fields directly and bypasses setName, so pinyin and initial stay unset and
	 * getInitial returns "#" until they are set.
	 */
	public Contacts(int id, int groupId, String groupName, String name,
                    String companyName, String office, String position,
                    String birthday, String phone1, String phone2, String phone3,
                    String mobile1, String mobile2, String mobile3, String email,
                    String fax, String msn, String address, int sex, String qq,
                    String memo) {
		super();
		this.id = id;
		this.groupId = groupId;
		this.groupName = groupName;
		this.name = name;
		this.companyName = companyName;
		this.office = office;
		this.position = position;
		this.birthday = birthday;
		this.phone1 = phone1;
		this.phone2 = phone2;
		this.phone3 = phone3;
		this.mobile1 = mobile1;
		this.mobile2 = mobile2;
		this.mobile3 = mobile3;
		this.email = email;
		this.fax = fax;
		this.msn = msn;
		this.address = address;
		this.sex = sex;
		this.qq = qq;
		this.memo = memo;
	}

	/**
	 * Goes through setName so pinyin and initial are derived. Spaces are stripped from phone1, so
	 * "138 0000 1111" becomes "13800001111". A null or empty phone1 is stored as given.
	 */
	public Contacts(String name, String phone1) {
		setName(name);
		this.phone1 = TextUtils.isEmpty(phone1) ? phone1 : phone1.replaceAll(
				" ", "");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Set by setName or setInitial. It is stored in the case it was given and read as uppercase
	 * through getInitial.
	 */
	private String initial; // 姓名首字母(大写)

	/**
	 * A null or empty initial reads as "#", which AddressBookComparator sorts after all letters.
	 * Otherwise the value is uppercased, so "z" returns "Z".
	 */
	public String getInitial() {
		return TextUtils.isEmpty(initial) ? "#" : initial.toUpperCase();
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getPinyin() {
		return pinyin;
	}

	/**
	 * A null or empty pinyin makes pinyinLower "#". Otherwise it is lowercased, so "AbC" gives
	 * "abc".
	 */
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
		if (!TextUtils.isEmpty(pinyin)) {
			this.pinyinLower = pinyin.toLowerCase();
		} else {
			this.pinyinLower = "#";
		}
	}

	public String getPinyinLower() {
		return pinyinLower;
	}

	/**
	 * A null name reads as "", but an empty name also returns "".
	 */
	public String getName() {
		return name == null ? "" : name;
	}

	/**
	 * A null or empty name is stored but leaves the previous pinyin and initial unchanged.
	 */
	public void setName(String name) {
		this.name = name;
		if (!TextUtils.isEmpty(name)) {
			// 得到姓名汉字对应的拼音
			this.pinyin = JYCnToChar.getChineseSpell(name);
			// 得到姓名汉字对应的拼音首字母
			this.initial = JYCnToChar.getChineseFirstSpell(name);
		}

	}

	public String getCompanyName() {
		return companyName == null ? "" : companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * A null or empty phone1 reads as "". The same rule holds for phone2 and phone3.
	 */
	public String getPhone1() {
		return TextUtils.isEmpty(phone1) ? ("") : phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone2() {
		return TextUtils.isEmpty(phone2) ? ("") : phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getPhone3() {
		return TextUtils.isEmpty(phone3) ? ("") : phone3;
	}

	public void setPhone3(String phone3) {
		this.phone3 = phone3;
	}

	/**
	 * Each read rewrites the stored field, turning every "-" and every "a" into "#". For example,
	 * "010-1234a5" becomes "010#1234#5". The change persists, so toMap called after this sees the
	 * rewritten value.
	 */
	public String getMobile1() {
		if (TextUtils.isEmpty(mobile1)) {
			return "";
		} else {
			mobile1 = mobile1.replace("-", "#");
			mobile1 = mobile1.replace("a", "#");
			return mobile1;
		}
	}

	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	/**
	 * Rewrites the stored field in place in the same way as getMobile1.
	 */
	public String getMobile2() {
		if (TextUtils.isEmpty(mobile2)) {
			return "";
		} else {
			mobile2 = mobile2.replace("-", "#");
			mobile2 = mobile2.replace("a", "#");
			return mobile2;
		}
	}

	public void setMobile2(String mobile2) {
		this.mobile2 = mobile2;
	}

	/**
	 * Rewrites the stored field in place in the same way as getMobile1.
	 */
	public String getMobile3() {
		if (TextUtils.isEmpty(mobile3)) {
			return "";
		} else {
			mobile3 = mobile3.replace("-", "#");
			mobile3 = mobile3.replace("a", "#");
			return mobile3;
		}
	}

	public void setMobile3(String mobile3) {
		this.mobile3 = mobile3;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Null reads as "", while an empty string passes through unchanged.
	 */
	public String getPhoneTypeName() {
		return phoneTypeName == null ? "" : phoneTypeName;
	}

	/**
	 * A non-empty phoneTypeName wins. Otherwise the label comes from phoneType, so 14 gives
	 * "办公座机", and codes outside 10 to 16 give "".
	 */
	public String getPhoneTypeNameStr() {
		if (TextUtils.isEmpty(phoneTypeName)) {
			String nameStr = "";
			switch (phoneType) {
			case Contacts.TYPE_MOBILE1:
				nameStr = "常用座机";
				break;
			case Contacts.TYPE_MOBILE2:
				nameStr = "办公座机";
				break;
			case Contacts.TYPE_MOBILE3:
				nameStr = "家庭座机";
				break;
			case Contacts.TYPE_PHONE1:
				nameStr = "常用手机";
				break;
			case Contacts.TYPE_PHONE2:
				nameStr = "办公手机";
				break;
			case Contacts.TYPE_PHONE3:
				nameStr = "家庭手机";
				break;
			case Contacts.TYPE_FAX:
				nameStr = "传真";
				break;
			}
			return nameStr;
		}
		return phoneTypeName;
	}

	public void setPhoneTypeName(String phoneTypeName) {
		this.phoneTypeName = phoneTypeName;
	}

	/**
	 * Keys are Chinese labels kept in insertion order. Values are the raw fields, so null entries
	 * can appear, and landlines show as stored, rewritten only if a getMobile call ran first.
	 */
	public LinkedHashMap<String, String> toMap() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("常用手机", phone1);
		map.put("办公手机", phone2);
		map.put("家庭手机", phone3);
		map.put("常用座机", mobile1);
		map.put("办公座机", mobile2);
		map.put("家庭座机", mobile3);
		map.put("分组", groupName);
		map.put("公司", companyName);
		map.put("部门", office);
		map.put("职位", position);
		map.put("地址", address);
		map.put("传真", fax);
		map.put("QQ", qq);
		map.put("邮箱", email);
		map.put("出生日期", birthday);
		return map;
	}

	/**
	 * Object.clone makes a shallow copy: Strings are immutable, but the iconData array is shared
	 * with the original.
	 */
	@Override
	public Contacts clone() throws CloneNotSupportedException {
		return (Contacts) super.clone();
	}

	public byte[] getIconData() {
		return iconData;
	}

	public void setIconData(byte[] iconData) {
		this.iconData = iconData;
	}

	private String iconPath;

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	private int eprId;

	public int getEprId() {
		return eprId;
	}

	public void setEprId(int eprId) {
		this.eprId = eprId;
	}

	public String getVoipNumber() {
		return voipNumber;
	}

	public void setVoipNumber(String voipNumber) {
		this.voipNumber = voipNumber;
	}

	/**
	 * Office and position are joined by three spaces only when office is non-empty. Office "Sales"
	 * with position "Lead" gives "Sales   Lead", and office alone gives "Sales   " with trailing
	 * spaces.
	 */
	public String getOfficeAndPosition() {
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(office)) {
			builder.append(office);
			builder.append("   ");
		}
		if (!TextUtils.isEmpty(position)) {
			builder.append(position);
		}
		return builder.toString();
	}

}
