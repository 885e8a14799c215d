/*
 * Runnable that turns the shared ServerApi.lastMessage into a toast. "Success" and "Lackofbalance"
 * each get their own message, and the second also opens a page through AdImage.openWallVaPage. Any
 * other value, including null, reports a failed purchase.
 */
package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 购买结果提示
 */
final class PurchaseResultTask implements Runnable {
	private final Context	context;	//上下文
	private final ProgressDialog	dialog;	//进度条
	
	PurchaseResultTask(Context context, ProgressDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		if (ServerApi.lastMessage == null) {
			Toast.makeText(context, "购买失败", 1000).show();
			return;
		}
		if (ServerApi.lastMessage.equals("Success")) {
			Toast.makeText(context, "购买成功", 1000).show();
		} else if (ServerApi.lastMessage.equals("Lackofbalance")) {
			Toast.makeText(context, "余额不足", 1000).show();
			AdImage.openWallVaPage(context);
		} else {
			Toast.makeText(context, "购买失败", 1000).show();
		}
		// Cancels the dialog that ConnectingDialogTask showed; the isShowing check skips this when
		// that task left the dialog hidden because no network was active.
		if (dialog.isShowing()) {
			dialog.cancel();
		}
	}
}
