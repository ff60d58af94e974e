package com.ys3456.sdk.bean;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's platform settings, read once from assets/sdk_config.properties.
 */
public class YsConfig {
	private static YsConfig config;
	private final Properties properties = new Properties();

	private YsConfig(Context context) {
		try (InputStream in = context.getAssets().open("sdk_config.properties")) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static YsConfig instance(Context context) {
		if (config == null) {
			config = new YsConfig(context);
		}
		return config;
	}

	public String getString(String key) {
		return properties.getProperty(key, "");
	}
}
