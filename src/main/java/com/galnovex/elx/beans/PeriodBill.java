/*
 * Serializable billing row: activity type, numbers, start time and session id as text, and total
 * cost as a double. Getters return stored values unchanged.
 */
package com.galnovex.elx.beans;

import java.io.Serializable;

/**
 * 账单记录
 */
public class PeriodBill implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id; // 记录id
	private String activityType; // 活动类型
	private String phones; // 号码
	/**
	 * Text rather than a Date, unlike CommunictionHistory; ordering or comparing needs parsing.
	 */
	private String beginTime; // 开始时间
	/**
	 * A binary double, so summed rows can show drift such as 0.1 + 0.2 = 0.30000000000000004;
	 * format before display.
	 */
	private double sumCost; // 总费用
	private String session_id; // 会话id

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getPhones() {
		return phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public double getSumCost() {
		return sumCost;
	}

	public void setSumCost(double sumCost) {
		this.sumCost = sumCost;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

}
