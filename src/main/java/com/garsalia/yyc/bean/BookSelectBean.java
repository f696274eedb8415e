/*
 * Serializable pair of a server id and a boolean flag, both set by the constructor and changeable
 * through setters.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

public class BookSelectBean implements Serializable{
	/**
	 * Fixed serialization version, so serialized instances stay readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private boolean isGroup;

	public boolean isGroup() {
		return isGroup;
	}

	public BookSelectBean(boolean isGroup, int serverId) {
		super();
		this.isGroup = isGroup;
		this.serverId = serverId;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	private int serverId;

}
