/*
 * Init outcome: success, or failure with a reason text.
 */
package com.ys3456.sdk.inter;

public interface YSInitCallBackListener {
	void onInitSuccess();

	void onInitFail(String mes);
}
