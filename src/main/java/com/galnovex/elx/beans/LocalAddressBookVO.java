/*
 * Serializable carrier for a local address book: a list of AddressBookBean records, a list of
 * strings and a map from strings to integers. All three are null until their setters run, and all
 * are held by reference.
 */
package com.galnovex.elx.beans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LocalAddressBookVO implements Serializable {
	/**
	 * 本地通讯录实体类
	 */
	private static final long serialVersionUID = -5118724431485833698L;
	private List<AddressBookBean> records;
	private List<String> pylists;
	private Map<String,Integer> pys;
	public List<AddressBookBean> getRecords() {
		return records;
	}
	public void setRecords(List<AddressBookBean> records) {
		this.records = records;
	}
	public List<String> getPylists() {
		return pylists;
	}
	public void setPylists(List<String> pylists) {
		this.pylists = pylists;
	}
	public Map<String, Integer> getPys() {
		return pys;
	}
	public void setPys(Map<String, Integer> pys) {
		this.pys = pys;
	}


}
