/*
 * Keeps virtual goods records in a SQLite table named virtualgoods, keyed by adID, holding an
 * integer length, a binary payload and an integer finish flag. The database is either the
 * app-private JuZiGoods.db or a given file, and both of those constructors create the table if
 * needed. Each method catches its own exceptions; reads bind adID and use only the first matching
 * row.
 */
package com.dradalio.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

class GoodsDatabase {

	SQLiteDatabase database;

	/**
	 * Leaves database null: every method then fails inside its try and returns false or null, and
	 * close does nothing.
	 */
	GoodsDatabase() {
	}

	Context context;

	protected GoodsDatabase(Context context) {
		this.context = context;
		database = context.openOrCreateDatabase("JuZiGoods.db", 0, null);
		createTable();
	}

	protected GoodsDatabase(Context context, File file) {
		this.context = context;
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		createTable();
	}

	protected void createTable() {
		try {
			database.execSQL("CREATE TABLE IF NOT EXISTS virtualgoods ("
					+ "adID VARCHAR," + "adLength INTEGER,"
					+ "responsePic BLOB" + ",isfinish int" + ");");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * adLength is boxed, so passing null stores SQL NULL in that column.
	 */
	protected boolean insertGoods(String goodsId, Integer adLength,
			byte[] responsePic, int isfinish) {
		try {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("adID", goodsId);
			contentvalues.put("adLength", adLength);
			contentvalues.put("responsePic", responsePic);
			contentvalues.put("isfinish", isfinish);
			database.insert("virtualgoods", null, contentvalues);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected boolean deleteGoods(String goodsId) {
		try {
			String s = "delete from virtualgoods where adID=?";
			database.execSQL(s, new Object[] { String.valueOf(goodsId) });
			return true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the stored bytes via getBlob, or null when no row matches or on failure.
	 */
	protected byte[] getResponsePic(String goodsId) {
		Cursor cursor = null;
		try {
			String s = "select responsePic from virtualgoods where adID=?";
			cursor = database.rawQuery(s, new String[] { String.valueOf(goodsId) });
			byte[] s1 = null;
			if (cursor != null)
				if (cursor.moveToFirst())
					s1 = cursor.getBlob(cursor.getColumnIndex("responsePic"));
			cursor.close();
			if (s1 == null)
				return null;
			else
				return s1;
		} catch (Exception exception) {
			if (cursor != null)
				cursor.close();
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 0 when no row matches and null only when the query throws, so a failure can be told
	 * from a missing row; getAdLength works the same way.
	 */
	protected Integer getIsFinish(String goodsId) {
		Cursor cursor = null;
		try {
			String s = "select isfinish from virtualgoods where adID=?";
			cursor = database.rawQuery(s, new String[] { String.valueOf(goodsId) });
			int s1 = 0;
			if (cursor != null)
				if (cursor.moveToFirst())
					s1 = cursor.getInt(cursor.getColumnIndex("isfinish"));
			cursor.close();
			if (s1 == 0)
				return 0;
			else
				return s1;
		} catch (Exception exception) {
			if (cursor != null)
				cursor.close();
			exception.printStackTrace();
		}
		return null;
	}

	protected Integer getAdLength(String goodsId) {
		Cursor cursor = null;
		try {
			String s = "select adLength from virtualgoods where adID=?";
			cursor = database.rawQuery(s, new String[] { String.valueOf(goodsId) });
			int s1 = 0;
			if (cursor != null)
				if (cursor.moveToFirst())
					s1 = cursor.getInt(cursor.getColumnIndex("adLength"));
			cursor.close();
			if (s1 == 0)
				return 0;
			else
				return s1;
		} catch (Exception exception) {
			if (cursor != null)
				cursor.close();
			exception.printStackTrace();
		}
		return null;
	}

	protected boolean close() {
		if (database != null)
			database.close();
		return false;
	}
}
