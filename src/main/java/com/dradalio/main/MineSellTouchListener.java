package com.dradalio.main;

import android.view.MotionEvent;
import android.view.View;

final class MineSellTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;

	MineSellTouchListener(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	/**
	 * ACTION_UP switches to the owned-goods list and swaps the button images. Returning
	 * false leaves the event unconsumed.
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			this.goods.showMine = true;
			this.goods.titleView.setText("我的物品");
			this.goods.leftButton.setImageBitmap(this.goods.buyImage.getBitmap());
			this.goods.rightButton.setImageBitmap(this.goods.myBuysImage.getBitmap());
			this.goods.listView.setAdapter(this.goods.mineAdapter);
		}
		return false;
	}
}
