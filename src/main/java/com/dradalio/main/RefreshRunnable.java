package com.dradalio.main;

/**
 * loadGoods runs on the thread GoodsHandler starts, not on the handler's thread.
 */
final class RefreshRunnable implements Runnable {
	private GoodsHandler handler;

	RefreshRunnable(GoodsHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		TheAdVirtualGoods.loadGoods(this.handler.goods);
	}
}
