/*
 * Collects device facts into instance fields when constructed with a Context: OS and SDK version,
 * brand, model, and an id from the telephony service with the Android ID as fallback. It also
 * records the subscriber id, the access point name with a numeric code for it, and the screen
 * size. Its static helpers check for an active network, which ServerApi and the dialog tasks call
 * before any connection work, and find the external storage root.
 */
package com.dradalio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

class ToolUtil {
	protected String	osVersion;		//os版本
	protected String	sdkVersion;		//sdk版本
	protected String	brand;			//品牌
	protected String	model;			//型号
	protected String	imei;    		//imei
	protected String	imsi;    		//imsi
	/**
	 * Code for the access point: 0 for wifi, 1 to 9 for the known carrier names in the order the
	 * constructor tests them, and -1 for other or missing names. It stays at the default 0 when no
	 * network was active at construction.
	 */
	protected int 		apnType;		//接入类型
	protected String	apn;			//接入点名称
	private Context		context;
	protected String resolution;

	@SuppressLint("SimpleDateFormat")
	protected ToolUtil(Context context) {
		@SuppressWarnings("unused")
		SimpleDateFormat  sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
		this.context = context;
		Date dat = new Date(); 
		long t = dat.getTime(); 
		String time = String.valueOf(t);  
		@SuppressWarnings("unused")
		String newTime = time.substring(0,10);   
		osVersion = android.os.Build.VERSION.RELEASE;
		sdkVersion = android.os.Build.VERSION.SDK;
		brand = android.os.Build.BRAND;
		model = android.os.Build.MODEL;
		getLocalIpAddress();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// When the telephony id is null, the Android ID is used instead; if that lookup fails,
		// imei stays null.
		imei = telephonyManager.getDeviceId();
		//用Android ID作为ItemImei
		if (imei == null) {
			try {
				imei = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// A failed subscriber id lookup is caught, and imsi stays null.
			imsi = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ToolUtil.isNetworkAvailable(context)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// Wifi networks get the fixed name "wifi"; other networks use their extra info in
			// lower case. A null extra info throws, the exception is caught, and the name becomes
			// 未知, which maps to code -1.
			if (activeNetInfo.getTypeName().equals("WIFI")) {
				apn = "wifi"; //WIFI
			} else {
				try {
					apn = activeNetInfo.getExtraInfo().toLowerCase();
				} catch (Exception e) {
					e.printStackTrace();
					apn = "未知";
				}
			}
			
			// The name is matched exactly after trimming; for example, extra info "CMWAP" becomes
			// "cmwap" and gets code 2.
			int n = -1;
			
			if ((apn != null)) { 
				String apnTemp = apn.toLowerCase().trim();
				if(apnTemp.length() != 0){
					if (apnTemp.equals("wifi")) { //WIFI   
						n = 0;
					}else if (apnTemp.equals("cmnet")) { //cmnet   
						n = 1; 
					}else if (apnTemp.equals("cmwap")) { //cmwap   
						n = 2; 
					}else if (apnTemp.equals("uninet")) { //uninet   
						n = 3; 
					}else if (apnTemp.equals("uniwap")) { //uniwap   
						n = 4; 
					}else if (apnTemp.equals("3gnet")) { //3gnet   
						n = 5; 
					}else if (apnTemp.equals("3gwap")) { //3gwap   
						n = 6;
					}else if (apnTemp.equals("ctnet")) { //ctnet   
						n = 7; 
					}else if (apnTemp.equals("ctwap")) { //ctwap   
						n = 8; 
					}else if (apnTemp.equals("internet")) { //internet   
						n = 9; 
					}
				}
			}
			apnType = n; 
		}
		String language = Locale.getDefault().getLanguage();
		
		DisplayMetrics metrics = new DisplayMetrics(); 
		// Reading the screen size needs an Activity; any other Context fails the cast, the
		// exception is caught and resolution stays null. A 720 by 1280 screen gives "720*1280".
		try {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			resolution = metrics.widthPixels + "*" + metrics.heightPixels;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取本机ip
	 * @return
	 */
	private static String getLocalIpAddress() { 
		// Returns the first non-loopback address found across all interfaces, or null when there
		// is none or the interface list cannot be read.
		try { 
			for (Enumeration<NetworkInterface> en = NetworkInterface 
					.getNetworkInterfaces(); en.hasMoreElements();) { 
				NetworkInterface intf = (NetworkInterface) en.nextElement(); 
				for (Enumeration<InetAddress> enumIpAddr = intf 
						.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement(); 
					if (!inetAddress.isLoopbackAddress()) { 
						return inetAddress.getHostAddress().toString(); 
					} 
				} 
			} 
		} catch (SocketException ex) { 
			Log.e("LOG_TAG", ex.toString()); 
		} 
		return null; 
	}

	/**
	 * Leaves every field at its default, so the strings are null and apnType is 0.
	 */
	ToolUtil() {
	}

	/**
	 * 检测内存卡是否可用，如果可用返回url
	 * @return String
	 */
	protected static String getSdcardPath() {
		String sd_default = "";
		File sdDir = null;
		try {
			// Returns the external storage root only when its state is mounted; otherwise, or on
			// an exception before the directory is fetched, it returns the string "null" rather
			// than a null reference.
			boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   // 判断sd卡是否存在   
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
				sd_default = sdDir.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sdDir == null) {
			return "null";
		}
		return sd_default;
	}

	/**
	 * Check if there is any connectivity
	 * @param context 主activity
	 * @return boolean
	 */
	protected static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only when there is an active network and it reports itself as available.
		return (info != null && info.isAvailable());
	}
}
