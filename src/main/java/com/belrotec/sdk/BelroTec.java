/*
 * Runs the channel SDK as one shared object bound to the "belrotec_sdk_info" preferences. initSdk
 * has to run first, because it stores app_id, app_key and the screen orientation there, and every
 * later request reads them back. Each request goes through post, which turns the params into JSON,
 * signs them with DesTool and hands them to HttpTool. HttpTool's main-thread callbacks land in an
 * Answer, which splits the server reply into errno, data and msg. Login stores the returned token
 * in the same preferences, role upload sends it and logout clears it, while pay only starts
 * PayActivity and shares the listener and lock through static fields.
 */
package com.belrotec.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrotec.sdk.activity.PayActivity;
import com.belrotec.sdk.bean.PaymentInfo;
import com.belrotec.sdk.bean.RoleInfo;
import com.belrotec.sdk.inter.ExitCallBackListener;
import com.belrotec.sdk.inter.HttpCallBackListener;
import com.belrotec.sdk.inter.InitCallBackListener;
import com.belrotec.sdk.inter.PayCallBackListener;
import com.belrotec.sdk.inter.UserCallBackListener;
import com.belrotec.sdk.tools.DesTool;
import com.belrotec.sdk.tools.GsonUtils;
import com.belrotec.sdk.tools.HttpTool;
import com.belrotec.sdk.tools.LogUtils;
import com.belrotec.sdk.tools.ToastTool;
import com.belrotec.sdk.tools.Tool;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel SDK: init, login, logout, role upload and exit against the channel server, and pay
 * through PayActivity.
 */
public class BelroTec {
	/**
	 * Every request path is appended to this base, and post then adds the sign as the query
	 * string.
	 */
	private static final String HOST = "https://api.gamesdk.example/v3/";
	/**
	 * Request codes travel through HttpTool back to the listener; REQUEST_ROLE is also the number
	 * in the log tag of role uploads.
	 */
	private static final int REQUEST_INIT = 1;
	private static final int REQUEST_LOGIN = 2;
	private static final int REQUEST_ROLE = 3;

	/**
	 * pay sets this true and nothing in this file sets it back, so while it stays true every later
	 * pay call returns at once without opening anything.
	 */
	public static boolean isPayLock = false;
	/**
	 * Static so that PayActivity, which is started by Intent and gets no reference to this object,
	 * can reach the game's listener; each accepted pay call overwrites it.
	 */
	public static PayCallBackListener payListener;

	private static BelroTec instance;
	private SharedPreferences sharedPreferences;
	private UserCallBackListener userListener;
	private Dialog dialog;

	/**
	 * Only this method sets sharedPreferences, so it must be called before any other method. The
	 * preferences are rebound on every call, from whichever Activity was passed last.
	 */
	public static BelroTec getInstance(Activity context) {
		if (instance == null) {
			instance = new BelroTec();
		}
		instance.sharedPreferences = context.getSharedPreferences("belrotec_sdk_info",
				Context.MODE_PRIVATE);
		return instance;
	}

	/**
	 * The config is stored and committed before the request is built, because post signs with the
	 * app_key it has just written, and commit makes the values readable at once.
	 */
	public void initSdk(Activity context, final InitCallBackListener listener) {
		sharedPreferences.edit()
				.putString("app_id", Tool.getConfig(context, "belrotec_app_id"))
				.putString("app_key", Tool.getConfig(context, "belrotec_app_key"))
				.putBoolean("isLandscape", context.getResources().getConfiguration().orientation
						== Configuration.ORIENTATION_LANDSCAPE)
				.commit();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app_id", sharedPreferences.getString("app_id", ""));
		post(context, REQUEST_INIT, "sdk/init", params, new Answer() {
			@Override
			void onAnswer(int errno, Map<?, ?> data, String msg) {
				// Only errno 1 counts as success; any other value, such as 0 or 2, is passed on as
				// 0 with the server's msg.
				listener.callback(errno == 1 ? 1 : 0, msg);
			}

			@Override
			public void onHttpError(int request, String erro) {
				listener.callback(0, erro);
			}
		});
	}

	/**
	 * Must be called before login or logout, because they and the cancel button call userListener
	 * directly.
	 */
	public void setUserListener(Activity context, UserCallBackListener listener) {
		userListener = listener;
	}

