/*
 * Declares conference operations (create, add staff, remove staff, end), each reporting through a
 * CommunicationCallBack and returning a Communication so calls can be chained.
 */
package com.galnovex.dudu.communication.iface;

public interface Communication {
	public abstract Communication conferenceCreate(String host, String[] originName,CommunicationCallBack callback);
	public abstract Communication conferenceAdd(String confid,String[] staffId,CommunicationCallBack callback);
	public abstract Communication conferenceMinus(String confid,String[] staffId,CommunicationCallBack callback);
	public abstract Communication endConference(String confid,CommunicationCallBack callback);
}
