/*
 * Serializable request to join an enterprise: request id, applicant name and mobile, all Strings
 * returned unchanged and possibly null.
 */
package com.galnovex.elx.beans;

import java.io.Serializable;

/**
 * 加入企业申请
 */
public class PartInCotactsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id; // 申请id
	private String username; // 申请人名称
	private String mobile; // 申请人手机

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
