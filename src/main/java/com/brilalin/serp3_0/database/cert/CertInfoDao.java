/*
 * Manages CERT_INFO rows, which are certificates keyed by an integer CERT_CD and scoped by USER_ID
 * and USE_INTT_ID. It also joins them with ISS_ACCT rows sharing that code to list certificates
 * with their registered accounts. Queries are formatted strings with escaped values run through
 * the inherited dbHelper, and readers map result columns by index. isExistCertInfo and
 * selectCertInfoCode return a code, with -1 when nothing matches, and deleteCertInfo removes a
 * certificate and its accounts in one batch. Most methods show the loading dialog while they run.
 */
package com.brilalin.serp3_0.database.cert;

import android.content.Context;
import android.database.Cursor;

import com.brilalin.serp3_0.cert.parcel.CertBankInfo;
import com.brilalin.serp3_0.cert.parcel.CertUserInfo;

import java.util.ArrayList;

public class CertInfoDao extends BaseDao {

    public static final String TABLE_NAME_CERTINFO = "CERT_INFO";

    public CertInfoDao(Context context) {
        super(context);
    }

    /**
     * 인증서, 인증서 등록계좌 삭제
     */
    public boolean deleteCertInfo(int certCode) {
        showLoading();
        ArrayList<String> queryList = new ArrayList<>();
        // Both deletes go into one list for executeQueryForList, so the certificate's account rows
        // are removed in the same call as the certificate itself.
        String baseQuery = "DELETE FROM CERT_INFO WHERE CERT_CD = %d";
        queryList.add(String.format(baseQuery, certCode));

        baseQuery = "DELETE FROM ISS_ACCT WHERE CERT_CD = %d";
        queryList.add(String.format(baseQuery, certCode));

        boolean isResult = dbHelper.executeQueryForList(queryList);
        hideLoading();
        return isResult;
    }

    /**
     * 입력입된 인증서 정보 삽입 -  user, pw, 만료기간 정보
     */
    public boolean insertCertInfo(CertUserInfo certUserInfo) {
        showLoading();
        // CERT_CD is not in the column list, so the new row's code is not set here;
        // selectLastCertCD reads the highest code in the table.
        String baseQuery = "INSERT INTO %s (USE_INTT_ID,USER_ID,CERT_NAME,CERT_PASS,CERT_EXPIRE,REG_DT,CERT_POLICY) VALUES " +
                "('%s', '%s', '%s', '%s', '%s', '%s', '%s')";
        String query = String.format(baseQuery, TABLE_NAME_CERTINFO, escapeSql(certUserInfo.getUSE_INTT_ID()),
                escapeSql(certUserInfo.getUSER_ID())
                , escapeSql(certUserInfo.getCERT_NAME()), escapeSql(certUserInfo.getCERT_PASS()),
                escapeSql(certUserInfo.getCERT_EXPIRE())
                , escapeSql(certUserInfo.getREG_DT()), escapeSql(certUserInfo.getCERT_POLICY()));
        boolean isResult = dbHelper.executeQuery(query);
        hideLoading();
        return isResult;
    }

