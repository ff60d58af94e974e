/*
 * Prints the demo screen's button labels after starting PlatformServer and following the splash
 * into GuowanTest. It asserts nothing, so it only shows how far the start gets.
 */
package com.altario.pro.base;

import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PlatformServer;

/**
 * The start, kept out of the test run: the stand-in platforms, then GuowanSplash until the demo
 * screen it opens, whose buttons it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		PlatformServer.get();
		GuowanTest game = App.start();
		// All the buttons share INIT's parent, so that layout's children are the ones listed.
		ViewGroup buttons = (ViewGroup) game.findViewById(App.INIT).getParent();
		System.out.println(game.getClass().getSimpleName() + ":");
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("  [" + ((Button) buttons.getChildAt(i)).getText() + "]");
		}
	}
}
