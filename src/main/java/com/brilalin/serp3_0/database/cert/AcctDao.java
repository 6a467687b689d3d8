/*
 * Reads and writes the ISS_ACCT table, where each row ties an account number and bank code to a
 * certificate code and a USE_INTT_ID. It does this by formatting SQL strings and running them
 * through the dbHelper inherited from BaseDao. String values pass through escapeSql before they go
 * into quoted literals. Both deleteAcct overloads remove account rows first and then call
 * deleteCertIfUnused, which drops the matching CERT_INFO row once no account refers to that code.
 * Methods that show the loading dialog hide it again on every return path, and several limit their
 * queries to the USE_INTT_ID held by SessionManager.
 */
package com.brilalin.serp3_0.database.cert;

import android.content.Context;
import android.database.Cursor;

import app.res2.log.DevLog;

import com.brilalin.serp3_0.cert.parcel.AccountInfo;
import com.brilalin.serp3_0.ui.bank2.SessionManager;

import java.util.ArrayList;

public class AcctDao extends BaseDao {
    public static final String TABLE_NAME_ISS_ACCT = "ISS_ACCT";

    public AcctDao(Context context) {
        super(context);
    }

    /**
     * 등록된 계좌 삽입 스트링
     */
    private String buildInsertQuery(AccountInfo acct) {
        // The column list fixes the order of the format arguments below; CERT_CD is written with
        // %d inside quotes, so an int 7 becomes '7' while the other six values are escaped
        // strings.
        String baseQuery = "INSERT INTO %s (USE_INTT_ID,BANK_CD,ACCT_NO,REG_DT,CERT_CD,BANK_SCRAP_CD,BANK_TYPE_CD)" +
                " VALUES ('%s', '%s', '%s', '%s', '%d', '%s', '%s')";
        String query = String.format(baseQuery, TABLE_NAME_ISS_ACCT, escapeSql(acct.getUSE_INTT_ID()),
                escapeSql(acct.getBANK_CD()), escapeSql(acct.getACCT_NO()), escapeSql(acct.getREG_DT()), acct.getCERT_CD(),
                escapeSql(acct.getBANK_SCRAP_CD()), escapeSql(acct.getBANK_TYPE_CD()));
        return query;
    }

