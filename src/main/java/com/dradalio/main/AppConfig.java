/*
 * Holds the SDK's static configuration and builds the JSON reports sent to the data server. The
 * constructor resolves the app and market ids, prepares the JuZiAD folder and database file on
 * external storage, and starts two threads: ActionTask for the pending action report and InitTask
 * for the init report. finish() later starts FinalizeTask. Device details come from the static
 * ToolUtil instance created here, so every task reads the state set by the latest constructor
 * call.
 */
package com.dradalio.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class AppConfig {
	protected static String appId;
	protected static String marketId;
	/**
	 * initPending is only ever cleared in the shown code.
	 */
	protected static boolean initPending;
	protected static Context appContext;
	protected static String pendingUrl;
	/**
	 * active is reset to true by both InitTask and FinalizeTask.
	 */
	protected static volatile Boolean active = true;
	protected static int state = 0;
	protected static ToolUtil device;
	/**
	 * Set and closed by ActionTask for each run.
	 */
	DownloadDatabase downloadDb;

	public static int sdkVersion = 339;
	public static String idServerUrl = "https://id.adserver.example";
	public static String dataServerUrl = "https://iu.adserver.example";

	private static String versionName = "null";
	/**
	 * Holds the "act" value ActionTask read from the download database.
	 */
	String actData;

	/**
	 * Both flags start as "true" and are overwritten with the "notifiy" and "adfull" strings of
	 * the init reply.
	 */
	protected static String notifyEnabled = "true";
	
	protected static String adFullEnabled = "true";
	
	/**
	 * Stays 0 on a new instance until a finalize report computes it.
	 */
	private long elapsedTime;

	public AppConfig(Context context) {
		appContext = context;
		device = new ToolUtil(context);
		try {
			// Ids set in code on AppConnect win unless appid_a is a suffix of "false", such as
			// "false" itself. In that case the manifest metadata is read.
			if (!"false".endsWith(AppConnect.appid_a)) {
				appId = AppConnect.appid_a;
				marketId = AppConnect.marketid_a;
			} else {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = appInfo.metaData;
				// A missing JUZI_APPID throws into the outer catch, which leaves appId unset and
				// also skips reading versionName.
				appId = bundle.get("JUZI_APPID").toString();
				try {
					// Only a missing MARKET_ID falls back to "juzi".
					marketId = bundle.get("MARKET_ID").toString();
				} catch (Exception e) {
					marketId = "juzi";
				}
			}
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("version ", "version =================2.1.5a=====================");
		if (ToolUtil.getSdcardPath() != "null") {
			File sdcard = new File(
					ToolUtil.getSdcardPath() + "/JuZiAD");
			File file = new File(
					ToolUtil.getSdcardPath()
							+ "/JuZiAD/JuZiAD.db");
			if (!sdcard.exists()) {
				sdcard.mkdirs();
			}
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// ActionTask and InitTask run concurrently and both read fields set above, so these fields
		// must be assigned before the threads start.
		new Thread(new ActionTask(this)).start();
		if (initPending) {
			initPending = false;
		}
		new Thread(new InitTask(this)).start();
	}

	public void finish() {
		new Thread(new FinalizeTask(this)).start();
	}

	/**
	 * With init false, the session length is stored first, for example 1,000,000 ms now minus an
	 * appcountTime of 940,000 gives "60000", and AppConnect.findtime is cleared. With init true,
	 * the last stored length, 0 on a new instance, is sent. If any put fails, "data" is never
	 * attached and an empty object is returned.
	 */
	JSONObject buildFinalizeData(boolean init) {
		JSONObject dataJson = new JSONObject();
		JSONObject json = new JSONObject();
		if (!init) {
			elapsedTime = System.currentTimeMillis();
			elapsedTime -= AppConnect.appcountTime;
			AppConnect.findtime = false;
		}
		try {
			dataJson.put("app_list_id", appId);
			dataJson.put("market_list_id", marketId);
			dataJson.put("countTime", elapsedTime + "");
			dataJson.put("imei", device.imei);
			dataJson.put("imsi", device.imsi);
			dataJson.put("usrdata", AppConnect.usrdate);
			dataJson.put("sdk", device.sdkVersion);
			dataJson.put("release", device.osVersion);
			dataJson.put("brand", device.brand);
			dataJson.put("model", device.model);
			dataJson.put("stropt", device.resolution);
			dataJson.put("nettype", device.apn);
			dataJson.put("version", versionName);
			json.put("data", dataJson);
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * The report differs from buildFinalizeData in three ways: app_list_id carries the given value
	 * instead of appId, a fixed type of "1" is added, and countTime and version are left out.
	 */
	static JSONObject buildActionData(String appListId) {
		JSONObject dataJson = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			dataJson.put("app_list_id", appListId);
			dataJson.put("market_list_id", marketId);
			dataJson.put("imei", device.imei);
			dataJson.put("imsi", device.imsi);
			dataJson.put("usrdata", AppConnect.usrdate);
			dataJson.put("sdk", device.sdkVersion);
			dataJson.put("release", device.osVersion);
			dataJson.put("brand", device.brand);
			dataJson.put("model", device.model);
			dataJson.put("stropt", device.resolution);
			dataJson.put("nettype", device.apn);
			dataJson.put("type", "1");
			json.put("data", dataJson);
		} catch (JSONException e) {
		}
		return json;
	}
}
