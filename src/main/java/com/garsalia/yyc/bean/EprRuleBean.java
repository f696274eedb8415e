/*
 * Serializable per-company visibility rule: statu selects the mode, and three strings carry id
 * lists that are stored as given. isWhiteRule and isBlackRule read only statu, so any value other
 * than 1 or 2 makes both false.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * 用户权限
 */
public class EprRuleBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 公司ID
	 */
	private int eprId;
	/**
	 * 规则状态
	 */
	private int statu;
	/**
	 * 可见ID
	 */
	private String visibleIds;
	/**
	 * 黑名单ID
	 */
	private String blackIds;
	/**
	 * 白名单ID
	 */
	private String whiteIds;

	public int getEprId(){
		return eprId;
	}

	public void setEprId(int eprId){
		this.eprId = eprId;
	}

	public int getStatu(){
		return statu;
	}

	public void setStatu(int statu){
		this.statu = statu;
	}

	public String getVisibleIds(){
		return visibleIds;
	}

	public void setVisibleIds(String visibleIds){
		this.visibleIds = visibleIds;
	}

	public String getBlackIds(){
		return blackIds;
	}

	public void setBlackIds(String blackIds){
		this.blackIds = blackIds;
	}

	public String getWhiteIds(){
		return whiteIds;
	}

	public void setWhiteIds(String whiteIds){
		this.whiteIds = whiteIds;
	}

	/**
	 * 是否是白名单规则
	 */
	public boolean isWhiteRule(){
		// A statu of 1 means white-list. After setStatu(2) this returns false and isBlackRule
		// returns true.
		return this.statu == 1;
	}
	
	/**
	 * 是否是黑名单规则
	 */
	public boolean isBlackRule(){
		return this.statu == 2;
	}
	
}
