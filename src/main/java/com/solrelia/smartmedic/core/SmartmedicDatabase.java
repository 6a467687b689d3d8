/*
 * Opens smartmedic.db in the app's files directory read-write, without create, and closes cursors
 * and connections; closing ignores null and swallows exceptions so it suits finally blocks.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class SmartmedicDatabase {

    /**
     * Unlike the numbered database classes, this overload holds the close logic and closeCursor
     * delegates to it, so either name closes a cursor the same way.
     */
    public static void release(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) { }
        }
    }

    public static void release(SQLiteDatabase db) {
        closeDatabase(db);
    }

    public static SQLiteDatabase openDatabase(Context context) {
        String prefix = context.getFilesDir().getAbsolutePath();
        String fullPath = new File(new StringBuilder(String.valueOf(prefix)).append("/smartmedic.db").toString()).getAbsolutePath();
        return SQLiteDatabase.openDatabase(fullPath, null, 0);
    }

    public static void closeCursor(Cursor cursor) {
        release(cursor);
    }

    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) { }
        }
    }

}
