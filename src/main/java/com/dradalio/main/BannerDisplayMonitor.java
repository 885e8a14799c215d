package com.dradalio.main;

import android.content.Context;

final class BannerDisplayMonitor implements Runnable {
	private final Context context;
	private BannerView banner;

	BannerDisplayMonitor(BannerView instance, Context context) {
		this.banner = instance;
		this.context = context;
	}

	@Override
	public final void run() {
		while (BannerView.showing & AppConfig.active) {
			if (System.currentTimeMillis() - banner.shownAt > (AdManager.adTime * 1000)) {
				banner.shownAt = System.nanoTime();
				BannerView.showing = false;
				AdManager.scheduleGc();
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}	
	}

}
