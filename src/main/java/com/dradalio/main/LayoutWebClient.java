/*
 * Web view client for WebLayout that intercepts every navigation by URL substring, in the same
 * order as ActivityWebClient. Its close marker calls AppConnect.mr.closeOffers rather than
 * finishing an activity, and it binds the Alipay service through the given Context. Payments run
 * on a LayoutPayTask thread. Besides routing, it shows and hides the progress views, records the
 * last started URL and replaces failed pages with an inline error page.
 */
package com.dradalio.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;

final class LayoutWebClient extends WebViewClient {
	WebLayout layout;
	private final ProgressBar progressBar;
	private final TextView progressText;
	private final Context context;
	
	LayoutWebClient(WebLayout layout, Context context, ProgressBar progressBar,TextView progressText) {
		this.layout = layout;
		this.context = context;
		this.progressBar = progressBar;
		this.progressText = progressText;
	}

	/**
	 * Earlier branches win, so a URL matching several markers takes only the first.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.contains("wall")) {
			view.clearCache(true);
		}
		// Each intercepted navigation restores the normal cache mode.
		layout.webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		if (url.contains("/backwall.rar")) {
			layout.webView.goBack();
		} else if (url.contains("/closejzimg.rar")) {
			// Nothing happens on close when AppConnect.mr is unset.
			if(AppConnect.mr != null){
				AppConnect.mr.closeOffers();
			}
		} else if (url.contains(AppConfig.idServerUrl + "/id/tt")) {
			boolean havePlugin = WebLayout.isPackageInstalled(layout, "com.alipay.android.app");
			if (havePlugin) {
				// "…/id/tt?key=abc" yields "abc". Without "key=" the whole URL becomes the key.
				String[] split = url.split("key=");
				String pay_key = split[split.length - 1];
				// The bind happens only while no binder is held. LayoutPayTask waits on resultCode
				// until PayServiceConnection stores one.
				if (layout.mIAlixPay == null) {
					context.bindService(new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"), layout.mIAlixPayConnection, Context.BIND_AUTO_CREATE);
				}

				RsaSignedInfo pinfo = new RsaSignedInfo(pay_key);
				String orderInfo = pinfo.buildSignedInfo();
				LayoutPayTask pay = new LayoutPayTask(LayoutWebClient.this,orderInfo,context);
				new Thread(pay).start();
			} else {
				String url_AlipayPlugin = AppConfig.idServerUrl + "/upload/app/alipay_plugin231_0901.apk";
				view.loadUrl(url_AlipayPlugin);
			}
		} else {
			// "…#juzi=7@done" gives "7@done", and its last "@" part, "done", becomes
			// layout.status, which LayoutDownloadListener later hands to ApkDownloader.
			if (url.contains("#juzi=")) {
				String[] split = url.split("#juzi=");
				String pay_key = split[split.length - 1];
				split = pay_key.split("@");
				layout.status = split[split.length - 1];
			}else  if (url.contains("#juzi=")) {
				String[] split = url.split("#juzi=");
				String pay_key = split[split.length - 1];
				split = pay_key.split("@");
				layout.status = split[split.length - 1];
			}
			view.loadUrl(url);
		}
		// Returning true stops the web view's own loading. Only the last branch loads the URL
		// explicitly.
		return true;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		progressBar.bringToFront();
		layout.lastUrl = url;
	}

	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
	}

	public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		// A click on the error page navigates to a URL ending in "/closejzimg.rar", which the
		// close branch above handles.
		layout.webView.loadDataWithBaseURL("",
				"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>网络链接失败，请检查网络</title> <style type=\"text/css\">  body { margin-left: 0px; margin-top: 0px;margin-right: 0px;margin-bottom: 0px; font-family:\\5fae\\8f6f\\96c5\\9ed1, \\5b8b\\4f53;} body,td,th {font-size: 12px;} </style></head><body onclick='document.location=\"http://i.adserver.example/closejzimg.rar\"'><div style=\" -moz-border-radius:15px; border-radius:15px; border:3px solid #A2A2A2; margin:10px; background:#4e4e4e;\"><div style=\"clear:both;\"></div><div style=\"font-size:20px; color:#FFF; font-weight:bold; text-align:center;\"><p>网络链接失败，请检查网络</p></div></body> </html>","text/html", "utf-8", "");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
