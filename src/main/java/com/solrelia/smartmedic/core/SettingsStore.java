/*
 * Loads rows from the smartmedic1 database into one static Properties cache and writes single
 * values back, updating the cache after each successful write. Each call opens and closes its own
 * connection, and the cache holds nothing until load runs.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.OctetStringConverter;
import com.dalleria.mvaccine.crypto.PrivateKeyParser;

import java.util.Properties;

public final class SettingsStore {

    public static Properties settings = new Properties();

    public Properties load(Context context) {
        String sql;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Clearing first drops keys that no longer have a row, but every holder of this shared
        // object sees it empty until the loop finishes.
        settings.clear();
        sql = OctetStringConverter.decode("");
        try {
            db = Smartmedic1Database.openDatabase(context);
            cursor = db.rawQuery(sql, (String[])null);

            while (cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex(PrivateKeyParser.decodeText("")));
                // Properties rejects null values, so a null column is stored as an empty string.
                if (value == null) value = "";
                settings.setProperty(cursor.getString(cursor.getColumnIndex(OctetStringConverter.decode(""))), value);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            Smartmedic1Database.release(cursor);
            Smartmedic1Database.release(db);
        }

        return settings;
    }

    public void save(Context context, String key, String value) {
        SQLiteDatabase db = null;
        String sql;
        try {
            sql = PrivateKeyParser.decodeText("");
            db = Smartmedic1Database.openDatabase(context);
            // Bind order is value then key, so the SQL text must take its placeholders in that
            // order; the cache is only updated if execSQL returns normally.
            db.execSQL(sql, (Object[])new String[] { value, key });
            settings.setProperty(key, value);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            Smartmedic1Database.release(db);
        }
    }

}
