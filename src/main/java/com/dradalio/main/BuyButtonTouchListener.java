package com.dradalio.main;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

final class BuyButtonTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;
	BuyButtonTouchListener(TheAdVirtualGoods paramTheAdVirtualGoods) {
		this.goods = paramTheAdVirtualGoods;
	}

	/**
	 * Same pressed and released backgrounds as BuyTouchListener, on purchaseButton; release asks
	 * for confirmation through showConfirmDialog.
	 */
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		case 0:
			int top = 0xfffa8f4b;
			int bottom = 48;
			int highlight = 64;
			int silver = ThemeColors.silver;
			// bottom goes in as highlight and highlight as shadow; 48 + 64 = 112 gives a step of
			// 1.
			GradientDrawable grad = DrawableUtil.createGradientBackground(top,
					bottom, highlight, 1f, silver, false, goods.fullCornerRadii);
			goods.purchaseButton.setBackgroundDrawable(grad);
			break;
		case 1: 	
			int orange = ThemeColors.orange;
			GradientDrawable gradient = DrawableUtil.createGradientBackground(
					orange, 32, 64, 1f, ThemeColors.silver, false, goods.fullCornerRadii);
			goods.purchaseButton.setBackgroundDrawable(gradient);
			TheAdVirtualGoods.showConfirmDialog(goods, "是否购买物品");
		default:
			break;
		}
		return false;
	}
}
