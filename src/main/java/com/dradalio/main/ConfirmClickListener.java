/*
 * On confirm, shows a spinner the user cannot dismiss and starts BuyRequestTask on a new thread,
 * which cancels the spinner once the server call returns.
 */
package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	/**
	 * Package-visible because BuyRequestTask reads the goods state through its listener.
	 */
	TheAdVirtualGoods goods;

	ConfirmClickListener(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		ProgressDialog progressDialog = new ProgressDialog(
				this.goods.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("处理中");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new BuyRequestTask(this, progressDialog)).start();
	}
}
