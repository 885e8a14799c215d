/*
 * Darkens takeButton while pressed, restores its orange gradient on release and then opens
 * WebActivity, passing wallUrl under the "responseURL" extra.
 */
package com.dradalio.main;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

final class BuyTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;
	BuyTouchListener(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int top = 0xfffa8f4b;
			int highlight = 48;
			int shadow = 64;
			int silver = ThemeColors.silver;
			// 48 + 64 = 112 gives a step of 1.
			GradientDrawable grad = DrawableUtil.createGradientBackground(top,
					highlight, shadow, 1f, silver, false, goods.fullCornerRadii);
			goods.takeButton.setBackgroundDrawable(grad);
			break;
		case MotionEvent.ACTION_UP: 	
			int orange = ThemeColors.orange;
			// 32 + 64 = 96 divides by 100 to 0, so the step is raised to 1.
			GradientDrawable gradient = DrawableUtil.createGradientBackground(
					orange, 32, 64, 1f, ThemeColors.silver, false, goods.fullCornerRadii);
			goods.takeButton.setBackgroundDrawable(gradient);
			Intent intent = new Intent();
			// Clearing the package leaves the explicit class set next to choose the target.
			intent.setPackage(null);
			intent.setClass(this.goods.context, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("responseURL", this.goods.wallUrl);
			intent.putExtras(bundle);
			try {
				// A failure to start the activity is only printed; the button has already been
				// reset.
				this.goods.context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		default:
			break;
		}
		// Returning false lets the button's own touch handling run as well.
		return false;
	}
}
