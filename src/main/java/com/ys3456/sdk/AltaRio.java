/*
 * Bridges a game to a publisher server and to a sub-SDK reached through the BelroTec singleton.
 * Init posts device data to the server, stores update info from the reply, and only then starts
 * the sub-SDK and registers its login listener. A sub-SDK login is re-validated by a server login
 * before hasLogin is set. A payment first creates a server order, then passes its order id to the
 * sub-SDK pay call. Steps share state through the static "ys_sdk_info" preferences and the
 * instance fields, so init must finish before login, and login before pay.
 */
package com.ys3456.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.belrotec.sdk.BelroTec;
import com.belrotec.sdk.bean.OrderInfo;
import com.belrotec.sdk.bean.PaymentInfo;
import com.belrotec.sdk.bean.RoleInfo;
import com.belrotec.sdk.inter.ExitCallBackListener;
import com.belrotec.sdk.inter.InitCallBackListener;
import com.belrotec.sdk.inter.PayCallBackListener;
import com.belrotec.sdk.inter.UserCallBackListener;
import com.ys3456.sdk.bean.MyJSONObject;
import com.ys3456.sdk.bean.YSPayParams;
import com.ys3456.sdk.bean.YSUser;
import com.ys3456.sdk.bean.YsConfig;
import com.ys3456.sdk.inter.YSExitCallBackListener;
import com.ys3456.sdk.inter.YSInitCallBackListener;
import com.ys3456.sdk.inter.YSPayCallBackListener;
import com.ys3456.sdk.inter.YSUserCallBackListener;
import com.ys3456.sdk.tools.YSStaticVaild;
import com.ys3456.sdk.tools.YSTool;

import org.json.JSONException;
import org.json.JSONObject;

public class AltaRio {

	public static final String Tag = "AltaRio";
	/**
	 * Selector for getUserData: the full role payload sent by InfoTask; USER_INFO_PAY selects the
	 * shorter payload sent with orders.
	 */
	public static final int USER_INFO_PASS = 0;
	public static final int USER_INFO_PAY = 1;

	public Activity context;// 基类的上下文;
	/**
	 * Static and reassigned on every getInstance call; the tasks use it to pass amounts, order ids
	 * and user ids from one step to the next.
	 */
	public static SharedPreferences sharedPreferences;

	/**
	 * sub_uid, sub_token and sub_tstamp are set by the sub-SDK login callback and sent by
	 * LoginTask; a successful LoginTask replaces sub_uid and sub_token with the server's values.
	 */
	private String sub_uid;
	private String sub_token;
	private int sub_tstamp;

	public static AltaRio instance;

	/**
	 * Static listeners hold only the most recently supplied callback; each public entry point
	 * overwrites its own one.
	 */
	public static YSInitCallBackListener inListener;
	public static YSUserCallBackListener userListener;
	public static YSPayCallBackListener payListener;
	public static YSExitCallBackListener exListener;

	/**
	 * Caller-supplied objects echoed back unchanged in the matching user callbacks.
	 */
	private Object logout_params;
	private Object login_params;

	/**
	 * hasInit gates login and hasLogin gates pay and logout; initSDK and applicationDestory reset
	 * both.
	 */
	private boolean hasLogin = false;
	private boolean hasInit = false;

	private InitTask initTask;
	private PayTask payTask;
	private InfoTask infoTask;
	private LoginTask loginTask;

	/**
	 * Builds the singleton once, so the constructor's Activity is used only on the first call;
	 * later calls still rebind sharedPreferences from the given context.
	 */
	public static AltaRio getInstance(Activity context) {
		if (instance == null) {
			instance = new AltaRio(context);
		}
		sharedPreferences = context.getSharedPreferences("ys_sdk_info",
				Context.MODE_PRIVATE);
		return instance;
	}

	private AltaRio(Activity context) {
		this.context = context;
	}

