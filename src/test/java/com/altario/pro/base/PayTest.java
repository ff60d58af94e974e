/*
 * Tests PayActivity, the channel's pay center, which the demo screen's pay button opens after init
 * and login. For each of the five pay ways it pays once unpaid and once paid, acts as the player
 * would in that way's own screen, and checks the result text and the toast given back to the game.
 * PayTask, PayPlugin and CheckOderManager each keep a static paid flag; the tests set it before a
 * pay and unpaid() clears it after every test. Because Robolectric starts no activity on its own,
 * startPay builds each pay center from the intent the game started.
 */
package com.altario.pro.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belrotec.sdk.activity.PayActivity;
import com.switfpass.pay.activity.PayPlugin;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.yishi.shysz.gw.R;
import com.ys3456.sdk.AltaRio;
import com.ys3456.sdk.bean.YSPayParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.PlatformServer;

/** The pay center PayActivity, opened by the demo screen's pay button after init and login. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * The pay center most recently built by startPay; finish uses it for way 2 to pause and resume
	 * that screen.
	 */
	private ActivityController<PayActivity> controller;

	@After
	public void unpaid() {
		PayTask.setPaid(false);
		PayPlugin.setPaid(false);
		CheckOderManager.setPaid(false);
	}

	@Test
	public void everyPayWayEndsInItsResultAndBackInTheGame() throws Exception {
		App app = new App().loggedIn();
		// Same order as the server's pay list, so way is both the grid position and the name
		// expected in the success toast.
		String[] names = { "支付宝", "微信支付", "微信扫码", "银联支付", "银行卡支付" };
		for (int way = 0; way < names.length; way++) {
			for (boolean paid : new boolean[] { false, true }) {
				// Cleared so that, for ways 3 and 4, finish's first order is the one made in this
				// round.
				app.server.channelOrders.clear();
				PayActivity pay = openPay(app);
				// The demo's pay button asks for 1 yuan, shown with its 10 items.
				assertEquals("¥1元", text(pay, R.id.igw_pay_money_view));
				assertEquals("元宝x10", text(pay, R.id.igw_pay_count_view));
				assertEquals(names.length, grid(pay).getAdapter().getCount());
				PayTask.setPaid(paid);
				PayPlugin.setPaid(paid);
				CheckOderManager.setPaid(paid);
				pick(pay, way);
				finish(app, pay, way, paid);
				// The back button shows only once a result has come in, so its visibility marks
				// the end of the pay.
				App.waitFor(() -> pay.findViewById(R.id.igw_pay_back).getVisibility() == View.VISIBLE);
				assertEquals(paid ? "本次订单已支付成功,金额:1元" : "支付失败，请返回游戏重新支付！",
						text(pay, R.id.igw_pay_result_view));
				ShadowToast.reset();
				pay.findViewById(R.id.igw_pay_back).performClick();
				String toast = App.toast();
				// The success toast ends with a BT order number, which the server makes as BT
				// followed by its counter.
				assertTrue(toast, paid ? toast.matches("支付完成：金额:1充值方式:" + names[way] + "订单号:BT\\d+")
						: toast.equals("支付失败：退出支付界面"));
				assertTrue(pay.isFinishing());
			}
		}
	}

	@Test
	public void aSecondPayOpensNoSecondScreenAndCloseEndsUnpaid() throws Exception {
		App app = new App().loggedIn();
		PayActivity pay = openPay(app);
		app.game.findViewById(App.PAY).performClick();
		// The second click makes a second YS order, so ysOrders holds 2, yet no second pay center
		// is started; waiting for the loading dialog to close means the refusal is finished before
		// it is checked.
		App.waitFor(() -> app.server.ysOrders.size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(app.game).getNextStartedActivity());
		ShadowToast.reset();
		pay.findViewById(R.id.igw_pay_top_close).performClick();
		assertEquals("支付失败：退出支付界面", App.toast());
		// A pay after the center was closed must open a new one.
		openPay(app);
	}

	@Test
	public void anUnknownTokenEndsThePayCenter() throws Exception {
		App app = new App().loggedIn();
		// Replaces the saved channel token with one the server never issued, so its token lookup
		// fails with errno 2 and the pay center asks the player to log in again.
		app.game.getSharedPreferences("belrotec_sdk_info", Context.MODE_PRIVATE).edit()
				.putString("token", "not-issued").commit();
		app.game.findViewById(App.PAY).performClick();
		PayActivity pay = startPay(app);
		assertEquals("登录已失效，请重新登录后再支付", App.prompt());
		assertEquals("支付失败：退出支付界面", App.press(DialogInterface.BUTTON_POSITIVE, true));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void enteredAmountIsPaidInYuanWithItsCount() throws Exception {
		App app = new App().loggedIn();
		YSPayParams params = new YSPayParams();
		params.setItemName("元宝");
		params.setRatio(10);
		// With no money in the params AltaRio asks for an amount; the dialog's view is the amount
		// field, and the listener is null.
		AltaRio.getInstance(app.game).pay(app.game, params, null);
		((EditText) shadowOf(App.dialog()).getView()).setText("5");
		// In this prompt the negative button is the one that confirms the amount.
		App.press(DialogInterface.BUTTON_NEGATIVE, false);
		PayActivity pay = startPay(app);
		App.waitFor(() -> grid(pay).getAdapter() != null);
		assertEquals("¥5元", text(pay, R.id.igw_pay_money_view));
		assertEquals("元宝x50", text(pay, R.id.igw_pay_count_view));
		// 5 yuan goes to the YS platform as 500, a hundred per yuan, and the count is 5 times the
		// ratio 10, which gives 50.
		assertEquals(500, app.server.ysOrders.values().iterator().next().getInt("amount"));
	}

	private PayActivity openPay(App app) {
		app.game.findViewById(App.PAY).performClick();
		PayActivity pay = startPay(app);
		App.waitFor(() -> grid(pay).getAdapter() != null);
		return pay;
	}

	/** Starts the pay center that the game asked for, as the system would. */
	private PayActivity startPay(App app) {
		// A one-slot array lets the lambda keep the intent it polled; intents for other activities
		// are consumed and skipped until the pay center's shows up.
		Intent[] next = new Intent[1];
		App.waitFor(() -> (next[0] = shadowOf(app.game).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(PayActivity.class.getName()));
		Intent intent = next[0];
		// The controller stays in the field so finish can pause and resume this screen.
		controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
		return controller.get();
	}

	private static void pick(PayActivity pay, int way) {
		GridView grid = grid(pay);
		// Taps the grid item as the player would, with way as both position and id, then waits for
		// the dialog that the tap showed to close.
		grid.performItemClick(grid.getAdapter().getView(way, null, grid), way, way);
		Dialog loading = ShadowDialog.getLatestDialog();
		App.waitFor(() -> !loading.isShowing());
	}

	/** What the player does in each pay way's own screen, which the stand-ins answer. */
	private void finish(App app, PayActivity pay, int way, boolean paid) throws Exception {
		switch (way) {
		case 1:
			// The WFT way started PayPlugin for a result; it is built here and its result is
			// handed back to the pay center's onActivityResult.
			ShadowActivity.IntentForResult wft = shadowOf(pay).getNextStartedActivityForResult();
			PayPlugin plugin = Robolectric.buildActivity(PayPlugin.class, wft.intent).setup().get();
			shadowOf(pay).receiveResult(wft.intent, shadowOf(plugin).getResultCode(),
					shadowOf(plugin).getResultIntent());
			break;
		case 2:
			// The player goes to WeChat and comes back, which is only a pause and a resume of the
			// pay center.
			controller.pause().resume();
			break;
		case 3:
		case 4:
			// Web pays get their result from the server's page, so this round's order is marked
			// paid or unpaid there first.
			app.server.channelOrders.replaceAll((id, was) -> paid);
			String order = app.server.channelOrders.keySet().iterator().next();
			WebView view = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog()
					.findViewById(android.R.id.content)).getChildAt(0);
			// Way 3 posts the order id as a form to the pay page; way 4 loads the address the web
			// view was given, which already carries the order id.
			String back = way == 3 ? page(PlatformServer.PAGE, "order_id=" + order)
					: page(shadowOf(view).getLastLoadedUrl(), null);
			// Passing the page's link to the dialog's WebViewClient stands for the web view
			// following it, which brings pay_result back to the pay center.
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back);
			break;
		// Way 0, Alipay: PayTask answers without any screen, so the player has nothing to do.
		default:
			break;
		}
	}

	/** Loads the pay page as the web view would and returns the address it leads to. */
	private static String page(String url, String form) throws Exception {
		// setDoOutput makes this a POST carrying the form; without a form it is a plain GET.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		String html = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The page's first href is its way back; an unknown order gives a page without a link, and
		// the assertion then shows that page.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(html, link.find());
		return link.group(1);
	}

	private static GridView grid(PayActivity pay) {
		return pay.findViewById(R.id.igw_payway_list);
	}

	private static String text(PayActivity pay, int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}
}
