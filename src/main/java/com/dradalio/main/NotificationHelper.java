/*
 * Fetches one notification ad from the server and posts it as a system notification that opens the
 * ad's link in WebActivity. showNotification builds a JSON request from AppConfig app and device
 * values and Base64-encodes it into the request path. It fetches the reply with fetchText on the
 * calling thread, Base64-decodes it and reads the ad's name, tag, description and link from its
 * data object. A network failure yields the "lose" marker and a missing field a JSONException; in
 * either case no notification is posted.
 */
package com.dradalio.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class NotificationHelper {
	private NotificationManager notificationManager;// 通知管理器
	private PendingIntent pendingIntent;// 通知中心widge
	private Notification notification;// 通知对象
	private Context context;// 上下文环境
	/**
	 * The default icon, replaced by the argument on every showNotification call.
	 */
	private int iconRes = android.R.drawable.ic_dialog_email;// icon资源
	private boolean playSound = false;// 是否播放声音
	private String noticeUrl;// 请求获取广告的地址
	private String adName;// 广告名称
	private String adTag;// 广告主题
	private String adDesc;// 广告描述
	private String targetUrl;// 广告目标链接

	/**
	 * 展示通知
	 * 
	 * @param contextdata
	 *            上下文环境
	 * @param iconResData
	 *            icon资源
	 * @param playSoundData
	 *            是否播放声音
	 */
	public final void showNotification(Context contextdata, int iconResData, boolean playSoundData) {
		context = contextdata;
		iconRes = iconResData;
		playSound = playSoundData;

		// 获取请求广告数据包
		JSONObject dataPackage = buildRequestJson();
		// The whole JSON document travels Base64-encoded in the URL path, not in a request body.
		noticeUrl = AppConfig.idServerUrl + "/adva/notification/"
				+ Base64.encode(dataPackage.toString().getBytes());
		// 发送请求获取广告数据
		String respData = fetchText(noticeUrl);
		// fetchText returns "lose" when there is no network or when any step of the request fails.
		if (respData.equals("lose")) {
			return;
		}

		JSONObject jo = null;
		try {
			respData = new String(Base64.decode(respData));
			jo = new JSONObject(respData);
			JSONObject noticeAdInfo = jo.getJSONObject("data");

			// getString throws when a key is missing, so an incomplete reply posts nothing.
			adName = noticeAdInfo.getString("ad_name");
			adTag = noticeAdInfo.getString("ad_tag");
			adDesc = noticeAdInfo.getString("ad_desc");
			targetUrl = noticeAdInfo.getString("ad_targeturl");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		String tickerData = adTag;// Icon提示文字
		String titleData = adName;// 通知的标题
		String contentData = adDesc;// 通知的内容

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("responseURL", targetUrl);
		intent.putExtras(bundle);
		intent.setClass(context, WebActivity.class);
		// SINGLE_TOP reuses a WebActivity that is already at the top of the task instead of
		// stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// 获取通知管理器
		notificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent, so only the
		// newest link stays live.
		pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// 实例化Notification
		notification = new Notification();
		notification.icon = iconRes;
		notification.tickerText = tickerData;
		if (playSound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(context, titleData, contentData,
				pendingIntent);

		// The id is always 0, so each new ad replaces the notification shown before it.
		notificationManager.notify(0, notification);
	}

	/**
	 * 设置请求广告的JSON数据包
	 * 
	 * @return JSONObject 返回JSON数据
	 */
	private static JSONObject buildRequestJson() {
		// 封装JSON数据
		JSONObject deviceInfo = new JSONObject();
		// Produces {"data": {...}} holding the app id, the device's IMEI and IMSI, the market id
		// and usrdata. If a put throws, the later fields are skipped and the partial object is
		// returned.
		JSONObject jo = new JSONObject();
		try {
			deviceInfo.put("app_list_id", AppConfig.appId);// 应用的id（后台给这个APP分配的id）
			deviceInfo.put("imei", AppConfig.device.imei);// 设备的IMEI号码
			deviceInfo.put("imsi", AppConfig.device.imsi);
			deviceInfo.put("market_list_id", AppConfig.marketId);
			deviceInfo.put("usrdata", AppConnect.usrdate);
			jo.put("data", deviceInfo);
		} catch (JSONException e) {
		}
		return jo;
	}

	/**
	 * 请求获取广告
	 * 
	 * @param url
	 *            广告请求的url
	 * @return 请求成功则返回广告内容，否则返回lose
	 */
	private static String fetchText(String url) {
		// 判断网络是否连接
		if (!ToolUtil.isNetworkAvailable(AppConfig.appContext))
			return "lose";

		HttpURLConnection connection = null;
		InputStream inputStream = null;
		String requestUrl = url;

		// Stays "lose" unless the whole body is read without an exception.
		String responseContent = "lose";

		try {
			URL url2 = new URL(requestUrl);
			BufferedReader reader;
			if (AppConfig.device.apnType == 2) { // 通过代理连接
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						"10.0.0.172", 80));
				connection = (HttpURLConnection) url2
						.openConnection(proxy);
			} else if (AppConfig.device.apnType == 8) { // 通过代理连接
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						"10.0.0.200", 80));
				connection = (HttpURLConnection) url2
						.openConnection(proxy);
			} else { // 直接连接
				connection = (HttpURLConnection) url2.openConnection();
			}
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(60000);
			connection.connect();
			inputStream = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(inputStream,
					"UTF-8"));
			String tempLine = reader.readLine();

			StringBuffer tempStr = new StringBuffer();

			// readLine drops line terminators, so a multi-line body comes back joined into one
			// line.
			while (tempLine != null) {
				tempStr.append(tempLine);
				tempLine = reader.readLine();
			}
			responseContent = tempStr.toString();

			reader.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		if (responseContent == null) {
			responseContent = "lose";
		}
		return responseContent;
	}
}
