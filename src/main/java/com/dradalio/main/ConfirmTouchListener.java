/*
 * Gives takeButton an amber gradient with partialCornerRadii: a pressed look on touch down and a
 * released look on touch up, after which WebActivity is opened with wallUrl in the "responseURL"
 * extra.
 */
package com.dradalio.main;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

final class ConfirmTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;

	ConfirmTouchListener(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int downColor = 0xfff3b74f;
			int downStrokeColor = 0xfff3bc62;
			// 53 + 53 = 106 gives a step of 1, so the 100 stops start 53 below 0xfff3b74f in each
			// channel.
			GradientDrawable down = DrawableUtil.createGradientBackground(
					downColor, 53, 53, 1f, downStrokeColor, false, this.goods.partialCornerRadii);
			this.goods.takeButton.setBackgroundDrawable(down);
			break;
		case MotionEvent.ACTION_UP: 	
			int upColor = 0xfff3b74f;
			int upStrokeColor = 0xff000000;
			// The stroke width 0.9f passes the greater-than-zero check but is cast to int, giving
			// 0.
			GradientDrawable up = DrawableUtil.createGradientBackground(
					upColor, 32, 64, 0.9f, upStrokeColor, false, this.goods.partialCornerRadii);
			this.goods.takeButton.setBackgroundDrawable(up);
			Intent intent = new Intent();
			intent.setPackage(null);
			intent.setClass(this.goods.context, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("responseURL", this.goods.wallUrl);
			intent.putExtras(bundle);
			try {
				// A failure to start the activity is only printed after the background has been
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
