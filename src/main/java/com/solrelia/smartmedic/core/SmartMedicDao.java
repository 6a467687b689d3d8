/*
 * Reads and writes rows of a local SQLite database through Smartmedic2Database, opening a fresh
 * handle in each method and closing it in that method's finally block, so no connection or cursor
 * outlives a call. The read methods run a query with bound arguments and copy chosen string
 * columns into a HashMap for each row. The list methods return every row, while the single-row
 * methods return only the first row or null. The write methods bind their arguments as positional
 * parameters of one or two execSQL statements. Any exception is printed and then rethrown to the
 * caller after cleanup.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.l;
import com.dalleria.mvaccine.crypto.r;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so calls never share a database handle or cursor and need no particular order.
 */
public final class SmartMedicDao {
    /**
     * Returns one map per matching row, in cursor order, with three string columns copied from
     * each. virtualpath is bound as the only selection argument. A query that matches nothing
     * gives an empty list, not null.
     */
    public List queryRows(Context context, String virtualpath) {
        List arrayList = new ArrayList();
        SQLiteDatabase openDatabase = null;
        Cursor cursor = null;
        try {
            // Opened inside try so the finally block can close whatever was opened. If opening
            // throws, openDatabase and cursor are still null when the finally block runs.
            openDatabase = Smartmedic2Database.openDatabase(context);
            cursor = openDatabase.rawQuery(r.anyValidIdentifierName(""), new String[]{virtualpath});
            while (cursor.moveToNext()) {
                Map hashMap = new HashMap();
                // getColumnIndex gives -1 for a column the query does not return, which makes
                // getString fail; that exception then goes through the catch below.
                hashMap.put(l.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(r.anyValidIdentifierName(""))));
                hashMap.put(l.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(r.anyValidIdentifierName(""))));
                hashMap.put(l.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(r.anyValidIdentifierName(""))));
                arrayList.add(hashMap);
            }
        } catch (Exception e) {
            // Rethrows the same exception after printing it, so callers still see the failure; the
            // finally block runs before it leaves.
            e.printStackTrace();
            throw e;
        } finally {
            // The cursor is closed before the database it reads from, on both the success and the
            // failure path.
            Smartmedic2Database.closeCursor(cursor);
            Smartmedic2Database.closeDatabase(openDatabase);
        }
        return arrayList;
    }

    /**
     * Copies two columns of the first matching row only. Any further rows are ignored.
     */
    public Map queryRowBrief(Context context, String message) {
        Map map2 = null;
        SQLiteDatabase openDatabase = null;
        Cursor cursor = null;
        try {
            openDatabase = Smartmedic2Database.openDatabase(context);
            cursor = openDatabase.rawQuery(l.anyValidIdentifierName(""), new String[]{message});
            // An if rather than a loop, so only the first row is read. When nothing matches, map2
            // stays null and callers must check for it.
            if (cursor.moveToNext()) {
                map2 = new HashMap();
                map2.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                map2.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            Smartmedic2Database.closeCursor(cursor);
            Smartmedic2Database.closeDatabase(openDatabase);
        }
        return map2;
    }

    /**
     * Same shape as queryRowBrief but copies seven columns of the first matching row. It returns
     * null when no row matches.
     */
    public Map queryRow(Context context, String message) {
        Map map2 = null;
        SQLiteDatabase openDatabase = null;
        Cursor cursor = null;
        try {
            openDatabase = Smartmedic2Database.openDatabase(context);
            cursor = openDatabase.rawQuery(l.anyValidIdentifierName(""), new String[]{message});
            if (cursor.moveToNext()) {
                map2 = new HashMap();
                map2.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                map2.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                map2.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                map2.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                map2.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                map2.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                map2.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            Smartmedic2Database.closeCursor(cursor);
            Smartmedic2Database.closeDatabase(openDatabase);
        }
        return map2;
    }

    /**
     * Runs one statement with errorMsg, path and method bound in that order, so the statement's
     * placeholders must follow that order. No cursor is opened here, so only the database is
     * closed.
     */
    public void insertRecord(Context context, String errorMsg, String path, String method) {
        SQLiteDatabase openDatabase = null;
        try {
            openDatabase = Smartmedic2Database.openDatabase(context);
            openDatabase.execSQL(r.anyValidIdentifierName(""), new Object[]{errorMsg, path, method});
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            Smartmedic2Database.closeDatabase(openDatabase);
        }
    }

    /**
     * Binds twenty values taken from map, in the order listed, as positional parameters of one
     * statement. A key absent from map makes get return null, which execSQL binds as SQL NULL.
     */
    public void insertRow(Context context, Map map) {
        SQLiteDatabase openDatabase = null;
        try {
            openDatabase = Smartmedic2Database.openDatabase(context);
            openDatabase.execSQL(r.anyValidIdentifierName(""), new Object[]{map.get(l.anyValidIdentifierName("")), map.get(r.anyValidIdentifierName("")), map.get(l.anyValidIdentifierName("")), map.get(r.anyValidIdentifierName("")), map.get(l.anyValidIdentifierName("")), map.get(r.anyValidIdentifierName("")), map.get(l.anyValidIdentifierName("")), map.get(r.anyValidIdentifierName("")), map.get(l.anyValidIdentifierName("")), map.get(r.anyValidIdentifierName("")), map.get(l.anyValidIdentifierName("")), map.get(r.anyValidIdentifierName("")), map.get(l.anyValidIdentifierName("")), map.get(r.anyValidIdentifierName("")), map.get(l.anyValidIdentifierName("")), map.get(r.anyValidIdentifierName("")), map.get(l.anyValidIdentifierName("")), map.get(r.anyValidIdentifierName("")), map.get(l.anyValidIdentifierName("")), map.get(r.anyValidIdentifierName(""))});
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            Smartmedic2Database.closeDatabase(openDatabase);
        }
    }

    /**
     * Runs two statements that share one args array, so both receive the same single value. They
     * run one after the other on one handle with no transaction, so if the second fails the first
     * has already taken effect.
     */
    public void deleteRecord(Context context, String message) {
        SQLiteDatabase openDatabase = null;
        try {
            openDatabase = Smartmedic2Database.openDatabase(context);
            String statement = l.anyValidIdentifierName("");
            Object[] args = {message};
            openDatabase.execSQL(statement, args);
            openDatabase.execSQL(r.anyValidIdentifierName(""), args);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            Smartmedic2Database.closeDatabase(openDatabase);
        }
    }

    /**
     * Returns four string columns from every row the query yields, and an empty list when there
     * are none.
     */
    public List queryAll(Context context, String key) {
        List arrayList = new ArrayList();
        SQLiteDatabase openDatabase = null;
        Cursor cursor = null;
        try {
            openDatabase = Smartmedic2Database.openDatabase(context);
            // Passing null selectionArgs is accepted by rawQuery when the statement has no
            // placeholders to bind.
            cursor = openDatabase.rawQuery(l.anyValidIdentifierName(""), null);
            while (cursor.moveToNext()) {
                Map hashMap = new HashMap();
                hashMap.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                hashMap.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                hashMap.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                hashMap.put(r.anyValidIdentifierName(""), cursor.getString(cursor.getColumnIndex(l.anyValidIdentifierName(""))));
                arrayList.add(hashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            Smartmedic2Database.closeCursor(cursor);
            Smartmedic2Database.closeDatabase(openDatabase);
        }
        return arrayList;
    }
}
