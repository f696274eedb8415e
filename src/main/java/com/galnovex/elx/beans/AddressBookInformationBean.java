/*
 * Plain holder for an enterprise contact's detail view: name, mobile, enterprise and department.
 * Unlike the other beans here it is not Serializable, and every getter returns the stored value,
 * null when unset.
 */
package com.galnovex.elx.beans;


/**
 * 企业联系人详细信息
 */
public class AddressBookInformationBean {

	private String userName; // 用户名称
	private String mobile; // 手机
	private String eprName; // 企业名称
	private String groupName; // 部门名称

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEprName() {
		return eprName;
	}

	public void setEprName(String eprName) {
		this.eprName = eprName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
