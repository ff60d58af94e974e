/*
 * Reports BelroTec.initSdk's outcome once, on the main thread.
 */
package com.belrotec.sdk.inter;

public interface InitCallBackListener {
	/** code 1: success; code 0: failure, with the reason in mes. */
	void callback(int code, String mes);
}
