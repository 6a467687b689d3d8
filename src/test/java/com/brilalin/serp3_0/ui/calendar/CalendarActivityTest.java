/*
 * Checks the calendar screen as the main screen's web page opens it. calShow builds the main
 * activity, sends fn_cal_show with a month through its BrowserBridge and returns the intent that
 * gets started. Each test builds the calendar from that intent and reads day cells from the month
 * fragment's grid. awaitSums drains the main looper until a day's sums arrive from the backend
 * session opened in setUp; tearDown clears the login afterwards.
 */
package com.brilalin.serp3_0.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.ui.MainActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.web.action.WebActionBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.shared();
        TranManager.sessionKill();
        CookieManager.getInstance().setCookie(AppConfig.SITE_URL, StubBackend.shared().openSession("serpuser", "1208800001"));
        // The login row carries the same user, business number and institution ID as the backend
        // session opened on the line above.
        SessionManager.getInstance().initLoginInfo(new BizInfoResponse(new JSONArray().put(new JSONObject()
                .put("RESP_CD", "0000").put("USER_ID", "serpuser").put("BIZ_NO", "1208800001").put("USE_INTT_ID", "UI0001"))));
    }

    @After
    public void tearDown() {
        // Clears the login so the next test does not start with this test's session info.
        SessionManager.getInstance().clearLoginInfo();
    }

    /** The intent fn_cal_show starts, as a page of the main screen calls it. */
    private static Intent calShow(String date) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebActionBridge bridge = (WebActionBridge) shadowOf((android.webkit.WebView) main.findViewById(R.id.webView))
                .getJavascriptInterface("BrowserBridge");
        bridge.iWebAction("{\"_action_code\":\"fn_cal_show\",\"_action_data\":{\"_sett_date\":\"" + date + "\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the action started, or null if it started none; each test builds the calendar
        // from it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static CalendarDayItem day(CalendarActivity activity, String yyyyMMdd) {
        GridView grid = activity.getSupportFragmentManager().findFragmentByTag(CalendarMonthFragment.class.getSimpleName())
                .getView().findViewById(R.id.grid_view_calendar);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            CalendarDayItem item = (CalendarDayItem) grid.getAdapter().getItem(i);
            // Cells of neighbouring months can share the grid, so only a cell of the month shown
            // counts as a match.
            if (item.getDate().equals(yyyyMMdd) && item.isCurrentMonth()) {
                return item;
            }
        }
        // Throwing instead of returning null makes a missing cell fail the test at once.
        throw new AssertionError("no cell " + yyyyMMdd);
    }

    /** Idles the main looper (Volley delivers there) until the day has its sums. */
    private static CalendarDayItem awaitSums(CalendarActivity activity, String yyyyMMdd) throws InterruptedException {
        // Polls for up to 10000 ms with 20 ms sleeps. If the sale amount is still null at the
        // deadline, the cell is returned as it is and the caller's assert reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            CalendarDayItem item = day(activity, yyyyMMdd);
            // A non-null sale amount is taken as the sign that the day's sums have been set on the
            // cell.
            if (item.getSaleAmt() != null) {
                return item;
            }
            Thread.sleep(20);
        }
        return day(activity, yyyyMMdd);
    }

    @Test
    public void theMonthShowsTheDaySumsAndPagesToAnotherMonth() throws Exception {
        Intent intent = calShow("202612");
        assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        // The heading shows the four-digit year and two-digit month of the month passed in, each
        // followed by its Korean label.
        assertEquals("2026년12월", ((TextView) calendar.findViewById(R.id.tv_date)).getText().toString());

        // 12월 1일: 영수증 12,000 (매출칸), 출금 300,000, 입금 1,500,000 (저장된 내역의 합)
        CalendarDayItem first = awaitSums(calendar, "20261201");
        assertEquals("12000", first.getSaleAmt());
        assertEquals("300000", first.getSuspAmt());
        assertEquals("1500000", first.getRcvAmt());

        // 월 선택: 3월을 고르고 확인하면 새 달로 바뀜
        calendar.findViewById(R.id.ll_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn3 picks the third month; confirm then puts in a month fragment whose DATE argument is
        // that month.
        dialog.findViewById(R.id.btn3).performClick();
        dialog.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2026년03월", ((TextView) calendar.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("202603", calendar.getSupportFragmentManager()
                .findFragmentByTag(CalendarMonthFragment.class.getSimpleName()).getArguments().getString("DATE"));
        assertEquals("20260301", day(calendar, "20260301").getDate());
        // Read straight after the switch with no wait, so the day still has no sale amount.
        assertNull(day(calendar, "20260331").getSaleAmt());
    }

    @Test
    public void withoutADateTheCurrentMonthIsShown() {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, calShow("")).setup().get();
        // Locale.US gives ASCII digits. The six-digit value splits into its first four and last
        // two digits around the two labels, matching the heading format.
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
        assertEquals(month.substring(0, 4) + "년" + month.substring(4) + "월", ((TextView) calendar.findViewById(R.id.tv_date)).getText().toString());
    }
}
