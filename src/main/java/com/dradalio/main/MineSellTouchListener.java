package com.dradalio.main;

import android.view.MotionEvent;
import android.view.View;

final class MineSellTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;

	MineSellTouchListener(TheAdVirtualGoods paramTheAdVirtualGoods) {
		this.goods = paramTheAdVirtualGoods;
	}

	/**
	 * Action 1 is ACTION_UP: switch to the owned-goods list and swap the button images. Returning
	 * false leaves the event unconsumed.
	 */
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		case 1:
			this.goods.showMine = true;
			this.goods.titleView.setText("我的物品");
			this.goods.leftButton.setImageBitmap(this.goods.buyImage.getBitmap());
			this.goods.rightButton.setImageBitmap(this.goods.myBuysImage.getBitmap());
			this.goods.listView.setAdapter(this.goods.mineAdapter);
		}
		return false;
	}
}
