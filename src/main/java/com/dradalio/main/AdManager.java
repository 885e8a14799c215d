/*
 * Holds the SDK's global ad settings in static fields and starts the banner loading machinery. The
 * constructor resolves appId and marketId, sets AppConfig.active and records itself as the
 * singleton. It then starts a HandlerThread whose AdMessageHandler receives one empty message;
 * handling that message creates the BannerAdLoader. Later banner reloads are posted as GcTask to
 * that handler or as DestroyTask to a new thread, and the destroy methods clear AppConfig.active
 * so scheduleGc stops posting.
 */
package com.dradalio.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

final class AdManager {

	protected static String appId;
	protected static String marketId;// 渠道维护中使用的市场id用来归属特定的渠道

	protected static float textSize = 15;

	Context context;

	private HandlerThread workerThread;

	private AdMessageHandler messageHandler;

	private static AdManager instance;
	static BannerAdLoader adLoader;

	protected static Drawable icon = null;

	protected static int displayMode = 0;

	protected static int adTime = 20;
	private static int minAdTime = 20;

	protected static boolean enabled = true;

	protected static int textColor = 0xff000000;
	protected static int borderColor = 0xff000000;

	protected static float shadowX = 0;

	protected static float shadowY = 0;

	protected static float shadowRadius = 0;

	private static boolean initialized = false;

	// 获取IMyAD实例
	private static IMyAD imyad = AdImpl.getInstance();

	protected synchronized static IMyAD getAdImpl() {

		return imyad;

	}

	protected AdManager(Context context) {
		// 提取必要信息
		ApplicationInfo info;
		Bundle bundle;
		appId = AppConfig.appId;
		marketId = AppConfig.marketId;
		try {
			// AppConnect values win unless appid_a is a suffix of "false", such as "false" itself.
			// Otherwise JUZI_APPID and MARKET_ID are read from manifest meta-data, and marketId
			// falls back to "juzi" when MARKET_ID is missing. Any other failure, including a
			// missing JUZI_APPID, is caught below and leaves the AppConfig values set above.
			if (!"false".endsWith(AppConnect.appid_a)) {
				appId = AppConnect.appid_a;
				marketId = AppConnect.marketid_a;
			} else {
				info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				bundle = info.metaData;
				appId = bundle.get("JUZI_APPID").toString();
				try {
					marketId = bundle.get("MARKET_ID").toString();
				} catch (Exception e) {
					marketId = "juzi";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppConfig.active = true;

		instance = this;
		this.context = context;
		this.workerThread = new HandlerThread("AdSdkAD_thread");
		this.workerThread.start();
		this.messageHandler = new AdMessageHandler(this,
				this.workerThread.getLooper());

		// An empty message is enough because AdMessageHandler ignores its content and builds the
		// BannerAdLoader on the worker thread.
		Message message = messageHandler.obtainMessage();
		message.sendToTarget();
	}

	/**
	 * Posts a GcTask only while AppConfig.active and enabled are both true; instance must already
	 * be set by the constructor, or this throws NullPointerException.
	 */
	protected static void scheduleGc() {
		System.gc();

		if (AppConfig.active & enabled) {
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (AppConfig.active) {
				instance.messageHandler.post(new GcTask());
			}
		}
	}

	/**
	 * Clamps to at least minAdTime: setAdTime(5) stores 20, setAdTime(20) stores 20 and
	 * setAdTime(30) stores 30.
	 */
	public static void setAdTime(int seconds) {
		adTime = (seconds > minAdTime) ? seconds : minAdTime;
	}

	protected static void destroyAdView() {
		if (adLoader != null) {

			adLoader.refresh();
		}
		getAdImpl().Destroy();
		AppConfig.active = false;

	}

	protected static void destroyAdImpl() {
		if (adLoader != null) {

			adLoader.refresh();
		}

		getAdImpl().Destroy();
		AppConfig.active = false;
	}

	/**
	 * Acts only when ads are inactive and an AdView exists. It re-enables them and, if both loader
	 * references are set, reloads the banner through DestroyTask on a newly started HandlerThread.
	 */
	protected static void restartAdThread() {
		if (!AppConfig.active & (AdView.adview != null)) {
			AppConfig.active = true;
			if ((adLoader != null & BannerAdLoader.instance != null)) {
				HandlerThread thread = new HandlerThread(
						"adsdkadend_thread");
				thread.start();
				Handler handler = new Handler(
						thread.getLooper());

				handler.post(new DestroyTask());
			}

		}
	}

}
