/*
 * Builds each request as a JSON object whose "data" member holds the app id, market id and device
 * imei plus fields for that call. It Base64-encodes the JSON text, appends it as the last URL path
 * segment and fetches the URL with httpGet. httpGet answers "lose" for any failure, and each
 * caller either returns that as is or maps it to an error string. The charge path shares static
 * state: requestCharge records the order number in lastFlowNumber, and the charge methods store
 * the server's message in lastMessage, which PurchaseResultTask reads afterwards.
 */
package com.dradalio.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用服务器api
 */
final class ServerApi {
	/**
	 * Order number of the latest charge request, or the string "null" when there is none;
	 * requestCharge resets it, and so does httpGet when there is no network.
	 */
	private static String		lastFlowNumber	= "null"; //最后的订单号
	/**
	 * Message parsed from the latest charge reply and read by PurchaseResultTask; chargeWithDialog
	 * sets "lose" for an unparseable reply, while charge sets null.
	 */
	static String	lastMessage		= "lose"; //最后返回的message

	/**
	 * 
	 * 用户行为记录
	 * @param action_id 行为id
	 * @return 服务器返回的字符串
	 */
	protected static String userAction(String action_id) {
		JSONObject json2 = new JSONObject();
		JSONObject msg2 = new JSONObject();
		try {
			msg2.put("app_list_id", AppConfig.appId);
			msg2.put("market_list_id", AppConfig.marketId);
			msg2.put("imei", AppConfig.device.imei);
			msg2.put("imsi", AppConfig.device.imsi);
			msg2.put("action_id", action_id);
			msg2.put("usrdata", AppConnect.usrdate);
			json2.put("data", msg2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A failed request comes back here as the plain string "lose"; it is not mapped to an
		// error string as it is in getUserInfo.
		return httpGet(AppConfig.dataServerUrl + "/idva/usraction/" + Base64.encode(json2.toString().getBytes()));
	}

	/**
	 * 
	 * 验证用户
	 * @return
	 */
	protected static String getUserInfo() {
		JSONObject json2 = new JSONObject();
		JSONObject msg2 = new JSONObject();
		try {
			msg2.put("app_list_id", AppConfig.appId);
			msg2.put("market_list_id", AppConfig.marketId);
			msg2.put("imei", AppConfig.device.imei);
			json2.put("data", msg2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String username = json2.toString();
		String result = httpGet(AppConfig.idServerUrl + "/adva/usrinfo/" + Base64.encode(username.getBytes()));
		// Only httpGet's failure marker is mapped; any other body is returned exactly as read.
		if (result != null && result.equals("lose")) {
			return "Error:linkexceptional";
		}
		return result;
	}

	/**
	 * 
	 * 验证用户，连接时显示进度条
	 * @param context 对象
	 * @return
	 */
	protected static String getUserInfo(Context context) {
		final ProgressDialog dialog = new ProgressDialog(context);
		HandlerThread thread = new HandlerThread("juziadend_thread");
		thread.start();
		// The dialog task runs on this fresh HandlerThread's looper, while the request below runs
		// synchronously on the calling thread.
		Handler handler = new Handler(thread.getLooper());
		handler.post(new ConnectDialogTask(context, dialog));
		JSONObject json2 = new JSONObject();
		JSONObject msg2 = new JSONObject();
		try {
			msg2.put("app_list_id", AppConfig.appId);
			msg2.put("market_list_id", AppConfig.marketId);
			msg2.put("imei", AppConfig.device.imei);
			json2.put("data", msg2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String username = json2.toString();
		String result = httpGet(AppConfig.idServerUrl + "/adva/usrinfo/" + Base64.encode(username.getBytes()));
		// The dialog is cancelled and the helper thread quit once httpGet returns, whether or not
		// the request succeeded.
		dialog.cancel();
		thread.quit();
		if (result != null && result.equals("lose")) {
			return "Error:linkexceptional";
		}
		return result;
	}

	/**
	 * 获得应用相关信息
	 * @param type
	 *            请求类型
	 * @return
	 */
	protected static String getInfoByType(String type) {
		JSONObject json2 = new JSONObject();
		JSONObject msg2 = new JSONObject();
		try {
			msg2.put("app_list_id", AppConfig.appId);
			msg2.put("market_list_id", AppConfig.marketId);
			msg2.put("imei", AppConfig.device.imei);
			json2.put("data", msg2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The type becomes a path segment between /idva/ and the payload; for example, type "x"
		// gives dataServerUrl + "/idva/x/" + payload.
		return httpGet(AppConfig.dataServerUrl + "/idva/" + type + "/" + Base64.encode(json2.toString().getBytes()));
	}

	/**
	 * 获得短信信息
	 */
	protected static String getSmsInfo() {
		JSONObject json2 = new JSONObject();
		JSONObject msg2 = new JSONObject();
		try {
			msg2.put("app_list_id", AppConfig.appId);
			msg2.put("market_list_id", AppConfig.marketId);
			msg2.put("imei", AppConfig.device.imei);
			json2.put("data", msg2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return httpGet(AppConfig.dataServerUrl + "/idva/sms/" + Base64.encode(json2.toString().getBytes()));
	}

	/**
	 * 扣费申请
	 * @param count 金额
	 * @param context  对象
	 * @return 服务器message
	 */
	@SuppressLint("HandlerLeak")
	protected static String chargeWithDialog(Context context, int count, String orderTitle) {
		final Handler handler;
		HandlerThread thread = new HandlerThread("juziadend_thread");
		thread.start();
		handler = new Handler(thread.getLooper());

		final ProgressDialog dialog = new ProgressDialog(context);
 
		// The connecting dialog is shown from the helper thread, while requestCharge below blocks
		// the calling thread.
		handler.post(new ConnectingDialogTask(context, dialog));
		//发送扣费申请
		String result = requestCharge(count, orderTitle);
		// The reply body is itself Base64, and it decodes to JSON with a "message" member.
		String juzi = new String(Base64.decode(result));
		
		try {
			JSONObject json = new JSONObject(juzi);
			lastMessage = json.getString("message");
		} catch (JSONException e) {
			// Any reply that fails to parse is treated as a lost link.
			lastMessage = "lose";
			e.printStackTrace();
		}

		// Posted to the same looper as the connecting task, so it runs after that task and reads
		// the lastMessage just set.
		handler.post(new PurchaseResultTask(context, dialog));

		if (lastMessage != null && lastMessage.equals("lose")) {
			//将连接不上的流水号存入json
			if (!"null".equals(ServerApi.lastFlowNumber)) {
				// Order numbers of charges with a lost reply are appended to a stored list
				// separated by ";". For example, a stored "null" plus order 123 saves "123", and a
				// later 456 saves "123;456". This runs only when lastFlowNumber holds a real
				// number, so a skipped request or one blocked by no network stores nothing.
				String json = SettingsStore.loadJson(AppConfig.appContext);
				if ("null".equals(json)) {
					json = ServerApi.lastFlowNumber;
				} else {
					json += ";" + ServerApi.lastFlowNumber;
				}
				SettingsStore.saveJson(json, AppConfig.appContext);
			}
			// Callers receive "linkexceptional" rather than "lose" for a lost link.
			return "linkexceptional";
		}
		return lastMessage;
	}

	/**
	 * 扣费申请
	 * @param count 金额
	 * @return 服务器message
	 */
	protected static String charge(int count, String orderTitle) {

		//发送扣费申请
		String result = requestCharge(count, orderTitle);
		String juzi = new String(Base64.decode(result));
		try {
			JSONObject json = new JSONObject(juzi);
			lastMessage = json.getString("message");
		} catch (JSONException e) {
			// Unlike in chargeWithDialog, an unparseable reply yields null here, and no order
			// number is saved.
			lastMessage = null;
			e.printStackTrace();
		}

		return lastMessage;
	}

	/**
	 * 发送扣费请求
	 * @param count 金额
	 * @param usrdate 用户数据
	 */
	private static String requestCharge(int count, String usrdate) {
		// Cleared first, so a request skipped for a bad amount leaves no earlier order number
		// behind.
		lastFlowNumber = "null";
		// A zero or negative amount returns httpGet's failure marker without any network call.
		if (count <= 0) {
			String result = "lose";
			return result;
		}
		// Kept so that chargeWithDialog can store this number if the reply is lost.
		lastFlowNumber = FlowNumber.generate() + ""; //保存订单号
		JSONObject json2 = new JSONObject();
		JSONObject msg2 = new JSONObject();
		try {
			msg2.put("app_list_id", AppConfig.appId);
			msg2.put("market_list_id", AppConfig.marketId);
			msg2.put("imei", AppConfig.device.imei);
			msg2.put("money", count);
			msg2.put("flownumber", lastFlowNumber);
			msg2.put("usrdata", usrdate);
			json2.put("data", msg2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return httpGet(AppConfig.dataServerUrl + "/idva/chgmnyva/" + Base64.encode(json2.toString().getBytes()));
	}
	
	/**
	 * 发送请求
	 * @param suri 请求地址
	 * @return
	 */
	protected  static String httpGet(String suri) {
		//判断网络
		if (!ToolUtil.isNetworkAvailable(AppConfig.appContext)) {
			// Clearing the order number here means a charge that never left the device is not
			// stored as a lost one.
			lastFlowNumber = "null";
			return "lose";
		}
		HttpURLConnection uc = null;
		URL url = null;
		InputStream is = null;
		BufferedReader buffer = null;
		// Stays "lose" unless the whole body is read; any exception on the way leaves it
		// unchanged.
		String result = "lose";

		try {
			// apnType 2 and 8 are the cmwap and ctwap codes set in ToolUtil's constructor; those
			// connections go through an HTTP proxy on port 80, and all others connect directly.
			url = new URL(suri);
			// cmwap 与 ctwap 接入点需走运营商代理
			if (AppConfig.device.apnType == 2) {
				uc = (HttpURLConnection) url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
			} else if (AppConfig.device.apnType == 8) {
				uc = (HttpURLConnection) url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80)));
			} else {
				uc = (HttpURLConnection) url.openConnection();
			}
			// The connect may wait up to 5 seconds, and each read may wait up to 60 seconds.
			uc.setReadTimeout(60000);
			uc.setConnectTimeout(5000);
			uc.connect();

			is = uc.getInputStream();
			buffer = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			// readLine strips line breaks, so a body "a\nb" is returned as "ab".
			String inputLine = buffer.readLine();
			StringBuffer sb = new StringBuffer();
			while (inputLine != null) {
				sb.append(inputLine);
				inputLine = buffer.readLine();
			}
			result = sb.toString();

			buffer.close();
			is.close();
		} catch (Exception e) {
		} finally {
			// The connection is released whether or not reading succeeded.
			if (uc != null) {
				uc.disconnect();
			}

		}
		return result;
	}

	/**
	 * 保存用户购物车，同时发送数据到服务器
	 * @param goods 购物车
	 */
	protected static String saveGoodsSdk(JSONArray goods) {
		//组装盛放数据的数组
		JSONObject json2 = new JSONObject();
		JSONObject msg2 = new JSONObject();
		try {
			msg2.put("app_list_id", AppConfig.appId);
			msg2.put("market_list_id", AppConfig.marketId);
			msg2.put("usrdata", AppConnect.usrdate);
			msg2.put("imei", AppConfig.device.imei);
			msg2.put("goods", goods);
			json2.put("data", msg2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = json2.toString();

		result = httpGet(AppConfig.dataServerUrl + "/idva/svgoodsdk/" + Base64.encode(result.getBytes()));
		// As in getUserInfo, only the "lose" marker is turned into "Error:linkexceptional".
		if (result != null && result.equals("lose")) {
			return "Error:linkexceptional";
		}
		return result;
	}
	
}
