/*
 * Receives the result of the exit prompt opened by BelroTec.exitSDK.
 */
package com.belrotec.sdk.inter;

public interface ExitCallBackListener {
	/** code 6: the player chose to exit. */
	void callback(int code, String msg);
}
