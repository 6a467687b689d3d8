/*
 * Singleton SQLiteOpenHelper storing a list of app entries, with operations to insert, read, check
 * and delete rows by package name. Each operation obtains the database through getDatabase and
 * closes it before returning, so no connection is held between calls. getVList returns one map per
 * row with five columns, and renewalVList walks such a list, deleting rows whose package is no
 * longer installed and removing them from the list.
 */
package com.WellaVik.mVaccine.rooting.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.archive.DebugLog;
import app.render.ModeRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VListDatabase extends SQLiteOpenHelper {
	/**
	 * Shared across the app; created once by getInstance.
	 */
	private static VListDatabase instance = null;
	private static boolean dbOpen = false;
	private SQLiteDatabase db;
	private static String logTag = "";

	private VListDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private synchronized SQLiteDatabase getDatabase() {
		if (dbOpen == false) { db = getWritableDatabase(); }

		return db;
	}

	private synchronized void closeDatabase() {
		if (dbOpen) { db.close(); }
	}

	/**
	 * Synchronized so concurrent first calls create one instance; the name, factory and version
	 * from the first call stay in effect and later arguments are ignored.
	 */
	public synchronized static VListDatabase getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if (instance == null) { instance = new VListDatabase(context, name, factory, version); }

		return instance;
	}

	/**
	 * Scans every row, comparing column index 2 with packageName, and returns true on the first
	 * match; no rows, no match or an exception all give false.
	 */
	public boolean checkVList(String packageName) {
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.rawQuery(PrefsHelper.decode(""), null);

		if (cursor == null || cursor.getCount() == 0) { return false; }

		cursor.moveToFirst();

		try {
			do {
				// A null in column index 2 raises an exception here, which is printed and ends the
				// scan with false.
				if (packageName.equals(cursor.getString(2)) || cursor.getString(2).equals(packageName)) {
					db.close();
					return true;
				}
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) { cursor.close(); }

			db.close();
		}

		return false;
	}

	public void deleteVList() {
		SQLiteDatabase db = getDatabase();
		db.execSQL(ModeRenderer.decode(""));
		db.close();
	}

	public void deleteVList(String packageName) {
		SQLiteDatabase db = getDatabase();
		db.execSQL(PrefsHelper.decode("") + packageName + ModeRenderer.decode(""));
		db.close();
	}

	public void execSQL(String query) {
		SQLiteDatabase db = getDatabase();
		db.execSQL(query);
		closeDatabase();
	}

	/**
	 * Builds one map per row from columns 0 to 4; an exception mid-scan keeps the rows already
	 * added, and an empty table returns an empty list.
	 */
	public ArrayList getVList() {
		DebugLog.log(logTag, PrefsHelper.decode(""));

		ArrayList list = new ArrayList();
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.rawQuery(ModeRenderer.decode(""), null);

		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();

			try {
				do {
					Map map = new HashMap();

					map.put(PrefsHelper.decode(""), cursor.getString(0));
					map.put(ModeRenderer.decode(""), cursor.getString(1));
					map.put(PrefsHelper.decode(""), cursor.getString(2));
					map.put(ModeRenderer.decode(""), cursor.getString(3));
					map.put(PrefsHelper.decode(""), cursor.getString(4));

					DebugLog.log(logTag, ModeRenderer.decode("") + cursor.getString(2) + PrefsHelper.decode("") + cursor.getString(3));

					list.add(map);
				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) { cursor.close(); }

				db.close();
			}
		}

		DebugLog.log(logTag, ModeRenderer.decode("") + list.size());

		return list;
	}

	/**
	 * The four values are joined directly into the statement text, so the caller controls exactly
	 * what SQL is executed.
	 */
	public void insertVList(String id, String appName, String packageName, String type) {
		DebugLog.log(logTag, ModeRenderer.decode("") + appName + PrefsHelper.decode("") + packageName);

		SQLiteDatabase db = getDatabase();

		// The substring is removed from packageName before it is stored.
		if (packageName.contains(ModeRenderer.decode(""))) { packageName = packageName.replace(PrefsHelper.decode(""), ""); }

		db.execSQL(ModeRenderer.decode("") + id + PrefsHelper.decode("") + appName + ModeRenderer.decode("")+ packageName +PrefsHelper.decode("") + type + ModeRenderer.decode(""));
		db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(PrefsHelper.decode(""));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	/**
	 * Mutates and returns the same list it receives; each entry must be a Map carrying the package
	 * name under the looked-up key.
	 */
	public ArrayList renewalVList(PackageManager packageManager, ArrayList arrayList) {
		DebugLog.log(logTag, PrefsHelper.decode(""));

		Map map = new HashMap();

		for (int i = 0; i < arrayList.size(); i++) {
			map = (Map) arrayList.get(i);
			String packageName = (String) map.get(ModeRenderer.decode(""));

			DebugLog.log(logTag, PrefsHelper.decode("") + packageName);

			try {
				// getPackageInfo throws NameNotFoundException for a package that is not installed;
				// that and a null result both send the entry to the catch block.
				if (packageManager.getPackageInfo(packageName, 0) == null) { throw new Exception(); }
			} catch (Exception e) {
				deleteVList((String) map.get(ModeRenderer.decode("")));
				// Decrementing i after removal makes the loop revisit the same index, which now
				// holds the next entry, so no entry is skipped.
				arrayList.remove(i--);
			}
		}

		return arrayList;
	}
}
