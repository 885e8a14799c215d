/*
 * Full-screen activity that shows the page named by the responseURL intent extra in a WebView.
 * onCreate stacks the WebView, a centered large ProgressBar and a centered text overlay, and
 * exposes a JuZiUrl bridge to page scripts as juziwall. It also hands the bar and the text to the
 * web and chrome clients. Each resume reloads the page and drops the shared ApkDownloader
 * receiver, and the back key walks history only on some pages.
 */
package com.dradalio.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;

//控制界面窗口显示类
public class WebActivity extends Activity {
	/**
	 * Set in onCreate and released in onDestroy.
	 */
	WebView webView;
	private LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private android.widget.RelativeLayout.LayoutParams relativeLayoutParams = new android.widget.RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private String responseUrl;
	/**
	 * Read by onKeyDown; when it is null, back finishes the activity instead of going back.
	 */
	String lastUrl;
	WebActivity activity;
	/**
	 * These three fields are filled in by showDownloadNotification.
	 */
	NotificationManager notificationManager;
	Notification notification;
	PendingIntent pendingIntent;
	String status = "0";



	public IAlixPay mIAlixPay = null;
	/**
	 * Field initializers run before onCreate, so this connection object exists from construction,
	 * with this activity as its argument.
	 */
	protected ServiceConnection mIAlixPayConnection = new AlixServiceConnection(this);
	Integer resultCode = 0;

	public WebActivity() {
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	
	// 完成初始化界面自己界面控件的窗口创建
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		responseUrl = getIntent().getExtras().getString("responseURL");
		// Must come before setContentView below, because Android rejects window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		final RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(relativeLayoutParams);
		relativeLayout.setGravity(Gravity.CENTER);
		final RelativeLayout relativeLayout2 = new RelativeLayout(this);
		relativeLayout2.setLayoutParams(relativeLayoutParams);
		relativeLayout2.setGravity(Gravity.CENTER);
		final TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setVisibility(View.VISIBLE);
		relativeLayout2.addView(textView);
		final ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLarge);
		final android.widget.RelativeLayout.LayoutParams relativeLayoutParams2 = new android.widget.RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(relativeLayoutParams2);
		progressBar.setVisibility(View.VISIBLE);
		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(webLayoutParams));
		webView.setBackgroundColor(ThemeColors.darkGray);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages whose URL contains wallva are served from cache when a copy exists and go to the
		// network only otherwise.
		if (responseUrl != null && responseUrl.contains("wallva")) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		final JuZiUrl jsInterface = new JuZiUrl(webView, this);
		webView.addJavascriptInterface(jsInterface, "juziwall");
		webView.loadUrl(responseUrl);
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebViewClient(new ActivityWebClient(this, progressBar,
				textView));
		webView.setWebChromeClient(new ProgressChromeClient(this, textView));
		webView.setDownloadListener(new ActivityDownloadListener(this));
		relativeLayout.addView(webView);
		relativeLayout.addView(progressBar);
		// Later children of a RelativeLayout draw on top, so the text overlay covers the bar and
		// the bar covers the WebView.
		relativeLayout.addView(relativeLayout2);
		setContentView(relativeLayout);
	}

	// 创建菜单选项，设置选项属性及侦听器
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Adds one item with group 0, id 2 and order 5, and CacheReloadListener handles its click.
		menu.add(
				0,
				2,
				5,
				"\u5237\u65b0")
				.setIcon(android.R.drawable.ic_input_get)
				.setOnMenuItemClickListener(new CacheReloadListener(this));
		return super.onCreateOptionsMenu(menu);
	}

	// 恢复时重新加载页面，并注销下载广播接收器
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first start issues the same loadUrl twice.
		if (responseUrl != null && webView != null) {
			webView.loadUrl(responseUrl);
		}
		// ApkDownloader.updateReceiver is static and shared. Unregistering throws if it was not
		// registered through this activity, and it is nulled either way so later resumes skip it.
		if (ApkDownloader.updateReceiver != null) {
			try {
				unregisterReceiver(ApkDownloader.updateReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApkDownloader.updateReceiver = null;
		}
	}

	// 销毁页面
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}

	// 后退机制，判断是否可以后退
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			if (lastUrl != null ) {
				
				
				// The single & evaluates all three checks. Example: with history present and
				// lastUrl ending in /adva/wallva/x, back finishes instead of going back.
				if (!lastUrl.contains("featureva") & !lastUrl.contains("wallva") & ToolUtil
						.isNetworkAvailable(this)) {
					webView.goBack();
				} else {
					finish();
				}
			} else {
				finish();
			}
			return true;
		}
		// Other keys, and back with no history, get the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}

	// 判断指定包名的应用是否已安装
	static boolean isPackageInstalled(final WebActivity activity, final String packageName) {
		// Linear, case-insensitive scan over every installed package.
		for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	// 显示下载通知，点击后打开下载界面
	static void showDownloadNotification(final WebActivity activity, final String tickerText, final String title, final String text) {
		final Intent intent = new Intent();
		intent.setClass(activity, DownLing.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and notify id 0 makes
		// each call replace the notice posted by the previous call.
		activity.pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		activity.notification = new Notification();
		activity.notification.icon = android.R.drawable.ic_menu_upload_you_tube;
		activity.notification.tickerText = tickerText;
		activity.notification.setLatestEventInfo(activity, title, text, activity.pendingIntent);
		activity.notificationManager.notify(0, activity.notification);
	}

}
