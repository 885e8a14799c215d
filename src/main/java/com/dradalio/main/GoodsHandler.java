package com.dradalio.main;

import android.os.Handler;
import android.os.Message;

final class GoodsHandler extends Handler {
	TheAdVirtualGoods goods;

	GoodsHandler(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	/**
	 * what 1 hides the list and refreshes goods on a new thread; 2 shows it again; 3 builds the
	 * detail. Both 1 and 2 rebuild the list screen.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			this.goods.hideList = true;
			TheAdVirtualGoods.initScreenSize(this.goods);
			new Thread(new RefreshRunnable(this)).start();
			TheAdVirtualGoods.buildGoodsList(this.goods);
			break;
		case 2:
			this.goods.hideList = false;
			TheAdVirtualGoods.buildGoodsList(this.goods);
			break;
		case 3:
			TheAdVirtualGoods.buildGoodsDetail(this.goods);
		default:
			break;
		}
	}
}
