/*
 * Serializable description of an enterprise the current user belongs to, also used as a row in the
 * company switcher through select. SettingFragment reads its id, company and isEprAdmin, comparing
 * the last with "2" to show the join-request entry.
 */
package com.galnovex.elx.beans;

import java.io.Serializable;

/**
 * 当前用户所在企业
 */
public class EprInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id; // 企业id
	private String company; // 企业名称
	/**
	 * The default 0 means enterprise edition when the field is never set.
	 */
	private int showType; // 1:个人版 0:企业版 2:个人分组版
	private String isEprAdmin; // 是否为管理员
	/**
	 * Starts as "-1" so an unloaded type reads as "not fetched" rather than null; it is a String,
	 * unlike AddressBookBean's int manageType.
	 */
	private String manageType = "-1"; // 管理员类型 0:主管理员 1:分管理员, -1:未取得
	private boolean select; // 切换企业时使用 true:选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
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

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
