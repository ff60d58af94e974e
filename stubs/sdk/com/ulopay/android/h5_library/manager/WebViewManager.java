/*
 * Stand-in for the ulopay (zwxpay) H5 library's WebViewManager: no WeChat here, so showing the
 * WeChat pay page opens nothing and the player is back in the pay center at once; the result is
 * then asked of CheckOderManager.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;
import android.util.Log;

public class WebViewManager {

	public WebViewManager(Activity activity, boolean isShowLoading) {
	}

	public void showWeiXinView(String url) {
		Log.i("WebViewManager", "WeChat pay page: " + url);
	}
}
