/*
 * Resumes the stored download when the user accepts. It registers the package receiver, reads the
 * task saved under ApkDownloader.apkBaseName from JuZiDown.db on the SD card, and restarts it
 * through the activity's downloadController.
 */
package com.dradalio.main;

import android.content.DialogInterface;

import java.io.File;

// 继续上次的下载任务
final class ContinueDownloadListener implements DialogInterface.OnClickListener {
	private DownManagement management;

	ContinueDownloadListener(DownManagement management) {
		this.management = management;
	}

	public void onClick(DialogInterface dialog, int which) {
		DownManagement.registerPackageReceiver(management);
		DownloadDatabase database = new DownloadDatabase(new File(ToolUtil.getSdcardPath() + "/JuZiAD/JuZiDown.db"));
		String apkName = database.getResponsePic(ApkDownloader.apkBaseName);
		String url = database.getIsFinish(ApkDownloader.apkBaseName);
		long fileSize = database.getAdLength(ApkDownloader.apkBaseName);
		String appId = database.getAppId(ApkDownloader.apkBaseName);
		database.close();
		// With no stored name the restart is skipped, but the activity still finishes.
		if (apkName != null) {
			management.downloadController.start(management, url, apkName, fileSize, appId, false);
		}
		management.finish();
	}
}
