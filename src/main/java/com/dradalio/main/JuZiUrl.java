/*
 * Bridge between a WebView page and the device. It reloads or closes the page, checks installed
 * packages with their install time and version, launches apps, and deletes the SDK's database
 * files on the SD card. It also returns device details from AppConfig.device and reads or clears
 * the JSON kept by SettingsStore. The lookups return false or the string "false" when the context
 * is null or the package is missing.
 */
package com.dradalio.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.webkit.WebView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class JuZiUrl {
	private WebView webView;
	private Context context;

	public JuZiUrl(WebView webView, Context context) {
		this.webView = webView;
		this.context = context;
	}

	public void pageReload() {

		webView.reload();

	}

	/**
	 * Case-insensitive linear scan of every installed package; any exception is printed and
	 * treated as not installed.
	 */
	public boolean getPackagename(String packagename) {
		if (context == null)
			return false;
		try {
			List list = context.getPackageManager()
					.getInstalledPackages(0);
			Iterator iterator = list.iterator();
			do {
				if (!iterator.hasNext())
					break;
				if (((PackageInfo) iterator.next()).packageName
						.equalsIgnoreCase(packagename))
					return true;
			} while (true);
		} catch (Exception p) {
			p.printStackTrace();
		}

		return false;
	}

	/**
	 * Uses the APK file's last-modified time as the install time, formatted as yyyy-MM-dd HH:mm:ss
	 * in the device's default time zone.
	 */
	public String getPackageTime(String packagename) {
		if (context == null)
			return "false";
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packagename,
							PackageManager.GET_ACTIVITIES);
			String sourceDir = info.publicSourceDir;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(new Date(new File(sourceDir).lastModified()));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "false";
	}

	public String getPackageVersion(String packagename) {
		if (context == null)
			return "false";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packagename, PackageManager.GET_ACTIVITIES);
			// versionName can be null for packages that declare none, so callers may get null as
			// well as "false".
			return pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "false";
	}

	public void oPenApplication(String packagename) {
		try {
			// getLaunchIntentForPackage returns null for packages without a launcher entry;
			// startActivity then throws, and the catch only prints the error.
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packagename);
			Intent intents = intent;
			context.startActivity(intents);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 清除SD
	public void cleanJuZiAD() {
		// Deletion failures are silent: the result of delete is ignored and any exception just
		// ends the method.
		try {
			File file = new File(ToolUtil.getSdcardPath()
					+ "/JuZiAD/JuZiAD.db");

			if (!file.exists()) {
				return;
			}
			file.delete();
		} catch (Exception e) {
			return;
		}
	}

	public void cleanJuZiDown() {
		try {
			File file = new File(ToolUtil.getSdcardPath()
					+ "/JuZiAD/JuZiDown.db");

			if (!file.exists()) {
				return;
			}
			file.delete();
		} catch (Exception e) {
			return;
		}

	}

	public void cleanJuZiJuZiGoods() {
		try {
			File file = new File(ToolUtil.getSdcardPath()
					+ "/JuZiAD/JuZiGoods.db");

			if (!file.exists()) {
				return;
			}
			file.delete();
		} catch (Exception e) {
			return;
		}

	}

	public String getStrOpt() {
		return AppConfig.device.resolution;
	}

	public String getSDK() {
		return AppConfig.device.sdkVersion;
	}

	public String getRelease() {
		return AppConfig.device.osVersion;
	}

	public String getBrand() {
		return AppConfig.device.brand;
	}

	public String getModel() {
		return AppConfig.device.model;
	}

	public String getFlowNumber() {
		return SettingsStore.loadJson(context);
	}

	public void cleanRms() {
		SettingsStore.clearJson(context);
	}

	public void cleanWebCache() {
		webView.clearCache(true);
	}

	public void closeWebview() {
		webView.loadUrl("/closejzimg.rar");
	}

}
