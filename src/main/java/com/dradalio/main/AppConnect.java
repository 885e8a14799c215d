/*
 * Public SDK entry point. getInstance creates the one shared instance and its AppConfig on first
 * use, and each method forwards to AdImage, ServerApi, AdManager or a task on a new thread. State
 * is held in static fields, so every caller shares the same instance, config and start time. close
 * uses the config that getInstance creates, so getInstance must come first.
 */
package com.dradalio.main;

import android.content.Context;

/**
 * SDK入口
 */
public class AppConnect {
	/**
	 * Stay "false" until the host assigns its own values, as the example runner does.
	 */
	public static String appid_a = "false";
	public static String marketid_a = "false";
	public static String usrdate;
	public static MethodRewrite mr;
	static long appcountTime;
	static boolean findtime;
	static PackageAddReceiver addpackage;

	static AppConnect instance;
	static AppConfig config;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
			config = new AppConfig(context);
		}
		// appcountTime is stamped on the first call only; findtime keeps later calls from moving
		// it.
		if (!findtime) {
			appcountTime = System.currentTimeMillis();
			findtime = true;
		}
		return instance;
	}

	public void showOffers(Context context) {
		AdImage.openWallVaPage(context);
	}

	public void showMore(Context context) {
		AdImage.openWallSelfPage(context);
	}

	public void showFeedback(Context context) {
		AdImage.openFeedbackPage(context);
	}

	public void showLogin(Context context) {
		AdImage.openLoginPage(context);
	}

	public void showAdFull(Context context) {
		AdImage.openFeaturePage(context);
	}

	public void showAlipay(Context context, String gold) {
		AdImage.openAlipayPage(context, gold);
	}

	/**
	 * Returns at once; the notification appears later, from the started thread.
	 */
	public void showNotify(Context context) {
		new Thread(new NotifyTask(this, context)).start();
	}

	public void showNotify(Context context, int icon, boolean sound) {
		new Thread(new NotifyWithIconTask(this, context, icon, sound)).start();
	}

	public String getUserInfo() {
		return ServerApi.getUserInfo();
	}

	public String getUserInfo(Context context) {
		return ServerApi.getUserInfo(context);
	}

	public String userAction(String actionId) {
		return ServerApi.userAction(actionId);
	}

	public String getInfoByType(String type) {
		return ServerApi.getInfoByType(type);
	}

	public String getSmsInfo() {
		return ServerApi.getSmsInfo();
	}

	public String charge(int count, String orderTitle) {
		return ServerApi.charge(count, orderTitle);
	}

	public String chargeWithDialog(Context context, int count, String orderTitle) {
		return ServerApi.chargeWithDialog(context, count, orderTitle);
	}

	public void closeBanner() {
		AdManager.destroyAdView();
	}

	public void restartBanner() {
		AdManager.restartAdThread();
	}

	public void close() {
		config.finish();
	}
}
