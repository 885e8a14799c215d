package com.dradalio.main;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Adapter for the all-goods list. Row i reads index i of goodsBitmaps, goodsTypes, goodsNames,
 * goodsMaxNums and goodsPrices, so each needs at least goodsCount entries.
 */
final class AllGoodsAdapter extends BaseAdapter {
	private TheAdVirtualGoods goods;

	AllGoodsAdapter(TheAdVirtualGoods paramTheAdVirtualGoods) {
		this.goods = paramTheAdVirtualGoods;
	}

	public final int getCount() {
		return this.goods.goodsCount;
	}

	/**
	 * No item objects or stable ids: getItem is always null and getItemId always 0.
	 */
	public final Object getItem(int paramInt) {
		return null;
	}

	public final long getItemId(int paramInt) {
		return 0L;
	}

	/**
	 * Builds a new row on every call; paramView is never reused.
	 */
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		RelativeLayout localRelativeLayout1 = new RelativeLayout(
				this.goods.context);
		int top = ThemeColors.paleGray;
		int bottom = 128;
		// highlight 1 + shadow 128 = 129 gives a step of 1, so stops run from paleGray itself up
		// to 99 above it per channel, capped at 255.
		int highlight = 1;
		GradientDrawable localGradientDrawable = DrawableUtil
				.createGradientBackground(top, highlight, bottom, 0f, 0,
						false, this.goods.noCornerRadii);
		localRelativeLayout1.setBackgroundDrawable(localGradientDrawable);
		// setItemTouchListener gets the row before any children are added.
		TheAdVirtualGoods.setItemTouchListener(this.goods, localRelativeLayout1, paramInt);
		LinearLayout localLinearLayout1 = new LinearLayout(this.goods.context);
		localLinearLayout1.setOrientation(0);
		// 19 is Gravity.CENTER_VERTICAL | Gravity.LEFT.
		localLinearLayout1.setGravity(19);
		ImageView localImageView = new ImageView(this.goods.context);
		localImageView.setImageBitmap(this.goods.goodsBitmaps[paramInt]);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				65, 65);
		localImageView.setLayoutParams(localLayoutParams1);
		localImageView.setPadding(10, 10, 10, 10);
		localLinearLayout1.addView(localImageView);
		LinearLayout localLinearLayout2 = new LinearLayout(this.goods.context);
		localLinearLayout2.setOrientation(1);
		TextView localTextView1 = new TextView(this.goods.context);
		localTextView1.setTextSize(12);
		localTextView1.setTextColor(-11382190);
		localTextView1.setText(this.goods.goodsTypes[paramInt]);
		localTextView1.setPadding(0, 5, 0, 0);
		localLinearLayout2.addView(localTextView1);
		TextView localTextView2 = new TextView(this.goods.context);
		localTextView2.setTextSize(18);
		localTextView2.setTextColor(-12434878);
		localTextView2.setText(this.goods.goodsNames[paramInt]);
		localLinearLayout2.addView(localTextView2);
		TextView localTextView3 = new TextView(this.goods.context);
		localTextView3.setTextSize(12);
		localTextView3.setTextColor(-11382190);
		String str1= "最大上限:"+this.goods.goodsMaxNums[paramInt];
		localTextView3.setText(str1);
		localTextView3.setPadding(0, 0, 0, 5);
		localLinearLayout2.addView(localTextView3);
		localLinearLayout1.addView(localLinearLayout2);
		localRelativeLayout1.addView(localLinearLayout1);
		RelativeLayout localRelativeLayout2 = new RelativeLayout(
				this.goods.context);
		// 21 is Gravity.CENTER_VERTICAL | Gravity.RIGHT, keeping the price at the right edge.
		localRelativeLayout2.setGravity(21);
		localRelativeLayout2.setLayoutParams(this.goods.matchWrapParams);
		TextView priceView = new TextView(this.goods.context);
		priceView.setTextSize(14);
		priceView.setTextColor(-11382190);
		priceView.setText(this.goods.goodsPrices[paramInt]);
		priceView.setPadding(0, 20, 10, 20);
		localRelativeLayout2.addView(priceView);
		localRelativeLayout1.addView(localRelativeLayout2);
		return localRelativeLayout1;
	}
}
