/*
 * Stand-in for the ulopay (zwxpay) H5 library's order check: it answers "NOTPAY" (unpaid), or
 * "SUCCESS" only after a test's own call to setPaid.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;

public class CheckOderManager {
	private static volatile boolean paid;

	public interface QueryPayListener {
		void getPayState(String code);
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public void checkState(Activity activity, String prepayUrl, String prepayId, QueryPayListener listener) {
		listener.getPayState(paid ? "SUCCESS" : "NOTPAY");
	}
}
