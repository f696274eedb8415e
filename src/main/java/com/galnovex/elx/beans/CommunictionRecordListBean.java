/*
 * Groups a list of records of any type T under one callDate string. Both fields start null, and
 * the setter stores the caller's list by reference instead of copying it.
 */
package com.galnovex.elx.beans;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 沟通记录分组 List<CommunictionRecordListBean<T>> 划分按时间
 * 
 */
public class CommunictionRecordListBean<T> implements Serializable {
	private static final long serialVersionUID = -1068379876767128809L;
	private String callDate;
	private List<T> recordlist;

	public String getCallDate() {
		return callDate;
	}

	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}

	public List<T> getRecordlist() {
		return recordlist;
	}

	public void setRecordlist(List<T> recordlist) {
		this.recordlist = recordlist;
	}
}
