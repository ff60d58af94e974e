/*
 * Login, login failure and logout events, each with an extra object passed through as is.
 */
package com.ys3456.sdk.inter;

import com.ys3456.sdk.bean.YSUser;

public interface YSUserCallBackListener {
	void onLoginSuccess(YSUser user, Object params);

	void onLoginFailed(String reason, Object customParams);

	void onLogout(Object params);
}
