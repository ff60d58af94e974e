/*
 * Tests the SDK layer AltaRio and its YS platform through the demo screen and through direct calls
 * to AltaRio, each test starting from a freshly reset PlatformServer. It covers init with a good
 * key, a wrong key and no server, the login sign, the role upload, the version prompt and the
 * amount prompt. Checks are made on toast and dialog texts and on what PlatformServer stored.
 */
package com.altario.pro.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.ys3456.sdk.AltaRio;
import com.ys3456.sdk.bean.YSPayParams;
import com.ys3456.sdk.inter.YSPayCallBackListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.PlatformServer;

/** The SDK layer AltaRio with its YS platform: init, login, role upload and the amount prompt. */
@RunWith(RobolectricTestRunner.class)
public class SdkLayerTest {

	@Test
	public void initThenLoginGivesThePlatformsUser() throws Exception {
		App app = new App();
		assertEquals("初始化成功", app.click(App.INIT));
		String shown = app.login("player1", "secret1");
		// For example "登录成功:id=100002,tstamp=…,sign=…" splits on = and , into the id at 1, the
		// tstamp at 3 and the sign at 5; the sign must be the MD5 of the id, the tstamp and app
		// 1001's key.
		assertTrue(shown, shown.matches("登录成功:id=\\d+,tstamp=\\d+,sign=[0-9a-f]{32}"));
		String[] parts = shown.split("[=,]");
		assertEquals(parts[5], PlatformServer.md5(parts[1] + parts[3] + "ys-test-key-1001"));
	}

	@Test
	public void loginBeforeInitIsRefused() throws Exception {
		assertEquals("未初始化或者未设置用户监听", new App().click(App.LOGIN));
	}

	@Test
	public void roleUploadReachesThePlatform() throws Exception {
		App app = new App().loggedIn();
		assertEquals("上传用户信息成功", app.click(App.PASS));
		App.waitFor(() -> !app.server.ysRoles.isEmpty());
		JSONObject role = app.server.ysRoles.values().iterator().next();
		assertEquals("enterServer", role.getString("type"));
		assertEquals("果果", role.getString("roleName"));
		assertEquals("无尽天涯", role.getString("partyName"));
	}

	@Test
	public void refusedOrUnansweredInitFails() throws Exception {
		App app = new App();
		// The server now checks app 1001's sign with another key, so the init request is refused.
		app.server.ysKeys.put("1001", "another-key");
		assertEquals("初始化失败:签名错误", app.click(App.INIT));
		// With the server stopped the next request cannot connect, and a failed init leaves login
		// refused.
		PlatformServer.stop();
		assertEquals("初始化失败:数据请求出错！", app.click(App.INIT));
		assertEquals("未初始化或者未设置用户监听", app.click(App.LOGIN));
	}

	@Test
	public void onlyAForcedNewerVersionPromptsAnUpdate() throws Exception {
		App app = new App();
		// A higher versionCode alone, with updateStatus still 0, lets init succeed without any
		// prompt.
		JSONObject version = app.server.ysVersions.get("1001").put("versionCode", "2")
				.put("updateContent", "新版本").put("updateUrl", "http://dl.example/game.apk");
		assertEquals("初始化成功", app.click(App.INIT));
		// put changes the object that ysVersions still holds, so the next init returns
		// updateStatus 1.
		version.put("updateStatus", "1");
		app.game.findViewById(App.INIT).performClick();
		assertEquals("新版本", App.prompt());
		App.press(DialogInterface.BUTTON_POSITIVE, false);
		// Confirming the update starts an intent whose data is the version's updateUrl.
		Intent download = shadowOf(app.game).getNextStartedActivity();
		assertEquals("http://dl.example/game.apk", download.getDataString());
	}

	@Test
	public void amountPromptRefusesAnEmptyAmount() throws Exception {
		App app = new App().loggedIn();
		List<String> fails = new ArrayList<>();
		YSPayParams params = new YSPayParams();
		params.setItemName("元宝");
		params.setRatio(10);
		// Only onFail is recorded; the test expects a single failure.
		AltaRio.getInstance(app.game).pay(app.game, params, new YSPayCallBackListener() {
			@Override
			public void onSuccess(String sucessInfo) {
			}

			@Override
			public void onFail(String failInfo) {
				fails.add(failInfo);
			}
		});
		assertEquals("请输入充值金额:元", shadowOf(App.dialog()).getTitle().toString());
		assertTrue(shadowOf(App.dialog()).getView() instanceof EditText);
		// Confirming an empty field shows the format toast, reports "取消支付" to the listener and
		// sends no order to the server.
		assertEquals("输入金额格式错误!", App.press(DialogInterface.BUTTON_NEGATIVE, true));
		assertEquals(List.of("取消支付"), fails);
		assertFalse(app.server.ysOrders.size() > 0);
	}
}
