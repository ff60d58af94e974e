/*
 * The log tag is "BelroTec" followed by the number, so 3 gives BelroTec3.
 */
package com.belrotec.sdk.tools;

import android.util.Log;

public class LogUtils {
	public static void i(int tag, String msg) {
		Log.i("BelroTec" + tag, msg);
	}
}
