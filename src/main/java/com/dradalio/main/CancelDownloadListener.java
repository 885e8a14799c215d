/*
 * Dialog button that cancels the prompt and finishes the DownManagement activity that showed it,
 * with no other effect.
 */
package com.dradalio.main;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {
	private DownManagement management;

	CancelDownloadListener(DownManagement management) {
		this.management = management;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		management.finish();
	}
}
