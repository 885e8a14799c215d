/*
 * Gives purchaseButton a darker gradient while pressed and the orange one on release, then asks
 * TheAdVirtualGoods to show the purchase confirmation dialog.
 */
package com.dradalio.main;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

final class BuyButtonTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;
	BuyButtonTouchListener(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	/**
	 * Same pressed and released backgrounds as BuyTouchListener, on purchaseButton; release asks
	 * for confirmation through showConfirmDialog.
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 0xfffa8f4b has red 250, green 143 and blue 75, so the ramp starts at 202, 95, 27.
			int top = 0xfffa8f4b;
			int highlight = 48;
			int shadow = 64;
			int silver = ThemeColors.silver;
			// 48 + 64 = 112 gives a step of 1.
			GradientDrawable grad = DrawableUtil.createGradientBackground(top,
					highlight, shadow, 1f, silver, false, goods.fullCornerRadii);
			goods.purchaseButton.setBackgroundDrawable(grad);
			break;
		case MotionEvent.ACTION_UP: 	
			int orange = ThemeColors.orange;
			// 32 + 64 = 96 divides by 100 to 0, which is raised to a step of 1; the ramp starts 32
			// below orange in each channel.
			GradientDrawable gradient = DrawableUtil.createGradientBackground(
					orange, 32, 64, 1f, ThemeColors.silver, false, goods.fullCornerRadii);
			goods.purchaseButton.setBackgroundDrawable(gradient);
			TheAdVirtualGoods.showConfirmDialog(goods, "是否购买物品");
		default:
			break;
		}
		// Returning false lets the button's own touch handling run as well.
		return false;
	}
}
