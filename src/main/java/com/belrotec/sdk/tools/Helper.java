/*
 * Looks up resources by name, converts the pay-way list and builds the pay flow's dialogs. The
 * dialogs report back to PayActivity only through pHandler messages (PAY_CP_FAIL,
 * PAY_RESULT_SUCCESS, PAY_RESULT_FAIL), so PayActivity decides what follows each one. Resource
 * lookups go through getIdentifier in the app's own package and return 0 when a name is missing.
 */
package com.belrotec.sdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrotec.sdk.activity.PayActivity;
import com.belrotec.sdk.bean.PayListBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Helper {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static Dialog loadingDialog(Activity activity, String msg) {
		// Shows at once with an empty title; the caller keeps the returned dialog and must dismiss
		// it.
		return ProgressDialog.show(activity, "", msg);
	}

	/** The pay ways as the grid's items: maps with "pay_type" and "pay_name". */
	public static List<HashMap<String, String>> getPayList(List<PayListBean.PayListItem> payList,
			List<HashMap<String, String>> list) {
		// The caller's list is cleared and filled again rather than replaced, so an adapter that
		// holds it sees the new items after it is notified. A null payList leaves the list empty.
		list.clear();
		if (payList != null) {
			for (PayListBean.PayListItem item : payList) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pay_type", item.pay_type);
				map.put("pay_name", item.pay_name);
				list.add(map);
			}
		}
		return list;
	}

	/** The login token is not (or no longer) the server's: tell the player and close the pay center unpaid. */
	public static void showTokenErro(final PayActivity activity) {
		// The dialog is not cancelable, so the only way out is the button, and that button always
		// sends PAY_CP_FAIL.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("登录已失效，请重新登录后再支付")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.pHandler.sendEmptyMessage(PayActivity.PAY_CP_FAIL);
					}
				}).create().show();
	}

	/**
	 * A pay page in a web view. The page ends on an address that carries pay_result; success
	 * reaches PayActivity as PAY_RESULT_SUCCESS, anything else or closing the dialog as PAY_RESULT_FAIL.
	 */
	public static Dialog creatWebViewDialog(final PayActivity activity, String payType, String title,
			String url, String postData) {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle(title);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is checked for a pay_result parameter. For example,
				// …?pay_result=success reports success, pay_result=cancel reports failure, and an
				// address without it loads normally because false is returned.
				String result = Uri.parse(url).getQueryParameter("pay_result");
				if (result == null) {
					return false;
				}
				activity.pHandler.sendEmptyMessage("success".equals(result)
						? PayActivity.PAY_RESULT_SUCCESS : PayActivity.PAY_RESULT_FAIL);
				// Returning true stops the web view from loading the result address itself.
				return true;
			}
		});
		// The back key or a touch outside cancels the dialog, which counts as failure; a dismiss()
		// from code does not reach this listener.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				activity.pHandler.sendEmptyMessage(PayActivity.PAY_RESULT_FAIL);
			}
		});
		dialog.setContentView(webView);
		dialog.show();
		// With postData the page is requested as a POST of its UTF-8 bytes, such as the form from
		// unionPayParams; without it, as a plain GET.
		if (postData != null) {
			webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
		} else {
			webView.loadUrl(url);
		}
		return dialog;
	}

	/** The union pay order's parameters as a form body. */
	public static StringBuilder unionPayParams(Context context, String json) {
		// Each top-level value becomes key=value with the value URL-encoded, joined by &, so
		// {"a":"x y","b":2} gives a=x+y&b=2. Invalid JSON is logged, and the pairs built so far,
		// possibly none, are returned.
		StringBuilder form = new StringBuilder();
		try {
			JSONObject params = new JSONObject(json);
			for (Iterator<String> keys = params.keys(); keys.hasNext();) {
				String key = keys.next();
				form.append(form.length() > 0 ? "&" : "").append(key).append('=')
						.append(URLEncoder.encode(params.getString(key), "UTF-8"));
			}
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return form;
	}
}
