/*
 * Flat record of one conference reservation that adds caller, phones and user name to the ids and
 * times. Unlike ConferenceReserveForm, it is not Serializable.
 */
package com.galnovex.elx.beans;

import java.util.Date;

/**
 *@描述 预约会议通知
 */
public class ReserveConferenceVo {

    private int conferenceId;
    private String caller;
    /**
     * phones is a single String, not a list, and this bean neither splits nor checks it.
     */
    private String phones;
    private int reserveId;
    /**
     * Held as a String here, while ConferenceReserveForm keeps completeStatus as an Integer, so
     * moving a value between the two needs a conversion.
     */
    private String completeStatus;
    /**
     * addTime stays a Date, but reserveTime and cancelTime below are Strings.
     * ConferenceReserveForm keeps all three as Date, so those two need formatting or parsing when
     * copied between the classes.
     */
    private Date addTime;
    private String reserveTime;
    private String cancelTime;
    private String userName;
    private String activityType;

    public int getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(int conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }
    public int getReserveId() {
        return reserveId;
    }

    public void setReserveId(int reserveId) {
        this.reserveId = reserveId;
    }

    public String getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

}