	/** The channel's login screen; an account the server has not seen is signed up. */
	public void login(final Activity context) {
		// The form is built in code: an account field and a masked password field stacked
		// vertically.
		final EditText account = new EditText(context);
		account.setHint("帐号");
		account.setSingleLine();
		final EditText password = new EditText(context);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(account);
		layout.addView(password);
		// The positive button gets a null listener here and is wired after show. The builder's
		// listener would always close the dialog, but the one set later can return on empty fields
		// and keep the form open.
		final AlertDialog login = new AlertDialog.Builder(context).setTitle("帐号登录")
				.setView(layout).setCancelable(false)
				.setPositiveButton("登录", null)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						userListener.onLoginFailed("取消登录");
					}
				}).create();
		// Kept so that onDestroy can dismiss the form if it is still showing.
		dialog = login;
		login.show();
		// getButton only returns the button once the dialog is shown, so this call has to come
		// after show.
		login.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed but the password is taken as typed, so its spaces count.
				String name = account.getText().toString().trim();
				String pass = password.getText().toString();
				if (name.isEmpty() || pass.isEmpty()) {
					ToastTool.showToast(context, "帐号和密码不能为空", 2000);
					return;
				}
				// The form closes before the request is sent, so after a failed login the game has
				// to call login again to get a new form.
				login.dismiss();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("app_id", sharedPreferences.getString("app_id", ""));
				params.put("account", name);
				params.put("password", pass);
				post(context, REQUEST_LOGIN, "user/login", params, new Answer() {
					@Override
					void onAnswer(int errno, Map<?, ?> data, String msg) {
						if (errno != 1) {
							userListener.onLoginFailed(msg);
							return;
						}
						// The token is kept for setGameRoleInfo, which sends it, and logout
						// removes it. Gson reads JSON numbers in a Map as Double, so uid and
						// tstamp are truncated through intValue; for example, 1700000000.0 becomes
						// 1700000000.
						sharedPreferences.edit().putString("token", (String) data.get("token")).commit();
						userListener.onLoginSuccess(((Number) data.get("uid")).intValue(),
								((Number) data.get("tstamp")).intValue(), (String) data.get("sign"));
					}

					@Override
					public void onHttpError(int request, String erro) {
						userListener.onLoginFailed(erro);
					}
				});
			}
		});
	}

	/**
	 * Only the stored token is cleared; no request goes to the server.
	 */
	public void logout(Activity context) {
		sharedPreferences.edit().remove("token").commit();
		userListener.onLogout();
	}

	/** Opens the pay center; while one is open (isPayLock) a second call opens none. */
	public void pay(Activity context, PaymentInfo info, PayCallBackListener listener) {
		if (isPayLock) {
			return;
		}
		isPayLock = true;
		payListener = listener;
		// PaymentInfo is Serializable, which is how it travels to PayActivity as an Intent extra.
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("payment_info", info);
		context.startActivity(intent);
	}

	/**
	 * Sends the token stored at login, or "" when none is stored, with the RoleInfo written by
	 * Gson as a nested object; the reply is only logged.
	 */
	public void setGameRoleInfo(Activity context, RoleInfo info) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", sharedPreferences.getString("token", ""));
		params.put("role", info);
		post(context, REQUEST_ROLE, "role/upload", params, new Answer() {
			@Override
			void onAnswer(int errno, Map<?, ?> data, String msg) {
				LogUtils.i(REQUEST_ROLE, "上传角色信息:" + errno + " " + msg);
			}

			@Override
			public void onHttpError(int request, String erro) {
				LogUtils.i(REQUEST_ROLE, "上传角色信息失败:" + erro);
			}
		});
	}

	/** The channel's exit prompt: continue closes it, exit calls back 6. */
	public void exitSDK(Activity context, final ExitCallBackListener listener) {
		// The continue button has a null listener, so it only closes the prompt; only the exit
		// button reaches the listener, with code 6.
		dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("确定退出游戏吗?")
				.setNegativeButton("继续游戏", null)
				.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.callback(6, "退出游戏");
					}
				}).create();
		dialog.show();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Dismisses the last dialog opened by login or exitSDK and drops the reference to it.
	 */
	public void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * The sign is the MD5 of this exact JSON string plus app_key. The body sent therefore has to
	 * be the same string that was signed, and serializing again could change it.
	 */
	private void post(Activity context, int request, String path, Map<String, Object> params,
			HttpCallBackListener listener) {
		String json = GsonUtils.GsonString(params);
		String sign = DesTool.getSign(context, json, sharedPreferences);
		HttpTool.getInstance().postJson(request, HOST + path + "?sign=" + sign, json, listener);
	}

	/** Reads the channel server's answer: errno, data and msg. */
	private abstract static class Answer implements HttpCallBackListener {
		abstract void onAnswer(int errno, Map<?, ?> data, String msg);

		@Override
		public void onHttpStart(int request) {
		}

		@Override
		public void onHttpSuccess(int request, String back) {
			Map<?, ?> answer;
			try {
				// A reply that is not valid JSON goes to onHttpError with a fixed message, so
				// callers handle only one failure path.
				answer = GsonUtils.GsonToBean(back, Map.class);
			} catch (JsonParseException e) {
				onHttpError(request, "服务器数据格式错误");
				return;
			}
			// A missing or non-numeric errno counts as 0, a failure, while 1.0 from Gson becomes
			// 1. A missing data gives null, and a missing msg becomes the text "null" through
			// String.valueOf.
			Object errno = answer.get("errno");
			onAnswer(errno instanceof Number ? ((Number) errno).intValue() : 0,
					(Map<?, ?>) answer.get("data"), String.valueOf(answer.get("msg")));
		}
	}
}
