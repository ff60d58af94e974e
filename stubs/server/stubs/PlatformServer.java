/*
 * Stand-in for the game's two remote platforms, run in-process by the tests and by the start:
 * - the YS publishing platform, https://publish.sdk-platform.example/api/ (init, login, pay,
 *   player/upgrade), which AltaRio calls;
 * - the channel (BelroTec) platform, https://api.gamesdk.example/v3/ (sdk/init, user/login,
 *   role/upload, pay/paylist, pay/payinit) and its pay page, which BelroTec and PayActivity call.
 * Both are served over https on port 443; stubs/hosts and stubs/keystore.p12 point both host
 * names at this machine. Every request's sign is checked (MD5 of the body and the app's key);
 * accounts, tokens, roles and orders live in memory, and each answer is computed from the request.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlatformServer {
	public static final String PAGE = "https://api.gamesdk.example/v3/pay/page";
	private static PlatformServer instance;

	/** YS app id -> its key, and the version data that init hands out. */
	public final Map<String, String> ysKeys = new ConcurrentHashMap<>();
	public final Map<String, JSONObject> ysVersions = new ConcurrentHashMap<>();
	/** YS user id -> the role of its last upload. */
	public final Map<Integer, JSONObject> ysRoles = new ConcurrentHashMap<>();
	/** YS order id -> the pay request that made it. */
	public final Map<String, JSONObject> ysOrders = new ConcurrentHashMap<>();
	private final Map<String, Integer> ysUsers = new ConcurrentHashMap<>();

	/** Channel app id -> its key; account -> password and uid; token -> uid and app. */
	public final Map<String, String> channelKeys = new ConcurrentHashMap<>();
	private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
	private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
	/** Channel uid -> the sign of its last login, which the YS login checks. */
	private final Map<Integer, String> loginSigns = new ConcurrentHashMap<>();
	/** Channel uid -> the role of its last upload. */
	public final Map<Integer, JSONObject> channelRoles = new ConcurrentHashMap<>();
	/** Channel order id -> paid or not. */
	public final Map<String, Boolean> channelOrders = new ConcurrentHashMap<>();
	private final AtomicInteger ids = new AtomicInteger(100000);

	private HttpsServer https;

	/** The one server of this process, started on first use. */
	public static synchronized PlatformServer get() throws Exception {
		if (instance == null) {
			instance = new PlatformServer();
			instance.start();
		}
		instance.reset();
		return instance;
	}

	/** Forgets everything but the two test apps, whose settings ship in assets/sdk_config.properties. */
	public void reset() throws JSONException {
		for (Map<?, ?> map : new Map<?, ?>[] { ysKeys, ysVersions, ysRoles, ysOrders, ysUsers, channelKeys,
				accounts, tokens, loginSigns, channelRoles, channelOrders }) {
			map.clear();
		}
		ysKeys.put("1001", "ys-test-key-1001");
		ysVersions.put("1001", new JSONObject().put("gameName", "果果").put("updateStatus", "0")
				.put("versionCode", "1").put("updateContent", "").put("updateUrl", ""));
		channelKeys.put("2001", "belrotec-test-key-2001");
	}

	/** Stops the server, as when the platforms cannot be reached; get() starts it again. */
	public static synchronized void stop() {
		if (instance != null) {
			instance.https.stop(0);
			instance = null;
		}
	}

	private void start() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/keystore.p12")) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/api/", ex -> answer(ex, this::ys));
		https.createContext("/v3/", ex -> answer(ex, this::channel));
		https.start();
	}

	private interface Api {
		String call(String path, Map<String, String> query, String body) throws Exception;
	}

	private static void answer(HttpExchange ex, Api api) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String back;
		String type = "application/json;charset=utf-8";
		try {
			URI uri = ex.getRequestURI();
			back = api.call(uri.getPath(), form(uri.getRawQuery()), body);
			if (back.startsWith("<")) {
				type = "text/html;charset=utf-8";
			}
		} catch (JSONException e) {
			back = reply(0, "请求格式错误");
		} catch (Exception e) {
			back = reply(0, String.valueOf(e));
		}
		byte[] bytes = back.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String ys(String path, Map<String, String> query, String body) throws Exception {
		JSONObject req = new JSONObject(body);
		String key = ysKeys.get(req.optString("packageId"));
		if (key == null) {
			return reply(0, "游戏不存在");
		}
		if (!md5(body + key).equals(query.get("sign"))) {
			return reply(0, "签名错误");
		}
		switch (path) {
		case "/api/init":
			return ok(ysVersions.get(req.getString("packageId")));
		case "/api/login": {
			int sdkUserId = req.getInt("sdkUserId");
			if (!req.getString("sdkUserToken").equals(loginSigns.get(sdkUserId))) {
				return reply(0, "渠道登录验证失败");
			}
			int userId = ysUsers.computeIfAbsent(req.getString("packageId") + ":" + sdkUserId,
					k -> ids.incrementAndGet());
			long timestamp = System.currentTimeMillis() / 1000;
			return ok(new JSONObject().put("userId", userId).put("sdkUserId", String.valueOf(sdkUserId))
					.put("sdkUserToken", req.getString("sdkUserToken")).put("timestamp", timestamp)
					.put("sign", md5(userId + "" + timestamp + key)));
		}
		case "/api/pay": {
			if (!ysUsers.containsValue(req.optInt("userId", -1))) {
				return reply(0, "用户不存在");
			}
			String orderId = "YS" + ids.incrementAndGet();
			ysOrders.put(orderId, req);
			return ok(new JSONObject().put("orderId", orderId));
		}
		case "/api/player/upgrade": {
			int userId = req.optInt("userId", -1);
			if (!ysUsers.containsValue(userId)) {
				return reply(0, "用户不存在");
			}
			ysRoles.put(userId, new JSONObject(req.getString("userData")));
			return ok(new JSONObject());
		}
		default:
			return reply(0, "接口不存在");
		}
	}

	private String channel(String path, Map<String, String> query, String body) throws Exception {
		if (path.equals("/v3/pay/page")) {
			return payPage(query.containsKey("order_id") ? query : form(body));
		}
		JSONObject req = new JSONObject(body);
		String[] session = null;
		String appId = req.optString("app_id");
		if (req.has("token")) {
			session = tokens.get(req.getString("token"));
			if (session == null) {
				return reply(2, "登录已失效，请重新登录");
			}
			appId = session[1];
		}
		String key = channelKeys.get(appId);
		if (key == null) {
			return reply(0, "应用不存在");
		}
		if (!md5(body + key).equals(query.get("sign"))) {
			return reply(0, "签名错误");
		}
		switch (path) {
		case "/v3/sdk/init":
			return reply(1, "初始化成功");
		case "/v3/user/login": {
			String account = req.getString("account");
			String[] known = accounts.computeIfAbsent(account,
					a -> new String[] { req.optString("password"), String.valueOf(ids.incrementAndGet()) });
			if (!known[0].equals(req.getString("password"))) {
				return reply(0, "密码错误");
			}
			int uid = Integer.parseInt(known[1]);
			int tstamp = (int) (System.currentTimeMillis() / 1000);
			String sign = md5(uid + "" + tstamp + key);
			String token = UUID.randomUUID().toString();
			tokens.put(token, new String[] { known[1], appId });
			loginSigns.put(uid, sign);
			return ok(new JSONObject().put("uid", uid).put("tstamp", tstamp).put("sign", sign).put("token", token));
		}
		case "/v3/role/upload":
			channelRoles.put(Integer.parseInt(session[0]), req.getJSONObject("role"));
			return reply(1, "上传成功");
		case "/v3/pay/paylist": {
			JSONArray list = new JSONArray();
			String[][] ways = { { "alipay", "支付宝" }, { "wftpay", "微信支付" }, { "zwxpay", "微信扫码" },
					{ "unionpay", "银联支付" }, { "yeepay", "银行卡支付" } };
			for (String[] way : ways) {
				list.put(new JSONObject().put("pay_type", way[0]).put("pay_name", way[1]));
			}
			return ok(new JSONObject().put("pay_list", list));
		}
		case "/v3/pay/payinit":
			return payInit(req, key);
		default:
			return reply(0, "接口不存在");
		}
	}

	private String payInit(JSONObject req, String key) throws Exception {
		String orderId = "BT" + ids.incrementAndGet();
		String money = req.getString("money");
		JSONObject data = new JSONObject().put("order_id", orderId);
		switch (req.getString("pay_type")) {
		case "alipay":
			String content = "out_trade_no=\"" + orderId + "\"&subject=\"" + req.optString("role_name")
					+ "\"&total_fee=\"" + money + "\"";
			data.put("alipay_content", content).put("alipay_sign", md5(content + key));
			break;
		case "wftpay":
			data.put("wft_token_id", md5(orderId + key));
			break;
		case "zwxpay":
			data.put("zwx_prepay_id", md5(orderId + key)).put("zwx_prepay_url", PAGE + "?order_id=" + orderId);
			break;
		case "unionpay":
			data.put("unionpay_url", PAGE)
					.put("unionpay_params", new JSONObject().put("order_id", orderId).put("txnAmt", money));
			break;
		case "yeepay":
			data.put("yeepay_url", PAGE + "?order_id=" + orderId);
			break;
		default:
			return reply(0, "不支持的支付方式");
		}
		channelOrders.put(orderId, false);
		return ok(data);
	}

	/** The pay page of web payments: it leads to its own address with the order's pay_result. */
	private String payPage(Map<String, String> params) {
		String orderId = params.get("order_id");
		Boolean paid = channelOrders.get(orderId);
		if (paid == null) {
			return "<html><body>订单不存在</body></html>";
		}
		String back = PAGE + "?order_id=" + orderId + "&pay_result=" + (paid ? "success" : "fail");
		return "<html><body><a href=\"" + back + "\">返回</a></body></html>";
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(pair.substring(0, Math.max(eq, 0)), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static String ok(JSONObject data) throws JSONException {
		return new JSONObject().put("errno", 1).put("msg", "ok").put("data", data).toString();
	}

	private static String reply(int errno, String msg) {
		try {
			return new JSONObject().put("errno", errno).put("msg", msg).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
