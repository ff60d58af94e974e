/*
 * Stand-in for the SwiftPass (wftpay) SDK's H5 pay screen: no WeChat here. The screen closes at
 * once and hands its caller's onActivityResult a "resultCode": "fail" (unpaid), or "success" only
 * after a test's own call to setPaid.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin extends Activity {
	public static final int REQUEST_CODE = 0x1000;
	private static volatile boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
		Intent intent = new Intent(activity, PayPlugin.class);
		intent.putExtra("requestMsg", msg);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("resultCode", paid ? "success" : "fail"));
		finish();
	}
}
