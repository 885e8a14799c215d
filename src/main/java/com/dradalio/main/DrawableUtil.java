/*
 * Holds two separate toolkits. Instances open a SQLite database, create table detailAD if absent,
 * and read or write ad rows keyed by adID, turning SQL exceptions into false or null results after
 * printing the stack trace. The static helpers build the GradientDrawable backgrounds used by the
 * buttons and list rows: a 100-stop ramp that brightens from base minus highlight, or a single
 * solid colour.
 */
package com.dradalio.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.io.File;

class DrawableUtil {
	private SQLiteDatabase database;
	private Context context;

	public DrawableUtil(Context context) {
		this.context = context;
		// The file is opened in the app's private storage; createTable runs on each construction
		// and relies on IF NOT EXISTS to keep existing rows.
		this.database = this.context.openOrCreateDatabase("JuZiAD.db", Context.MODE_PRIVATE, null);
		createTable();
	}

	public DrawableUtil(Context context, File file) {
		this.context = context;
		this.database = SQLiteDatabase.openOrCreateDatabase(file, null);
		createTable();
	}

	private void createTable() {
		try {
			this.database.execSQL("CREATE TABLE IF NOT EXISTS detailAD (adID VARCHAR,adLength INTEGER,adPicture BLOB,isfinish int);");
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The table has no uniqueness on adID, so two calls with one id store two rows and the readers
	 * below see only the first row returned.
	 */
	public final boolean insertAd(String adId, Integer adLength,
			byte[] adPicture, int isFinish) {
		try {
			ContentValues values = new ContentValues();
			values.put("adID", adId);
			values.put("adLength", adLength);
			values.put("adPicture", adPicture);
			values.put("isfinish", isFinish);
			this.database.insert("detailAD", null, values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes every row with that id and returns true even when none matched; false only when the
	 * statement throws.
	 */
	public final boolean deleteAd(String adid) {
		boolean bool = false;
		try {
			// String.valueOf turns a null id into the text "null", so a null argument matches rows
			// stored under that text.
			this.database.execSQL("delete from detailAD where adID=?", new Object[] { String.valueOf(adid) });
			bool = true;
			return bool;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	/**
	 * Returns the first matching row's blob, or null when no row matches or the query throws.
	 */
	public final byte[] getAdPicture(String adid) {
		Cursor cursor = null;
		byte[] picture = null;
		try {
			String sql = "select adPicture from detailAD where adID=?";
			cursor = this.database.rawQuery(sql, new String[] { String.valueOf(adid) });
			if ((cursor != null) && (cursor.moveToFirst())) {
				picture = cursor.getBlob(cursor
						.getColumnIndex("adPicture"));
			}
			cursor.close();
			if (picture != null)
				return picture;
			else
				return null;
		} catch (Exception e) {
			if (cursor != null) 
			cursor.close();
			e.printStackTrace();
		}return null;
	}

	/**
	 * Returns 0 when no row matches, null when the query throws, otherwise the stored length;
	 * getIsFinish below follows the same rules for isfinish.
	 */
	public final Integer getAdLength(String adid) {
		Cursor cursor = null;
		Integer length = 0;
		try {
			String sql = "select adLength from detailAD where adID=?";
			cursor = this.database.rawQuery(sql, new String[] { String.valueOf(adid) });
			if ((cursor != null) && cursor.moveToFirst()) {
				length = cursor.getInt(cursor.getColumnIndex("adLength"));
			}
			cursor.close();
			if (length != 0) {
				length = Integer.valueOf(length);
			} else {
				length = Integer.valueOf(0);
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			e.printStackTrace();
			return null;
		}
		return length;
	}

	public final Integer getIsFinish(String adid) {
		Cursor cursor = null;
		Integer length = 0;
		try {
			String sql = "select isfinish from detailAD where adID=?";
			cursor = this.database.rawQuery(sql, new String[] { String.valueOf(adid) });
			if ((cursor != null) && cursor.moveToFirst()) {
				length = cursor.getInt(cursor.getColumnIndex("isfinish"));
			}
			cursor.close();
			if (length != 0) {
				length = Integer.valueOf(length);
			} else {
				length = Integer.valueOf(0);
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			e.printStackTrace();
			return null;
		}
		return length;
	}
	/**
	 * Skips closing when the no-argument constructor left database null.
	 */
	public final boolean close() {
		if (this.database != null)
			this.database.close();
		return false;
	}

	DrawableUtil() {
	}

	/**
	 * Returns base's red, green and blue with alpha forced to 255, so 0x80123456 becomes
	 * 0xff123456.
	 */
	public static int clampColor(int base, int highlight, int shadow, int alpha) {

		int red = (base >> 16) & 0xFF;
		int green = (base >> 8) & 0xFF;
		int blue = base & 0xFF;

		if (red < 0)
			red = 0;
		if (green < 0)
			green = 0;
		if (blue < 0)
			blue = 0;

		if (red > 255)
			red = 255;
		if (green > 255)
			green = 255;
		if (blue > 255)
			blue = 255;

		return Color.argb(255, red, green, blue);

	}

	/**
	 * Each channel starts at base minus highlight, floored at 0, and each stop adds the step,
	 * capped at 255; base's alpha is dropped. Example: 0xfffa8f4b with highlight 48 and shadow 64
	 * starts at 202, 95, 27 with step 1, so stop 1 is 203, 96, 28 and stop 100 is 255, 195, 127.
	 */
	public static GradientDrawable createGradientBackground(int base, int highlight, int shadow,
			float strokeWidth, int strokeColor, boolean isVertical, float[] corner) {


		int red = (base >> 16) & 0xFF;
		int green = (base >> 8) & 0xFF;
		int blue = base & 0xFF;

		int colors[] = new int[100];
		final int count = colors.length;

		int startred = red - highlight;
		int startgreen = green - highlight;
		int startblue = blue - highlight;

		if (startred < 0)
			startred = 0;
		if (startgreen < 0)
			startgreen = 0;
		if (startblue < 0)
			startblue = 0;

		// Integer division: any highlight + shadow below 100 gives 0, which becomes 1, so the ramp
		// still rises by up to 100 per channel.
		int step = (highlight + shadow) / count;
		if (step <= 0)
			step = 1;

		int c_red = startred;
		int c_green = startgreen;
		int c_blue = startblue;
		for (int idx = 0; idx < count; ++idx) {

			c_red += step;
			c_green += step;
			c_blue += step;

			if (c_red > 255)
				c_red = 255;
			if (c_green > 255)
				c_green = 255;
			if (c_blue > 255)
				c_blue = 255;

			int color = Color.argb(255, c_red, c_green, c_blue);
			colors[idx] = color;

		}


		// BOTTOM_TOP puts colors[0], the darkest stop, at the bottom; isVertical true flips it to
		// the top.
		GradientDrawable.Orientation style = GradientDrawable.Orientation.BOTTOM_TOP;
		if (isVertical)
			style = GradientDrawable.Orientation.TOP_BOTTOM;

		GradientDrawable gradient = new GradientDrawable(style, colors);
		gradient.setCornerRadii(corner);

		if (strokeWidth > 0)
			gradient.setStroke((int) strokeWidth, strokeColor);
		// The gradient radius only affects radial gradients; these drawables are linear.
		gradient.setGradientRadius(50);

		return gradient;

	}

	/**
	 * Fills with one colour, with the same corner and stroke handling as the gradient helper.
	 */
	public static GradientDrawable createSolidBackground(int color,
			float strokeWidth, int strokeColor, float[] corner) {


		GradientDrawable gradient = new GradientDrawable();

		gradient.setColor(color);
		gradient.setCornerRadii(corner);

		if (strokeWidth > 0)
			gradient.setStroke((int) strokeWidth, strokeColor);
		gradient.setGradientRadius(50);

		return gradient;

	}

}