	/**
	 * SDK初始化
	 * 
	 * @param context
	 */
	public void initSDK(Activity context, YSInitCallBackListener listener) {
		Log.i(Tag, ">>>>>>>>initSDK>>>>>>>>");
		this.context = context;
		hasLogin = false;
		hasInit = false;
		inListener = listener;
		// Runs before the init request, whose device fields are read from these preferences with
		// live values only as fallbacks.
		YSTool.selectPhoneInfo(context, sharedPreferences);
		doInit(context);
	}

	private void doInit(Activity context) {
		initTask = new InitTask();
		// The string argument is ignored by doInBackground; every task here reads its inputs from
		// fields and preferences.
		initTask.execute("");
	}

	/**
	 * Reached only from InitTask after a successful server init with no forced update, so the
	 * sub-SDK is never started before the server accepts the device.
	 */
	private void doSdkInit(Activity context) {
		Log.i(Tag, ">>>>>>>>doSdkInit>>>>>>>>");
		BelroTec.getInstance(context).initSdk(context, new InitCallBackListener() {
			
			@Override
			public void callback(int code, String mes) {
				// Code 1 marks success and 0 failure; any other code changes nothing and calls no
				// listener.
				if(code == 1){
					hasInit = true;
					inListener.onInitSuccess();
				}
				if(code == 0){
					hasInit = false;
					inListener.onInitFail(mes);
				}
			}
		});
		
		BelroTec.getInstance(context).setUserListener(context, new UserCallBackListener() {
			
			@Override
			public void onLogout() {
				hasLogin = false;
				userListener.onLogout(logout_params);
			}
			
			@Override
			public void onLoginSuccess(int uid, int tstamp, String sign) {
				// Keeps the sub-SDK credentials for LoginTask; the game is told of success only
				// after the server accepts them.
				sub_uid=String.valueOf(uid);
				sub_tstamp=tstamp;
				sub_token = sign;
				doYSLogin();
			}
			
			@Override
			public void onLoginFailed(String msg) {
				hasLogin=false;
				userListener.onLoginFailed(msg, login_params);
			}
		});
		
	}

	/**
	 * 设置用户登录监听
	 * 
	 * @param context
	 * @param listener
	 */
	public void setUserListener(Activity context,
			YSUserCallBackListener listener) {
		this.context = context;
		userListener = listener;
	}

	/**
	 * 用户登录
	 * 
	 * @param context
	 */
	public void login(Activity context, Object customParams) {
		this.context = context;
		login_params = customParams;
		// Needs both a finished init and a user listener; with no listener set the call does
		// nothing and reports nothing.
		if (hasInit && userListener != null)
			doSdkLogin(context);// 调用子sdk登录
		else if (userListener != null)
			userListener.onLoginFailed("未初始化或者未设置用户监听", customParams);
	}

	private void doSdkLogin(Activity context) {
		BelroTec.getInstance(context).login(context);
	}

	/**
	 * 执行登录接口
	 */
	protected void doYSLogin() {
		loginTask = new LoginTask();
		loginTask.execute("");
	}

	/**
	 * 登出
	 * 
	 * @param context
	 */
	public void logout(Activity context, Object customParams) {
		this.context = context;
		logout_params = customParams;
		if (hasLogin)
		{
			// The flag is cleared before the sub-SDK call, so a second logout shows the toast
			// rather than calling the sub-SDK again.
			hasLogin = false;
			BelroTec.getInstance(context).logout(context);
		}
		else
			Toast.makeText(context, "未登录不能执行登出操作", Toast.LENGTH_SHORT).show();
	}

	/**
	 * YS支付接口
	 * 
	 * @param context
	 * @param parmas
	 * @param listener
	 */
	public void pay(Activity context, YSPayParams parmas,
			YSPayCallBackListener listener) {
		this.context = context;
		payListener = listener;
		// Payment needs a completed server login, because PayTask sends the stored ys_uid as
		// userId.
		if (!hasLogin) {
			Toast.makeText(context, "未登录不能执行充值操作", Toast.LENGTH_SHORT).show();
			payListener.onFail("用户未登录！");
		} else {
			doYSPay(context, parmas);
		}
	}

