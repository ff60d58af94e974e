/*
 * Tests the channel SDK BelroTec through the demo screen's buttons, dialogs and toasts, each
 * starting from a new App so PlatformServer holds no accounts yet. They check the channel's
 * messages for wrong or empty input and missing login, what reaches the server's channelRoles, and
 * that the exit prompt can both cancel and exit.
 */
package com.altario.pro.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The channel SDK BelroTec through the demo screen: its init, accounts, logout, roles and exit. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@Test
	public void knownAccountNeedsItsPassword() throws Exception {
		App app = new App().loggedIn();
		// loggedIn already registered player1 with secret1, so a different password is refused
		// while the first one still logs in.
		assertEquals("密码错误", app.login("player1", "other"));
		assertTrue(app.login("player1", "secret1").startsWith("登录成功:id="));
	}

	@Test
	public void emptyFieldIsToldAndSendsNothing() throws Exception {
		App app = new App();
		app.click(App.INIT);
		// An empty password is refused on the client: the login dialog stays open, and logout then
		// shows the player is still not logged in.
		assertEquals("帐号和密码不能为空", app.login("player2", ""));
		assertTrue(App.dialog().isShowing());
		assertEquals("未登录不能执行登出操作", app.click(App.LOGOUT));
	}

	@Test
	public void logoutEndsTheLogin() throws Exception {
		App app = new App();
		assertEquals("未登录不能执行登出操作", app.click(App.LOGOUT));
		app.loggedIn();
		assertEquals("登出", app.click(App.LOGOUT));
		// showedToast checks every toast since click's reset, not only the latest one that click
		// returns.
		app.click(App.PAY);
		assertTrue(ShadowToast.showedToast("未登录不能执行充值操作"));
	}

	@Test
	public void refusedChannelInitFails() throws Exception {
		App app = new App();
		// The server now checks app 2001's sign with another key, so the MD5 check of the init
		// request fails.
		app.server.channelKeys.put("2001", "another-key");
		assertEquals("初始化失败:签名错误", app.click(App.INIT));
	}

	@Test
	public void roleUploadReachesTheChannel() throws Exception {
		App app = new App().loggedIn();
		app.click(App.PASS);
		// The role may reach the server only after the click returns, so wait until channelRoles
		// holds it.
		App.waitFor(() -> !app.server.channelRoles.isEmpty());
		JSONObject role = app.server.channelRoles.values().iterator().next();
		assertEquals("果果", role.getString("gameRole"));
		assertEquals(24, role.getInt("roleLevel"));
		assertEquals("13524696", role.getString("roleId"));
	}

	@Test
	public void exitPromptContinuesOrExits() throws Exception {
		App app = new App().loggedIn();
		app.game.findViewById(App.QUIT).performClick();
		assertEquals("确定退出游戏吗?", shadowOf(App.dialog()).getMessage().toString());
		// The negative button is the one that keeps playing: the dialog closes, the activity stays
		// and the process is not killed.
		App.press(DialogInterface.BUTTON_NEGATIVE, false);
		assertFalse(App.dialog().isShowing());
		assertFalse(app.game.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// The back key opens the same exit prompt as the QUIT button.
		app.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.press(DialogInterface.BUTTON_POSITIVE, false);
		assertTrue(app.game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// After exiting, login reports the SDK as not initialized, so exit also drops the init
		// state.
		assertEquals("未初始化或者未设置用户监听", app.click(App.LOGIN));
	}

	@Test
	public void closingTheGameClosesTheChannelsDialog() throws Exception {
		App app = new App();
		app.game.findViewById(App.QUIT).performClick();
		assertTrue(App.dialog().isShowing());
		// Pausing and destroying the game as the system would must dismiss the channel's dialog,
		// since a dialog left showing would hold the destroyed activity's window.
		app.game.onPause();
		app.game.onDestroy();
		assertFalse(App.dialog().isShowing());
	}
}
