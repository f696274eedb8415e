/*
 * Provides the Recharge implementation, whose accountRecharge takes an amount, type, unit price
 * and ability type and returns nothing.
 */
package com.galnovex.dudu.communication.impi;

import com.galnovex.dudu.communication.iface.Recharge;

public class RechargeImpl  implements Recharge{

	@Override
	public void accountRecharge(int amount, String type, double unit_price,
			String ability_type) {
		
	}
}
