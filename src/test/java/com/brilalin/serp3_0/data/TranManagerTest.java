package com.brilalin.serp3_0.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.message.LoginRequest;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.message.PagedRequest;
import com.brilalin.serp3_0.message.PagedResponse;
import com.brilalin.serp3_0.message.RegSeqNoResponse;
import com.brilalin.serp3_0.message.SaveTransactionRequest;
import com.brilalin.serp3_0.message.TransactionDetailRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class TranManagerTest {

    private static final String BIZ_ID = "UI0001";

    private Activity activity;

    /** What reached the TranCallback. */
    private static class Result implements TranCallback {
        String code;
        Object response;
        boolean error;

        @Override
        public void onTranResponse(Context context, String tranCode, Object response) {
            code = tranCode;
            this.response = response;
        }

        @Override
        public void onTranError(Context context, String tranCode, Object response) {
            code = tranCode;
            this.response = response;
            error = true;
        }
    }

    @Before
    public void setUp() {
        StubBackend.shared();
        TranManager.sessionKill();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void login() {
        CookieManager.getInstance().setCookie(AppConfig.SITE_URL, StubBackend.shared().openSession("serpuser", "1208800001"));
    }

    /** Idles the main looper (Volley delivers there) until the callback ran or a dialog shows. */
    private static void await(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.code == null && ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PagedResponse page(int pageNo) throws Exception {
        Result result = new Result();
        PagedRequest request = new PagedRequest();
        request.setPAGE_NO(String.valueOf(pageNo));
        request.setPAGE_SZ("10");
        new TranManager(activity, result).requestData(PagedRequest.TXNO, request.getSendMessage(), false);
        await(result);
        assertEquals(PagedRequest.TXNO, result.code);
        assertFalse(result.error);
        return new PagedResponse(result.response);
    }

    private static List<String> regSeqNos(TransactionDetailRecord rec) throws Exception {
        List<String> list = new ArrayList<>();
        for (rec.moveFirst(); !rec.isRecvEOR(); rec.moveNext()) {
            list.add(rec.getREG_SEQ_NO());
        }
        return list;
    }

    @Test
    public void receiptPagesComeBackThroughTheMessageClasses() throws Exception {
        login();
        int total = StubBackend.shared().receiptCount(BIZ_ID);
        assertTrue(total > 10);

        PagedResponse first = page(1);
        assertEquals("1", first.getPAGE_NO());
        assertEquals("Y", first.getCTNU_YN());
        List<String> firstRows = regSeqNos(first.getREC());
        assertEquals(10, firstRows.size());

        PagedResponse second = page(2);
        List<String> secondRows = regSeqNos(second.getREC());
        assertEquals(Math.min(10, total - 10), secondRows.size());
        assertEquals(total > 20 ? "Y" : "N", second.getCTNU_YN());
        for (String regSeqNo : secondRows) {
            assertFalse(firstRows.contains(regSeqNo));
        }
    }

    @Test
    public void aNewReceiptIsListed() throws Exception {
        login();
        String shop = "테스트상점-" + System.nanoTime();
        SaveTransactionRequest request = new SaveTransactionRequest();
        request.setRCPT_TYPE("R");
        request.setFILE_URL("");
        request.setTRSC_DT("20991231");
        request.setTRSC_TM("120000");
        request.setTX_AMT("12,500");
        request.setUSE_USAG_CD("101");
        request.setBZAQ_NM(shop);
        request.setAPPR_CONT("점심");
        request.setUSER_NM("김영수");
        request.setEMPL_NO("E1001");
        Result result = new Result();
        new TranManager(activity, result).requestData(SaveTransactionRequest.TXNO, request.getSendMessage(), false);
        await(result);
        assertFalse(result.error);
        String regSeqNo = new RegSeqNoResponse(result.response).getREG_SEQ_NO();
        assertFalse(regSeqNo.isEmpty());

        TransactionDetailRecord rec = page(1).getREC();
        for (rec.moveFirst(); !rec.isRecvEOR() && !rec.getREG_SEQ_NO().equals(regSeqNo); rec.moveNext()) {
        }
        assertFalse(rec.isRecvEOR());
        assertEquals(shop, rec.getBZAQ_NM());
        assertEquals("12500", rec.getTX_AMT());
        assertEquals("식대", rec.getUSE_USAG_NM());
        assertEquals("9912", rec.getINQ_GRP());
        assertEquals("1", rec.getSTTS());
        assertEquals("Y", rec.getUPD_ABLE_YN());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheBackendsCode() throws Exception {
        LoginRequest request = new LoginRequest();
        request.setUSER_ID("serpuser");
        request.setPWD("not-the-password");
        request.setBIZ_NO("1208800001");
        request.setAPP_ID(AppConfig.APP_ID);
        Result result = new Result();
        new TranManager(activity, result).requestData(LoginRequest.TXNO, request.getSendMessage(), false);
        await(result);

        // the gateway handled it (RSLT_CD 0000); the refusal is the business code the login screen reads
        assertFalse(result.error);
        BizInfoResponse reply = new BizInfoResponse(result.response);
        assertEquals("5510", reply.getRESP_CD());
        assertFalse(reply.getRESP_MSG().isEmpty());
        assertTrue(reply.getUSE_INTT_ID().isEmpty());
    }

    /** Shows the alert's text, presses its button and returns the text. */
    private static String confirmAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        String text = ((TextView) dialog.findViewById(R.id.tv_information_2)).getText().toString();
        dialog.findViewById(R.id.tv_long_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    @Test
    public void aRefusedRequestShowsTheBackendsMessage() throws Exception {
        // no session: the backend refuses the whole request (RSLT_CD not 0000)
        Result result = new Result();
        PagedRequest request = new PagedRequest();
        request.setPAGE_NO("1");
        request.setPAGE_SZ("10");
        new TranManager(activity, result).requestData(PagedRequest.TXNO, request.getSendMessage(), false);
        await(result);

        assertTrue(result.code == null);
        String text = confirmAlert();
        assertTrue(text, text.contains("세션이 만료되었습니다"));
        assertTrue(text, text.contains("(9001)"));
        assertTrue(result.error);
        assertEquals(PagedRequest.TXNO, result.code);
    }

    @Test
    public void withoutNetworkTheRequestEndsInT005() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        Result result = new Result();
        new TranManager(activity, result).requestData(PagedRequest.TXNO, new PagedRequest().getSendMessage(), false);
        await(result);

        String text = confirmAlert();
        assertTrue(text, text.startsWith(activity.getString(R.string.err_network_connection_unstable_msg)));
        assertTrue(text, text.contains("응답코드[T005]"));
        assertTrue(result.error);
    }
}
