/*
 * Serializable record of one conference reservation: ids, three timestamps as java.util.Date, a
 * completion status and a deletion flag, reached only through getters and setters.
 */
package com.galnovex.elx.beans;

import java.io.Serializable;
import java.util.Date;

public class ConferenceReserveForm implements Serializable {

	private static final long serialVersionUID = -8468375579135358043L;
	private int id;
	private int conferenceId;

	/**
	 * The Date objects are stored and returned exactly as given, so a caller that mutates one also
	 * changes this form's value.
	 */
	private Date reserveTime;
	private Date cancelTime;
	private Date addTime;
	/**
	 * This is an Integer rather than an int, so an unset status stays null, while isDel defaults
	 * to 0.
	 */
	private Integer completeStatus;
	private int isDel;
	private String activityType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(int conferenceId) {
		this.conferenceId = conferenceId;
	}

	public Date getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(Date reserveTime) {
		this.reserveTime = reserveTime;
	}

	public Date getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(Date cancelTime) {
		this.cancelTime = cancelTime;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public Integer getCompleteStatus() {
		return completeStatus;
	}

	public void setCompleteStatus(Integer completeStatus) {
		this.completeStatus = completeStatus;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

}