    /**
     * 인증서 삭제 여부를 체크한다.
     */
    private boolean deleteCertIfUnused(int certCode) {
        // COUNT(*) always yields exactly one row, so moveToFirst followed by getInt(0) reads the
        // number of accounts still using this certificate code.
        String baseQuery = "SELECT COUNT(*) FROM ISS_ACCT where ISS_ACCT.CERT_CD ='%d'";
        String query = String.format(baseQuery, certCode);
        Cursor cursor = dbHelper.getSelectQuery(query);
        boolean isDelete = false;
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            int result = cursor.getInt(0);
            // Only a count of 0 triggers the CERT_INFO delete; a certificate still used by two
            // accounts gives 2 and nothing is removed, so false means either still in use or a
            // failed delete.
            if (result == 0) {
                String deleteQuery = String.format("DELETE FROM CERT_INFO WHERE CERT_CD = %d", certCode);
                isDelete = dbHelper.executeQuery(deleteQuery);
                DevLog.devLog("nryoo", "deleteAcct isDelete >>    " + isDelete);
            }
            cursor.close();
        }
        return isDelete;
    }

    /**
     * 금융기관 계좌들 삭제
     */
    public boolean deleteAcct(int certCode, String bankCode) {
        // Removes every account of bankCode for the session's USE_INTT_ID whatever certificate
        // they carry; certCode is used only for the follow-up certificate cleanup.
        showLoading();
        String baseQuery = "DELETE FROM ISS_ACCT WHERE BANK_CD = '%s'  AND USE_INTT_ID = '%s' ";
        String query = String.format(baseQuery, escapeSql(bankCode),
                escapeSql(SessionManager.getInstance().getUSE_INTT_ID()));
        boolean isResult = dbHelper.executeQuery(query);
        // Cleanup runs only after a successful account delete and its result is only logged, so
        // the return value reflects the account delete alone.
        if (isResult) {
            boolean isDelete = deleteCertIfUnused(certCode);
            DevLog.devLog("nryoo", "isCertAcct isResult >>    " + isDelete);
        }
        hideLoading();
        return isResult;
    }

    /**
     * 특정 계좌를 삭제한다.
     */
    public boolean deleteAcct(String bankCode, String acctNo) {
        // The certificate code is read before deleting because the row that holds it is gone after
        // the DELETE.
        showLoading();
        String useIntId = SessionManager.getInstance().getUSE_INTT_ID();
        // -1 marks no matching account; a NULL CERT_CD reads as 0 through getIntColumn and so
        // still goes on to the delete.
        int certCode = -1;
        String baseQuery = "SELECT ISS_ACCT.CERT_CD   from ISS_ACCT WHERE BANK_CD = '%s' AND ACCT_NO = '%s' " +
                "AND USE_INTT_ID = '%s' ";
        String query = String.format(baseQuery, escapeSql(bankCode), escapeSql(acctNo), escapeSql(useIntId));
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(query);
        if (cursor != null && !cursor.isClosed()) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // If several rows match, the loop keeps the last row's certificate code.
                while (!cursor.isAfterLast()) {
                    certCode = getIntColumn(cursor, 0);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // With no matching account the method returns false without issuing any DELETE, hiding the
        // dialog shown at entry first.
        if (certCode == -1) {
            hideLoading();
            return false;
        }
        baseQuery = "DELETE FROM ISS_ACCT WHERE BANK_CD = '%s' AND ACCT_NO = '%s' AND USE_INTT_ID = '%s' ";
        query = String.format(baseQuery, escapeSql(bankCode), escapeSql(acctNo), escapeSql(useIntId));
        boolean isResult = dbHelper.executeQuery(query);
        // Unlike the other overload, cleanup runs even when the account delete reported failure.
        deleteCertIfUnused(certCode);
        hideLoading();
        return isResult;
    }

    /**
     * 등록한 은행명들을 리턴한다.
     */
    public ArrayList<String> getRegisteredBankList(String use_intt_id, String bankTypeCode) {
        // Shows no loading dialog and returns an empty list, never null, when the cursor is
        // unavailable or nothing matches; DISTINCT lists a bank once even if it has several
        // accounts.
        ArrayList<String> bankList = new ArrayList<>();
        String sql = String.format("SELECT DISTINCT BANK_CD FROM ISS_ACCT WHERE USE_INTT_ID = '%s' AND " +
                "BANK_TYPE_CD = '%s'", escapeSql(use_intt_id), escapeSql(bankTypeCode));
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(sql);
        if (cursor != null && !cursor.isClosed()) {
            // An empty cursor reports isAfterLast, so the loop body never runs on no rows.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String currentBank = getStringColumn(cursor, 0);
                bankList.add(currentBank);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return bankList;
    }

    /**
     * 등록된 계좌 삽입
     */
    public boolean insertAcctList(ArrayList<AccountInfo> accounts) {
        // showLoading runs before the empty check, so the early return must hide it; an empty list
        // yields false without touching the database.
        showLoading();
        if (accounts.size() == 0) {
            hideLoading();
            return false;
        }

        ArrayList<String> queryList = new ArrayList<>();
        String insertQuery;
        for (AccountInfo acct : accounts) {
            insertQuery = buildInsertQuery(acct);
            queryList.add(insertQuery);
        }
        // All inserts go to executeQueryForList as one list, so the returned flag covers the whole
        // batch, not each account.
        boolean isResult = dbHelper.executeQueryForList(queryList);
        hideLoading();
        return isResult;
    }

    /**
     * 인증서에 맞는 해당 금융기관의 계좌들의 계좌번호를 리턴한다.
     */
    public ArrayList<String> selectAcctOfBankCdAndType(int certCd, String bankCD, String bankTypeCode) {
        // Returns null when the cursor is unavailable but an empty list when no account matches,
        // so callers must handle both.
        String baseQuery = "SELECT ACCT_NO FROM %s WHERE CERT_CD = '%d' AND BANK_CD ='%s' AND BANK_TYPE_CD = '%s'";
        String query = String.format(baseQuery, TABLE_NAME_ISS_ACCT, certCd, escapeSql(bankCD), escapeSql(bankTypeCode));
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(query);
        if (cursor != null && !cursor.isClosed()) {
            ArrayList<String> bankList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                bankList.add(getStringColumn(cursor, 0));
                cursor.moveToNext();
            }
            cursor.close();
            return bankList;
        }
        return null;
    }

    /**
     * 특정 인증서로 로그인된 계좌들의 은행 정보를 리턴한다.
     */
    public ArrayList<AccountInfo> selectBankInfoList(int certCode) {
        // GROUP BY BANK_CD gives one row per bank, and SQLite fills the other columns from one of
        // that bank's rows, so ACCT_NO and REG_DT describe just one of its accounts.
        String baseQuery = "SELECT * FROM %s WHERE CERT_CD = '%d' group by BANK_CD";
        String query = String.format(baseQuery, TABLE_NAME_ISS_ACCT, certCode);
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(query);
        if (cursor != null && !cursor.isClosed()) {
            ArrayList<AccountInfo> userList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AccountInfo _acctInfo = new AccountInfo();
                // Indices 0 to 6 assume ISS_ACCT's columns run USE_INTT_ID, BANK_CD, ACCT_NO,
                // REG_DT, CERT_CD, BANK_SCRAP_CD, BANK_TYPE_CD, the same order as the insert
                // column list.
                _acctInfo.setUSE_INTT_ID(getStringColumn(cursor, 0));
                _acctInfo.setBANK_CD(getStringColumn(cursor, 1));
                _acctInfo.setACCT_NO(getStringColumn(cursor, 2));
                _acctInfo.setREG_DT(getStringColumn(cursor, 3));
                _acctInfo.setCERT_CD(getIntColumn(cursor, 4));
                _acctInfo.setBANK_SCRAP_CD(getStringColumn(cursor, 5));
                _acctInfo.setBANK_TYPE_CD(getStringColumn(cursor, 6));
                userList.add(_acctInfo);
                cursor.moveToNext();
            }
            cursor.close();
            return userList;
        }
        return null;
    }

    /**
     * Returns every account of the session's USE_INTT_ID, or null when there are none or the
     * cursor is unavailable, unlike selectBankInfoList, which returns an empty list for no rows.
     */
    public ArrayList<AccountInfo> selectUserAcctList() {
        showLoading();
        ArrayList<AccountInfo> userList = null;
        String baseQuery = "SELECT * FROM %s WHERE USE_INTT_ID = '%s'";
        String query = String.format(baseQuery, TABLE_NAME_ISS_ACCT,
                escapeSql(SessionManager.getInstance().getUSE_INTT_ID()));
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(query);
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() > 0) {
                userList = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AccountInfo _acctInfo = new AccountInfo();
                    _acctInfo.setUSE_INTT_ID(getStringColumn(cursor, 0));
                    _acctInfo.setBANK_CD(getStringColumn(cursor, 1));
                    _acctInfo.setACCT_NO(getStringColumn(cursor, 2));
                    _acctInfo.setREG_DT(getStringColumn(cursor, 3));
                    _acctInfo.setCERT_CD(getIntColumn(cursor, 4));
                    _acctInfo.setBANK_SCRAP_CD(getStringColumn(cursor, 5));
                    _acctInfo.setBANK_TYPE_CD(getStringColumn(cursor, 6));
                    userList.add(_acctInfo);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        hideLoading();
        return userList;
    }

    /**
     * 기존 인증서 코드를 새 인증서 코드로 바꿔준다.
     */
    public boolean updateCertCODEAcct(ArrayList<String> bankList, int oldCertCD, int newCertCD) {
        showLoading();
        String useIntId = SessionManager.getInstance().getUSE_INTT_ID();
        ArrayList<String> queryList = new ArrayList<>();
        String baseQuery = "UPDATE %s SET CERT_CD = '%d' WHERE  BANK_CD ='%s' AND CERT_CD = '%d' AND " +
                "USE_INTT_ID = '%s' ";
        String query;
        // One UPDATE per bank code, each moving only rows that still carry oldCertCD for the
        // session's USE_INTT_ID; banks A and B with codes 5 to 9 build two statements run as one
        // list.
        for (String bankCd : bankList) {
            query = String.format(baseQuery, TABLE_NAME_ISS_ACCT, newCertCD, escapeSql(bankCd), oldCertCD,
                    escapeSql(useIntId));
            queryList.add(query);
        }

        boolean isResult = dbHelper.executeQueryForList(queryList);
        hideLoading();
        return isResult;
    }


}
