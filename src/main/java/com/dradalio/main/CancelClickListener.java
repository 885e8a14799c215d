/*
 * Dialog button handler that only cancels its dialog; the goods passed to the constructor are not
 * kept.
 */
package com.dradalio.main;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(TheAdVirtualGoods goods) {
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.cancel();
	}
}
