/*
 * Stores one row per download task in a SQLite file, keyed by adID, in a table whose name is
 * derived from AppConfig.appId. The constructor opens or creates the file and the table.
 * insertTask and deleteTask write, and each getter runs a one-column select with adID bound as a
 * parameter and reads only the first matching row. Every method catches its own exceptions, so
 * callers see null, 0 or false instead of an error.
 */
package com.dradalio.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

final class DownloadDatabase {

    private SQLiteDatabase database;
    /**
     * Computed once when the class loads, so AppConfig.appId must be set before first use; e.g.
     * appId "ab-12" gives table "yab12".
     */
    private static final String tableName = "y" + AppConfig.appId.replaceAll("-", "");
    
    protected DownloadDatabase(File file) {
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
        	// SQLite accepts arbitrary type names such as long and String, so this statement
        	// creates the table as written.
        	database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
        	                 "adID VARCHAR," +
        	                 "adLength long," +
        	                 "responsePic BLOB"+
        	                 ",fileLength String"+
        	                 ",appid String"+
        	                 ",isfinish String);");
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Columns are bound by name: the fourth argument goes to isfinish and the fifth to fileLength.
     * SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so true only
     * means no exception was raised. Rows are never deduplicated, which is why callers delete
     * before re-inserting.
     */
    protected final boolean insertTask(String adId, long adLength, String responsePic, String isfinish, String fileLength, String appid) {
        try {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("adID", adId);
            contentvalues.put("adLength", adLength);
            contentvalues.put("responsePic", responsePic);
            contentvalues.put("fileLength", fileLength);
            contentvalues.put("appid", appid);
            contentvalues.put("isfinish", isfinish);
            database.insert(tableName, null, contentvalues);
            return true;
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every row with this adID.
     */
    protected final boolean deleteTask(String adId) {
        try {
            String s = (new StringBuilder("delete from ")).append(tableName).append(" where adID=?").toString();
            database.execSQL(s, new Object[] { String.valueOf(adId) });
            return true;
        }
        catch(Exception exception) {
        	exception.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first matching row's responsePic as a string, or null when no row matches or the
     * query fails; the string getters below follow the same pattern.
     */
    protected final String getResponsePic(String adId) {
        Cursor cursor = null;
        try
        {
            String s = (new StringBuilder("select responsePic from ")).append(tableName).append(" where adID=?").toString();
            cursor = database.rawQuery(s, new String[] { String.valueOf(adId) });
            String s1 = null;
            if(cursor != null)
                if(cursor.moveToFirst())
                    s1 = cursor.getString(cursor.getColumnIndex("responsePic"));
            cursor.close();
            if(s1 == null)
                return null;
            else
                return s1;
        }
        catch (Exception exception) {
            if(cursor != null)
                cursor.close();
            exception.printStackTrace();
        }
        return null;
    }

    protected final String getIsFinish(String adId) {
        Cursor cursor = null;
        try {
            String s = (new StringBuilder("select isfinish from ")).append(tableName).append(" where adID=?").toString();
            cursor = database.rawQuery(s, new String[] { String.valueOf(adId) });
            String s1 = null;
            if(cursor != null)
                if(cursor.moveToFirst())
                    s1 = cursor.getString(cursor.getColumnIndex("isfinish"));
            cursor.close();
            if(s1 == null)
                return null;
            else
                return s1;
        }
        catch(Exception exception) {
            if(cursor != null)
                cursor.close();
            exception.printStackTrace();
        }
        return null;
    }

    protected final String getFileLength(String adId) {
        Cursor cursor = null;
        try {
            String s = (new StringBuilder("select fileLength from ")).append(tableName).append(" where adID=?").toString();
            cursor = database.rawQuery(s, new String[] { String.valueOf(adId) });
            String s1 = null;
            if(cursor != null)
                if(cursor.moveToFirst())
                    s1 = cursor.getString(cursor.getColumnIndex("fileLength"));
            cursor.close();
            if(s1 == null)
                return null;
            else
                return s1;
        }
        catch(Exception exception) {
            if(cursor != null)
                cursor.close();
            exception.printStackTrace();
        }
        return null;
    }

    protected final String getAppId(String adId) {
        Cursor cursor = null;
        try {
            String s = (new StringBuilder("select appid from ")).append(tableName).append(" where adID=?").toString();
            cursor = database.rawQuery(s, new String[] { String.valueOf(adId) });
            String s1 = null;
            if(cursor != null)
                if(cursor.moveToFirst())
                    s1 = cursor.getString(cursor.getColumnIndex("appid"));
            cursor.close();
            if(s1 == null)
                return null;
            else
                return s1;
        }
        catch(Exception exception) {
            if(cursor != null)
                cursor.close();
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the column with getInt and returns 0 both when no row matches and when the query
     * fails, so a stored 0 and a missing row look the same.
     */
    protected final long getAdLength(String adId) {
        Cursor cursor = null;
        try {
            String s = (new StringBuilder("select adLength from ")).append(tableName).append(" where adID=?").toString();
            cursor = database.rawQuery(s, new String[] { String.valueOf(adId) });
            int s1 = 0;
            if(cursor != null)
                if(cursor.moveToFirst())
                    s1 = cursor.getInt(cursor.getColumnIndex("adLength"));
            cursor.close();
            if(s1 == 0)
                return 0L;
            else
                return s1;
        }
        catch(Exception exception)
        {
            if(cursor != null)
                cursor.close();
            exception.printStackTrace();
        }
        return 0L;
    }

    /**
     * Closes the underlying database and returns false regardless; the instance cannot be queried
     * afterwards.
     */
    protected final boolean close()
    {
        if(database != null)
            database.close();
        return false;
    }
}
