/*
 * Holds one office record: its name, member count, ids, sync time, deletion flag and user id, with
 * plain accessors. Only getOfficeName adds logic, supplying a fallback name.
 */
package com.garsalia.yyc.bean;

import android.text.TextUtils;

public class EprAddressOffice{
	private int id;
	private String officeName; // 部门名字
	private int depId;
	private String syncDate;
	private int eprId;
	private int officeCount; // 部门人数
	private boolean isDel;
	private String userId;

	public EprAddressOffice(){

	}

	/**
	 * Sets only the name and count. The ids stay 0, and userId and syncDate stay null.
	 */
	public EprAddressOffice(String officeName, int officeCount){
		super();
		this.officeName = officeName;
		this.officeCount = officeCount;
	}

	public int getId(){
		return id;
	}

	public void setId(int id){
		this.id = id;
	}

	/**
	 * A null or empty name reads as "其他", so callers always get display text. The stored field
	 * keeps the empty value.
	 */
	public String getOfficeName(){
		return TextUtils.isEmpty(officeName) ? "其他" : officeName;
	}

	public void setOfficeName(String officeName){
		this.officeName = officeName;
	}

	public int getOfficeCount(){
		return officeCount;
	}

	public void setOfficeCount(int officeCount){
		this.officeCount = officeCount;
	}

	public String getSyncDate(){
		return syncDate;
	}

	public void setSyncDate(String syncDate){
		this.syncDate = syncDate;
	}

	public int getDepId(){
		return depId;
	}

	public void setDepId(int depId){
		this.depId = depId;
	}

	public int getEprId(){
		return eprId;
	}

	public void setEprId(int eprId){
		this.eprId = eprId;
	}

	public String getUserId(){
		return userId;
	}

	public void setUserId(String userId){
		this.userId = userId;
	}

	public boolean isDel(){
		return isDel;
	}

	public void setDel(boolean isDel){
		this.isDel = isDel;
	}
	
}