	/**
	 * 执行YS服务器购买操作
	 * 
	 * @param context
	 * @param parmas
	 */
	private void doYSPay(Activity context, YSPayParams parmas) {
		// Parameters are committed first because setAmout, PayTask and doSdkPay read them back
		// from preferences rather than from parmas.
		Editor editor = sharedPreferences.edit();
		editor.putString("sub_exinfo", parmas.getCustomParam());
		editor.putString("item_name", parmas.getItemName());
		editor.putInt("amount", parmas.getAmount());
		editor.putInt("count", parmas.getCount());
		editor.putInt("ratio", parmas.getRatio());
		editor.commit();
		// An amount of zero means the player chooses it in a dialog, which then starts PayTask
		// itself.
		if (parmas.getAmount() == 0)
			setAmout(context, parmas);
		else {
			payTask = new PayTask();
			payTask.execute("");
		}
	}

	private void setAmout(Activity context, final YSPayParams parmas) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final EditText editText = new EditText(context);
		editText.setSingleLine();// 输入单行
		// At most five digits, so the largest accepted value 99999 times 100 still fits an int.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		editText.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED);

		// Not cancelable, so the dialog closes only through one of its two buttons, each of which
		// reports or continues the payment.
		builder.setCancelable(false);
		builder.setTitle("请输入充值金额:元");
		builder.setView(editText);
		builder.setPositiveButton("取消支付",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						payListener.onFail("取消支付");
					}
				});
		builder.setNegativeButton("确定支付",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rejects an empty field or one with a leading zero; "0" and "05" both
						// fail here, "30" passes.
						if (editText.getText().toString().equals("")
								|| editText.getText().toString()
										.subSequence(0, 1).equals("0")) {
							payListener.onFail("取消支付");
							Toast.makeText(context, "输入金额格式错误!",
									Toast.LENGTH_SHORT).show();
						} else {
							Editor editor = sharedPreferences.edit();
							// Entered yuan become cents: "30" stores 3000, and with the default
							// ratio 10 count becomes 300.
							editor.putInt(
									"amount",
									Integer.parseInt(editText.getText()
											.toString()) * 100);
							editor.putInt(
									"count",
									sharedPreferences.getInt("ratio", 10)
											* Integer.parseInt(editText
													.getText().toString()));
							editor.commit();
							dialog.dismiss();
							payTask = new PayTask();
							payTask.execute("");
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 执行子平台支付接口操作
	 */
	private void doSdkPay() {
		// Builds the sub-SDK payment from preferences only: role fields saved via setUserInfo, the
		// order id from PayTask and the amounts from doYSPay or setAmout.
		PaymentInfo pf=new PaymentInfo();
		pf.setServerId(Integer.parseInt(sharedPreferences.getString("zoneId", "1")));
		pf.setGameRole(sharedPreferences.getString("roleName", "无角色"));
		pf.setRoleLevel(Integer.parseInt(sharedPreferences.getString("roleLevel", "1")));
		pf.setServerName(sharedPreferences.getString("zoneName", "1区"));
		// ys_order is the server order id written by PayTask just before this method runs.
		pf.setExtraInfo(sharedPreferences.getString("ys_order", ""));// 自定义透传数据（返回游戏服务器）
		pf.setItemName(sharedPreferences.getString("item_name",""));
		// Cents back to yuan by integer division: 3000 becomes 30, and 250 would become 2.
		pf.setAmount(sharedPreferences.getInt("amount",0)/100);
		pf.setCount(sharedPreferences.getInt("count",0));
		pf.setRatio(sharedPreferences.getInt("ratio",10));
		BelroTec.getInstance(context).pay(context, pf, new PayCallBackListener() {
			
			@Override
			public void callback(int code, OrderInfo orderinfo) {
				// Code 10 is completion and 11 is exit from the payment screen; both only show a
				// toast, and payListener is not called from here.
				switch (code) {
				case 10:
					// 支付结果参考
					String orderid = orderinfo.getOrderId();
					String amount = orderinfo.getOrderAmount();
					String payWayName = orderinfo.getPayWayName();
					Toast.makeText(
							context,
							"支付完成：" + "金额:" + amount + "充值方式:"
									+ payWayName + "订单号:" + orderid,
							Toast.LENGTH_SHORT).show();
					break;
				case 11:
					String msg = "支付失败：退出支付界面";// 支付失败
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					break;
				}				
			}
		});
	}

	/**
	 * 设置用户信息
	 * 
	 * @param context
	 * @param ext
	 */
	public void setUserInfo(Activity context, String ext) {
		this.context = context;
		YSTool.saveUserInfo(context, ext);
		// The server submission is started first, but it runs in the background, so the sub-SDK
		// role call usually completes before it.
		doYsUserInfo();
		doSdkUserInfo();
	}

	/**
	 * 执行子SDK用户信息传递API
	 */
	private void doSdkUserInfo() {
		// Falls back to fixed values when nothing was saved, so roleLevel and zoneId parse as 1
		// even before any setUserInfo.
		RoleInfo rf=new RoleInfo();
		rf.setGameRole(sharedPreferences.getString("roleName", "无角色"));
		rf.setRoleLevel(Integer.parseInt(sharedPreferences.getString("roleLevel", "1")));
		rf.setServerId(Integer.parseInt(sharedPreferences.getString("zoneId", "1")));
		rf.setServerName(sharedPreferences.getString("zoneName", "1区"));
		rf.setRoleId(sharedPreferences.getString("roleId", "0"));
		BelroTec.getInstance(context).setGameRoleInfo(context, rf);
	}

	/**
	 * 执行玩家信息提交API
	 */
	private void doYsUserInfo() {
		infoTask = new InfoTask();
		infoTask.execute("");
	}

	/**
	 * 获取用户信息数据包
	 * 
	 * @param tag
	 * @return
	 */
	private String getUserData(int tag) {
		// Returns the payload as a JSON string that the caller embeds as one string field; any
		// other tag, or a JSON error, yields null.
		MyJSONObject js = new MyJSONObject();
		try {
			if (tag == USER_INFO_PASS) {
				// Only this payload carries the user mode from YSTool and the VIP, party and
				// balance fields; missing values are sent as empty strings.
				js.put("type", YSTool.getUserMode(context));
				js.put("roleId", sharedPreferences.getString("roleId", ""));
				js.put("roleName", sharedPreferences.getString("roleName", ""));
				js.put("roleLevel",
						sharedPreferences.getString("roleLevel", ""));
				js.put("zoneId", sharedPreferences.getString("zoneId", ""));
				js.put("zoneName", sharedPreferences.getString("zoneName", ""));
				js.put("vip", sharedPreferences.getString("vip", ""));
				js.put("partyName",
						sharedPreferences.getString("partyName", ""));
				js.put("balance", sharedPreferences.getString("balance", ""));
				return js.toString();
			} else if (tag == USER_INFO_PAY) {
				js.put("roleName", sharedPreferences.getString("roleName", ""));
				js.put("roleLevel",
						sharedPreferences.getString("roleLevel", ""));
				js.put("zoneId", sharedPreferences.getString("zoneId", ""));
				js.put("zoneName", sharedPreferences.getString("zoneName", ""));
				return js.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 退出游戏
	 * 
	 * @param context
	 */
	public void exit(Activity context, YSExitCallBackListener listener) {
		this.context = context;
		exListener = listener;

		doSdkExit(context);
	}

	/**
	 * 执行子Sdk退出
	 * 
	 * @param context
	 */
	private void doSdkExit(Activity context) {
		// Only code 6 reaches exListener; any other code leaves the caller without an exit
		// callback.
		BelroTec.getInstance(context).exitSDK(context, new ExitCallBackListener() {
			
			@Override
			public void callback(int code, String msg) {
				if(code == 6){
					exListener.onChannelExit();
				}
			}
		});
	}

	/**
	 * 子Activity周期
	 * 
	 * @param context
	 */
	public void onCreate(Activity context) {
	}

	public void onStart(Activity context) {

	}

	/**
	 * Only resume, pause and destroy are forwarded to the sub-SDK; the other lifecycle hooks are
	 * empty.
	 */
	public void onResume(Activity context) {
		BelroTec.getInstance(context).onResume();
	}

	public void onPause(Activity context) {
		BelroTec.getInstance(context).onPause();
	}

	public void onStop(Activity context) {

	}

	public void onDestory(Activity context) {
		BelroTec.getInstance(context).onDestroy();
	}

	public void onRestart(Activity context) {

	}

	/**
	 * Clears both flags so login and pay are refused until initSDK succeeds again.
	 */
	public void applicationDestory(Activity context) {
		hasLogin = false;
		hasInit = false;
	}

	public void onNewIntent(Intent intent) {

	}

	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
	}

	/**
	 * Runs the server init: doInBackground fills the body field and onPostExecute reads that
	 * field, not its result argument.
	 */
	private class InitTask extends AsyncTask<String, Integer, String> {
		String body;

		@Override
		protected String doInBackground(String... params) {
			try {
				MyJSONObject js = new MyJSONObject();
				// Each device field prefers the stored value and computes a live one only when the
				// key is absent.
				js.put("brand",
						sharedPreferences.getString("brand", Build.MANUFACTURER));
				js.put("gameVersion", YSTool.getVersionName(context));
				js.put("imei",
						sharedPreferences.getString("imei",
								YSTool.getImei(context)));
				js.put("mac",
						sharedPreferences.getString("mac", YSTool.getMac(context)));
				js.put("model", sharedPreferences.getString("model", Build.MODEL));
				js.put("netType",
						sharedPreferences.getString("netType",
								YSTool.getNetType(context)));
				js.put("packageId", YSTool.getAppID(context));
				js.put("randomId",
						sharedPreferences.getString("randomId", YSTool.getRandomId(context, sharedPreferences)));
				js.put("sdkVersion", YSStaticVaild.SDK_VERSION);
				js.put("thirdSdkVersion", YsConfig.instance(context).getString("sub_sdk_version"));
				// Signs by hashing the exact JSON text followed by the app key and passing the
				// digest as the sign query parameter.
				body = YSTool.postURL(
						"https://publish.sdk-platform.example/api/"
								+ "init?sign="
								+ YSTool.Md5(js.toString() + YSTool.getAppKey(context)),
						js);
			} catch (JSONException e) {
				e.printStackTrace();
				body = null;
			}
			return body;
		}

		@Override
		protected void onPostExecute(String result) {
			if (body != null) {
				try {
					JSONObject js = new JSONObject(body);
					// errno 1 is the only success value; otherwise the server's msg is passed to
					// onInitFail.
					if (js.getInt("errno") == 1) {
						JSONObject jd = js.getJSONObject("data");
						// 获取并保存更新信息
						Editor edit = sharedPreferences.edit();
						edit.putString("app_name", jd.getString("gameName"));
						// An empty updateStatus or versionCode is stored as 0 so later integer
						// reads always find a value.
						if (jd.getString("updateStatus").equals("")
								|| jd.getString("updateStatus") == null)
							edit.putInt("update", 0);
						else
							edit.putInt("update",
									Integer.parseInt(jd.getString("updateStatus")));
						if (jd.getString("versionCode").equals("")
								|| jd.getString("versionCode") == null)
							edit.putInt("versionCode", 0);
						else
							edit.putInt("versionCode",
									Integer.parseInt(jd.getString("versionCode")));
						edit.putString("updateContent",
								jd.getString("updateContent"));
						edit.putString("updateUrl", jd.getString("updateUrl"));
						edit.commit();
						// When an update is required, the update flow is shown instead of
						// doSdkInit, so init never completes and no init callback fires in that
						// branch.
						if (YSTool.checkUpdate(context, sharedPreferences))
							YSTool.update(
									context,
									sharedPreferences.getString("updateContent",
											"游戏需要重新强制更新，请更新完成后进入游戏!"),
									sharedPreferences.getString("updateUrl",
											"http://"),
									sharedPreferences.getString("app_name", ""));
						else
							doSdkInit(context);
					} else {
						hasInit = false;
						inListener.onInitFail(js.getString("msg"));
					}
				} catch (JSONException e) {
					hasInit = false;
					inListener.onInitFail("服务器数据格式错误！");
				}
			} else {
				hasInit = false;
				inListener.onInitFail("数据请求出错！");
			}
		}
	}

	/**
	 * Creates the server order for the amount in cents, then hands over to doSdkPay on success.
	 */
	private class PayTask extends AsyncTask<String, Integer, String> {
		String body;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Blocks the UI while the order is created; onPostExecute dismisses it before checking
			// the reply.
			dialog = ProgressDialog.show(context, "", "正在创建订单...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				MyJSONObject js = new MyJSONObject();
				js.put("amount", sharedPreferences.getInt("amount", 0));
				js.put("packageId", YSTool.getAppID(context));
				js.put("exInfo", sharedPreferences.getString("sub_exinfo", ""));
				js.put("userId", sharedPreferences.getString("ys_uid", ""));
				// userData is a nested JSON string from getUserData, not a JSON object.
				js.put("userData", getUserData(USER_INFO_PAY));
				body = YSTool.postURL(
						"https://publish.sdk-platform.example/api/"
								+ "pay?sign="
								+ YSTool.Md5(js.toString() + YSTool.getAppKey(context)),
						js);
			} catch (JSONException e) {
				e.printStackTrace();
				body = null;
			}
			return body;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (body != null) {
				try {
					JSONObject bj = new JSONObject(body);
					if (bj.getInt("errno") == 1) {
						JSONObject dj = bj.getJSONObject("data");
						Editor editor = sharedPreferences.edit();
						// Saved so doSdkPay can send it as the sub-SDK extra info.
						editor.putString("ys_order", dj.getString("orderId"));
						editor.commit();
						doSdkPay();
					} else {
						payListener.onFail(bj.getString("msg"));
					}
				} catch (JSONException e) {
					payListener.onFail("创建订单失败:json数据格式错误！");
				}
			} else {
				payListener.onFail("服务器数据错误!");
			}
		}
	}

	/**
	 * Reports role data to the server; the outcome is only logged and never reaches a game
	 * callback.
	 */
	private class InfoTask extends AsyncTask<String, Integer, String> {
		String body;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				MyJSONObject js = new MyJSONObject();
				js.put("packageId", YSTool.getAppID(context));
				js.put("randomId",
						sharedPreferences.getString("randomId", YSTool.getRandomId(context, sharedPreferences)));
				js.put("sdkVersion", YSStaticVaild.SDK_VERSION);
				js.put("thirdSdkVersion", YsConfig.instance(context).getString("sub_sdk_version"));
				js.put("userId", sharedPreferences.getString("ys_uid", ""));
				// sub_uid is whatever the last successful login left, and stays null if no sub-SDK
				// login has happened.
				js.put("sdkUserId", sub_uid);
				js.put("userData", getUserData(USER_INFO_PASS));
				body = YSTool.postURL(
						"https://publish.sdk-platform.example/api/"
								+ "player/upgrade?sign="
								+ YSTool.Md5(js.toString() + YSTool.getAppKey(context)),
						js);
			} catch (JSONException e) {
				e.printStackTrace();
				body = null;
			}
			return body;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(Tag, "back json=" + body);
			if (body != null) {
				try {
					JSONObject bj = new JSONObject(body);
					if (bj.getInt("errno") == 1) {
						Log.i(Tag, "传递游戏信息成功");
					} else {
						Log.i(Tag, "传递游戏信息失败：" + bj.getString("msg"));
					}
				} catch (JSONException e) {
					Log.i(Tag, "传递游戏信息失败：" + "json解析错误");
				}
			} else {
				Log.i(Tag, "传递游戏信息失败：" + "null");
			}
		}
	}

	/**
	 * Exchanges the sub-SDK uid, sign and timestamp for a server account, and only then tells the
	 * game the login succeeded.
	 */
	private class LoginTask extends AsyncTask<String, Integer, String> {
		String body;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "正在更新用户帐号信息...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				MyJSONObject js = new MyJSONObject();
				js.put("brand",
						sharedPreferences.getString("brand", Build.MANUFACTURER));
				js.put("gameVersion", YSTool.getVersionName(context));
				js.put("imei",
						sharedPreferences.getString("imei",
								YSTool.getImei(context)));
				js.put("mac",
						sharedPreferences.getString("mac", YSTool.getMac(context)));
				js.put("model", sharedPreferences.getString("model", Build.MODEL));
				js.put("netType",
						sharedPreferences.getString("netType",
								YSTool.getNetType(context)));
				js.put("packageId", YSTool.getAppID(context));
				js.put("randomId",
						sharedPreferences.getString("randomId", YSTool.getRandomId(context,sharedPreferences)));
				js.put("sdkVersion", YSStaticVaild.SDK_VERSION);
				js.put("thirdSdkVersion", YsConfig.instance(context).getString("sub_sdk_version"));
				// sdkUserToken is the sign received in onLoginSuccess.
				js.put("sdkUserId", sub_uid);
				js.put("sdkUserToken", sub_token);
				js.put("tstamp", sub_tstamp);
				body = YSTool.postURL(
						"https://publish.sdk-platform.example/api/"
								+ "login?sign="
								+ YSTool.Md5(js.toString() + YSTool.getAppKey(context)),
						js);
			} catch (JSONException e) {
				e.printStackTrace();
				body = null;
			}
			return body;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (body != null) {
				try {
					JSONObject bj = new JSONObject(body);
					if (bj.getInt("errno") == 1) {
						JSONObject dj = bj.getJSONObject("data");
						// The server's ids replace the sub-SDK values in memory and are also saved
						// under sub_uid and token.
						sub_uid = dj.getString("sdkUserId");
						sub_token = dj.getString("sdkUserToken");
						Editor edit = sharedPreferences.edit();
						edit.putString("sub_uid", sub_uid);
						edit.putString("token", sub_token);
						// ys_uid is the id later sent as userId by PayTask and InfoTask.
						edit.putString("ys_uid",
								String.valueOf(dj.getInt("userId")));
						edit.commit();
						// The game receives the server user id, timestamp and sign, not the
						// sub-SDK credentials.
						YSUser user = new YSUser();
						user.setTstamp(dj.getLong("timestamp"));
						user.setUid(String.valueOf(dj.getInt("userId")));
						user.setSign(dj.getString("sign"));
						// Set only here, so pay and logout work only after this server
						// confirmation; every failure path clears it.
						hasLogin = true;
						userListener.onLoginSuccess(user, login_params);
					} else {
						hasLogin = false;
						userListener.onLoginFailed(bj.getString("msg"),
								login_params);
					}
				} catch (JSONException e) {
					hasLogin = false;
					userListener.onLoginFailed("服务器返回数据格式错误！", login_params);
				}
			} else {
				hasLogin = false;
				userListener.onLoginFailed("用户帐号信息更新失败，请重新登录！",
						login_params);
			}
		}
	}

}
