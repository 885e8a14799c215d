/*
 * Fixes the SDK's palette as static ints. Each is computed once, when the class loads, by passing
 * a hex RGB value with three zero arguments to DrawableUtil.clampColor. Callers read the fields
 * directly, and nothing assigns them after initialization.
 */
package com.dradalio.main;

import android.graphics.Color;

final class ThemeColors {
	/**
	 * Initialized at its declaration, which runs before the static block because static
	 * initializers run in source order.
	 */
	protected static final int colorRed = DrawableUtil.clampColor(
			0xFF0000, 0, 0, 0);
	protected static final int darkGray;
	protected static final int white;
	protected static final int lightGray;
	protected static final int orange;
	protected static final int paleOrange;
	protected static final int darkOrange;
	protected static final int paleGray;
	protected static final int silver;

	static {
		Color.argb(255, 255, 127, 0);
		DrawableUtil.clampColor(0x4C4C4C, 0, 0, 0);
		darkGray = DrawableUtil.clampColor(0x4C4C4C, 0, 0, 0);
		white = DrawableUtil.clampColor(0xFFFFFF, 0, 0, 0);
		lightGray = DrawableUtil.clampColor(0xDDDDDD, 0, 0, 0);
		silver = DrawableUtil.clampColor(0x777777, 0, 0, 0);
		orange = DrawableUtil.clampColor(0xFF6600, 0, 0, 0);
		paleOrange = DrawableUtil.clampColor(0xFFF8D2, 0, 0, 0);
		DrawableUtil.clampColor(0xFFE742, 0, 0, 0);
		darkOrange = DrawableUtil.clampColor(0xD48129, 0, 0, 0);
		paleGray = DrawableUtil.clampColor(0xF1F1F1, 0, 0, 0);
		DrawableUtil.clampColor(0xFF6600, 0, 0, 0);
		DrawableUtil.clampColor(0xF1F1F1, 0, 0, 0);
	}

}
