/*
 * Builds the Alipay order string from the server's content and sign, then runs PayTask on a worker
 * thread. The outcome reaches PayActivity only as a message to its static pHandler.
 */
package com.belrotec.sdk.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.belrotec.sdk.activity.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Pays an order with the Alipay SDK; the result reaches PayActivity.PayAct.pHandler. */
public class AlixPay {
	private final Activity activity;
	private final String info;
	private final String sign;

	public AlixPay(Activity activity, String info, String sign) {
		this.activity = activity;
		this.info = info;
		this.sign = sign;
	}

	public void pay() {
		final String orderInfo;
		try {
			// The sign is URL-encoded and quoted, then sign_type follows, so info a="1" becomes
			// a="1"&sign="…"&sign_type="RSA". Every Java platform must support UTF-8, so the catch
			// only satisfies the checked exception.
			orderInfo = info + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread rather than
		// the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// Only a result containing resultStatus={9000} counts as success; every other
				// status, a cancel included, is reported as failure.
				PayActivity.PayAct.pHandler.sendEmptyMessage(result.contains("resultStatus={9000}")
						? PayActivity.PAY_RESULT_SUCCESS : PayActivity.PAY_RESULT_FAIL);
			}
		}).start();
	}
}
