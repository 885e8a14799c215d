/*
 * Runnable that asks BannerAdLoader.instance to load a banner.
 */
package com.dradalio.main;

final class DestroyTask implements Runnable {

	public final void run() {
		BannerAdLoader.instance.loadBanner();
	}

}
