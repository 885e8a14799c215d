package com.dradalio.main;

/**
 * loadGoods runs on the thread GoodsHandler starts, not on the handler's thread.
 */
final class RefreshRunnable implements Runnable {
	private GoodsHandler handler;

	RefreshRunnable(GoodsHandler paramHandler) {
		this.handler = paramHandler;
	}

	public final void run() {
		TheAdVirtualGoods.loadGoods(this.handler.goods);
	}
}
