package com.dradalio.main;

import android.view.MotionEvent;
import android.view.View;

final class MineBuyTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;

	MineBuyTouchListener(TheAdVirtualGoods paramTheAdVirtualGoods) {
		this.goods = paramTheAdVirtualGoods;
	}

	/**
	 * Action 1 is ACTION_UP: switch to the all-goods list and swap the button images. Returning
	 * false leaves the event unconsumed.
	 */
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		case 1:
			this.goods.showMine = false;
			this.goods.titleView.setText("所有物品");
			this.goods.leftButton.setImageBitmap(this.goods.buysImage.getBitmap());
			this.goods.rightButton.setImageBitmap(this.goods.myBuyImage.getBitmap());
			this.goods.listView.setAdapter(this.goods.allAdapter);
		}
		return false;
	}
}
