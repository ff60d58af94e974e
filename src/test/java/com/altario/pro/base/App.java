/*
 * Helpers that run the app under Robolectric the way a player would, through its real screens and
 * dialogs. The constructor clears the SDKs' static state and resets PlatformServer, then start
 * follows the splash into GuowanTest, which the other methods act on. click, login and press touch
 * a view or dialog button and then read the toast it ends in. toast and prompt poll with waitFor,
 * which idles the main looper between checks for up to ten seconds, because the answer may come
 * only after later work. Each test builds a new App first so no earlier test's login or orders
 * remain.
 */
package com.altario.pro.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrotec.sdk.BelroTec;
import com.ys3456.sdk.AltaRio;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.PlatformServer;

/** Drives the app from its launcher as a player would, against the stand-in platforms. */
final class App {
	/**
	 * Ids of the demo screen's six buttons, taken from the guowan module's R so they match the
	 * inflated layout.
	 */
	static final int INIT = com.altario.pro.guowan.R.id.wan_init;
	static final int LOGIN = com.altario.pro.guowan.R.id.wan_login;
	static final int LOGOUT = com.altario.pro.guowan.R.id.wan_logout;
	static final int PASS = com.altario.pro.guowan.R.id.wan_pass;
	static final int PAY = com.altario.pro.guowan.R.id.wan_pay;
	static final int QUIT = com.altario.pro.guowan.R.id.wan_quit;

	final PlatformServer server;
	final GuowanTest game;

	/** A fresh process: the SDKs' singletons are new, the platforms hold nothing but the test apps. */
	App() throws Exception {
		// Both fields are static, so a value set by an earlier test would otherwise remain; a null
		// instance makes AltaRio.getInstance build a new one.
		AltaRio.instance = null;
		BelroTec.isPayLock = false;
		// get() also calls reset, so every App starts with only apps 1001 and 2001 known and no
		// accounts, tokens, roles or orders.
		server = PlatformServer.get();
		game = start();
	}

	/** Launches GuowanSplash, lets the splash end and follows it into the screen it opens. */
	static GuowanTest start() {
		GuowanSplash splash = Robolectric.buildActivity(GuowanSplash.class).setup().get();
		// With Robolectric's paused main looper nothing delayed runs by itself; moving the clock
		// two seconds ahead runs the splash's timed work so it finishes.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		// Robolectric only records the intent the splash started, so the next activity is built
		// here from that same intent, extras included.
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(GuowanTest.class, next).setup().get();
	}

	/** Clicks a button of the demo screen and returns the toast it ends in. */
	String click(int id) {
		// Reset first so the toast read afterwards belongs to this click and not to an earlier
		// one.
		ShadowToast.reset();
		game.findViewById(id).performClick();
		return toast();
	}

	static String toast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitFor(BooleanSupplier done) {
		// Wall-clock limit of ten seconds; each round runs whatever is posted to the main looper,
		// checks, and sleeps 10 ms so work on other threads can finish.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// Fails the test with "timed out" rather than looping forever when the condition never
			// holds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for a prompt: a showing dialog that is not a progress dialog, and returns its message. */
	static String prompt() {
		// ProgressDialog extends AlertDialog, so a loading dialog could be the latest dialog; it
		// is skipped so only a real prompt with a message counts.
		waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Presses a button of the latest dialog; returns the toast it ends in, or null when it shows none. */
	static String press(int which, boolean toast) {
		ShadowToast.reset();
		dialog().getButton(which).performClick();
		// Runs what the button's listener posted; with toast false the result is the latest toast
		// if one came at once, otherwise null.
		shadowOf(Looper.getMainLooper()).idle();
		return toast ? toast() : ShadowToast.getTextOfLatestToast();
	}

	/** Opens the channel's login screen, fills it and presses 登录. */
	String login(String account, String password) {
		game.findViewById(LOGIN).performClick();
		// The login dialog's custom view is a LinearLayout whose first child is the account field
		// and second the password field; any other layout breaks these casts.
		LinearLayout fields = (LinearLayout) shadowOf(dialog()).getView();
		((EditText) fields.getChildAt(0)).setText(account);
		((EditText) fields.getChildAt(1)).setText(password);
		return press(DialogInterface.BUTTON_POSITIVE, true);
	}

	/** Init, then login with a new account: the state every later job starts from. */
	App loggedIn() {
		// On a fresh server this first login creates player1 with password secret1, which later
		// logins must then repeat.
		click(INIT);
		login("player1", "secret1");
		return this;
	}
}
