/*
 * Loads bitmaps from bundled resources and opens server-hosted pages (offer wall, payment, app
 * zone, feedback, login, featured games) inside WebActivity. Each open method builds a JSON object
 * of app and device identifiers, Base64-encodes its string form and appends it to a server URL
 * path. It passes that URL as the responseURL extra, starts the activity, then reports the action
 * through AppConnect.mr when that is set. The payment path adds the user-entered gold amount to
 * the same fields.
 */
package com.dradalio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class AdImage {

	// the actual Android bitmap
	private Bitmap bitmap;

	/**
	 * Returns null when BitmapFactory cannot decode the stream, so callers must check the result
	 * before calling getBitmap.
	 */
	public static AdImage loadFromResource(String resourceName)
			throws IOException {

		Log.d("createImage", "resource=" + resourceName);

		// A single leading slash is stripped so the name is relative, e.g. "/adimage/play.png"
		// becomes "adimage/play.png"; names without one pass through unchanged.
		String resource = resourceName.startsWith("/") ? resourceName
				.substring(1, resourceName.length()) : resourceName;
		InputStream inputStream = ResourceStream.openStream(resource);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		if (bitmap != null)
			return new AdImage(bitmap);

		return null;
	}


	private AdImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Package-private constructor that leaves bitmap null, so getBitmap returns null for such
	 * instances.
	 */
	AdImage() {
	}


	/**
	 * 免费应用墙接口
	 * 
	 * @param context
	 */
	protected static void openWallVaPage(Context context) {
		Intent intent = null;
		// The Base64 form of the JSON payload is appended directly as the last path segment after
		// "/adva/wallva/".
		String strUrl = AppConfig.idServerUrl + "/adva/wallva/"
				+ Base64.encode(buildBaseParams().toString().getBytes());
		intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", strUrl);
		context.startActivity(intent);
		// The statistics hook runs after startActivity and is skipped when AppConnect.mr is null.
		if (AppConnect.mr != null) {
			AppConnect.mr.setShowOffers(context);
		}

	}
	
	/**
	 * 应用支付请求
	 * @param context
	 */
	protected static void openAlipayPage(Context context,String gold) {
		Intent intent = null;
		String strUrl = AppConfig.idServerUrl + "/adva/alipay/"
				+ Base64.encode(buildPayParams(gold).toString().getBytes());
		intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", strUrl);
		context.startActivity(intent);
		if (AppConnect.mr != null) {
			AppConnect.mr.setShowOffers(context);
		}

	}

	/**
	 * 应用专区
	 * 
	 * @param context
	 */
	protected static void openWallSelfPage(Context context) {
		Intent intent = null;
		String strUrl = AppConfig.idServerUrl + "/adva/wallself/"
				+ Base64.encode(buildBaseParams().toString().getBytes());
		intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", strUrl);
		context.startActivity(intent);
		if (AppConnect.mr != null) {
			AppConnect.mr.setShowMore(context);
		}
	}

	/**
	 * 用户反馈
	 * 
	 * @param context
	 */
	protected static void openFeedbackPage(Context context) {

		Intent intent = null;
		// Feedback and the featured page use dataServerUrl, while the wall, payment, app zone and
		// login pages use idServerUrl.
		String strUrl = AppConfig.dataServerUrl + "/idva/Feedback/"
				+ Base64.encode(buildBaseParams().toString().getBytes());
		intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", strUrl);
		context.startActivity(intent);
		if (AppConnect.mr != null) {
			AppConnect.mr.setShowFeedback(context);// 统计用户反馈
		}
	}

	/**
	 * 注册登录
	 * 
	 * @param context
	 */
	protected static void openLoginPage(Context context) {

		Intent intent = null;
		String strUrl = AppConfig.idServerUrl + "/idva/Login/"
				+ Base64.encode(buildBaseParams().toString().getBytes());
		intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", strUrl);
		context.startActivity(intent);
		if (AppConnect.mr != null) {
			// The cast requires context to be an Activity; any other Context throws
			// ClassCastException after the login page has already been started.
			AppConnect.mr.setLogin((Activity) context);
		}
	}

	/**
	 * 游戏特色推荐
	 * 
	 * @param context
	 */
	protected static void openFeaturePage(Context context) {
		Intent intent = null;
		String strUrl = AppConfig.dataServerUrl + "/adva/featureva/"
				+ Base64.encode(buildBaseParams().toString().getBytes());
		intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", strUrl);
		context.startActivity(intent);
		if (AppConnect.mr != null) {
			AppConnect.mr.setShowAdFull(context);
		}
	}

	/**
	 * 组基本参数
	 * 
	 * @return
	 */
	private static JSONObject buildBaseParams() {
		// Fields are nested under one "data" key, giving {"data":{...}}. A JSONException is
		// swallowed, so the returned object then lacks the "data" key.
		JSONObject obj = new JSONObject();
		JSONObject innerobj = new JSONObject();
		try {
			innerobj.put("app_list_id", AppConfig.appId);
			innerobj.put("imei", AppConfig.device.imei);
			innerobj.put("imsi", AppConfig.device.imsi);
			innerobj.put("nettype", AppConfig.device.apnType);
			innerobj.put("market_list_id", AppConfig.marketId);
			innerobj.put("usrdata", AppConnect.usrdate);
			obj.put("data", innerobj);
		} catch (JSONException e) {

		}
		return obj;
	}
	
	/**
	 * 组支付所需要的参数
	 * @param gold 用户输入的支付金额
	 * @return
	 */
	private static JSONObject buildPayParams(String gold) {
		JSONObject obj = new JSONObject();
		JSONObject innerobj = new JSONObject();
		try {
			innerobj.put("app_list_id", AppConfig.appId);
			innerobj.put("imei", AppConfig.device.imei);
			innerobj.put("imsi", AppConfig.device.imsi);
			innerobj.put("nettype", AppConfig.device.apnType);
			// gold is stored as the string the caller passes, next to the same fields
			// buildBaseParams sends.
			innerobj.put("gold", gold);
			innerobj.put("market_list_id", AppConfig.marketId);
			innerobj.put("usrdata", AppConnect.usrdate);
			obj.put("data", innerobj);
		} catch (JSONException e) {

		}
		return obj;
	}

}
