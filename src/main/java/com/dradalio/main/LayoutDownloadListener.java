/*
 * Starts an APK download when WebLayout's web view hands off a download URL. It mirrors
 * ActivityDownloadListener but uses the given Context and WebLayout's status.
 */
package com.dradalio.main;

import android.content.Context;
import android.webkit.DownloadListener;
import android.widget.Toast;

import java.net.URLDecoder;

final class LayoutDownloadListener implements DownloadListener{
	private WebLayout layout;
	private final Context context;
	
	LayoutDownloadListener(WebLayout layout,Context context){
		this.layout = layout;
		this.context =context;
	}
	public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
		if (!ApkDownloader.downloading) {
			// Only the exact plugin APK path gets the Alipay toast. The activity version matches
			// any "alipay_plugin" prefix.
			if (url.contains(AppConfig.idServerUrl+ "/upload/app/alipay_plugin231_0901.apk")) {
					Toast.makeText(context.getApplicationContext(),"正在加载支付宝服务", 1000).show();
				} else {
					Toast.makeText(context.getApplicationContext(),"开始下载", 1000).show();
				}

				// For example, ".../a/b%2Fc.apk?x=1" yields "b%2Fc" before ".apk", decodes
				// "b%2Fc.apk" to "b/c.apk", and the second cut leaves "c.apk".
				String fileName = "";
				if (url != null) {
					String result = url.substring(url.lastIndexOf("/") + 1);
					result = result.split("\\.apk")[0];
					result = result + ".apk";
					fileName = URLDecoder.decode(result);
					fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
				}
				ApkDownloader adp = new ApkDownloader();
				// layout.status is whatever LayoutWebClient last captured from a "#juzi=" URL.
				adp.start(context, url, fileName,contentLength,layout.status,true);
			} else {
				Toast.makeText(context.getApplicationContext(),"请先暂停当前下载文件", 1000).show();
				WebLayout.showDownloadNotification(layout, "下载管理", "下载管理", "点击查看");
			}
	}
}
