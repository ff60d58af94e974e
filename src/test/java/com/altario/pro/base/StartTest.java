/*
 * Checks that the splash leads to GuowanTest and that each of its six button ids shows the label
 * at the same index in words.
 */
package com.altario.pro.base;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashEndsInTheDemoScreenWithItsSixButtons() {
		GuowanTest game = App.start();
		int[] ids = { App.INIT, App.LOGIN, App.LOGOUT, App.PASS, App.PAY, App.QUIT };
		String[] words = { "初始化", "登录", "登出", "上传角色信息", "支付", "退出" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(words[i], ((Button) game.findViewById(ids[i])).getText().toString());
		}
	}
}
