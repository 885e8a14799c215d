package com.dradalio.main;

import android.view.MotionEvent;
import android.view.View;

final class MineBuyTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;

	MineBuyTouchListener(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	/**
	 * ACTION_UP switches to the all-goods list and swaps the button images. Returning
	 * false leaves the event unconsumed.
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			this.goods.showMine = false;
			this.goods.titleView.setText("所有物品");
			this.goods.leftButton.setImageBitmap(this.goods.buysImage.getBitmap());
			this.goods.rightButton.setImageBitmap(this.goods.myBuyImage.getBitmap());
			this.goods.listView.setAdapter(this.goods.allAdapter);
		}
		return false;
	}
}
