/*
 * Embeddable view version of the same web screen. This RelativeLayout builds its own request URL,
 * then nests a WebView, a centered ProgressBar and a text overlay inside itself. Each constructor
 * forms the URL from AppConfig.idServerUrl, a path and the Base64 of a JSON object that describes
 * the app and device, then calls setupViews. Static helpers mirror WebActivity's package check and
 * download notification and store the notification objects on the layout.
 */
package com.dradalio.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;

import org.json.JSONException;
import org.json.JSONObject;

//控制界面显示类
public class WebLayout extends RelativeLayout {
	WebView webView;
	String status = "0";
	String lastUrl;
	private LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	private android.widget.RelativeLayout.LayoutParams relativeLayoutParams = new android.widget.RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * Built once in each constructor and loaded by setupViews; a wallva path also turns on
	 * cache-first loading.
	 */
	private String  url;
	/**
	 * Used by the static helpers to reach package and notification services.
	 */
	Context context;
	NotificationManager notificationManager;
	Notification notification;
	PendingIntent pendingIntent;
	
	// 初始化，加载wallva页面
	public WebLayout(final Context context) {
		super(context);
		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.context = context;
		// Called before buildRequestJson, which reads AppConnect.usrdate and AppConfig values.
		AppConnect.getInstance(context);
		// Example: with idServerUrl H this gives H/adva/wallva/ followed by the Base64 of
		// {"data":{...}}, encoded with the platform default charset.
		url =   AppConfig.idServerUrl + "/adva/wallva/"
				+ Base64.encode(WebLayout.buildRequestJson().toString().getBytes());
		setupViews(context);
	}

	public WebLayout(final Context context, final String url) {
		super(context);
		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.context = context;
		AppConnect.getInstance(context);
		// Example: url featureva gives H/adva/featureva/ followed by the encoded JSON, where H is
		// AppConfig.idServerUrl.
		this.url =   AppConfig.idServerUrl + "/adva/" + url + "/"
				+ Base64.encode(WebLayout.buildRequestJson().toString().getBytes());
		setupViews(context);
	}

	public WebLayout(final Context context, final String id, final String url) {
		super(context);
		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.context = context;
		AppConnect.getInstance(context);
		// This form has no /adva segment: it builds H/url/id/ and then the encoded JSON.
		this.url = AppConfig.idServerUrl + "/" + url + "/" + id + "/"
				+ Base64.encode(WebLayout.buildRequestJson().toString().getBytes());
		setupViews(context);
	}

	public WebLayout(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.context = context;
		attributeSet.getAttributeValue("http://schemas.android.com/apk/res/" + context.getPackageName(), "content");
		AppConnect.getInstance(context);
		this.url = AppConfig.idServerUrl + "/adva/wallva/"
				+ Base64.encode(WebLayout.buildRequestJson().toString().getBytes());
		setupViews(context);
	}

	// 构造请求参数
	private static JSONObject buildRequestJson() {
		// Produces {"data":{app_list_id, imei, imsi, market_list_id, usrdata, nettype}}. A
		// JSONException stops the puts before data is attached, which leaves an empty object.
		// JSONObject.put leaves out null values.
		final JSONObject jsonObject = new JSONObject();
		final JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject.put("app_list_id", AppConfig.appId);
			jsonObject.put("imei", AppConfig.device.imei);
			jsonObject.put("imsi", AppConfig.device.imsi);
			jsonObject.put("market_list_id", AppConfig.marketId);
			jsonObject.put("usrdata", AppConnect.usrdate);
			jsonObject.put("nettype", AppConfig.device.apnType);
			jsonObject2.put("data", jsonObject);
		} catch (JSONException e) {
			
		}
		return jsonObject2;
	}


	/**
	 * Field initializers run before any constructor body, so this connection exists before
	 * setupViews runs even though it is declared below the constructors.
	 */
	protected IAlixPay mIAlixPay = null;
	protected ServiceConnection mIAlixPayConnection = new PayServiceConnection(this);
	Integer resultCode = 0;


	// 完成初始化界面自己界面控件的窗口创建
	private void setupViews(final Context context) {
		final RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(relativeLayoutParams);
		relativeLayout.setGravity(Gravity.CENTER);
		final RelativeLayout relativeLayout2 = new RelativeLayout(context);
		relativeLayout2.setLayoutParams(relativeLayoutParams);
		relativeLayout2.setGravity(Gravity.CENTER);
		final TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setVisibility(View.VISIBLE);
		relativeLayout2.addView(textView);
		final ProgressBar progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);
		final android.widget.RelativeLayout.LayoutParams relativeLayoutParams2 = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(relativeLayoutParams2);
		progressBar.setVisibility(View.VISIBLE);
		webView = new WebView(context);
		// Unlike in WebActivity, no background color is set on the WebView.
		webView.setLayoutParams(new LinearLayout.LayoutParams(webLayoutParams));
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Same cache rule as WebActivity: a wallva URL loads from cache when it can.
		if (url != null && url.contains("wallva")) {
			webView.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// Page scripts reach the JuZiUrl bridge as juziwall, and the bridge gets the plain context
		// rather than an activity.
		final JuZiUrl jsInterface = new JuZiUrl(webView, context);
		webView.addJavascriptInterface(jsInterface, "juziwall");
		webView.loadUrl(url);
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebViewClient(new LayoutWebClient(this, context,
				progressBar, textView));
		webView.setWebChromeClient(new LayoutChromeClient(this, textView));
		// 下载时交由外部处理
		webView.setDownloadListener(new LayoutDownloadListener(this, context));
		relativeLayout.addView(webView);
		relativeLayout.addView(progressBar);
		relativeLayout.addView(relativeLayout2);
		// The built tree becomes a child of this layout, so everything sits one RelativeLayout
		// deeper.
		addView(relativeLayout);
	}

	// 判断指定包名的应用是否已安装
	static boolean isPackageInstalled(final WebLayout layout, final String packageName) {
		// Linear, case-insensitive scan of installed packages through the stored context.
		for (PackageInfo info : layout.context.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	// 显示下载通知，点击后打开下载界面
	static void showDownloadNotification(final WebLayout layout, final String tickerText, final String title, final String text) {
		final Intent intent = new Intent();
		intent.setClass(layout.context, DownLing.class);
		// FLAG_ACTIVITY_NEW_TASK lets the notification start DownLing from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		layout.notificationManager = (NotificationManager) layout.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0, FLAG_UPDATE_CURRENT and notify id 0 make each call replace the previous
		// notice and its intent.
		layout.pendingIntent = PendingIntent.getActivity(layout.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		layout.notification = new Notification();
		layout.notification.icon = android.R.drawable.ic_menu_upload_you_tube;
		layout.notification.tickerText = tickerText;
		layout.notification.setLatestEventInfo(layout.context, title, text, layout.pendingIntent);
		layout.notificationManager.notify(0, layout.notification);
	}

}
