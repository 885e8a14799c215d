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
				String date = ServerApi.httpGet(dataUrl);
				if ((date != null) && (!date.equals(""))) {
					String josn = null;
					try {
						josn = new String(Base64.decode(date));
						JSONObject jsonArray = new JSONObject(josn);
						String Updateurl = jsonArray.getString("updateurl");
						String notify = jsonArray.getString("notifiy");
						AppConfig.notifyEnabled = notify;
						String adfull = jsonArray.getString("adfull");
						AppConfig.adFullEnabled = adfull;
						boolean falg = (Updateurl != null)
								& (!"".equals(Updateurl));
						if (!falg) {
							return;
						}
						Context context = AppConfig.appContext;
						String responseURL = Updateurl;
								
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("responseURL", responseURL);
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
