package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Confirm button of the purchase dialog: shows a spinner and sends the buy request on a new
 * thread.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	TheAdVirtualGoods goods;

	ConfirmClickListener(TheAdVirtualGoods paramTheAdVirtualGoods) {
		this.goods = paramTheAdVirtualGoods;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		ProgressDialog localProgressDialog = new ProgressDialog(
				this.goods.context);
		localProgressDialog.setProgressStyle(0);
		localProgressDialog.setMessage("处理中");
		// Not cancelable, so it stays up until BuyRequestTask cancels it.
		localProgressDialog.setCancelable(false);
		localProgressDialog.show();
		new Thread(new BuyRequestTask(this, localProgressDialog)).start();
	}
}
