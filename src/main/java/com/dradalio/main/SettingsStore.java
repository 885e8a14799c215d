/*
 * Keeps one JSON string in the private preference file juziNumber under the key josn. Saving wipes
 * the file first, and loading returns the literal text "null" when nothing is stored.
 */
package com.dradalio.main;

import android.content.Context;
import android.content.SharedPreferences;

// 该静态类实现用户设置的数据存储，保存为json字符串
final class SettingsStore {
	private static String prefName = "juziNumber";

	// 加载用户Json数据
	protected static String loadJson(final Context context) {
		SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return settings.getString("josn", "null");
	}

	// 保存用户Json数据
	protected static void saveJson(String  jsonstring, final Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.clear();
		// Strings over 1000 characters are stored as "null", so a later load looks the same as an
		// empty store; jsonstring must not be null.
		if (jsonstring.length() > 1000) {
			jsonstring = "null";
		}
		editor.putString("josn", jsonstring);
		editor.commit();
	}

	

	// 清空配置
	protected static void clearJson(final Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	

}
