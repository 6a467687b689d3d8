/*
 * Exercises the per-user encrypted database through CertInfoDao and AcctDao under Robolectric.
 * setUp logs in a user whose USER_ID carries a System.nanoTime suffix and then calls initDatabase
 * for that user, so each test works on a database not touched by an earlier test. The tests insert
 * certificate and account rows and check how deleting accounts removes their certificate, what the
 * column reader gives past the last column, and that reopening an existing user's database keeps
 * its rows.
 */
package com.brilalin.serp3_0.database.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.brilalin.serp3_0.cert.parcel.AccountInfo;
import com.brilalin.serp3_0.cert.parcel.CertUserInfo;
import com.brilalin.serp3_0.data.db.SecureDbManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.ui.bank2.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The per-user DB made from the asset, through the app's DAOs (job 18). */
@RunWith(RobolectricTestRunner.class)
public class SecureDbTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The nanoTime suffix gives each test a user name not used before, so rows left by another
        // test cannot change the counts asserted below.
        String user = "dbuser" + System.nanoTime();
        SessionManager.getInstance().initLoginInfo(new BizInfoResponse(new JSONObject()
                .put("USE_INTT_ID", "UI0001").put("BIZ_NO", "1208800001").put("USER_ID", user)));
        SecureDbManager.getInstance(activity).initDatabase(user);
    }

    /**
     * Builds an account row tied to certificate certCd. Only the bank code and account number vary
     * between callers, and those are the two values deleteAcct later matches on.
     */
    private static AccountInfo account(int certCd, String bankCd, String acctNo) {
        AccountInfo a = new AccountInfo();
        a.setUSE_INTT_ID("UI0001");
        a.setCERT_CD(certCd);
        a.setBANK_CD(bankCd);
        a.setACCT_NO(acctNo);
        a.setBANK_SCRAP_CD("kbstar");
        a.setBANK_TYPE_CD("1");
        a.setREG_DT("20261216");
        return a;
    }

    @Test
    public void deletingTheLastAccountOfACertificateRemovesItsRow() {
        String user = SessionManager.getInstance().getUSER_ID();
        CertInfoDao certs = new CertInfoDao(activity);
        CertUserInfo cert = new CertUserInfo();
        cert.setUSE_INTT_ID("UI0001");
        cert.setUSER_ID(user);
        cert.setCERT_NAME("cn=하늘상사()0012088000012026,ou=KFTC,ou=corporation4EC,o=yessign,c=kr");
        cert.setCERT_PASS("cipher");
        cert.setCERT_EXPIRE("2028.11.30");
        cert.setCERT_POLICY("법인/금융결제원");
        cert.setREG_DT("20261216");
        assertTrue(certs.insertCertInfo(cert));
        // The key assigned by the insert is read back with selectLastCertCD and must equal what
        // isExistCertInfo finds for the same certificate, so the accounts below are attached to
        // the real key.
        int certCd = certs.selectLastCertCD();
        assertEquals(certCd, certs.isExistCertInfo(cert));

        ArrayList<AccountInfo> accounts = new ArrayList<>();
        accounts.add(account(certCd, "004", "12340100001111"));
        accounts.add(account(certCd, "088", "11020300002222"));
        AcctDao acctDao = new AcctDao(activity);
        assertTrue(acctDao.insertAcctList(accounts));
        // Both accounts appear in the user's account list and in the certificate-with-accounts
        // list for this user and institution.
        assertEquals(2, acctDao.selectUserAcctList().size());
        assertEquals(2, certs.selectCertAcctAllList(user, "UI0001").size());

        // Deleting the first account still leaves the certificate listed once. Deleting its last
        // account removes the certificate, so selectCertInfoList returns null rather than an empty
        // list, and deleting the same row again returns false.
        assertTrue(acctDao.deleteAcct("004", "12340100001111"));
        assertEquals(1, certs.selectCertInfoList(user, "UI0001").size());
        assertTrue(acctDao.deleteAcct("088", "11020300002222"));
        assertNull(certs.selectCertInfoList(user, "UI0001"));
        assertFalse(acctDao.deleteAcct("088", "11020300002222"));
    }

    @Test
    public void aColumnPastTheLastReadsAsEmpty() {
        AcctDao acctDao = new AcctDao(activity);
        ArrayList<AccountInfo> accounts = new ArrayList<>();
        accounts.add(account(1, "004", "12340100001111"));
        acctDao.insertAcctList(accounts);
        // getSelectQuery hands back an android.database.Cursor. The casts below need it to be a
        // SQLCipher cursor, because getStringColumn takes that type.
        Cursor cursor = SecureDbManager.getInstance(activity).getSelectQuery("SELECT * FROM ISS_ACCT");
        cursor.moveToFirst();
        // Column 6 holds the certificate code 1, read as the text "1". Index 7 lies past the last
        // column of ISS_ACCT, and getStringColumn returns an empty string there instead of
        // throwing.
        assertEquals("1", acctDao.getStringColumn((net.sqlcipher.Cursor) cursor, 6));
        assertEquals("", acctDao.getStringColumn((net.sqlcipher.Cursor) cursor, 7));
        cursor.close();
    }

    @Test
    public void anExistingUserDbIsOpenedAgainWithItsRows() {
        String user = SessionManager.getInstance().getUSER_ID();
        AcctDao acctDao = new AcctDao(activity);
        ArrayList<AccountInfo> accounts = new ArrayList<>();
        accounts.add(account(1, "004", "12340100001111"));
        acctDao.insertAcctList(accounts);
        // Calling initDatabase again for the same user reopens the existing database. getDbVer
        // reports 100 and the one inserted account is still listed.
        SecureDbManager.getInstance(activity).initDatabase(user);
        assertEquals(100, SecureDbManager.getInstance(activity).getDbVer());
        assertEquals(1, acctDao.selectUserAcctList().size());
    }
}