    /**
     * 입력된 정보로 기존 insert된 인증서가 있는지 체크한다.
     */
    public int isExistCertInfo(CertUserInfo certUserInfo) {
        // EXISTS returns one row holding 1 or 0, so getInt(0) == 1 means a certificate with this
        // name, expiry and USE_INTT_ID is stored.
        String baseQuery = "SELECT EXISTS ( SELECT * FROM CERT_INFO WHERE CERT_NAME = '%s' AND CERT_EXPIRE ='%s' " +
                "AND USE_INTT_ID ='%s')";

        String query = String.format(baseQuery, escapeSql(certUserInfo.getCERT_NAME()),
                escapeSql(certUserInfo.getCERT_EXPIRE()), escapeSql(certUserInfo.getUSE_INTT_ID()));

        Cursor cursor = dbHelper.getSelectQuery(query);
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            boolean isExist = (cursor.getInt(0) == 1);
            if (isExist) {
                // The code lookup also filters on USER_ID, which the EXISTS check does not, so a
                // match stored under another user ID yields -1 here; it also shows and hides the
                // loading dialog while this cursor is still open.
                int certCode = selectCertInfoCode(certUserInfo.getUSER_ID(), certUserInfo.getUSE_INTT_ID(),
                        certUserInfo.getCERT_NAME(), certUserInfo.getCERT_EXPIRE());
                cursor.close();
                return certCode;
            }
            cursor.close();
        }
        // -1 means no stored certificate matched or the cursor was unavailable.
        return -1;
    }


    /**
     * 사용자의 인증서와 등록 계좌 목록을 가져온다.
     */
    public ArrayList<CertBankInfo> selectCertAcctAllList(String userId, String useInttId) {
        showLoading();
        // Stays null when no rows match, so callers get null rather than an empty list.
        ArrayList<CertBankInfo> bankList = null;
        // The comma join keeps only certificates with at least one account, one result row per
        // account, ordered by bank code, bank type, then certificate name.
        String baseQueryString = "SELECT CERT_INFO.CERT_CD , CERT_INFO.CERT_NAME,CERT_INFO.CERT_EXPIRE ,CERT_INFO" +
                ".CERT_POLICY " +
                ",CERT_INFO.CERT_PASS ,ISS_ACCT.BANK_CD ,ISS_ACCT"
                + ".ACCT_NO " + ",ISS_ACCT.BANK_SCRAP_CD, ISS_ACCT.BANK_TYPE_CD " +
                " FROM  CERT_INFO , ISS_ACCT WHERE CERT_INFO.USER_ID = '%s' AND CERT_INFO.USE_INTT_ID ='%s'" +
                " AND CERT_INFO" + ".CERT_CD = ISS_ACCT.CERT_CD order by ISS_ACCT.BANK_CD,  ISS_ACCT.BANK_TYPE_CD, CERT_INFO.CERT_NAME";
        String queryString = String.format(baseQueryString, escapeSql(userId), escapeSql(useInttId));
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(queryString);
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() > 0) {
                bankList = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CertBankInfo _certBankInfo = new CertBankInfo();

                    // Indices 0 to 8 follow the select list above, so these setters must change
                    // together with it.
                    _certBankInfo.setCERT_CODE(getIntColumn(cursor, 0));
                    _certBankInfo.setCERT_NAME(getStringColumn(cursor, 1));
                    _certBankInfo.setCERT_EXPIRE(getStringColumn(cursor, 2));
                    _certBankInfo.setCERT_POLICY(getStringColumn(cursor, 3));
                    _certBankInfo.setCERT_PASS(getStringColumn(cursor, 4));

                    _certBankInfo.setBANK_CD(getStringColumn(cursor, 5));
                    _certBankInfo.setACCT_NO(getStringColumn(cursor, 6));
                    _certBankInfo.setBANK_SCRAP_CD(getStringColumn(cursor, 7));
                    _certBankInfo.setBANK_TYPE_CD(getStringColumn(cursor, 8));

                    // Advancing before add does no harm because the object was already filled from
                    // the current row.
                    cursor.moveToNext();
                    bankList.add(_certBankInfo);
                }
            }
            cursor.close();
        }
        hideLoading();
        return bankList;
    }

    /**
     * 특정 인증서를 가져온다.
     */
    public CertBankInfo selectCertAcctInfo(String userId, String useInttId, String bankCd, String acctNo) {
        showLoading();
        // Null is returned when no account matches these four values.
        CertBankInfo _certBankInfo = null;
        String baseQueryString = "SELECT CERT_INFO.CERT_CD , CERT_INFO.CERT_NAME,CERT_INFO.CERT_EXPIRE ,CERT_INFO" +
                ".CERT_POLICY " +
                ",CERT_INFO.CERT_PASS ,ISS_ACCT.BANK_CD ,ISS_ACCT"
                + ".ACCT_NO " + ",ISS_ACCT.BANK_SCRAP_CD, ISS_ACCT.BANK_TYPE_CD " +
                " FROM  CERT_INFO INNER JOIN ISS_ACCT ON CERT_INFO.CERT_CD = ISS_ACCT.CERT_CD WHERE CERT_INFO.USER_ID = '%s'" +
                " AND " +
                "CERT_INFO.USE_INTT_ID ='%s'" +
                " AND ISS_ACCT.BANK_CD ='%s'" +
                " AND  ISS_ACCT.ACCT_NO = '%s' ";

        String queryString = String.format(baseQueryString, escapeSql(userId), escapeSql(useInttId), escapeSql(bankCd),
                escapeSql(acctNo));
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(queryString);
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Each iteration replaces the object, so with several matching rows the last one
                // is returned.
                while (!cursor.isAfterLast()) {
                    _certBankInfo = new CertBankInfo();

                    _certBankInfo.setCERT_CODE(getIntColumn(cursor, 0));
                    _certBankInfo.setCERT_NAME(getStringColumn(cursor, 1));
                    _certBankInfo.setCERT_EXPIRE(getStringColumn(cursor, 2));
                    _certBankInfo.setCERT_POLICY(getStringColumn(cursor, 3));
                    _certBankInfo.setCERT_PASS(getStringColumn(cursor, 4));

                    _certBankInfo.setBANK_CD(getStringColumn(cursor, 5));
                    _certBankInfo.setACCT_NO(getStringColumn(cursor, 6));
                    _certBankInfo.setBANK_SCRAP_CD(getStringColumn(cursor, 7));
                    _certBankInfo.setBANK_TYPE_CD(getStringColumn(cursor, 8));

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        hideLoading();
        return _certBankInfo;
    }

    /**
     * 특정 그룹들의 인증서를 가져온다.
     */
    public ArrayList<CertBankInfo> selectCertAcctListGroupBankCD(String userId, String useInttId, String bankTypeCd) {
        showLoading();
        ArrayList<CertBankInfo> bankList = null;
        // GROUP BY ISS_ACCT.BANK_CD returns one row per bank within the given bank type; the
        // certificate and account columns come from one of that bank's rows, so with two
        // certificates on one bank only one of them is listed.
        String baseQueryString = "SELECT CERT_INFO.CERT_CD , CERT_INFO.CERT_NAME,CERT_INFO.CERT_EXPIRE ," +
                "CERT_INFO.CERT_POLICY " +
                ",CERT_INFO.CERT_PASS ,ISS_ACCT.BANK_CD ,ISS_ACCT" +
                ".ACCT_NO " + ",ISS_ACCT.BANK_SCRAP_CD ,ISS_ACCT.BANK_TYPE_CD" +
                " FROM  CERT_INFO , ISS_ACCT WHERE CERT_INFO.USER_ID = '%s' AND CERT_INFO.USE_INTT_ID ='%s'" +
                " AND CERT_INFO" + ".CERT_CD = ISS_ACCT.CERT_CD AND ISS_ACCT.BANK_TYPE_CD = '%s' group by " +
                "ISS_ACCT" +
                ".BANK_CD";
        String queryString = String.format(baseQueryString, escapeSql(userId), escapeSql(useInttId),
                escapeSql(bankTypeCd));
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(queryString);
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() > 0) {
                bankList = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CertBankInfo _certBankInfo = new CertBankInfo();

                    _certBankInfo.setCERT_CODE(getIntColumn(cursor, 0));
                    _certBankInfo.setCERT_NAME(getStringColumn(cursor, 1));
                    _certBankInfo.setCERT_EXPIRE(getStringColumn(cursor, 2));
                    _certBankInfo.setCERT_POLICY(getStringColumn(cursor, 3));
                    _certBankInfo.setCERT_PASS(getStringColumn(cursor, 4));

                    _certBankInfo.setBANK_CD(getStringColumn(cursor, 5));
                    _certBankInfo.setACCT_NO(getStringColumn(cursor, 6));
                    _certBankInfo.setBANK_SCRAP_CD(getStringColumn(cursor, 7));
                    _certBankInfo.setBANK_TYPE_CD(getStringColumn(cursor, 8));

                    cursor.moveToNext();
                    bankList.add(_certBankInfo);
                }
            }
            cursor.close();
        }
        hideLoading();
        return bankList;
    }

    /**
     * 해당 조건에 매칭되는 인증서 코드를 가져온다.
     */

    public int selectCertInfoCode(String userId, String useInttId, String certName, String certExpire) {
        // All four values must match; the result is -1 when nothing matches or the cursor is
        // unavailable, and 0 if the matched CERT_CD is NULL.
        showLoading();
        String baseQuery = "SELECT CERT_CD FROM CERT_INFO WHERE USER_ID = '%s' AND USE_INTT_ID ='%s' AND " +
                "CERT_NAME = '%s' AND CERT_EXPIRE = '%s'";
        String query = String.format(baseQuery, escapeSql(userId), escapeSql(useInttId), escapeSql(certName),
                escapeSql(certExpire));
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(query);
        int certCode = -1;
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // With several matches the last row's code is kept.
                while (!cursor.isAfterLast()) {
                    certCode = getIntColumn(cursor, 0);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        hideLoading();
        return certCode;
    }

    /**
     * 유저에 매칭되는 등록된 인증서 리스트를 가져온다.
     */
    public ArrayList<CertUserInfo> selectCertInfoList(String userId, String useInttId) {
        showLoading();
        // Stays null when the user has no certificates.
        ArrayList<CertUserInfo> certList = null;
        String baseQuery = "SELECT * FROM CERT_INFO WHERE USER_ID = '%s' AND USE_INTT_ID = '%s'";
        String query = String.format(baseQuery, escapeSql(userId), escapeSql(useInttId));
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(query);
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() > 0) {
                certList = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CertUserInfo _certInfo = new CertUserInfo();
                    // Indices assume CERT_INFO's columns run USE_INTT_ID, USER_ID, CERT_CD,
                    // CERT_NAME, CERT_PASS, CERT_EXPIRE, REG_DT; CERT_POLICY is not read into the
                    // result.
                    _certInfo.setUSE_INTT_ID(getStringColumn(cursor, 0));
                    _certInfo.setUSER_ID(getStringColumn(cursor, 1));
                    _certInfo.setCERT_CD(getIntColumn(cursor, 2));
                    _certInfo.setCERT_NAME(getStringColumn(cursor, 3));
                    _certInfo.setCERT_PASS(getStringColumn(cursor, 4));
                    _certInfo.setCERT_EXPIRE(getStringColumn(cursor, 5));
                    _certInfo.setREG_DT(getStringColumn(cursor, 6));
                    certList.add(_certInfo);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        hideLoading();
        return certList;
    }

    /**
     * 가장 마지막 인증서 코드를 가져온다
     */
    public int selectLastCertCD() {
        // Shows no loading dialog; MAX returns one row even on an empty table, holding NULL, which
        // getIntColumn turns into 0, so an empty table gives 0 and codes 1, 4 and 7 give 7.
        String baseQuery = "SELECT MAX(CERT_INFO.CERT_CD) FROM CERT_INFO";
        net.sqlcipher.Cursor cursor = dbHelper.getSelectQuery(baseQuery);
        int result;
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            result = getIntColumn(cursor, 0);
            cursor.close();
        } else {
            // -1 is returned only when the cursor is unavailable, not for an empty table.
            result = -1;
        }
        return result;
    }

}
