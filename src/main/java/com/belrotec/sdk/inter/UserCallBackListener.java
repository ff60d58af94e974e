/*
 * Login and logout events from BelroTec; uid, tstamp and sign come straight from the login reply.
 */
package com.belrotec.sdk.inter;

public interface UserCallBackListener {
	void onLoginSuccess(int uid, int tstamp, String sign);

	void onLoginFailed(String msg);

	void onLogout();
}
