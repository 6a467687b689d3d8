package net.sqlcipher;

/**
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (its native library can't load on a desktop JVM):
 * the cursor type the app's queries return, an Android cursor as it is.
 */
public interface Cursor extends android.database.Cursor {
}
