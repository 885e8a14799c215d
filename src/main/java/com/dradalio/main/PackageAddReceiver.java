package com.dradalio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

final class PackageAddReceiver extends BroadcastReceiver {
	String packageName;
	DownloadDatabase downloadDb;
	DownloadDatabase actionDb;
	String temp;

	public PackageAddReceiver(String packageName) {
		this.packageName = packageName;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			try {
				PackageManager manager = context.getPackageManager();
				Intent i = manager.getLaunchIntentForPackage(intent
						.getDataString().substring(8));

				context.startActivity(i);

			} catch (Exception e) {
				e.printStackTrace();
			}
			new Thread(new ActionRecordTask(this, context)).start();
		}
		context.unregisterReceiver(this);
		ApkDownloader.receiver = null;

		ApkDownloader.updateReceiver = null;
	}

	static JSONObject buildActionJson(String appId) {

		JSONObject json = new JSONObject();
		JSONObject json2 = new JSONObject();
		try {
			json.put("app_list_id", appId);
			json.put("app_list_ided", AppConfig.appId);
			json.put("market_list_id", AppConfig.marketId);
			json.put("usrdata", AppConnect.usrdate);
			json.put("imei", AppConfig.device.imei);
			json.put("imsi", AppConfig.device.imsi);
			json.put("sdk", AppConfig.device.sdkVersion);
			json.put("release", AppConfig.device.osVersion);
			json.put("brand", AppConfig.device.brand);// 手机品牌
			json.put("model", AppConfig.device.model);// 手机型号
			json.put("stropt", AppConfig.device.resolution);
			json.put("nettype", AppConfig.device.apn);
			json.put("type", "1");
			json2.put("data", json);
		} catch (JSONException ignore) {

		}

		return json2;
	}

}
