/*
 * Supplies ListView rows for the all-goods list from parallel arrays held by a TheAdVirtualGoods
 * instance. The row count is goodsCount, and getView reads goodsBitmaps, goodsTypes, goodsNames,
 * goodsMaxNums and goodsPrices at the same position, so each array must hold at least goodsCount
 * entries. Each row has an icon, a three-line text column and a right-aligned price on a gradient
 * background.
 */
package com.dradalio.main;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AllGoodsAdapter extends BaseAdapter {
	private TheAdVirtualGoods goods;

	AllGoodsAdapter(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	public final int getCount() {
		return this.goods.goodsCount;
	}

	/**
	 * Returns null for every position; a row's behaviour comes from setItemTouchListener rather
	 * than from an item object.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	/**
	 * Builds a new row on every call; convertView is never reused.
	 */
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		RelativeLayout row = new RelativeLayout(
				this.goods.context);
		int top = ThemeColors.paleGray;
		int shadow = 128;
		int highlight = 1;
		// Highlight 1 and shadow 128 give a step of (1 + 128) / 100 = 1, so the 100 stops start
		// one below paleGray and climb by 1, each channel stopping at 255; a stroke width of 0
		// draws no border.
		GradientDrawable background = DrawableUtil
				.createGradientBackground(top, highlight, shadow, 0f, 0,
						false, this.goods.noCornerRadii);
		row.setBackgroundDrawable(background);
		// setItemTouchListener gets the row before any children are added.
		TheAdVirtualGoods.setItemTouchListener(this.goods, row, position);
		LinearLayout content = new LinearLayout(this.goods.context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		ImageView iconView = new ImageView(this.goods.context);
		iconView.setImageBitmap(this.goods.goodsBitmaps[position]);
		// The box is a fixed 65 by 65 pixels, and 10 of padding on each side leaves the bitmap 45
		// by 45.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				65, 65);
		iconView.setLayoutParams(iconParams);
		iconView.setPadding(10, 10, 10, 10);
		content.addView(iconView);
		LinearLayout textColumn = new LinearLayout(this.goods.context);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		TextView typeView = new TextView(this.goods.context);
		typeView.setTextSize(12);
		typeView.setTextColor(-11382190);
		typeView.setText(this.goods.goodsTypes[position]);
		typeView.setPadding(0, 5, 0, 0);
		textColumn.addView(typeView);
		TextView nameView = new TextView(this.goods.context);
		nameView.setTextSize(18);
		nameView.setTextColor(-12434878);
		nameView.setText(this.goods.goodsNames[position]);
		textColumn.addView(nameView);
		TextView maxNumView = new TextView(this.goods.context);
		maxNumView.setTextSize(12);
		maxNumView.setTextColor(-11382190);
		// The value is joined by string concatenation, so a null entry shows as "null".
		maxNumView.setText("最大上限:" + this.goods.goodsMaxNums[position]);
		maxNumView.setPadding(0, 0, 0, 5);
		textColumn.addView(maxNumView);
		content.addView(textColumn);
		row.addView(content);
		RelativeLayout priceColumn = new RelativeLayout(
				this.goods.context);
		// Keeps the price at the right edge.
		priceColumn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		// This single matchWrapParams object is set on every row's price column, so changing it
		// changes all rows.
		priceColumn.setLayoutParams(this.goods.matchWrapParams);
		TextView priceView = new TextView(this.goods.context);
		priceView.setTextSize(14);
		priceView.setTextColor(-11382190);
		priceView.setText(this.goods.goodsPrices[position]);
		priceView.setPadding(0, 20, 10, 20);
		priceColumn.addView(priceView);
		row.addView(priceColumn);
		return row;
	}
}
