/*
 * Reports a pending action value to the data server on a background thread started by the
 * AppConfig constructor. It runs only when the network is up, opens the download database under
 * the external-storage JuZiAD folder and reads the "act" entry. The stored entry is deleted only
 * when the server replies "000".
 */
package com.dradalio.main;

import java.io.File;

import org.json.JSONObject;

final class ActionTask implements Runnable {
	private AppConfig adSdk;
	ActionTask(AppConfig alibcadSdk) {
		this.adSdk = alibcadSdk;
	}

	public void run() {
		try {
			if ((ToolUtil.isNetworkAvailable(AppConfig.appContext))) {
				String dbPath = ToolUtil.getSdcardPath() + "/JuZiAD/JuZiDown.db";
				File dbFile = new File(dbPath);
				adSdk.downloadDb = new DownloadDatabase(dbFile);
				adSdk.actData = adSdk.downloadDb.getFileLength("act");
				// A missing value or the literal "0" means there is nothing to report, so no
				// request is made.
				if(adSdk.actData != null && !adSdk.actData.equals("0")){
					String dataUrl = AppConfig.dataServerUrl + "/idva/action/";
					JSONObject data = AppConfig.buildActionData(adSdk.actData);
					dataUrl += Base64.encode(data.toString().getBytes());
					String reply = ServerApi.httpGet(dataUrl);
					if(reply.equals("000")){
						adSdk.downloadDb.deleteTask("act");
					}
				}
				// The database is closed here on success and in the catch block on failure, so
				// both paths release it.
				adSdk.downloadDb.close();
			} 
		} catch (Exception e) {
			e.printStackTrace();
			if (adSdk.downloadDb != null)
				adSdk.downloadDb.close();
		}
	}
}
