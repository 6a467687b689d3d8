/*
 * Keeps one SQLCipher database per user behind a single shared instance. initDatabase must run
 * before the query methods, because they use the db field it opens. On first use for a user, the
 * bundled asset is copied out, opened with an empty key and exported into an encrypted per-user
 * file, whose version is set from the asset. An existing file is opened with the derived key and
 * its schema is upgraded instead. The query methods are synchronized on the instance.
 */
package com.brilalin.serp3_0.data.db;

import android.content.Context;

import app.res2.security.BigNumber;

import com.brilalin.serp3_0.R;
import com.brilalin.sws.ui.AlertDialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.sqlcipher.CrossProcessCursorWrapper;
import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

import app.res2.log.DevLog;

import com.brilalin.serp3_0.config.AppConfig;

public class SecureDbManager {
	private final String logTag = SecureDbManager.class.getSimpleName();

	private Context context;
	/**
	 * Built once by getInstance and kept with the Context from that first call; contexts passed
	 * later are ignored.
	 */
	private static SecureDbManager instance;
	private SQLiteDatabase db = null;

	/**
	 * loadLibs must run before any SQLiteDatabase call, so it happens in the only constructor.
	 */
	private SecureDbManager(Context context) {
		this.context = context;
		SQLiteDatabase.loadLibs(context);
	}

	public static synchronized SecureDbManager getInstance(final Context ctx) {
		if (instance == null)
			instance = new SecureDbManager(ctx);
		return instance;
	}

	/**
	 * 사용자별 암호화 DB 파일을 연다. 파일이 없으면 기본 DB를 암호화하여 생성한다.
	 * 
	 * @param userId
	 */
	public void initDatabase(String userId) {
		// Closing the previous handle lets a second call switch users without leaving the old file
		// open.
		if(db != null) {
			db.close();
			db = null;
		}
		// For user "u1" this is "sERP_3_0_u1.sqlite" in release mode and "sERP_3_0_u1_d.sqlite"
		// otherwise.
		File targetDbFile = getDbFile("sERP_3_0_" + userId + (AppConfig.ISRELEASE ? ".sqlite" : "_d.sqlite"));
		DevLog.devLog(logTag, "targetDbFile = " + targetDbFile);
		DevLog.devLog(logTag, "targetDbFile.exists() = " + targetDbFile.exists());
		DevLog.devLog(logTag, "targetDbFile.length() = " + targetDbFile.length());
		

		// Resolved before the branch because both the new-file and existing-file paths open the
		// target with it.
		String dbKey = resolveDbKey(userId);
		
		// A zero-length file is treated like a missing one and rebuilt from the asset.
		if(!targetDbFile.exists() ||  targetDbFile.length() <= 0) {
			File baseDbFile = copyBaseDbFile();
			if (baseDbFile == null) {
				return;
			}
			// openDatabase also stores this handle in db, so until the target is opened, db points
			// at the plain copy.
			SQLiteDatabase baseDb = openDatabase(baseDbFile, "");
			if (encryptDatabase(baseDb, targetDbFile, dbKey) == null) {
				// db still refers to the base copy; once closed, queries fail until init is retried.
				baseDb.close();
				baseDbFile.delete();
				return;
			}
			
			db = openDatabase(targetDbFile, dbKey);
			
			
			setDbVer(baseDb.getVersion());
			DevLog.devLog(logTag, "baseDb version = " + baseDb.getVersion());
			baseDb.close();
			baseDbFile.delete();
		}
		else {
			db = openDatabase(targetDbFile, dbKey);
			
			// Only existing files are upgraded; a freshly built one already carries the asset's
			// version.
			upgradeSchema();
		}
	}
	
	private void upgradeSchema() {
		int dbVersion = getDbVer();
		// A file at version 0 gets the BANK_TYPE_CD column and is marked 100. The version is only
		// written when the ALTER succeeds, so a failed attempt is retried on the next
		// initDatabase.
		if(dbVersion < 100) {
			boolean success = executeQuery("ALTER TABLE ISS_ACCT ADD BANK_TYPE_CD TEXT NOT NULL DEFAULT (1)");
            DevLog.eLog("DbUpgrade", "execute result :: " + success);
            if(success) {
            	setDbVer(100);
            }
		}
	}
	
