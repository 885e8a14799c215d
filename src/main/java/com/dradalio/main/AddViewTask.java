package com.dradalio.main;

final class AddViewTask implements Runnable {
	private BannerView banner;

	AddViewTask(BannerView instance) {
		this.banner = instance;
	}
	@Override
	public final void run() {
		AdView.adview.removeAllViews();
		AdView.adview.addView(banner.rootLayout);
	}
}
