/*
 * Holds the signed-in user's profile and account data: identity and session, icon, companies and
 * admin roles, communication-platform and payment fields, and personal contact details. Several
 * company fields hold comma-separated lists. Besides getters and setters, it can be built from a
 * Contacts entry, and isAdmin reads the manageType list to answer whether the user manages any
 * company.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed at 1; changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id; // 主键id
	private String userId; // 云号
	private int userType; // 用户类型
	private String userName; // 用户名称
	private String sessionId; // 登录会话id
	private String terminal; // 登录终端
	private String callNumber; // 回拨号码
	private String iconPath; // 头像地址
	/**
	 * The icon has two forms, headImgByte as a string and iconData as raw bytes, and they are set
	 * independently.
	 */
	private String headImgByte; // 头像内容
	private byte[] iconData; // 头像数据
	private String companyName; // 企业名称, 多个企业时以逗号分隔
	private String office; // 部门
	private String eprIdString; // 企业id, 多个以逗号分隔
	private String eprShowType; // 企业显示类型, 多个以逗号分隔
	private String isEprAdmin; // 是否企业管理员, 多个以逗号分隔
	/**
	 * isAdmin is the only code here that reads this list, and it compares each entry as exact
	 * text.
	 */
	private String manageType; // 管理员类型 0:主管理员 1:分管理员, 多个以逗号分隔
	private String inviteCode; // 邀请码
	private String commAccountIdentify; // 通信平台账号标识
	private String commId; // 通信平台id
	private String commKeyPermanent; // 通信平台永久密钥
	private String commKeyTemp; // 通信平台临时密钥
	private String commUserId; // 通信平台用户id
	private String payPeripheryCode; // 支付外设编码
	private String payAppKey; // 支付appKey
	private String payCustAccount; // 支付客户账号
	private String phone; // 电话
	private String mobile; // 手机
	private String email; // 邮箱
	private String birthday; // 生日
	private String qq; // QQ
	private int sex; // 性别
	private String voipNumber; // VOIP号码

	public UserInfo() {
	}

	/**
	 * 由通讯录联系人生成用户信息
	 */
	public UserInfo(Contacts contacts) {
		// Copies the name, user id, getPhone1, getMobile1, email, birthday, office, company name,
		// QQ, sex, icon bytes, icon path and VOIP number from the contact. Session, terminal, call
		// number, company ids and roles, and the platform and payment fields stay null, while id
		// and userType stay 0, so an instance built this way returns false from isAdmin.
		this.userName = contacts.getName();
		this.userId = contacts.getUserId();
		this.phone = contacts.getPhone1();
		this.mobile = contacts.getMobile1();
		this.email = contacts.getEmail();
		this.birthday = contacts.getBirthday();
		this.office = contacts.getOffice();
		this.companyName = contacts.getCompanyName();
		this.qq = contacts.getQq();
		this.sex = contacts.getSex();
		this.iconData = contacts.getIconData();
		this.iconPath = contacts.getIconPath();
		this.voipNumber = contacts.getVoipNumber();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getHeadImgByte() {
		return headImgByte;
	}

	public void setHeadImgByte(String headImgByte) {
		this.headImgByte = headImgByte;
	}

	public byte[] getIconData() {
		return iconData;
	}

	public void setIconData(byte[] iconData) {
		this.iconData = iconData;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getEprIdString() {
		return eprIdString;
	}

	public void setEprIdString(String eprIdString) {
		this.eprIdString = eprIdString;
	}

	public String getEprShowType() {
		return eprShowType;
	}

	public void setEprShowType(String eprShowType) {
		this.eprShowType = eprShowType;
	}

	public String getIsEprAdmin() {
		return isEprAdmin;
	}

	public void setIsEprAdmin(String isEprAdmin) {
		this.isEprAdmin = isEprAdmin;
	}

	public String getManageType() {
		return manageType;
	}

	public void setManageType(String manageType) {
		this.manageType = manageType;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getCommAccountIdentify() {
		return commAccountIdentify;
	}

	public void setCommAccountIdentify(String commAccountIdentify) {
		this.commAccountIdentify = commAccountIdentify;
	}

	public String getCommId() {
		return commId;
	}

	public void setCommId(String commId) {
		this.commId = commId;
	}

	public String getCommKeyPermanent() {
		return commKeyPermanent;
	}

	public void setCommKeyPermanent(String commKeyPermanent) {
		this.commKeyPermanent = commKeyPermanent;
	}

	public String getCommKeyTemp() {
		return commKeyTemp;
	}

	public void setCommKeyTemp(String commKeyTemp) {
		this.commKeyTemp = commKeyTemp;
	}

	public String getCommUserId() {
		return commUserId;
	}

	public void setCommUserId(String commUserId) {
		this.commUserId = commUserId;
	}

	public String getPayPeripheryCode() {
		return payPeripheryCode;
	}

	public void setPayPeripheryCode(String payPeripheryCode) {
		this.payPeripheryCode = payPeripheryCode;
	}

	public String getPayAppKey() {
		return payAppKey;
	}

	public void setPayAppKey(String payAppKey) {
		this.payAppKey = payAppKey;
	}

	public String getPayCustAccount() {
		return payCustAccount;
	}

	public void setPayCustAccount(String payCustAccount) {
		this.payCustAccount = payCustAccount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getVoipNumber() {
		return voipNumber;
	}

	public void setVoipNumber(String voipNumber) {
		this.voipNumber = voipNumber;
	}

	/**
	 * 是否为企业管理员: 任一企业的管理员类型为 0(主管理员) 或 1(分管理员)
	 */
	public boolean isAdmin() {
		// No role list at all means not an admin.
		if (manageType == null) {
			return false;
		}
		// Splits on commas, trims each part and returns at the first part equal to "0" or "1". For
		// example, "2, 1" splits to "2" and " 1", which trims to "1" and gives true. "2,2" gives
		// false, and an empty string splits to one empty part and gives false. "01" or "1a" do not
		// match, since only the exact texts count.
		for (String type : manageType.split(",")) {
			String t = type.trim();
			if ("0".equals(t) || "1".equals(t)) {
				return true;
			}
		}
		// Reached only when no part matched.
		return false;
	}

}
