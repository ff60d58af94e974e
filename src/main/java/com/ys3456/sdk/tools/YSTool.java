/*
 * Static helpers for the platform layer: they gather device data into preferences, read the app
 * config, hash, post JSON synchronously, check for and prompt a forced update, and cache role
 * fields. saveUserInfo and getUserMode share the "ys_sdk_info" preferences, where role fields are
 * written and "_id" is read back. checkUpdate reads "update" and "versionCode" from the
 * preferences it is given. postURL blocks, so callers must be off the main thread.
 */
package com.ys3456.sdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belrotec.sdk.tools.DesTool;
import com.belrotec.sdk.tools.HttpTool;
import com.ys3456.sdk.bean.YsConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class YSTool {

	/** Keeps the phone's data in the "ys_sdk_info" preferences. */
	public static void selectPhoneInfo(Activity context, SharedPreferences sharedPreferences) {
		// Writes everything in one synchronous commit; each getter falls back to "" or "none", so
		// no stored value is null.
		sharedPreferences.edit()
				.putString("brand", Build.MANUFACTURER)
				.putString("model", Build.MODEL)
				.putString("imei", getImei(context))
				.putString("mac", getMac(context))
				.putString("netType", getNetType(context))
				.commit();
		// Creates the install id if it is not stored yet.
		getRandomId(context, sharedPreferences);
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks only for the basic package fields, which is enough for versionName and
			// versionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can return null, for example on a device without telephony; that is
			// turned into "".
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			// Newer systems give the device id to system apps only.
			return "";
		}
	}

	public static String getMac(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A missing Wi-Fi service or a null address gives "".
		String mac = wm == null ? null : wm.getConnectionInfo().getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives "none"; any type other than
		// Wi-Fi, ethernet included, counts as "mobile".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getAppID(Context context) {
		return YsConfig.instance(context).getString("app_id");
	}

	public static String getAppKey(Context context) {
		return YsConfig.instance(context).getString("app_key");
	}

	/** This install's random id: made once, then kept in the preferences. */
	public static String getRandomId(Context context, SharedPreferences sharedPreferences) {
		// "" marks an id not yet made, so the first call writes a new UUID and every later call
		// returns that same one.
		String id = sharedPreferences.getString("randomId", "");
		if (id.equals("")) {
			id = UUID.randomUUID().toString();
			sharedPreferences.edit().putString("randomId", id).commit();
		}
		return id;
	}

	public static String Md5(String text) {
		return DesTool.md5(text);
	}

	/** Posts the JSON; the answer's body, or null when the request fails. */
	public static String postURL(String url, JSONObject js) {
		try {
			// Runs on the calling thread; on the main thread Android refuses network access, and
			// the catch turns that into null like any other failure.
			return HttpTool.post(url, js.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** True only for a forced update (status 1) to a version newer than the installed one. */
	public static boolean checkUpdate(Activity context, SharedPreferences sharedPreferences) {
		// For example, update 1 with a stored versionCode of 12 and 11 installed gives true, while
		// update 0, or 12 stored with 12 installed, gives false.
		return sharedPreferences.getInt("update", 0) == 1
				&& sharedPreferences.getInt("versionCode", 0) > getPackageInfo(context).versionCode;
	}

	/** The forced-update prompt: its only way on is the download address. */
	public static void update(final Activity context, String content, final String url, String appName) {
		// Not cancelable, so the back key cannot close it; the button opens the address in
		// whichever app handles ACTION_VIEW, and the dialog closes with that click.
		new AlertDialog.Builder(context).setTitle(appName + "更新").setMessage(content)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).create().show();
	}

	/** Keeps every field of the role JSON in "ys_sdk_info"; its "_id" is the event. */
	public static void saveUserInfo(Context context, String ext) {
		SharedPreferences.Editor editor = context.getSharedPreferences("ys_sdk_info", Context.MODE_PRIVATE).edit();
		try {
			// Every value is stored as a string, so {"_id":"x","level":5} writes _id="x" and
			// level="5". Keys from earlier uploads that are absent from this JSON keep their old
			// values.
			JSONObject js = new JSONObject(ext);
			for (Iterator<String> keys = js.keys(); keys.hasNext();) {
				String key = keys.next();
				editor.putString(key, js.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Commits even after a parse error, so the fields read before the error are kept.
		editor.commit();
	}

	/** The event of the last role upload. */
	public static String getUserMode(Context context) {
		// Gives "" when no role upload has stored an "_id".
		return context.getSharedPreferences("ys_sdk_info", Context.MODE_PRIVATE).getString("_id", "");
	}
}
