/*
 * One init call taking user, group address, host, org code and password.
 */
package com.galnovex.dudu.communication.iface;

public interface Platform {
	public abstract Platform init(String currentUserId,String groupAddress,String currentHost,String orgCode,String password);
}
