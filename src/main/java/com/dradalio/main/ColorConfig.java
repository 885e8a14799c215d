/*
 * Fixed colors for the virtual store screens, each taken from ThemeColors, so changes there carry
 * through.
 */
package com.dradalio.main;

// 虚拟商店界面的配色
final class ColorConfig {
	protected static final int textColor = ThemeColors.white;
	protected static final int buttonTextColor = ThemeColors.white;
	protected static final int strokeColor = ThemeColors.silver;
	protected static final int backgroundColor = ThemeColors.lightGray;
}
