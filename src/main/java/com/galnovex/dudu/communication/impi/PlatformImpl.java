/*
 * Holds one shared set of account credentials for the communication layer. init overwrites all
 * five fields and returns the same singleton, and the setters change them one at a time.
 * CommunicationImpl reads the account identify, user id and temp key when each queued task runs,
 * not when it is queued, so a change in between affects a pending request.
 */
package com.galnovex.dudu.communication.impi;

import com.galnovex.dudu.communication.iface.Platform;

public class PlatformImpl implements Platform {	
	String accountIdentify;
	String userId;
	String userPhone;
	String keyTemp;
	String keyPermanent;
	private PlatformImpl() {};
	/**
	 * Built eagerly; its fields stay null until init or a setter assigns them.
	 */
	public static PlatformImpl platform = new PlatformImpl();
	 public static synchronized PlatformImpl getInstance() {
		 return PlatformImpl.platform;
	 }
	@Override
	public Platform init(String _accountIdentify, String _userId,
			String _userPhone, String _keyTemp, String _keyPermanent) {
		this.accountIdentify = _accountIdentify;
		this.userId  = _userId;
		this.userPhone = _userPhone;
		this.keyTemp = _keyTemp;
		this.keyPermanent = _keyPermanent;
		return platform;
		
	}
	
	public String getAccountIdentify() {
		return accountIdentify;
	}
	public void setAccountIdentify(String accountIdentify) {
		this.accountIdentify = accountIdentify;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getKeyTemp() {
		return keyTemp;
	}
	public void setKeyTemp(String keyTemp) {
		this.keyTemp = keyTemp;
	}
	public String getKeyPermanent() {
		return keyPermanent;
	}
	public void setKeyPermanent(String keyPermanent) {
		this.keyPermanent = keyPermanent;
	}
	
	
}
