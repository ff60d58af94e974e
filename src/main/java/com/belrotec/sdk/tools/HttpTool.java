/*
 * Posts JSON in two ways: postJson runs the blocking post on a new thread and relays the outcome
 * to the listener through a main-looper Handler, while the static post can be called directly from
 * any background thread. The one shared instance owns that Handler.
 */
package com.belrotec.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import com.belrotec.sdk.inter.HttpCallBackListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts JSON on a worker thread; every callback runs on the main thread. */
public class HttpTool {
	private static HttpTool instance;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread created the
	 * instance.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static HttpTool getInstance() {
		if (instance == null) {
			instance = new HttpTool();
		}
		return instance;
	}

	public void postJson(final int request, final String url, final String json,
			final HttpCallBackListener listener) {
		// Runs synchronously on the caller's thread, before the worker thread starts.
		listener.onHttpStart(request);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String back = post(url, json);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onHttpSuccess(request, back);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Every exception, including a non-200 reply or a timeout, reaches
							// onHttpError; a null message becomes the text "null".
							listener.onHttpError(request, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}

	/** Posts the JSON and returns the answer's body; a failure or an answer other than 200 throws. */
	public static String post(String url, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Ten seconds for connecting and ten for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			// For example, a 500 reply throws "HTTP 500" without its body being read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				return body.toString("UTF-8");
			}
		} finally {
			// In finally, so the connection is released on success and when something throws.
			conn.disconnect();
		}
	}
}
