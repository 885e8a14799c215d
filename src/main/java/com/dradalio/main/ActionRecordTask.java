package com.dradalio.main;

import android.content.Context;

import java.io.File;

final class ActionRecordTask implements Runnable {
	private final Context context;
	private  PackageAddReceiver receiver;

	ActionRecordTask(PackageAddReceiver instance, Context context) {
		receiver = instance;
		this.context = context;
	}

	@Override
	public final void run() {
		File dbFile = new File((new StringBuilder(String.valueOf(ToolUtil
				.getSdcardPath()))).append("/JuZiAD/JuZiDown.db")
				.toString());
		receiver.downloadDb = new DownloadDatabase(dbFile);
		String appId = receiver.downloadDb.getAppId(receiver.packageName);
		receiver.downloadDb.close();
		try {
			Context con = context;
			PackageAddReceiver re = receiver;
			if(ToolUtil.isNetworkAvailable(con)){
			String actionUrl = (new StringBuilder(String
					.valueOf(AppConfig.dataServerUrl))).append("/idva/action/")
					.append(Base64.encode(re.buildActionJson(appId)
							.toString().getBytes())).toString();
			String result = ServerApi.httpGet(actionUrl);
			if (!result.equals("000")) {
				File dbFile2 = new File((new StringBuilder(String
						.valueOf(ToolUtil.getSdcardPath())))
						.append("/JuZiAD/JuZiDown.db").toString());
				re.actionDb = new DownloadDatabase(dbFile2);
				re.temp = re.actionDb.getFileLength("act");
				if (re.temp != null) {
					re.temp = (new StringBuilder(String.valueOf(re.temp)))
							.append("^").append(appId).toString();
				} else
					re.temp = appId;
				re.actionDb.deleteTask("act");
				re.actionDb.insertTask("act", 0, "0", "0", re.temp, "0");
				re.actionDb.close();
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
