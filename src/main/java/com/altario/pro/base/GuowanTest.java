/*
 * A demo activity that drives the AltaRio SDK. onCreate registers the activity and a user
 * listener. Each lifecycle callback forwards the same event to the AltaRio instance. Each button
 * in onClick makes one SDK call, and its result is shown as a toast. The back key and the quit
 * button both go through doExit, where the SDK picks either a game-side confirm dialog or an
 * immediate channel-side exit. The SDK instance is fetched with getInstance on every call instead
 * of being kept in a field.
 */
package com.altario.pro.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.yishi.shysz.gw.R;
import com.ys3456.sdk.AltaRio;
import com.ys3456.sdk.bean.YSPayParams;
import com.ys3456.sdk.bean.YSUser;
import com.ys3456.sdk.inter.YSExitCallBackListener;
import com.ys3456.sdk.inter.YSInitCallBackListener;
import com.ys3456.sdk.inter.YSPayCallBackListener;
import com.ys3456.sdk.inter.YSUserCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Demo screen. Every lifecycle callback is forwarded to AltaRio, and each button triggers one SDK
 * call.
 */
public  class GuowanTest extends Activity implements View.OnClickListener {
	public static final String Tag = "WanTest";
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			doExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.igw_progress_loading_view);
		// 传递此activity实例
		AltaRio.getInstance(this).onCreate(this);
		// The layout comes from com.yishi.shysz.gw.R but the IDs come from com.altario.pro.guowan.R.
		// If an ID is not in the inflated layout, findViewById returns null and setOnClickListener
		// throws.
		winit = findViewById(com.altario.pro.guowan.R.id.wan_init);
		winit.setOnClickListener(this);
		wlogin = findViewById(com.altario.pro.guowan.R.id.wan_login);
		wlogin.setOnClickListener(this);
		wpass = findViewById(com.altario.pro.guowan.R.id.wan_pass);
		wpass.setOnClickListener(this);
		wlogout = findViewById(com.altario.pro.guowan.R.id.wan_logout);
		wlogout.setOnClickListener(this);
		wpay = findViewById(com.altario.pro.guowan.R.id.wan_pay);
		wpay.setOnClickListener(this);
		wquit = findViewById(com.altario.pro.guowan.R.id.wan_quit);
		wquit.setOnClickListener(this);
		//设置用户中心监听
		AltaRio.getInstance(this).setUserListener(this, new YSUserCallBackListener() {

			// These callbacks only show toasts; on success the uid, timestamp and signature from
			// the YSUser are joined into one message.
			@Override
			public void onLoginSuccess(YSUser user, Object params) {
				Toast.makeText(GuowanTest.this, "登录成功:id=" + user.getUid() + ",tstamp=" + user.getTstamp() + ",sign=" + user.getSign(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoginFailed(String reason, Object customParams) {
				Toast.makeText(GuowanTest.this, reason, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLogout(Object params) {
				Toast.makeText(GuowanTest.this, "登出", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 传递参数
		AltaRio.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AltaRio.getInstance(this).onDestory(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 传递Activity对象参数
		AltaRio.getInstance(this).onStart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 传递intent参数
		AltaRio.getInstance(this).onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AltaRio.getInstance(this).onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AltaRio.getInstance(this).onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AltaRio.getInstance(this).onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AltaRio.getInstance(this).onStop(this);
	}

	/**
	 * Assigned once in onCreate; each button routes its clicks back to onClick in this activity.
	 */
	private Button winit, wlogin, wlogout, wpay, wquit, wpass;

	@Override
	public void onClick(View v) {
		// Case labels must be compile-time constants, so these R IDs have to be final fields; an
		// ID not listed falls to default and nothing happens.
		switch (v.getId()) {

		case com.altario.pro.guowan.R.id.wan_init:

			// The dialog is final so both init callbacks can capture it, and each callback
			// dismisses it, so it stays up until the SDK reports success or failure.
			final Dialog dialog = ProgressDialog.show(GuowanTest.this, "", "正在初始化...");
			//初始化，传递activity对象以及初始化监听器
			AltaRio.getInstance(GuowanTest.this).initSDK(GuowanTest.this, new YSInitCallBackListener() {

				@Override
				public void onInitSuccess() {
					dialog.dismiss();
					Toast.makeText(GuowanTest.this, "初始化成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onInitFail(String mes) {
					dialog.dismiss();
					Toast.makeText(GuowanTest.this, "初始化失败:"+mes, Toast.LENGTH_SHORT).show();
				}
			});

			break;
		case com.altario.pro.guowan.R.id.wan_login:
			//登录，传递activity对象以及额外参数
			AltaRio.getInstance(GuowanTest.this).login(GuowanTest.this, "1"); 
			break;
		case com.altario.pro.guowan.R.id.wan_logout:
			//登出，传递activity对象以及额外参数
			AltaRio.getInstance(GuowanTest.this).logout(GuowanTest.this, "2");
			break;
		case com.altario.pro.guowan.R.id.wan_pay:
			//初始化支付参数对象
	        YSPayParams params = new YSPayParams();
	        // Fixed demo values: amount, count and ratio are each set on their own and passed as
	        // given, and nothing here derives one from another.
	        params.setAmount(100);
	        params.setCount(10);
	        params.setItemName("元宝");
	        params.setCustomParam("支付拓展信息");
	        params.setRatio(10);
	        
	        //调起支付，需要传递activity对象和参数对象以及回调监听器
			AltaRio.getInstance(GuowanTest.this).pay(GuowanTest.this, params, new YSPayCallBackListener() {

				@Override
				public void onSuccess(String sucessInfo) {
					// Both outcomes show the SDK's message string as it is.
					Toast.makeText(GuowanTest.this, sucessInfo, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFail(String failInfo) {
					Toast.makeText(GuowanTest.this, failInfo, Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case com.altario.pro.guowan.R.id.wan_quit:
			doExit();
			break;
		case com.altario.pro.guowan.R.id.wan_pass:
			// Key order in the resulting JSON is not fixed.
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("_id", "enterServer"); // 事件点
			datas.put("roleId", "13524696"); // 角色ID
			datas.put("roleName", "果果"); // 角色名
			datas.put("roleLevel", "24"); //角色等级
			datas.put("zoneId", "1"); // 服务器id
			datas.put("zoneName", "果果1区"); // 服务器名
			datas.put("balance", "88"); // 游戏角色虚拟币
			datas.put("vip", "2"); // 游戏Vip
			datas.put("partyName", "无尽天涯"); // 角色所在公会/帮派
			// JSONObject built from this map writes every entry as a string, so roleLevel, balance
			// and vip go out as "24", "88" and "2", not as numbers.
			JSONObject obj = new JSONObject(datas);
			AltaRio.getInstance(this).setUserInfo(this, obj.toString());
			// The toast is shown as soon as setUserInfo returns, and that call takes no callback
			// here, so it does not reflect whether the upload succeeded.
			Toast.makeText(this, "上传用户信息成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The SDK calls onGameExit to let the game confirm with its own dialog, or onChannelExit to
	 * exit at once without asking.
	 */
	private void doExit() {
		AltaRio.getInstance(this).exit(GuowanTest.this, new YSExitCallBackListener() {

			@Override
			public void onGameExit() {
				AlertDialog.Builder builder = new AlertDialog.Builder(GuowanTest.this);
				builder.setMessage("确认退出游戏吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						// 通知SDK需要真正退出游戏
						AltaRio.getInstance(GuowanTest.this).applicationDestory(GuowanTest.this);
						// applicationDestory and finish must come before killProcess, because
						// killing this process ends it and no later line would run.
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog; the activity and the SDK stay as they
						// were.
						dialog.dismiss();
					}
				});
				builder.create().show();
				
			}

			@Override
			public void onChannelExit() {
				// Same teardown order as the confirm path, without asking the user first.
				AltaRio.getInstance(GuowanTest.this).applicationDestory(GuowanTest.this);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}
	

}
