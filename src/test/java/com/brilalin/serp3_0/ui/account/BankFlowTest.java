/*
 * Drives the bank screens end to end under Robolectric. setUp opens a backend session, stores a
 * three-bank list and the login fields, and opens a new encrypted database for each test. The
 * tests chain screens: each takes the intent a screen starts for a result and builds the next
 * activity from it. Certificate screens are answered with receiveResult, carrying a certificate
 * whose password was typed on the secure keypad. Work that answers later is waited for with await,
 * which polls a condition while draining the main looper; serverAccounts reads back what the
 * backend holds, so uploads can be checked by time.
 */
package com.brilalin.serp3_0.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.webkit.CookieManager;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.cert.parcel.AccountInfo;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.data.db.SecureDbManager;
import com.brilalin.serp3_0.database.cert.AcctDao;
import com.brilalin.serp3_0.database.cert.CertInfoDao;
import com.brilalin.serp3_0.cert.parcel.CertUserInfo;
import com.brilalin.serp3_0.ui.certificate.ListBankOfSelectCertActivity;
import com.brilalin.serp3_0.ui.certificate.ListRegisteredCertActivity;
import com.brilalin.serp3_0.manager.scraping.action.TransferScraping;
import com.brilalin.serp3_0.message.AccountRecord;
import com.brilalin.serp3_0.message.AccountRegisterRequest;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.message.RecordListResponse;
import com.brilalin.serp3_0.sas.scrap.ScrapRequest;
import com.brilalin.serp3_0.ui.adapter.CertInfo;
import com.brilalin.serp3_0.ui.bank.ListBankActivity;
import com.brilalin.serp3_0.ui.bank2.BankInfo;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.certificate.CertManagementActivity;
import com.brilalin.serp3_0.web.BizWebview;
import com.brilalin.serp3_0.web.action.WebActionBridge;
import com.quarira.transkey.KeypadTyping;
import com.quarira.transkey.TransKeyCtrl;

import app.keypad.TranskeyIntentBuilder;
import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import stub.backend.StubBackend;

