/*
 * Asks whether to continue an APK download unless one is already running, and can register a
 * receiver for newly added packages once.
 */
package com.dradalio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;

public class DownManagement extends Activity{
	ApkDownloader downloadController; 
	Dialog confirmDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(downloadController==null)
		{
			downloadController = new ApkDownloader();
		}
		// If a download is already running, the activity closes at once; otherwise each button's
		// listener gets this activity.
		if(!ApkDownloader.downloading)
		{
			confirmDialog=new	AlertDialog.Builder(this)
			.setMessage("是否继续下载")
			.setPositiveButton("继续下载", new ContinueDownloadListener(DownManagement.this))
			.setNegativeButton("取消下载", new CancelDownloadListener(DownManagement.this))
			.show();
		}
		else
		{
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a visible dialog keeps it from outliving the activity window.
		if(confirmDialog!=null&&confirmDialog.isShowing())
		{
			confirmDialog.dismiss();
		}
	}
	// Creates the package-added receiver once and registers it for new packages
	static void registerPackageReceiver(DownManagement management)
	{
		try
		{
			// The receiver lives in a shared static field, so later calls return early.
			if(AppConnect.addpackage!=null)
			{
				return;
			}
			AppConnect.addpackage=new PackageAddReceiver(ApkDownloader.apkBaseName);
			IntentFilter filter=new IntentFilter();
			filter.addDataScheme("package");
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			// The application context keeps the registration valid after this activity finishes.
			management.getApplicationContext().registerReceiver(AppConnect.addpackage, filter);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
