/*
 * Stand-in for the SDK's two ad servers, which can't be had here: a small local HTTP server on
 * 127.0.0.1 that decodes each request's Base64 {"data":...} and answers every path the SDK calls,
 * from adserver.json beside it. It keeps the goods ledger while it runs and the requests it got.
 */
package com.dradalio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInAdServer {
	private static final String[] PAGES = { "/adva/wallva/", "/adva/wallself/", "/idva/Login/", "/adva/alipay/",
			"/idva/Feedback/", "/adva/featureva/", "/page/" };

	private final HttpServer server;
	/** The data file with {base} replaced; tests may change it while the server runs. */
	public final JSONObject data;
	/** Each request received, as its path prefix followed by the decoded JSON. */
	public final List<String> received = new ArrayList<String>();
	public final String base;

	private StandInAdServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		data = new JSONObject(new String(read(StandInAdServer.class.getResourceAsStream("adserver.json")),
				StandardCharsets.UTF_8).replace("{base}", base));
		server.createContext("/", this::handle);
		server.start();
	}

	public static StandInAdServer start() throws Exception {
		return new StandInAdServer();
	}

	public void stop() {
		server.stop(0);
	}

	/** The decoded "data" objects of the requests to this path prefix, oldest first. */
	public synchronized List<JSONObject> requests(String prefix) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String line : received) {
			if (line.startsWith(prefix + " ")) {
				list.add(new JSONObject(line.substring(prefix.length() + 1)).getJSONObject("data"));
			}
		}
		return list;
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (path.startsWith("/files/")) {
				sendFile(exchange, path.substring(7));
				return;
			}
			int cut = path.indexOf('/', path.indexOf('/', 1) + 1) + 1;
			String prefix = path.substring(0, cut);
			JSONObject request = new JSONObject();
			try {
				request = new JSONObject(new String(Base64.getDecoder().decode(path.substring(cut)),
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				// pages such as /page/ad101 carry no request
			}
			synchronized (this) {
				received.add(prefix + " " + request);
			}
			send(exchange, 200, answer(prefix, request.optJSONObject("data")), "text/html; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private synchronized String answer(String prefix, JSONObject request) throws Exception {
		for (String page : PAGES) {
			if (prefix.equals(page)) {
				return "<html><head><title>" + prefix + "</title></head><body><h1>" + prefix + "</h1></body></html>";
			}
		}
		if (request == null) {
			request = new JSONObject();
		}
		switch (prefix) {
		case "/adva/bannerva/":
			JSONArray banners = data.getJSONArray("banners");
			if (banners.length() == 0) {
				return "nodata";
			}
			return encode(new JSONObject().put("data", banners).put("adtime", data.getString("adtime")));
		case "/adva/notification/":
			return encode(new JSONObject().put("data", data.getJSONObject("notification")));
		case "/adva/vgoodva/":
			return encode(new JSONObject().put("data", data.getJSONArray("goods")).put("balance", "" + data.getInt("balance"))
					.put("vbname", data.getString("vbname")).put("owner", owned()));
		case "/adva/usrinfo/":
			return "imei=" + request.optString("imei") + ";balance=" + data.getInt("balance");
		case "/idva/init/":
			return encode(data.getJSONObject("init"));
		case "/idva/action/":
		case "/idva/finalize/":
			return "000";
		case "/idva/usraction/":
			return "action=" + request.optString("action_id");
		case "/idva/sms/":
			return "sms=" + request.optString("app_list_id");
		case "/idva/chgmnyva/":
			int money = request.getInt("money");
			if (money > data.getInt("balance")) {
				return encode(new JSONObject().put("message", "Lackofbalance"));
			}
			data.put("balance", data.getInt("balance") - money);
			return encode(new JSONObject().put("message", "Success"));
		case "/idva/goodtrad/":
			return encode(buy(request.getString("vgood_id")));
		case "/idva/svgoodsdk/":
			JSONArray goods = request.getJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				JSONObject item = goods.getJSONObject(i);
				data.getJSONObject("owned").put(item.getString("vgood_id"), item.getInt("scnt"));
			}
			return "succ";
		default: // info by type: /idva/<type>/
			return prefix.substring(6, prefix.length() - 1) + "=" + request.optString("app_list_id");
		}
	}

	private JSONObject buy(String id) throws Exception {
		JSONArray goods = data.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject item = goods.getJSONObject(i);
			if (!item.getString("vgid").equals(id)) {
				continue;
			}
			int price = item.getInt("price");
			if (price > data.getInt("balance")) {
				return new JSONObject().put("code", "002").put("message", "余额不足");
			}
			data.put("balance", data.getInt("balance") - price);
			JSONObject owned = data.getJSONObject("owned");
			owned.put(id, owned.optInt(id) + 1);
			return new JSONObject().put("code", "000").put("message", "购买成功");
		}
		return new JSONObject().put("code", "001").put("message", "没有该物品");
	}

	private JSONArray owned() throws Exception {
		JSONArray list = new JSONArray();
		JSONArray goods = data.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject item = goods.getJSONObject(i);
			int count = data.getJSONObject("owned").optInt(item.getString("vgid"));
			if (count > 0) {
				list.put(new JSONObject(item.toString()).put("ownercnt", "" + count));
			}
		}
		return list;
	}

	private void sendFile(HttpExchange exchange, String name) throws Exception {
		byte[] body;
		JSONObject apk = data.getJSONObject("apk");
		if (name.equals(apk.getString("name"))) {
			body = new byte[apk.getInt("size")];
			for (int i = 0; i < body.length; i++) {
				body[i] = (byte) (i % 251);
			}
		} else {
			InputStream in = StandInAdServer.class.getResourceAsStream("files/" + name);
			if (in == null) {
				send(exchange, 404, "", "text/plain");
				return;
			}
			body = read(in);
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = 0;
		// "ranges": false in the data makes it a server that ignores Range and sends the whole body
		if (range != null && range.startsWith("bytes=") && data.optBoolean("ranges", true)) {
			from = Integer.parseInt(range.substring(6).split("-")[0]);
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
		}
		exchange.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png");
		exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
		OutputStream out = exchange.getResponseBody();
		// the APK comes in slowly, as over a phone network, so that a download can be paused
		for (int at = from; at < body.length; at += 16384) {
			out.write(body, at, Math.min(16384, body.length - at));
			out.flush();
			if (name.endsWith(".apk")) {
				Thread.sleep(30);
			}
		}
		out.close();
	}

	private static void send(HttpExchange exchange, int code, String text, String type) throws Exception {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String encode(JSONObject json) {
		return Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
