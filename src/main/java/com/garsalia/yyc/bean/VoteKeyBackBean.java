/*
 * Holds one keypress result with its count, answerer, mobile, returned key, duration, cost and
 * submit status. Several getters add a unit suffix or replace null with empty text for display.
 */
package com.garsalia.yyc.bean;

public class VoteKeyBackBean {
	private String key;

	private int count;

	private String duration;

	private String answerName;

	private String returnKey;	//返回的键值
	
	/**
	 * 3未接来电<br>
	 */
	private int submitStatus;
	
	private String cost;
	
	private String mobile;
	
	public VoteKeyBackBean() {
	}
	
	/**
	 * Sets only key and count; the other fields stay null or 0.
	 */
	public VoteKeyBackBean(String key,int count) {
		super();
		this.key = key;
		this.count = count;
	}


	public String getKey() {
		return key == null ? "":key;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}


	/**
	 * Appends the unit suffix without checking, so an unset duration reads as the word null
	 * followed by the suffix. getCost behaves the same way with its own suffix.
	 */
	public String getDuration() {
		return duration + "秒";
	}


	public void setDuration(String duration) {
		this.duration = duration;
	}


	public String getAnswerName() {
		return answerName == null ? "":answerName;
	}


	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	public String getReturnKey() {
		return returnKey;
	}

	public void setReturnKey(String returnKey) {
		this.returnKey = returnKey;
	}

	public int getSubmitStatus() {
		return submitStatus;
	}

	/**
	 * True only for submitStatus 3, the missed-call code documented on that field.
	 */
	public boolean isMissCall(){
		return getSubmitStatus() == 3;
	}
	public void setSubmitStatus(int submitStatus) {
		this.submitStatus = submitStatus;
	}

	public String getCost() {
		
		return cost + "元";
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
}
