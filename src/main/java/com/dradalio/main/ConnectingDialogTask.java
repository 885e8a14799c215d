/*
 * Runnable that, when posted, shows the given dialog as a spinner with a connecting message, but
 * only while a network is active; ServerApi.chargeWithDialog posts it before sending a charge
 * request.
 */
package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 交易时链接进度条
 */
final class ConnectingDialogTask implements Runnable {
	private final Context		context;			//上下文
	private final ProgressDialog	dialog;	//进度条

	ConnectingDialogTask(Context context, ProgressDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (ToolUtil.isNetworkAvailable(context)) {
			//设置进度条可用
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("连接中");
			dialog.show();
		}
	}
}
