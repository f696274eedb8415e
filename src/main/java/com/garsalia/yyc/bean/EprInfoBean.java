/*
 * Serializable record of one company: primary key, company id, parent company id, name, sync time,
 * deletion flag and showType. Each has a plain getter and setter, and none of them derives or
 * checks a value.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * 企业信息
 */
public class EprInfoBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private int id; // 主键
	private int eprId; // 企业ID
	private int parentEprId; // 上级企业ID
	private String companyName; // 企业名称
	private String syncDate; // 同步时间
	private boolean isDel; // 是否被删除
	/**
	 * Nothing in this class interprets showType, so it is stored and returned as given.
	 */
	private int showType;

	public int getId(){
		return id;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getEprId(){
		return eprId;
	}

	public void setEprId(int eprId){
		this.eprId = eprId;
	}

	public int getParentEprId(){
		return parentEprId;
	}

	public void setParentEprId(int parentEprId){
		this.parentEprId = parentEprId;
	}

	public String getCompanyName(){
		return companyName;
	}

	public void setCompanyName(String companyName){
		this.companyName = companyName;
	}

	public String getSyncDate(){
		return syncDate;
	}

	public void setSyncDate(String syncDate){
		this.syncDate = syncDate;
	}

	public boolean isDel(){
		return isDel;
	}

	public void setDel(boolean isDel){
		this.isDel = isDel;
	}

	public int getShowType(){
		return showType;
	}

	public void setShowType(int showType){
		this.showType = showType;
	}
}
