/*
 * MD5 helpers for request signing; getSign depends on the app_key that BelroTec.initSdk stored.
 */
package com.belrotec.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DesTool {

	/** A request's sign: MD5 of its JSON body and the channel app key kept at init. */
	public static String getSign(Context context, String json, SharedPreferences preferences) {
		// The key is appended after the body, so body and key are hashed as one string.
		return md5(json + preferences.getString("app_key", ""));
	}

	/** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// BigInteger(1, …) reads the digest as a positive number, and %032x pads it with
			// leading zeros, so a digest starting with 0x00 still gives 32 digits rather than 30.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
