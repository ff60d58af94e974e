/*
 * The game's pay listener, kept in BelroTec.payListener so that PayActivity can call it.
 */
package com.belrotec.sdk.inter;

import com.belrotec.sdk.bean.OrderInfo;

public interface PayCallBackListener {
	/** code 10: the pay center closed after a payment; code 11: it closed without one. */
	void callback(int code, OrderInfo orderinfo);
}
