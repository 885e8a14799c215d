package com.dradalio.main;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

final class BuyTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;
	BuyTouchListener(TheAdVirtualGoods paramTheAdVirtualGoods) {
		this.goods = paramTheAdVirtualGoods;
	}

	/**
	 * ACTION_DOWN paints the pressed background; ACTION_UP restores it and opens the wall URL in
	 * WebActivity. Returns false, so the event is not consumed.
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
			goods.takeButton.setBackgroundDrawable(grad);
			break;
		case 1: 	
			int orange = ThemeColors.orange;
			// 32 + 64 = 96 gives a step of 0, raised to 1.
			GradientDrawable gradient = DrawableUtil.createGradientBackground(
					orange, 32, 64, 1f, ThemeColors.silver, false, goods.fullCornerRadii);
			goods.takeButton.setBackgroundDrawable(gradient);
			Intent intent = new Intent();
			intent.setPackage(null);
			intent.setClass(this.goods.context, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("responseURL", this.goods.wallUrl);
			intent.putExtras(bundle);
			try {
				this.goods.context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		default:
			break;
		}
		return false;
	}
}
