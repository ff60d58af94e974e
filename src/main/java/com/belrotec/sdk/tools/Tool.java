/*
 * Config reading and screen orientation shared by both SDK layers.
 */
package com.belrotec.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Tool {

	/** Turns an SDK screen the way the game was held at init. */
	public static void setScreenOrientation(Activity activity, SharedPreferences preferences) {
		// Uses landscape when isLandscape has not been stored yet.
		activity.setRequestedOrientation(preferences.getBoolean("isLandscape", true)
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	/** A setting of the game's assets/sdk_config.properties. */
	public static String getConfig(Context context, String key) {
		// Opens and parses the properties file again on every call; a missing file or key gives
		// "".
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open("sdk_config.properties")) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties.getProperty(key, "");
	}
}
