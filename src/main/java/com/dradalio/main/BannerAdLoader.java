package com.dradalio.main;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BannerAdLoader {
	private BannerView banner;
	private Context context;
	private String publisherId;
	private String adData;
	private String adUrl = "";
	private static ToolUtil deviceInfo = null;
	public static int showCount;
	private static int adsCount;
	private static int dataLength = 0;

	public static BannerAdLoader instance;

	public BannerAdLoader(Context context, String publisherId) {
		this.context = context;
		instance = this;
		this.publisherId = publisherId;
		this.banner = new BannerView();
		
		loadBanner();
	}

	public final void loadBanner() {
		if (showCount != 0) {
			if (showCount % adsCount == 0)
				AppConfig.pendingUrl = null;
		}
		if (AppConfig.device == null) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (AppConfig.device == null) {
				deviceInfo = new ToolUtil(context);
			} else {
				deviceInfo = AppConfig.device;
			}

		} else {
			deviceInfo = AppConfig.device;
		}
		adUrl = new StringBuilder(String.valueOf(AppConfig.idServerUrl)).append("/adva/bannerva/")
				.append(Base64.encode(buildDeviceJson().toString().getBytes())).toString();
		if (AppConfig.pendingUrl == null) {
			adData = httpGet(adUrl, context);
			AppConfig.pendingUrl = adData;
		} else {
			adData = AppConfig.pendingUrl;
		}
		while (adData == null && AppConfig.active) {
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			adData = httpGet(adUrl, context);
			AppConfig.pendingUrl = adData;
		}
		if (!AppConfig.active)
			return;
		if (adData == null)
			return;
		if (adData.equals("nodata"))
			return;
		String adText = null;
		try {
			adText = new String(Base64.decode(adData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (adText == null || adData.equals("001") || adData.equals("002")) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(adText);
			JSONArray data = obj.getJSONArray("data");
			dataLength = data.length();
			if (AppConfig.state >= dataLength)
				AppConfig.state = 0;
			JSONObject json = (JSONObject) data.get(AppConfig.state);
			if(showCount>30)
				showCount =0;
			showCount++;
			if(AdManager.enabled){
				dataLength = data.length();
			}else{
				
			}
			adsCount = dataLength;
			if (AppConfig.state == data.length() - 1) {
				AppConfig.state = 0;
				AppConfig.initPending = true;
			} else
				AppConfig.state++;
			banner.show(context, json.getString("ad_id"), publisherId, json.getString("ad_name"),
					json.getString("ad_icon"), json.getString("ad_type"), json.getString("ad_targeturl"),
					json.getString("ad_desc"),json.getString("ad_style"));
			AdManager.setAdTime(new Integer(obj.getString("adtime")));
		} catch (JSONException e1) {
			e1.printStackTrace();
			AppConfig.pendingUrl = null;
		}
	}

	private static String httpGet(String url, Context c) {
		if(ToolUtil.isNetworkAvailable(c)){
		HttpURLConnection conn = null;
		String string = null;
		try {
			URL httpURL = new URL(url);

			if (deviceInfo.apnType == 2) {
				conn = (HttpURLConnection) httpURL
						.openConnection(new Proxy(java.net.Proxy.Type.HTTP,
								new InetSocketAddress("10.0.0.172", 80)));
			} else if (deviceInfo.apnType == 8) {
				conn = (HttpURLConnection) httpURL
						.openConnection(new Proxy(java.net.Proxy.Type.HTTP,
								new InetSocketAddress("10.0.0.200", 80)));
			} else {
				conn = (HttpURLConnection) httpURL.openConnection();
			}
			conn.setConnectTimeout(5000);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedReader buf = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String line = buf.readLine();
			StringBuffer content = new StringBuffer();
			while (line != null) {
				content.append(line);
				line = buf.readLine();
			}
			string = content.toString();
			buf.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return string;
		}else{
			return null;
		}
	}

	public final void refresh() {
		try {
			if (banner == null)
				return;
			banner.hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static JSONObject buildDeviceJson() {

		JSONObject json = new JSONObject();
		JSONObject json2 = new JSONObject();
		try {
			json.put("nettype", deviceInfo.apn);
			json.put("app_list_id", AdManager.appId);
			json.put("imei",deviceInfo.imei);
			json.put("imsi",deviceInfo.imsi);
			json.put("market_list_id", AdManager.marketId);
			json.put("usrdata", AppConnect.usrdate);
			json2.put("data", json);

		} catch (JSONException ignore) {

		}
		return json2;
	}
}
