/*
 * Runnable that, when posted, shows the given dialog as an indeterminate progress bar with a
 * server-connection message, but only while a network is active; ServerApi.getUserInfo(Context)
 * posts it and later cancels the dialog.
 */
package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 用户验证时链接进度条
 */
final class ConnectDialogTask implements Runnable {
	private final Context		context;			//上下文
	private final ProgressDialog	dialog;	//进度条
	
	ConnectDialogTask(Context context, ProgressDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		if (ToolUtil.isNetworkAvailable(context)) {
			
			//设置进度条可用
			dialog.setMessage("正在与服务器连接");
			dialog.setIndeterminate(true);
			
			//显示进度条
			dialog.show();
		}
	}
}
