/*
 * A lazily created single instance that reads settings through Tool.getConfig.
 */
package com.ys3456.sdk.bean;

import android.content.Context;

import com.belrotec.sdk.tools.Tool;

/**
 * The game's platform settings, in assets/sdk_config.properties.
 */
public class YsConfig {
	private static YsConfig config;
	private final Context context;

	private YsConfig(Context context) {
		// Keeps the application context, so the static instance does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}

	public static YsConfig instance(Context context) {
		if (config == null) {
			config = new YsConfig(context);
		}
		return config;
	}

	public String getString(String key) {
		return Tool.getConfig(context, key);
	}
}
