/*
 * Background task started by AppConfig.finish. It clears the pending URL, zeroes the banner show
 * count and sets active. When online, it sends the session report with its elapsed time,
 * Base64-encoded in the finalize URL path, and ignores the reply.
 */
package com.dradalio.main;

final class FinalizeTask implements Runnable {
	private AppConfig adSdk;
	FinalizeTask(AppConfig alibcadSdk) {
		this.adSdk = alibcadSdk;
	}

	public void run() {
		try {
			AppConfig.pendingUrl = null;
			BannerAdLoader.showCount = 0;
			AppConfig.active = true;
			if (ToolUtil.isNetworkAvailable(AppConfig.appContext)) {
				String date = AppConfig.dataServerUrl + "/idva/finalize/";
				date += Base64.encode(adSdk.buildFinalizeData(false).toString().getBytes());
				ServerApi.httpGet(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
