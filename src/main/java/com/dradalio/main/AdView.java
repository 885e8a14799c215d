/*
 * Banner container: every constructor, from code or from layout XML, stores the new view in the
 * static adview and creates an AdManager with the given context.
 */
package com.dradalio.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 横幅广告视图，创建时开始加载广告
 */
public class AdView extends LinearLayout {
	static AdView adview;

	public AdView(Context context) {
		super(context);
		start(context);
	}

	public AdView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		start(context);
	}

	private void start(Context context) {
		adview = this;
		new AdManager(context);
	}
}
