/*
 * Gives the certificate DAOs a shared base: the SecureDbManager instance obtained for the context,
 * a LoadingDialog built from that context, cursor readers that tolerate NULL, and quote escaping
 * for values formatted into SQL strings. Subclasses pair showLoading with hideLoading around their
 * work.
 */
package com.brilalin.serp3_0.database.cert;

import android.content.Context;

import com.brilalin.serp3_0.data.db.SecureDbManager;
import com.brilalin.serp3_0.ui.comm.LoadingDialog;

import net.sqlcipher.Cursor;

public class BaseDao {
    protected SecureDbManager dbHelper;
    private LoadingDialog loadingIndicator;

    public BaseDao(Context context) {
        dbHelper = SecureDbManager.getInstance(context);
        loadingIndicator = new LoadingDialog(context);
    }

    /**
     * int형 커럼 데이터 convert
     */
    protected int getIntColumn(Cursor cursor, int columnIndex) {
        // A NULL or missing column reads as 0, so a stored 0 and an absent value look the same to
        // callers.
        if (hasColumnValue(cursor, columnIndex)) {
            return cursor.getInt(columnIndex);
        } else {
            return 0;
        }
    }

    protected void showLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.startLoading();
        }
    }

    /**
     * string형 커럼 데이터 convert
     */
    protected String getStringColumn(Cursor cursor, int columnIndex) {
        // A NULL or missing column reads as an empty string rather than null.
        if (hasColumnValue(cursor, columnIndex)) {
            return cursor.getString(columnIndex);
        } else {
            return "";
        }
    }

    protected void hideLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.stopLoading();
        }
    }

    /**
     * 커럼 유무 검증
     */
    protected boolean hasColumnValue(Cursor cursor, int columnIndex) {
        if (cursor == null) {
            return false;
        }
        // An index at or past the column count counts as absent instead of reaching the cursor;
        // index 7 on a seven-column row returns false.
        if (cursor.getColumnCount() > columnIndex) {
            if (cursor.isNull(columnIndex)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * SQL 문자열 리터럴에 넣을 값의 작은따옴표를 이스케이프한다.
     */
    protected String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        // Doubling each quote keeps the value inside its SQL literal, so it's becomes it''s; null
        // is passed back unchanged.
        return value.replace("'", "''");
    }
}
