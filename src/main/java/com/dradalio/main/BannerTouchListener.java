package com.dradalio.main;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class BannerTouchListener implements OnTouchListener {
	private final Context context;
	private BannerView banner;

	BannerTouchListener(BannerView instance, Context context) {
		this.banner = instance;
		this.context = context;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		try {
			if (context != null && banner.targetUrl != null) {
				AdManager.getAdImpl().setAdListener(context, banner.adId, banner.publisherId, banner.targetUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
