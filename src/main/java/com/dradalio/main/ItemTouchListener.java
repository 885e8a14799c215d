/*
 * Gives a list row press feedback and turns a finished tap into a selection. A press paints an
 * orange gradient, and release or cancel restores the gray one. Only a release stores the row
 * index in goods.selectedIndex and then switches goods to state 3.
 */
package com.dradalio.main;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

//行点事件处理实现
final class ItemTouchListener implements OnTouchListener {
	private TheAdVirtualGoods goods;
	private final View view;
	private final int position;

	ItemTouchListener(final TheAdVirtualGoods virtualGoods, final View view, final int position) {
		this.goods = virtualGoods;
		this.view = view;
		this.position = position;
	}

	/**
	 * Returning true for every action keeps the gesture routed here, so the later UP or CANCEL
	 * still arrives after the DOWN.
	 */
	public final boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			view.setBackgroundDrawable(DrawableUtil.createGradientBackground(ThemeColors.paleOrange, 128, 16, 0.7f, ThemeColors.white, true, goods.noCornerRadii));
			break;
		}
		case MotionEvent.ACTION_UP: {
			view.setBackgroundDrawable(DrawableUtil.createGradientBackground(ThemeColors.paleGray, 1, 128, 0.7f, ThemeColors.white, false, goods.noCornerRadii));
			// The index is stored before switchState, so the new state already sees this row.
			goods.selectedIndex = position;
			TheAdVirtualGoods.switchState(goods, 3);
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			view.setBackgroundDrawable(DrawableUtil.createGradientBackground(ThemeColors.paleGray, 1, 128, 0.7f, ThemeColors.white, false, goods.noCornerRadii));
			break;
		}
		}
		return true;
	}
}
