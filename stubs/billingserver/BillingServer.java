package billingserver;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import piwi.tw.inappbilling.util.Setting;

/**
 * Stand-in for the billing server, on 127.0.0.1: each answer is computed from its request.
 * start() points Setting.GET_SETTING_URL at it.
 */
public class BillingServer {
	/** the in-game 3.1 trade type it answers */
	public static int tradeType = Setting.MYCARD_INGAME_SERVERSIDE;
	/** cards are answered unpaid unless a test sets this */
	public static boolean paid = false;
	private static final Map<String, String> TRADES = new ConcurrentHashMap<String, String>(); // authCode -> tranid
	private static final AtomicInteger COUNT = new AtomicInteger();
	private static HttpServer SERVER = null;

	public static synchronized void start() throws Exception {
		if (SERVER != null)
			return;
		SERVER = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + SERVER.getAddress().getPort() + "/";
		SERVER.createContext("/", ex -> {
			String answer;
			try {
				answer = answer(base, ex.getRequestURI());
			} catch (Exception e) {
				answer = null;
			}
			byte[] body = (answer == null ? "not found" : answer).getBytes("UTF-8");
			ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		SERVER.start();
		Setting.GET_SETTING_URL = base + "GetSettingsSv?product=";
	}

	private static String answer(String base, URI uri) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : (uri.getRawQuery() == null ? "" : uri.getRawQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		String path = uri.getPath(), product = q.get("product");
		JSONObject json = new JSONObject();
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "GetSettingsSv":
			for (String key : new String[] {"AdvUrl", "ToMycardBillingUrl", "MycardInGame3_1", "RegisterUrl"})
				json.put(key, base + product + "/" + key);
			return json.toString();
		case "MycardInGame3_1":
			String authCode = UUID.randomUUID().toString(), tranid = "T" + COUNT.incrementAndGet();
			TRADES.put(authCode, tranid);
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((authCode + product + q.get("userid")).getBytes("UTF-8"));
			return json.put("tradeType", tradeType).put("authCode", authCode).put("tranid", tranid)
				.put("url", base + product + (tradeType == Setting.MYCARD_INGAME_WEBSIDE ? "/CardPage" : "/CardPay"))
				.put("facId", product).put("facMemId", q.get("userid"))
				.put("hash", String.format("%064x", new BigInteger(1, hash))).toString();
		case "CardPay":
			if (!q.get("tranid").equals(TRADES.get(q.get("authCode"))))
				return json.put("ReturnMsgNo", -1).put("ReturnMsg", "unknown authCode").toString();
			if (!paid)
				return json.put("ReturnMsgNo", 0).put("ReturnMsg", "card " + q.get("cardid") + " unpaid").toString();
			TRADES.remove(q.get("authCode"));
			return json.put("ReturnMsgNo", 1).put("ReturnMsg", "card " + q.get("cardid") + " paid").toString();
		case "RegisterUrl":
			int n = COUNT.incrementAndGet();
			return json.put("ReturnMsgNo", 1).put("ReturnMsg", "registered").put("userId", "user" + n).put("accountId", "acct" + n).toString();
		}
		return null;
	}
}