	/**
	 * Outside release mode the key is the userId itself. In release mode it comes from a keystore
	 * entry whose alias is a string resource followed by the userId. If that throws, the key falls
	 * back to the userId.
	 */
	private String resolveDbKey(String userId) {
		String key = userId;
		if(AppConfig.ISRELEASE) {
			try {
				String keyStoreAlias = context.getString(R.string.login_pwd_en) + userId;
				BigNumber.getInstance(context).createKeyStore(keyStoreAlias);
				key = BigNumber.getInstance(context).getEncryptKey(keyStoreAlias, userId);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return key;
	}
	
	/**
	 * Sets the db field as well as returning it. The default settings are tried first; any
	 * exception leads to one retry with settings for the older cipher format, and an exception
	 * from that retry propagates.
	 */
	private SQLiteDatabase openDatabase(File file, String key) {
		try {
			db = SQLiteDatabase.openDatabase(
					file.getAbsolutePath(),
					key, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		catch (Exception e) {
			// 이전 버전 SQLCipher 형식의 DB 호환 설정으로 다시 연다
			final String dbKey = key;
			// preKey runs before the key is applied and postKey after, so the KDF iterations and
			// page size are fixed before decryption starts.
			SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
				public void preKey(SQLiteDatabase database) {
					database.rawExecSQL("PRAGMA kdf_iter=1000;");
					database.rawExecSQL("PRAGMA cipher_default_kdf_iter=1000;");
					database.rawExecSQL("PRAGMA cipher_page_size = 1024;");
				}

				public void postKey(SQLiteDatabase database) {
					database.rawExecSQL("PRAGMA cipher_compatibility=3;");
				}
			};
			db = SQLiteDatabase.openDatabase(
					file.getAbsolutePath(),
					dbKey, null,
					SQLiteDatabase.OPEN_READWRITE, hook);
		}
		return db;
	}
	
	private File getDbFile(final String dbName) {
		final String appName = context.getString(R.string.app_name);
		// Release builds keep databases in internal storage, other builds in the external cache
		// directory, both under a folder named after the app_name resource.
		String path = AppConfig.ISRELEASE ? context.getFilesDir() + "/" + appName : context.getExternalCacheDir() + "/" + appName;
		File targetFolder = new File(path);
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		String targetPath = path + "/" + dbName;
		
		DevLog.devLog(logTag, "init DB file path ::::   " + targetPath);
		
		File targetDb = new File(targetPath);
		return targetDb;
	}
	
	/**
	 * Returns null when the asset cannot be opened or copied.
	 */
	private File copyBaseDbFile() {
		// Copies the asset in 1024-byte chunks until read returns -1. On failure it deletes any
		// partial file, shows an alert and returns null, which initDatabase checks.
		File targetDbFile = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			is = context
					.getResources()
					.getAssets()
					.open("sERP_3_0.sqlite");
			try {
				targetDbFile = getDbFile("sERP_3_0.sqlite");

				os = new FileOutputStream(targetDbFile);
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();
			}
			catch (Exception e) {
				// Wrapping every failure as IOException routes it to the outer catch, which cleans
				// up the partial file.
				throw new IOException(e);
			}
			finally {
				if (os != null) {
					os.close();
				}
				is.close();
			}
		}  catch (IOException e) {
			e.printStackTrace();
			if (targetDbFile != null) {
				targetDbFile.delete();
				targetDbFile = null;
			}
			AlertDialogs.showAlert(context, "Local DB 생성 오류발생하였습니다.(getBaseDBFile)", " 다시시도하여주세요.", false, new AlertDialogs.DialogButtonListener() {
				@Override
				public void onClickDlgButton(int popupType, AlertDialogs.DialogButton button) {
				}
			});
		}
		return targetDbFile;
	}
	
	private File encryptDatabase(SQLiteDatabase restoredDb, final File target, final String dbKey) {
		 try {
			 if(!target.exists()) {
				 target.createNewFile();
			 }
			 // Single quotes are doubled for the SQL literals, so a path a'b becomes a''b.
			 // sqlcipher_export then copies the plain database into the attached encrypted one.
			 restoredDb.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';",
					 target.getAbsolutePath().replace("'", "''"), dbKey.replace("'", "''")));
			 restoredDb.rawExecSQL("SELECT sqlcipher_export('encrypted')");
			 restoredDb.rawExecSQL("DETACH DATABASE encrypted;");
		 } catch (Exception e) {
			 e.printStackTrace();
			 AlertDialogs.showAlert(context, "Local DB 디비파일 암호화중 오류가 발생하였습니다..(databaseToMigrateEncrypt)", " 다시시도하여주세요.", false, new AlertDialogs.DialogButtonListener() {
				 @Override
				 public void onClickDlgButton(int popupType, AlertDialogs.DialogButton button) {
				 }
			 });
			 // Removes the half-written target so the next initDatabase sees no file and starts
			 // over.
			 target.delete();
			 return null;
		 }
		 return target;
	 }

	/**
	 * SQLite Decrypt DB Ver 정보 Return
	 * 
	 * @return
	 */
	public int getDbVer() {
		// Needs initDatabase to have opened db first.
		DevLog.devLog(logTag, "targetDB Ver = " + db.getVersion());
		return db.getVersion();
	}

	/**
	 * SQluite Decrypt DB Ver 정보 set
	 * 
	 * @param ver
	 */
	public void setDbVer(int ver) {
		db.setVersion(ver);
	}

	/**
	 * SQLite Decrypt DB Select Cursor Return
	 * 
	 * @param query
	 *            : String
	 * @return : Cursor
	 */
	public synchronized Cursor getSelectQuery(String query) {
		// Returns null when db is null or closed or the query throws, so callers must check for
		// null and close a returned cursor.
		Cursor c = null;
		try {
			if (db != null && db.isOpen()) {
				Cursor cursor = db.rawQuery(query, null);
				c = new CrossProcessCursorWrapper(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * SQLite Decrypt DB 수정 / 추가 / 삭제 qyery 수행
	 * 
	 * @param query
	 *            : String
	 * @return : boolean
	 */
	public synchronized boolean executeQuery(final String query) {
		if (!db.isOpen())
			return false;
		boolean result = false;

		try {
			// setTransactionSuccessful is reached only if execSQL succeeds, so endTransaction
			// commits on success and rolls back otherwise.
			db.beginTransaction();

			db.execSQL(query);
			db.setTransactionSuccessful();

			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * SQLite Decrypt DB List<String> qyery Array 실행
	 * 
	 * @param queryList
	 *            : ArrayList<String>
	 * @return : boolean
	 */
	public synchronized boolean executeQueryForList(ArrayList<String> queryList) {
		// An empty list returns false without touching db. All statements share one transaction:
		// if the second of three fails, none are applied and the result is false.
		if (queryList.size() == 0 || !db.isOpen())
			return false;

		boolean result = false;
		try {
			db.beginTransaction();

			for (String query : queryList) {
				DevLog.devLog(logTag, "query : " + query);
				db.execSQL(query);
			}
			db.setTransactionSuccessful();

			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}
}
