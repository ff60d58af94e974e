/*
 * Shows a plain view in the colour a subclass supplies, then calls the subclass's onYSSplashStop
 * after 1.5 seconds.
 */
package com.ys3456.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Splash screen: a plain screen in the game's colour, then onYSSplashStop() after a short wait.
 */
public abstract class YSSplashActivity extends Activity {
	private static final long SPLASH_TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(getYSBackgroundColor());
		setContentView(view);
		// The Handler is created in onCreate, so it runs on the main looper; the call fires even
		// if the Activity has finished during the wait.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onYSSplashStop();
			}
		}, SPLASH_TIME);
	}

	public abstract void onYSSplashStop();

	public abstract int getYSBackgroundColor();
}
