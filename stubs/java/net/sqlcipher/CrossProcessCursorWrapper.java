package net.sqlcipher;

import android.database.CursorWrapper;

/**
 * Stand-in for SQLCipher's net.sqlcipher.CrossProcessCursorWrapper: wraps the cursor of a query
 * on Android's own SQLite.
 */
public class CrossProcessCursorWrapper extends CursorWrapper implements Cursor {

	public CrossProcessCursorWrapper(android.database.Cursor cursor) {
		super(cursor);
	}
}
