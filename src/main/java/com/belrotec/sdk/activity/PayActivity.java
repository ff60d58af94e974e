/*
 * Runs a payment screen: on creation it posts a signed request for the available payment ways and
 * shows them in a three-column grid. Tapping one posts a second signed request, and its reply
 * starts the matching payment channel: a payment SDK, an external page or a web view dialog. Both
 * requests report back through the HttpCallBackListener methods, which the request code sends to
 * the list or pay handler. Channel outcomes arrive as an activity result, from the order check in
 * onResume, or as messages posted to pHandler from outside through PayAct. pHandler then shows the
 * result view, and the back or close button reports to the pay listener and finishes.
 */
package com.belrotec.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotec.sdk.BelroTec;
import com.belrotec.sdk.adapter.GridViewAdapter;
import com.belrotec.sdk.alipay.AlixPay;
import com.belrotec.sdk.bean.OrderInfo;
import com.belrotec.sdk.bean.PayBean;
import com.belrotec.sdk.bean.PayListBean;
import com.belrotec.sdk.bean.PaymentInfo;
import com.belrotec.sdk.inter.HttpCallBackListener;
import com.belrotec.sdk.params.ComParams;
import com.belrotec.sdk.params.PayParams;
import com.belrotec.sdk.tools.DesTool;
import com.belrotec.sdk.tools.GsonUtils;
import com.belrotec.sdk.tools.Helper;
import com.belrotec.sdk.tools.HttpTool;
import com.belrotec.sdk.tools.LogUtils;
import com.belrotec.sdk.tools.ToastTool;
import com.belrotec.sdk.tools.Tool;
import com.belrotec.sdk.view.MyGridView;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.ulopay.android.h5_library.manager.WebViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The anonymous Handler holds a reference to this activity; onDestroy clears its queue so no
 * queued message runs after the screen is gone.
 */
