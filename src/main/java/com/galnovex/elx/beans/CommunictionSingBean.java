/*
 * Serializable row of a single-call detail list: callee, start time, duration, cost and
 * pre-formatted display strings such as date, time period and total duration. itemBgType 1 turns
 * the row into a date header. Getters return stored values unchanged, so any String or beginDate
 * may be null.
 */
package com.galnovex.elx.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * 单条通话记录
 */
public class CommunictionSingBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id; // 记录id
	private String callee; // 被叫号码
	private Date beginDate; // 开始时间
	/**
	 * Duration and cost are text, not numbers; totals need parsing first.
	 */
	private String time; // 通话时长
	private String cost; // 费用
	private String callTypeName; // 呼出/呼入
	private String detailTime; // 详细时间
	private String timePeriod; // 通话时间段
	private String dateString; // 日期
	private String sumTime; // 总时长
	/**
	 * The default 0 means an ordinary call row rather than a date header.
	 */
	private int itemBgType; // 1:日期行

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCallee() {
		return callee;
	}

	public void setCallee(String callee) {
		this.callee = callee;
	}

	/**
	 * Returns the stored Date itself, so changing it changes this row.
	 */
	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getCallTypeName() {
		return callTypeName;
	}

	public void setCallTypeName(String callTypeName) {
		this.callTypeName = callTypeName;
	}

	public String getDetailTime() {
		return detailTime;
	}

	public void setDetailTime(String detailTime) {
		this.detailTime = detailTime;
	}

	public String getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(String timePeriod) {
		this.timePeriod = timePeriod;
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public String getSumTime() {
		return sumTime;
	}

	public void setSumTime(String sumTime) {
		this.sumTime = sumTime;
	}

	public int getItemBgType() {
		return itemBgType;
	}

	public void setItemBgType(int itemBgType) {
		this.itemBgType = itemBgType;
	}

}
