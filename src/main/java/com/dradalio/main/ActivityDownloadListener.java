/*
 * Starts an APK download when the WebActivity's web view hands off a download URL. It shows a
 * toast, derives a file name from the URL and passes it with the activity's current status to a
 * new ApkDownloader. If a download is already running, it points the user to the download
 * notification instead.
 */
package com.dradalio.main;

import android.webkit.DownloadListener;
import android.widget.Toast;

import java.net.URLDecoder;

final class ActivityDownloadListener implements DownloadListener {
	private WebActivity activity;

	ActivityDownloadListener(WebActivity activity) {
		this.activity = activity;
	}

	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		// ApkDownloader.downloading is a static flag shared by every listener, so only one
		// download can run at a time.
		if (!ApkDownloader.downloading) {
			if (url.contains(AppConfig.idServerUrl
					+ "/upload/app/alipay_plugin")) {
				Toast.makeText(activity.getApplicationContext(), "正在加载支付宝服务",
						1000).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), "开始下载",
						1000).show();
			}

			// For example, ".../files/game%20one.apk?v=2" takes "game%20one.apk?v=2" after the
			// last slash, keeps "game%20one" before ".apk", appends ".apk" and decodes to "game
			// one.apk". The second cut then drops anything before a decoded slash.
			String fileName = "";
			if (url != null) {
				String result = url.substring(url.lastIndexOf("/") + 1);
				result = result.split("\\.apk")[0];
				result = result + ".apk";
				fileName = URLDecoder.decode(result);
				fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

			}
			ApkDownloader adp = new ApkDownloader();
			adp.start(activity.activity, url, fileName, contentLength,
					activity.status, true);
		} else {
			Toast.makeText(activity.getApplicationContext(), "请先暂停当前下载文件",
					1000).show();
			WebActivity.showDownloadNotification(activity, "下载管理", "下载管理", "点击查看");
		}
	}
}
