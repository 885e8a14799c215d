/*
 * Background task started by the AppConfig constructor. It resets the same shared state as
 * FinalizeTask, then, when online, sends the init report Base64-encoded in the URL path. The
 * reply, Base64-encoded JSON, sets AppConfig's notify and full-ad flags and may name an update URL
 * to open in WebActivity.
 */
package com.dradalio.main;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

final class InitTask implements Runnable {
	private AppConfig adSdk;

	InitTask(AppConfig alibcadSdk) {
		this.adSdk = alibcadSdk;
	}

	public void run() {
		try {
			AppConfig.pendingUrl = null;
			BannerAdLoader.showCount = 0;
			AppConfig.active = true;
			if ((ToolUtil.isNetworkAvailable(AppConfig.appContext))) {
				String dataUrl = AppConfig.dataServerUrl + "/idva/init/";
				JSONObject data = adSdk.buildFinalizeData(true);
				dataUrl += Base64.encode(data.toString().getBytes());
				String reply = ServerApi.httpGet(dataUrl);
				// A null or empty reply leaves the flags at their previous values.
				if ((reply != null) && (!reply.equals(""))) {
					String text = null;
					try {
						text = new String(Base64.decode(reply));
						JSONObject json = new JSONObject(text);
						String updateUrl = json.getString("updateurl");
						// The keys "updateurl", "notifiy" and "adfull" must all be present.
						// getString throws on a missing key, and the inner catch then returns
						// silently. Because updateurl is read first, its absence leaves both flags
						// unchanged.
						AppConfig.notifyEnabled = json.getString("notifiy");
						AppConfig.adFullEnabled = json.getString("adfull");
						// An empty update URL ends the task after the flags are stored, so no
						// activity opens.
						boolean hasUpdate = (updateUrl != null)
								& (!"".equals(updateUrl));
						if (!hasUpdate) {
							return;
						}
						Context context = AppConfig.appContext;
						Intent intent = new Intent(context, WebActivity.class);
						// WebActivity receives the update URL under the "responseURL" extra.
						intent.putExtra("responseURL", updateUrl);
						context.startActivity(intent);
					} catch (Exception e) {
						return;
					}
				} else {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