/**
 * Jobs 13 to 17 from behind the certificate choice (the certificate screen refuses without a
 * licence, so each screen after it gets the certificate that screen returns): accounts found and
 * registered, registered certificates and their banks, history synced, a transfer with a right and a
 * wrong OTP, against the scraping engine and backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BankFlowTest {

    /** The certificate the stand-in bank knows for 하늘상사 (password 82461357). */
    private static final String CERT_DN = "cn=하늘상사()0012088000012026,ou=KFTC,ou=corporation4EC,o=yessign,c=kr";

    /**
     * A plain activity used as the Context for the DAOs, keypads, web view and backend calls; it
     * must exist before the database is opened with it.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The same shared backend object also opens the session whose cookie is set under the site
        // URL two lines below.
        StubBackend.shared();
        TranManager.sessionKill();
        CookieManager.getInstance().setCookie(AppConfig.SITE_URL, StubBackend.shared().openSession("serpuser", "1208800001"));
        // what the start stores from the config, and login from R002
        PrefStore.getInstance().put("BIZ_BANK_LIST", new JSONArray()
                .put(bank("004", "kbstar", "국민은행", "N", 1)).put(bank("088", "shinhan", "신한은행", "Y", 2))
                .put(bank("020", "wooribank", "우리은행", "N", 3)).toString());
        new SessionManager();
        // The USE_INTT_ID and USER_ID given here match the values storeAccounts writes into its
        // certificate and account rows.
        SessionManager.getInstance().initLoginInfo(new BizInfoResponse(new JSONObject().put("USE_INTT_ID", "UI0001")
                .put("BIZ_NO", "1208800001").put("BIZ_NM", "하늘상사").put("USER_ID", "serpuser")));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Adding System.nanoTime() to the name makes each test open a new, empty database instead
        // of rows left by another test.
        SecureDbManager.getInstance(host).initDatabase("serpuser" + System.nanoTime());
    }

    /**
     * Builds one entry in the JSON shape stored under BIZ_BANK_LIST. idYn "Y" is set only for bank
     * 088, the one the registration test expects to ask for an ID and password.
     */
    private static JSONObject bank(String cd, String scrap, String name, String idYn, int order) throws Exception {
        return new JSONObject().put("c_bank_cd", cd).put("c_bank_scrap_cd", scrap).put("c_bank_name", name)
                .put("c_id_input_yn", idYn).put("c_display_order", order);
    }

    /** Typed on the app's secure keypad (its view put in place: showing it is refused without a licence), as cipher data. */
    private static String cipher(Activity activity, String text) {
        // The layout is inflated only to get the EditText, scroll view, key layout and clear
        // button that init needs; it is never attached to a window.
        View field = activity.getLayoutInflater().inflate(R.layout.bank_keypad_field, null);
        TransKeyCtrl keypad = new TransKeyCtrl(activity);
        keypad.init(TranskeyIntentBuilder.getIntentParam(activity, 4, 2, "", "", 15, 20, "", 0, "", 0, 20),
                new FrameLayout(activity), (EditText) field.findViewById(R.id.editText),
                (HorizontalScrollView) field.findViewById(R.id.keyscroll), (LinearLayout) field.findViewById(R.id.keylayout),
                (ImageButton) field.findViewById(R.id.clearall), new RelativeLayout(activity));
        // The text is typed key by key, and getCipherData returns its encrypted form, so the
        // password reaches CertInfo and stored rows only as cipher data.
        KeypadTyping.type(keypad, text);
        return keypad.getCipherData();
    }

    /**
     * Builds the certificate that the certificate screen returns: the known DN, its policy and
     * expiry text, and the given password as keypad cipher data. A wrong password here drives the
     * inquiry-refusal test.
     */
    private CertInfo certificate(String password) {
        return new CertInfo(CERT_DN, "법인", "2028.11.30", cipher(host, password));
    }

    /**
     * Polls done until it is true or 20000 ms pass, draining the main looper and sleeping 20 ms
     * each round, so there are at most about a thousand rounds. done is called once more after the
     * loop, so a condition met in the last round still passes; a miss fails with "timed out".
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Sends the page's history sync (fn_local_trsc) from a main web view and waits for its call back. */
    private void syncHistoryAndAwaitCallBack() throws Exception {
        // A main web view built on host; after init(null, true) its BrowserBridge interface can be
        // fetched from the shadow.
        final BizWebview web = new BizWebview(host, null);
        web.init(null, true);
        WebActionBridge bridge = (WebActionBridge) shadowOf(web).getJavascriptInterface("BrowserBridge");
        bridge.iWebAction("{\"_action_code\":\"fn_local_trsc\",\"_action_data\":{\"_call_back\":\"fn_trscDone\"}}");
        // The page is called back by loading a javascript: URL, so the test waits for the last
        // loaded URL to start with the callback name. String.valueOf turns a null URL into "null",
        // so the check does not throw before anything loads.
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:fn_trscDone"));
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Drains the looper after the click so whatever the click posts runs before the test's next
     * step.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fixed-width digit strings in yyyyMMddHHmmss compare in the same order as the times they
     * stand for, which assertUploadedSince relies on.
     */
    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
    }

    /** Both accounts' history reached the backend (C002 sets LST_COL_DTM) since the given time. */
    private void assertUploadedSince(String since) throws Exception {
        HashMap<String, String> server = serverAccounts();
        // compareTo is >= 0 when the backend time is the same second as since or later; a key the
        // backend did not return gives null and fails with a NullPointerException.
        assertTrue(server.get("004/12340100001111").compareTo(since) >= 0);
        assertTrue(server.get("088/11020300002222").compareTo(since) >= 0);
    }

    /**
     * Counts the adapter rows whose isSelected is true. The rows are the bank2 AccountInfo, not
     * the cert.parcel AccountInfo imported at the top.
     */
    private static int selected(ListView accounts) {
        int n = 0;
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            n += ((com.brilalin.serp3_0.ui.bank2.AccountInfo) accounts.getAdapter().getItem(i)).isSelected() ? 1 : 0;
        }
        return n;
    }

    /** R004 at the stand-in backend, by "BANK_CD/ACCT_NO" → LST_COL_DTM. */
    private HashMap<String, String> serverAccounts() throws Exception {
        final HashMap<String, String> out = new HashMap<>();
        // A one-element array, so the anonymous callback can set the flag that await reads.
        final boolean[] done = {false};
        // Bank code and account number are left empty; every row R004 returns goes into the map
        // under the key BANK_CD/ACCT_NO.
        AccountRegisterRequest req = new AccountRegisterRequest();
        req.setACCT_DV("A");
        req.setBANK_CD("");
        req.setACCT_NO("");
        req.setCURR_CD("KRW");
        req.setACTV_STTS("0");
        new TranManager(host, new TranCallback() {
            public void onTranResponse(Context c, String code, Object response) {
                try {
                    AccountRecord rec = new RecordListResponse(response).getREC();
                    // The record acts as a cursor: each pass reads the current row, then moveNext
                    // advances it, for getLength rows.
                    for (int i = 0; i < rec.getLength(); i++, rec.moveNext()) {
                        out.put(rec.getBANK_CD() + "/" + rec.getACCT_NO(), rec.getLST_COL_DTM());
                    }
                } catch (Exception e) {
                    // Rethrown unchecked because onTranResponse declares no checked exceptions;
                    // the done flag below is then not set.
                    throw new IllegalStateException(e);
                }
                done[0] = true;
            }

            public void onTranError(Context c, String code, Object response) {
                // An error also ends the wait and leaves the map empty, so a failed read shows up
                // as a failed lookup in assertUploadedSince rather than a timeout.
                done[0] = true;
            }
        }).requestData("SCMS_MOBL_R004", req.getSendMessage(), false);
        await(() -> done[0]);
        return out;
    }

    @Test
    public void twoAccountsFromTwoBanksAreRegistered() throws Exception {
        // Taken before any screen opens, so any upload made during this test has a time equal to
        // it or later.
        String since = now();
        ListBankActivity list = Robolectric.buildActivity(ListBankActivity.class,
                new Intent().putExtra("ORG_TYPE_CODE", "1")).setup().visible().get();
        GridView grid = list.findViewById(R.id.grid_view);
        // Draining the looper first lets the grid show its cells; one cell is expected per bank in
        // BIZ_BANK_LIST.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getCount());
        // Cells 0 and 1 are taken to be banks 004 and 088, the first two by c_display_order.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // 신한은행 asks for the internet-banking ID and password
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Dialog idPwd = ShadowDialog.getLatestDialog();
        ((EditText) idPwd.findViewById(R.id.et_id)).setText("skybiz");
        // The dialog keeps its keypad in a private field named keypad; typing on it fills the
        // password without showing a keypad.
        KeypadTyping.type((TransKeyCtrl) field(idPwd, "keypad"), "55667788");
        click(idPwd, R.id.tv_confirm);
        // With two banks chosen, Next starts the certificate screen for a result, which the test
        // reads back below.
        list.findViewById(R.id.tv_next).performClick();

        // the certificate screen (behind the licence) returns the chosen certificate
        Intent certScreen = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(CertManagementActivity.class.getName(), certScreen.getComponent().getClassName());
        // The certificate screen is never run; receiveResult hands the list screen the OK result
        // it would get, with the right certificate password.
        shadowOf(list).receiveResult(certScreen, Activity.RESULT_OK, new Intent().putExtra("SELECTED_CERT", certificate("82461357")));

        InquiryAccountActivity inquiry = Robolectric.buildActivity(InquiryAccountActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The test waits for the confirm button to become visible before pressing it; until then
        // the inquiry is still running.
        await(() -> inquiry.findViewById(R.id.tv_confirm).getVisibility() == View.VISIBLE);
        inquiry.findViewById(R.id.tv_confirm).performClick();

        // The intent that confirm started for a result carries what the inquiry found into the
        // registration screen.
        RegisterAccountActivity register = Robolectric.buildActivity(RegisterAccountActivity.class,
                shadowOf(inquiry).getNextStartedActivityForResult().intent).setup().get();
        ListView accounts = register.findViewById(R.id.list_view);
        // the engine found three accounts; the backend knows two, which are preselected
        await(() -> selected(accounts) == 2);
        // Three rows exist in total, and the await above already required exactly two of them to
        // be selected.
        assertEquals(3, accounts.getAdapter().getCount());
        register.findViewById(R.id.tv_confirm).performClick();
        // Pressing confirm opens an alert; its confirm button starts the registration.
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.btn_confirm);
        // The registration answers later, so the test polls until the latest alert shows and
        // carries the expected message.
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_information_2)).getText().toString().equals("계좌등록이 되었습니다."));
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.tv_long_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Only the two selected accounts are stored locally; the third found account is not.
        ArrayList<AccountInfo> local = new AcctDao(host).selectUserAcctList();
        assertEquals(2, local.size());
        // Registration also sends the history up, which moves LST_COL_DTM of both accounts to
        // since or later.
        assertUploadedSince(since);
    }

    /** Local rows as RegisterAccountActivity stores them for the two registered accounts. */
    private void storeRegisteredAccounts() throws Exception {
        // Each array is {BANK_CD, ACCT_NO, BANK_SCRAP_CD}. These are the same two accounts the
        // registration test registers and assertUploadedSince checks.
        storeAccounts(new String[]{"004", "12340100001111", "kbstar"}, new String[]{"088", "11020300002222", "shinhan"});
    }

    /** Local rows for the given {BANK_CD, ACCT_NO, BANK_SCRAP_CD} under 하늘상사's certificate. */
    private void storeAccounts(String[]... accts) throws Exception {
        CertUserInfo cert = new CertUserInfo();
        cert.setUSE_INTT_ID("UI0001");
        cert.setUSER_ID("serpuser");
        cert.setCERT_NAME(CERT_DN);
        // The certificate password is stored as keypad cipher data, the same form CertInfo is
        // given.
        cert.setCERT_PASS(cipher(host, "82461357"));
        cert.setCERT_EXPIRE("2028.11.30");
        cert.setCERT_POLICY("법인/금융결제원");
        cert.setREG_DT("20261216");
        CertInfoDao certs = new CertInfoDao(host);
        certs.insertCertInfo(cert);
        ArrayList<AccountInfo> rows = new ArrayList<>();
        for (String[] a : accts) {
            AccountInfo row = new AccountInfo();
            row.setUSE_INTT_ID("UI0001");
            // Each account row points at the certificate inserted just above through
            // selectLastCertCD, so the certificate must be inserted first.
            row.setCERT_CD(certs.selectLastCertCD());
            row.setBANK_CD(a[0]);
            row.setACCT_NO(a[1]);
            row.setBANK_SCRAP_CD(a[2]);
            // BANK_TYPE_CD "1" matches the ORG_TYPE_CODE "1" the bank screens are opened with.
            row.setBANK_TYPE_CD("1");
            row.setREG_DT("20261216");
            rows.add(row);
        }
        new AcctDao(host).insertAcctList(rows);
        // what the ID/password dialog of the bank list keeps for 신한은행
        PrefsManager.getInstance(host).put("088BANK_INPUT_ID", "skybiz");
        // The key is the bank code followed by the field name; the password is kept as cipher
        // data, as the certificate's is.
        PrefsManager.getInstance(host).put("088BANK_INPUT_PWD", cipher(host, "55667788"));
    }

    @Test
    public void historySyncUploadsTheEngineRowsAndCallsThePageBack() throws Exception {
        storeRegisteredAccounts();
        // since is taken after the rows are stored and just before the sync, so only times set by
        // this sync or later pass the check.
        String since = now();
        syncHistoryAndAwaitCallBack();
        assertUploadedSince(since);
    }

    @Test
    public void historySyncWithNoLocalAccountsCallsThePageBack() throws Exception {
        // This test's database is new and holds no rows, so the sync has no account to send; the
        // test passes only if the page is still called back.
        syncHistoryAndAwaitCallBack();
    }

    @Test
    public void historySyncOfALocalAccountTheServerDoesNotListCallsThePageBack() throws Exception {
        // 국민은행's second account is at the bank, but the backend has never been told of it
        storeAccounts(new String[]{"004", "12340100009999", "kbstar"});
        // Only the callback is checked: the page must be called back even for an account the
        // backend does not list.
        syncHistoryAndAwaitCallBack();
    }

    @Test
    public void aTransferFromABankOutsideTheBankListClosesThePasswordScreen() throws Exception {
        // Bank code 081 is not among the three banks in BIZ_BANK_LIST (004, 088, 020), so the
        // screen finishes during setup.
        InputTransferPwdActivity pwdScreen = Robolectric.buildActivity(InputTransferPwdActivity.class, new Intent()
                .putExtra("WEBVIEW_ACTION_DATA", new JSONObject().put("bank_cd", "081").toString())).setup().get();
        assertTrue(pwdScreen.isFinishing());
    }

    /**
     * One transfer of 150,000 from the 국민은행 account to 바다물산's 우리은행 account, started as the
     * page's fn_transfer starts it; returns the page's callback row.
     */
    private JSONObject transfer(String otp) throws Exception {
        // The single deposit's amount equals regi_amt, and its bank code is written as BANK_ plus
        // the code 020, as the page sends it.
        JSONObject page = new JSONObject().put("bank_cd", "004").put("acct_no", "12340100001111").put("trsc_kind", "02")
                .put("regi_amt", "150000").put("clph_no", "01012345678")
                .put("deps_info", new JSONArray().put(new JSONObject().put("dep_bank_cd", "BANK_020").put("dep_acct_no", "100200300444")
                        .put("owac_nm", "바다물산").put("dep_amount", "150000").put("bzaq_nm", "바다물산").put("bzaq_no", "2208800002")));
        InputTransferPwdActivity pwdScreen = Robolectric.buildActivity(InputTransferPwdActivity.class,
                new Intent().putExtra("WEBVIEW_ACTION_DATA", page.toString())).setup().get();
        // Advances the main looper by 100 ms so that delayed work posted during setup has run
        // before the keypad array is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 국민은행 asks for the account password only
        TransKeyCtrl acctPwd = ((TransKeyCtrl[]) field(pwdScreen, "keyControls"))[0];
        KeypadTyping.type(acctPwd, "1357");
        // A NullPointerException thrown from any other method fails the assert; no exception at
        // all means done ran through.
        try {
            acctPwd.done();
        } catch (NullPointerException e) {
            // done reached the screen; the key sound after it is looked up under a hidden name
            assertEquals("playKeySound", e.getStackTrace()[0].getMethodName());
        }
        // done leads the password screen to start the certificate screen for a result, with the
        // bank and scraping codes as extras.
        Intent certScreen = shadowOf(pwdScreen).getNextStartedActivityForResult().intent;
        assertEquals(CertManagementActivity.class.getName(), certScreen.getComponent().getClassName());

        // behind the licence, the password screen checks the certificate with a bank login, then returns it
        final JSONObject[] login = {null};
        // The login is run here directly on the shared TransferScraping. The listener is set
        // before requestLogin so the result cannot arrive before it is registered.
        TransferScraping scraping = TransferScraping.getInstance(host);
        scraping.setmOnScrapingListener(result -> login[0] = result);
        ScrapRequest request = new ScrapRequest();
        request.setmBankCD(certScreen.getStringExtra("TRANSFER_BANK_CD"));
        request.setmScrpingCode(certScreen.getStringExtra("TRANSFER_SCRAP_CD"));
        CertInfo cert = certificate("82461357");
        request.setmCertificate(cert);
        scraping.requestLogin(request);
        await(() -> login[0] != null);
        // ErrorCode "00000000" under Output is the result the test requires before handing the
        // certificate back.
        assertEquals("00000000", login[0].getJSONObject("Output").getString("ErrorCode"));
        // Only after the login succeeds does the password screen get the OK result with the same
        // certificate; it then starts the OTP screen.
        shadowOf(pwdScreen).receiveResult(certScreen, Activity.RESULT_OK, new Intent().putExtra("SELECTED_CERT", cert));

        InputTransferOTPActivity otpScreen = Robolectric.buildActivity(InputTransferOTPActivity.class,
                shadowOf(pwdScreen).getNextStartedActivityForResult().intent).setup().get();
        // The OTP screen keeps its keypad in the private field transKeyCtrl; the digits typed
        // there are sent by the transfer button.
        KeypadTyping.type((TransKeyCtrl) field(otpScreen, "transKeyCtrl"), otp);
        otpScreen.findViewById(R.id.tv_transfer).performClick();
        // The result is OK whether the bank refuses or accepts the transfer; success_yn in the
        // callback row tells the two apart.
        await(otpScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(otpScreen).getResultCode());
        // The callback parameter is a JSON array string; its row 0 is returned to the caller.
        return new JSONArray(shadowOf(otpScreen).getResultIntent().getStringExtra("WEBVIEW_CALL_BACK_PARAM")).getJSONObject(0);
    }

    @Test
    public void aTransferGoesThroughWithTheRightOtpOnly() throws Exception {
        // Two whole transfers run in this test: the first with a wrong OTP, which must be refused
        // with the OTP message, then one with the OTP the bank accepts.
        JSONObject refused = transfer("111111");
        assertEquals("N", refused.getString("success_yn"));
        assertEquals("OTP 비밀번호가 일치하지 않습니다.", refused.getString("err_msg"));
        JSONObject done = transfer("246810");
        assertEquals("Y", done.getString("success_yn"));
        assertEquals("바다물산", done.getString("owac_nm"));
    }

    @Test
    public void aWrongCertificatePasswordIsRefusedAtTheInquiry() throws Exception {
        BankInfo kb = new BankInfo("004", "kbstar", "국민은행");
        kb.setBANK_TYPE_CD("1");
        ArrayList<BankInfo> banks = new ArrayList<>();
        banks.add(kb);
        // Opens the inquiry directly with one bank and a certificate typed with a wrong password,
        // without going through the list and certificate screens.
        InquiryAccountActivity inquiry = Robolectric.buildActivity(InquiryAccountActivity.class, new Intent()
                .putExtra("ORG_TYPE_CODE", "1").putExtra("INQUIRY_TYPE", 1).putParcelableArrayListExtra("SELECTED_BANK_LIST", banks)
                .putExtra("SELECTED_CERT", certificate("11112222"))).setup().get();
        await(() -> inquiry.findViewById(R.id.tv_confirm).getVisibility() == View.VISIBLE);
        BankInfo result = (BankInfo)
                ((ListView) inquiry.findViewById(R.id.list_view)).getAdapter().getItem(0);
        // The failure is read from the bank row itself, through both its status code and the
        // message it carries.
        assertEquals(2, result.getmScrapingStatus());
        assertEquals("인증서 비밀번호가 일치하지 않습니다.", result.getmScrapMsg());
        inquiry.findViewById(R.id.tv_confirm).performClick();
        // With the only bank failed, confirm ends the inquiry with RESULT_CANCELED instead of OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(inquiry).getResultCode());
    }

    @Test
    public void registeredCertificatesListOneRowPerBankAndKeepThoseBanksOutOfANewRegistration() throws Exception {
        storeRegisteredAccounts();
        ListRegisteredCertActivity certs = Robolectric.buildActivity(
                ListRegisteredCertActivity.class, new Intent().putExtra("ORG_TYPE_CODE", "1")).setup().get();
        // The one stored certificate has accounts at two banks and shows as two rows, so rows
        // follow banks rather than certificates.
        assertEquals(2, ((ListView) certs.findViewById(R.id.list_view)).getAdapter().getCount());
        certs.findViewById(R.id.tv_register).performClick();
        ListBankActivity list = Robolectric.buildActivity(ListBankActivity.class,
                shadowOf(certs).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = list.findViewById(R.id.grid_view);
        assertTrue(((BankInfo) grid.getAdapter().getItem(0)).isRegistered());
        assertTrue(((BankInfo) grid.getAdapter().getItem(1)).isRegistered());
        // Banks 004 and 088 hold the registered accounts and are marked registered; cell 2, bank
        // 020, has none and stays enabled.
        assertTrue(grid.getAdapter().isEnabled(2));
    }

    @Test
    public void banksOfARegisteredCertificateAreCheckedAgainWithTheChosenCertificate() throws Exception {
        storeRegisteredAccounts();
        // Matches the certificate row storeAccounts inserts; setCertDBCode ties it to that row.
        CertInfo registered = new CertInfo(CERT_DN, "법인/금융결제원", "2028.11.30", cipher(host, "82461357"));
        registered.setCertDBCode(new CertInfoDao(host).selectLastCertCD());
        ListBankOfSelectCertActivity banks = Robolectric.buildActivity(
                ListBankOfSelectCertActivity.class, new Intent()
                        .putExtra("SELECTED_CERT", registered).putExtra("SELECTED_BANK_CODE", "004")).setup().get();
        // Both banks stored under the certificate are listed, even though only bank 004 is passed
        // as SELECTED_BANK_CODE.
        assertEquals(2, ((ListView) banks.findViewById(R.id.list_view)).getAdapter().getCount());
        banks.findViewById(R.id.tv_confirm).performClick();
        Intent certScreen = shadowOf(banks).getNextStartedActivityForResult().intent;
        // As in the registration test, the certificate screen's result is given directly with the
        // right password.
        shadowOf(banks).receiveResult(certScreen, Activity.RESULT_OK, new Intent().putExtra("SELECTED_CERT", certificate("82461357")));

        InquiryAccountActivity inquiry = Robolectric.buildActivity(InquiryAccountActivity.class,
                shadowOf(banks).getNextStartedActivityForResult().intent).setup().get();
        // The inquiry ends by showing an alert; its long confirm button closes the screen with an
        // OK result.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.tv_long_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(inquiry).getResultCode());
    }
}
