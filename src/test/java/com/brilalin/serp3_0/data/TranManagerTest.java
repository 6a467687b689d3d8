package com.brilalin.serp3_0.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.message.PagedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class TranManagerTest {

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

    /** Idles the main looper (Volley delivers there) until the callback ran or a dialog shows. */
    private static void await(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.code == null && ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
