/*
 * Writes a progress label such as "3/10" (current 3, goodsCount 10) into readView; as a Runnable
 * it can be posted to the view's thread.
 */
package com.dradalio.main;

final class ItemPostRunnable implements Runnable {
	private TheAdVirtualGoods goods;
	private final int current;

	ItemPostRunnable(TheAdVirtualGoods goods, int current) {
		this.goods = goods;
		this.current = current;
	}

	public final void run() {
		this.goods.readView.setText(this.current + "/" + this.goods.goodsCount);
	}
}
