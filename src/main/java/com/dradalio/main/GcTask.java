/*
 * Runnable that asks BannerAdLoader.instance to load a banner; instance must already be set.
 */
package com.dradalio.main;

final class GcTask implements Runnable {

	public final void run() {
		BannerAdLoader.instance.loadBanner();
	}

}
