/*
 * Stand-in for the Alipay SDK's PayTask, which AlixPay calls: no Alipay app or account here.
 * It answers unpaid (resultStatus 6001, the player left the cashier); only a test's own call to
 * setPaid makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Blocks like the SDK's cashier and returns its result string for the order. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Returns at once, where Alipay's pay opens its cashier and blocks.
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
