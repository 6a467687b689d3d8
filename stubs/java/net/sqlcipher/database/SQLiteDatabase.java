package net.sqlcipher.database;

import android.content.Context;

import net.sqlcipher.CrossProcessCursorWrapper;
import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native library can't
 * load on a desktop JVM, so every call is handed on to Android's own SQLite (served by Robolectric).
 * THE KEY IS ACCEPTED AND NOT USED FOR ENCRYPTION: files written through this class are plain,
 * unencrypted SQLite databases. SQLCipher's own SQL function sqlcipher_export(), which plain SQLite
 * lacks, is carried out here with the same steps SQLCipher takes (each table's schema, then its rows).
 */
public class SQLiteDatabase {

	public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

	private static final Pattern EXPORT = Pattern.compile("^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']*)'\\s*\\)\\s*;?\\s*$",
			Pattern.CASE_INSENSITIVE);

	private final android.database.sqlite.SQLiteDatabase db;

	/** SQLCipher's cursor factory type (the app passes null). */
	public interface CursorFactory {
	}

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/** SQLCipher loads its native library here; Android's SQLite needs nothing. */
	public static void loadLibs(Context context) {
	}

	public static SQLiteDatabase openDatabase(String path, String key, CursorFactory factory, int flags) {
		return openDatabase(path, key, factory, flags, null);
	}

	public static SQLiteDatabase openDatabase(String path, String key, CursorFactory factory, int flags, SQLiteDatabaseHook hook) {
		try {
			SQLiteDatabase database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
			if (hook != null) {
				hook.preKey(database);
				hook.postKey(database);
			}
			return database;
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public void rawExecSQL(String sql) {
		Matcher export = EXPORT.matcher(sql);
		if (export.matches()) {
			exportTo(export.group(1));
		} else {
			execSQL(sql);
		}
	}

	/** sqlcipher_export(schema): copies the main database's tables, indexes and rows into schema. */
	private void exportTo(String schema) {
		String target = "\"" + schema.replace("\"", "\"\"") + "\".";
		ArrayList<String> tables = new ArrayList<>();
		ArrayList<String> statements = new ArrayList<>();
		android.database.Cursor c = db.rawQuery("SELECT type, name, sql FROM sqlite_master WHERE sql IS NOT NULL"
				+ " AND name NOT LIKE 'sqlite_%' AND type IN ('table', 'index') ORDER BY type DESC", null);
		try {
			while (c.moveToNext()) {
				String sql = c.getString(2);
				// "CREATE TABLE x(...)" -> "CREATE TABLE schema.x(...)", the same for indexes
				Matcher m = Pattern.compile("^(CREATE\\s+(UNIQUE\\s+)?(TABLE|INDEX)\\s+)", Pattern.CASE_INSENSITIVE).matcher(sql);
				if (!m.find()) continue;
				statements.add(m.group(1) + target + sql.substring(m.end()));
				if ("table".equals(c.getString(0))) tables.add(c.getString(1));
			}
		} finally {
			c.close();
		}
		for (String table : tables) {
			String name = "\"" + table.replace("\"", "\"\"") + "\"";
			statements.add("INSERT INTO " + target + name + " SELECT * FROM main." + name);
		}
		if (hasSequence()) {
			statements.add("DELETE FROM " + target + "sqlite_sequence");
			statements.add("INSERT INTO " + target + "sqlite_sequence SELECT * FROM main.sqlite_sequence");
		}
		for (String statement : statements) {
			execSQL(statement);
		}
	}

	private boolean hasSequence() {
		android.database.Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE name = ?", new String[]{"sqlite_sequence"});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			return new CrossProcessCursorWrapper(db.rawQuery(sql, selectionArgs));
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public void execSQL(String sql) {
		try {
			db.execSQL(sql);
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public int getVersion() {
		return db.getVersion();
	}

	public void setVersion(int version) {
		db.setVersion(version);
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	public void close() {
		db.close();
	}
}
