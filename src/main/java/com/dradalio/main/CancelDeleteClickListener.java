/*
 * Negative button of the delete prompt: it only cancels the dialog and ignores the listener passed
 * in.
 */
package com.dradalio.main;

import android.content.DialogInterface;

final class CancelDeleteClickListener implements DialogInterface.OnClickListener {

	CancelDeleteClickListener(DownloadItemTouchListener listener) {
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
