package com.dradalio.main;

final class RemoveViewsTask implements Runnable {
	RemoveViewsTask(BannerView bannerView) {
	}

	@Override
	public final void run() {
		AdView.adview.removeAllViews();
	}

}
