package com.dradalio.main;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

final class ConfirmTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;

	ConfirmTouchListener(TheAdVirtualGoods paramTheAdVirtualGoods) {
		this.goods = paramTheAdVirtualGoods;
	}

	/**
	 * ACTION_DOWN paints the pressed background; ACTION_UP restores it and opens the wall URL in
	 * WebActivity. Returns false, so the event is not consumed.
	 */
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		case 0:
			int color1 = 0xfff3b74f;
			int color2 = 0xfff3bc62;
			// highlight 53 + shadow 53 = 106 gives a step of 1 per stop.
			GradientDrawable down = DrawableUtil.createGradientBackground(
					color1, 53, 53, 1f, color2, false, this.goods.partialCornerRadii);
			this.goods.takeButton.setBackgroundDrawable(down);
			break;
		case 1: 	
			int up_topColor = 0xfff3b74f;
			int up_bottomColor = 0xff000000;
			// 32 + 64 = 96 gives a step of 0, raised to 1; the 0.9 stroke truncates to 0 pixels.
			GradientDrawable up = DrawableUtil.createGradientBackground(
					up_topColor, 32, 64, 0.9f, up_bottomColor, false, this.goods.partialCornerRadii);
			this.goods.takeButton.setBackgroundDrawable(up);
			Intent intent = new Intent();
			intent.setPackage(null);
			intent.setClass(this.goods.context, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("responseURL", this.goods.wallUrl);
			intent.putExtras(bundle);
			// A failed start is only logged.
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
