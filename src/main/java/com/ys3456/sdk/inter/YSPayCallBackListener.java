/*
 * Payment outcome: success or failure, each with a text.
 */
package com.ys3456.sdk.inter;

public interface YSPayCallBackListener {
	void onSuccess(String sucessInfo);

	void onFail(String failInfo);
}
