/*
 * HttpTool's callbacks: start runs on the caller's thread, success or error later on the main
 * thread.
 */
package com.belrotec.sdk.inter;

public interface HttpCallBackListener {
	void onHttpStart(int request);

	void onHttpSuccess(int request, String back);

	void onHttpError(int request, String erro);
}