@SuppressLint("HandlerLeak")
public class PayActivity extends Activity
		implements HttpCallBackListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Request codes given to HttpTool and handed back to the onHttp callbacks; any code other than
	 * REQUEST_LIST is handled as the pay request.
	 */
	private static final int REQUEST_LIST = 0x0000;
	private static final int REQUEST_PAY = 0x0001;
	/**
	 * Message codes for pHandler. The RESULT codes only switch to the result view, while the CP
	 * codes report to the pay listener and close the screen. They are public, so outside code can
	 * post them through PayAct.pHandler.
	 */
	public static final int PAY_RESULT_SUCCESS = 0x0002;
	public static final int PAY_RESULT_FAIL = 0x0003;
	public static final int PAY_CP_SUCCESS = 0x0004;
	public static final int PAY_CP_FAIL = 0x0005;

	/**
	 * Loading dialog created in onHttpStart and cancelled by whichever handler ends that request;
	 * each new request replaces the reference.
	 */
	private Dialog dialog;
	private SharedPreferences sharedPreferences;
	/**
	 * Grid row chosen for the current payment; doPayTask and doPay read its pay_type and pay_name
	 * keys. It stays empty until a row is tapped.
	 */
	private HashMap<String, String> cmap = new HashMap<String, String>();
	private MyGridView gridView;
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private GridViewAdapter adapter;
	private PaymentInfo paymentInfo;
	/**
	 * Set when a pay order is created and reset only in onCreate, so after the first successful
	 * order every further grid tap is ignored.
	 */
	private boolean isPaying;
	private LinearLayout line;
	private LinearLayout line_pay_info;
	private LinearLayout line_pay_gridview;
	private TextView result_info_text;
	private TextView pay_money_text;
	private TextView pay_count_text;
	private Button back_to_game;
	private ImageView close_btn;
	/**
	 * True from opening the zwxpay page until the onResume order check reports back; the check's
	 * callback clears it.
	 */
	private boolean isZWXPaying;
	private String zwx_prepay_url;
	private String zwx_prepay_id;
	private Dialog webDialog;
	private String orderId;
	/**
	 * Decides whether the back and close buttons send PAY_CP_SUCCESS or PAY_CP_FAIL.
	 */
	private boolean isPaySuccess;
	/**
	 * Set to the newest instance in onCreate and never cleared here; it gives other code access to
	 * pHandler.
	 */
	public static PayActivity PayAct;

	public Handler pHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAY_RESULT_SUCCESS:
				isPaySuccess = true;
				if (webDialog != null) {
					webDialog.dismiss();
				}
				showPayResultView(0x0001);
				break;
			case PAY_RESULT_FAIL:
				isPaySuccess = false;
				if (webDialog != null) {
					webDialog.dismiss();
				}
				showPayResultView(0x0000);
				break;
			case PAY_CP_SUCCESS:
				BelroTec.isPayLock = false;
				OrderInfo infos = new OrderInfo();
				// The order report combines the requested amount, the order id returned by the pay
				// request, and the chosen row's pay_name.
				infos.setOrderAmount(String.valueOf(paymentInfo.getAmount()));
				infos.setOrderId(orderId);
				infos.setPayWayName(cmap.get("pay_name"));
				BelroTec.payListener.callback(10, infos);
				finish();
				break;
			case PAY_CP_FAIL:
				BelroTec.isPayLock = false;
				BelroTec.payListener.callback(11, null);
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// sharedPreferences and paymentInfo are set before initView and doListTask, because those
		// methods and the handlers after them read the token, the orientation and the amount from
		// them.
		setContentView(Helper.getLayoutId(this, "igw_pay_view"));
		sharedPreferences = getSharedPreferences("belrotec_sdk_info",
				Context.MODE_PRIVATE);
		paymentInfo = (PaymentInfo) getIntent().getSerializableExtra(
				"payment_info");
		PayAct = this;
		isPaying = false;
		isZWXPaying = false;
		isPaySuccess = false;
		initView();
		doListTask();
	}

	private void initView() {
		Tool.setScreenOrientation(this, sharedPreferences);
		line = findViewById(Helper.getResId(this, "igw_pay_line"));
		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		// The panel takes 44% of the display width in landscape and 80% otherwise; for example,
		// 1920 px gives 844 px and 1080 px gives 864 px.
		int w = (int) (d.getWidth() * 0.44);
		if (!sharedPreferences.getBoolean("isLandscape", true)) {
			w = (int) (d.getWidth() * 0.8);
		}
		ViewGroup.LayoutParams p = line.getLayoutParams();
		p.width = w;
		line.setLayoutParams(p);

		line_pay_info = findViewById(Helper.getResId(this,
				"igw_line_payinfo"));
		line_pay_gridview = findViewById(Helper.getResId(this,
				"igw_line_gridview"));
		result_info_text = findViewById(Helper.getResId(this,
				"igw_pay_result_view"));
		pay_money_text = findViewById(Helper.getResId(this,
				"igw_pay_money_view"));
		pay_count_text = findViewById(Helper.getResId(this,
				"igw_pay_count_view"));
		close_btn = findViewById(Helper.getResId(this,
				"igw_pay_top_close"));
		back_to_game = findViewById(Helper.getResId(this,
				"igw_pay_back"));
		TextView top_title = findViewById(Helper.getResId(this,
				"igw_pay_top_title"));
		top_title.setText("支付中心");
		gridView = findViewById(Helper.getResId(this,
				"igw_payway_list"));
		gridView.setOnItemClickListener(this);
		back_to_game.setOnClickListener(this);
		close_btn.setOnClickListener(this);
	}

	private void doListTask() {
		ComParams params = new ComParams();
		params.setToken(sharedPreferences.getString("token", ""));
		String json = GsonUtils.GsonString(params);
		// The JSON body is signed with DesTool.getSign and the signature travels as a query
		// parameter; the reply returns through onHttpSuccess or onHttpError with REQUEST_LIST.
		String sign = DesTool.getSign(this, json, sharedPreferences);
		HttpTool.getInstance().postJson(REQUEST_LIST,
				"https://api.gamesdk.example/v3/pay/paylist?sign=" + sign, json, this);
	}

	protected void getListDataSuccess(String back) {
		LogUtils.i(22, "请求支付列表back>>>>" + back);
		PayListBean bean = GsonUtils.GsonToBean(back, PayListBean.class);
		// errno 1 loads the list, and loadListSuccess then cancels the dialog. errno 2 shows the
		// token error dialog. Any other value reports code 11 with null and closes the screen.
		if (bean.errno == 1) {
			loadListSuccess(bean.data.pay_list);
		} else if (bean.errno == 2) {
			dialog.cancel();
			Helper.showTokenErro(this);
		} else {
			dialog.cancel();
			ToastTool.showToast(this, bean.msg, 2500);
			BelroTec.payListener.callback(11, null);
			finish();
		}
	}

	private void loadListSuccess(List<PayListBean.PayListItem> pay_list) {
		pay_money_text.setText("¥" + paymentInfo.getAmount() + "元");
		pay_count_text.setText(paymentInfo.getItemName() + "x"
				+ paymentInfo.getCount());
		// Helper.getPayList receives the current list and its result replaces it; if that result
		// is empty, the screen reports code 11 and closes.
		list = Helper.getPayList(pay_list, list);
		if (list.size() > 0) {
			adapter = new GridViewAdapter(this, list);
			gridView.setNumColumns(3);
			gridView.setAdapter(adapter);
			dialog.cancel();
		} else {
			dialog.cancel();
			ToastTool.showToast(this, "进入充值中心失败，获取列表失败！",
					2500);
			BelroTec.payListener.callback(11, null);
			finish();
		}
	}

	private void doPayTask() {
		PayParams params = new PayParams();
		params.setToken(sharedPreferences.getString("token", ""));
		params.setMoney(String.valueOf(paymentInfo.getAmount()));
		params.setRole_name(paymentInfo.getGameRole());
		params.setServer_id(paymentInfo.getServerId());
		params.setExtra_info(paymentInfo.getExtraInfo());
		// The chosen row's pay_type goes to the server and also picks the branch in doPay.
		params.setPay_type(cmap.get("pay_type"));

		String json = GsonUtils.GsonString(params);
		String sign = DesTool.getSign(this, json, sharedPreferences);
		HttpTool.getInstance().postJson(REQUEST_PAY,
				"https://api.gamesdk.example/v3/pay/payinit?sign=" + sign, json, this);
	}

	protected void getPayDataSuccess(String back) {
		LogUtils.i(22, "请求支付订单back>>>>" + back);
		dialog.cancel();
		// errno and msg are read as raw JSON strings first, so the full PayBean is parsed only
		// when the code is "1".
		String code = GsonUtils.getNoteGsonString(back, "errno");
		String msg = GsonUtils.getNoteGsonString(back, "msg");
		if (code.equals("1")) {
			PayBean bean = GsonUtils.GsonToBean(back, PayBean.class);
			orderId = bean.data.order_id;
			// isPaying is set before the channel starts, which locks the grid against a second
			// order.
			isPaying = true;
			doPay(bean.data, back);
		} else if (code.equals("2")) {
			Helper.showTokenErro(this);
		} else {
			ToastTool.showToast(this, msg, 2500);
		}
	}

	private void doPay(PayBean.PayData data, String jsondata) {
		// Each branch compares pay_type with a fixed string; an unmatched type starts nothing but
		// still leaves isPaying true.
		if (cmap.get("pay_type").equals("alipay")) {
			String info = data.alipay_content;
			String sign = data.alipay_sign;
			AlixPay alixPay = new AlixPay(this, info, sign);
			alixPay.pay();
		} else if (cmap.get("pay_type").equals("wftpay")) {
			RequestMsg wx_msg = new RequestMsg();
			wx_msg.setMoney(paymentInfo.getAmount());
			wx_msg.setTokenId(data.wft_token_id);
			wx_msg.setOutTradeNo(orderId);
			wx_msg.setTradeType(MainApplication.PAY_WX_WAP);
			PayPlugin.unifiedH5Pay(this, wx_msg);
		} else if (cmap.get("pay_type").equals("zwxpay")) {
			zwx_prepay_id = data.zwx_prepay_id;
			// The same extended URL is kept for the order-state check made in onResume after the
			// page returns.
			zwx_prepay_url = data.zwx_prepay_url + "&type=android";
			new WebViewManager(this, true).showWeiXinView(zwx_prepay_url);
			isZWXPaying = true;
		} else if (cmap.get("pay_type").equals("unionpay")) {
			// The union pay parameters are taken from the nested data.unionpay_params object of
			// the raw reply and passed through Helper.unionPayParams before the dialog posts them.
			webDialog = Helper.creatWebViewDialog(
					this,
					cmap.get("pay_type"),
					"银联支付",
					data.unionpay_url,
					Helper.unionPayParams(
							this,
							GsonUtils.getNoteGsonString(
									GsonUtils.getNoteGsonString(jsondata,
											"data"), "unionpay_params"))
							.toString());
		} else if (cmap.get("pay_type").equals("yeepay")) {
			webDialog = Helper.creatWebViewDialog(this, cmap.get("pay_type"),
					"银行卡支付", data.yeepay_url, null);
		}
	}

	/**
	 * An sta of 0 shows the failure text and any other value shows the success text with the
	 * amount. Only the back button stays usable, because the close button is made invisible.
	 */
	protected void showPayResultView(int sta) {
		line_pay_gridview.setVisibility(View.GONE);
		back_to_game.setVisibility(View.VISIBLE);
		line_pay_info.setVisibility(View.GONE);
		result_info_text.setVisibility(View.VISIBLE);
		close_btn.setVisibility(View.INVISIBLE);
		if (sta == 0) {
			result_info_text.setText("支付失败，请返回游戏重新支付！");
		} else {
			result_info_text.setText("本次订单已支付成功," + "金额:"
					+ paymentInfo.getAmount() + "元");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == Helper.getResId(this, "igw_payway_list")) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) gridView
					.getItemAtPosition(position);
			// Taps are ignored once an order exists, so a running payment cannot be replaced by
			// another.
			if (!isPaying) {
				cmap = map;
				doPayTask();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After returning from the zwxpay page, the order state is queried. "SUCCESS" in any case
		// counts as paid and everything else as failed. The flag is cleared in the callback, so
		// later resumes do not query again.
		if (isZWXPaying) {
			new CheckOderManager().checkState(this, zwx_prepay_url,
					zwx_prepay_id, new CheckOderManager.QueryPayListener() {
						@Override
						public void getPayState(String code) {
							if ("SUCCESS".equalsIgnoreCase(code)) {
								pHandler.sendEmptyMessage(PAY_RESULT_SUCCESS);
							} else {
								pHandler.sendEmptyMessage(PAY_RESULT_FAIL);
							}
							isZWXPaying = false;
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pay lock is released even when the screen closes without a CP message, and pending
		// messages are dropped so the handler never touches a destroyed view.
		BelroTec.isPayLock = false;
		pHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to the superclass, so the screen has to be left through the
		// back or close button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that carry an Intent are examined; checkBackData acts only for wftpay,
		// where it reads the "resultCode" extra.
		if (null != data) {
			checkBackData(requestCode, data, resultCode);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void checkBackData(int requestCode, Intent data, int resultCode) {
		if (cmap.get("pay_type").equals("wftpay")) {
			Bundle bundle = data.getExtras();
			String pay_res = bundle.getString("resultCode");
			if (!TextUtils.isEmpty(pay_res)
					&& pay_res.equalsIgnoreCase("success")) {
				pHandler.sendEmptyMessage(PAY_RESULT_SUCCESS);
			} else {
				pHandler.sendEmptyMessage(PAY_RESULT_FAIL);
			}
		}
	}

	@Override
	public void onHttpStart(int request) {
		// The loading text is chosen by request code, and the dialog is stored for the matching
		// handler to cancel.
		if (request == REQUEST_LIST) {
			dialog = Helper.loadingDialog(this, "正在进入支付中心");
		} else {
			dialog = Helper.loadingDialog(this, "正在通过支付中心安全支付");
		}
	}

	@Override
	public void onHttpSuccess(int request, String back) {
		if (request == REQUEST_LIST) {
			getListDataSuccess(back);
		} else {
			getPayDataSuccess(back);
		}
	}

	@Override
	public void onHttpError(int request, String erro) {
		dialog.cancel();
		// A failed list request closes the screen with code 11. A failed pay request only shows a
		// toast, and because isPaying is still false another payment way can be tried.
		if (request == REQUEST_LIST) {
			ToastTool.showToast(this, "进入充值中心失败，检测网络是否已连接！",
					2500);
			BelroTec.payListener.callback(11, null);
			finish();
		} else {
			ToastTool.showToast(this, "请求失败:" + erro, 2500);
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons behave the same way and report according to isPaySuccess; the report and
		// finish happen in pHandler.
		if (v.getId() == Helper.getResId(this, "igw_pay_back")) {
			if (isPaySuccess) {
				pHandler.sendEmptyMessage(PAY_CP_SUCCESS);
			} else {
				pHandler.sendEmptyMessage(PAY_CP_FAIL);
			}
		}
		if (v.getId() == Helper.getResId(this, "igw_pay_top_close")) {
			if (isPaySuccess) {
				pHandler.sendEmptyMessage(PAY_CP_SUCCESS);
			} else {
				pHandler.sendEmptyMessage(PAY_CP_FAIL);
			}
		}
	}
}
