/*
 * Worker-thread handler that, for any message, creates the BannerAdLoader stored in
 * AdManager.adLoader and then calls Destroy on the shared IMyAD.
 */
package com.dradalio.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AdMessageHandler extends Handler {

	private AdManager adManager;

	public AdMessageHandler(AdManager adManager, Looper looper) {
		super(looper);

		this.adManager = adManager;
	}

	public final void handleMessage(Message message) {
		AdManager.adLoader = new BannerAdLoader(this.adManager.context,
				AdManager.appId);
		AdManager.getAdImpl().Destroy();
	}
}
