/*
 * Splash screen that, once the SDK splash ends, opens the demo activity and closes itself so back
 * does not return here, over a white background.
 */
package com.altario.pro.base;

import android.content.Intent;
import android.graphics.Color;

import com.ys3456.sdk.YSSplashActivity;

public class GuowanSplash extends YSSplashActivity {

	@Override
	public void onYSSplashStop() {
		// 这里写开屏结束之后要执行的动作，例如游戏界面,以下启动Activity仅为示例用法
	        Intent intent = new Intent(this, GuowanTest.class);
	        startActivity(intent);
	        finish();
	}

	@Override
	public int getYSBackgroundColor() {
		// 返回值的颜色是背景颜色
		return Color.WHITE;

	}

}
