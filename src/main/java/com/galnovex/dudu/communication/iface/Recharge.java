package com.galnovex.dudu.communication.iface;

/**
 * The accountType argument of accountRecharge takes RECHARGE_MONEY or RECHARGE_TIME.
 */
public interface Recharge {

	//充值 ：01 - 充金额，02 -充时间
	public static final String RECHARGE_MONEY = "01";
	public static final String RECHARGE_TIME = "02";
	
	/**
	 * 账户充值 
	* @param accountType 充值类型（01：资金账户， 02：时间账户）
	* @param amount 充值数
	* @param paytime 充值时间
	 */
	public abstract void  accountRecharge(int slotsize,String accountType,double amount,String paytime);
	
}
