/*
 * Robolectric tests for the settings screen opened by the app_setting_view web action, and for the
 * evidence, FDS and version screens its rows open. setUp logs in through a StubBackend session and
 * seeds PrefStore with the push settings a login leaves. openSettings and openFrom return
 * ActivityControllers, so tests can destroy a screen and rebuild it to check that a choice was
 * persisted. awaitReply waits until no LoadingDialog is showing. It then returns false if the
 * latest AlertDialog is still showing, so assertTrue(awaitReply()) means the request finished
 * without an error alert. One test changes a server-side evidence flag and sets it back at the
 * end.
 */
package com.brilalin.serp3_0.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.ui.MainActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.LoadingDialog;
import com.brilalin.serp3_0.web.action.WebActionBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;
import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.shared();
        TranManager.sessionKill();
        CookieManager.getInstance().setCookie(AppConfig.SITE_URL, StubBackend.shared().openSession("serpuser", "1208800001"));
        SessionManager.getInstance().initLoginInfo(new BizInfoResponse(new JSONArray().put(new JSONObject()
                .put("RESP_CD", "0000").put("USER_ID", "serpuser").put("BIZ_NO", "1208800001").put("USE_INTT_ID", "UI0001"))));
        // 로그인이 남기는 푸시 설정
        PrefStore pref = PrefStore.getInstance();
        // Master push is on, and the other switches are mixed. The FDS tests depend on the 0830 to
        // 1830 window and on the base amount set here.
        pref.put("PUSH_NOTI_YN", "Y");
        pref.put("PUSH_NOTI1_YN", "Y");
        pref.put("PUSH_NOTI2_YN", "N");
        pref.put("PUSH_NOTI2_STR_TM", "0830");
        pref.put("PUSH_NOTI2_END_TM", "1830");
        pref.put("PUSH_NOTI3_YN", "N");
        pref.put("PUSH_NOTI3_BASE_AMT", "10000000");
        pref.put("PUSH_NOTI5_YN", "N");
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().clearLoginInfo();
    }

    /** The settings screen as app_setting_view opens it from the main screen. */
    private static ActivityController<SettingActivity> openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebActionBridge bridge = (WebActionBridge) shadowOf((android.webkit.WebView) main.findViewById(R.id.webView))
                .getJavascriptInterface("BrowserBridge");
        bridge.iWebAction("{\"_action_code\":\"app_setting_view\",\"_action_data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned, not the activity, so the caller can drive the rest of the
        // lifecycle.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    /** The screen the settings row opens. */
    private static <T extends Activity> ActivityController<T> openFrom(Activity from, int rowId, Class<T> type) {
        // Clicking the row must start an activity of the expected type, which is then built from
        // that intent.
        from.findViewById(rowId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Idles the main looper (Volley delivers there) until no request is in flight; false on an error alert. */
    private static boolean awaitReply() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean loading = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                loading |= d instanceof LoadingDialog && d.isShowing();
            }
            if (!loading) {
                // break, not return, so the alert check below runs after a timeout as well.
                break;
            }
            Thread.sleep(20);
        }
        // Null when no alert has been shown. A showing alert counts as a failed reply.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || !alert.isShowing();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void pushSwitchGoesToTheServerAndAdvancePayStaysAfterARestart() throws Exception {
        ActivityController<SettingActivity> controller = openSettings();
        SettingActivity setting = controller.get();
        // The push switch starts checked because PUSH_NOTI_YN was seeded as "Y".
        assertTrue(checked(setting, R.id.chk_alim));
        // The version text must equal the versionName the package manager reports for the app.
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(setting.getPackageName(), 0).versionName, ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());

        setting.findViewById(R.id.chk_alim).performClick();
        // PUSH_NOTI_YN is already "N" right after the click, before the server reply is awaited.
        assertEquals("N", PrefStore.getInstance().get("PUSH_NOTI_YN"));
        assertTrue(awaitReply());

        setting.findViewById(R.id.chk_advanced_payment).performClick();
        // Advance pay is stored through PrefsManager, not PrefStore.
        assertEquals("Y", PrefsManager.getInstance(setting).get("KEY_PREF_SETTING_ADVANCE_PAY"));

        // After destroying the screen, a new one is built without an intent. Both switch states
        // must be read back from storage.
        controller.pause().stop().destroy();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(checked(again, R.id.chk_alim));
        assertTrue(checked(again, R.id.chk_advanced_payment));
    }

    @Test
    public void pushCanNotBeSwitchedOnWhileTheAppsNotificationsAreOff() {
        // Push is off in prefs and the system reports the app's notifications as disabled.
        PrefStore.getInstance().put("PUSH_NOTI_YN", "N");
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        SettingActivity setting = openSettings().get();

        setting.findViewById(R.id.chk_alim).performClick();

        // The click leaves the switch unchecked and the stored value at "N".
        assertFalse(checked(setting, R.id.chk_alim));
        assertEquals("N", PrefStore.getInstance().get("PUSH_NOTI_YN"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the alert starts the system's notification settings screen for this app.
        alert.findViewById(R.id.btn_confirm).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(setting).getNextStartedActivity().getAction());
    }

    @Test
    public void anEvidenceFlagReachesTheServerAndIsReadBackAfterARestart() throws Exception {
        SettingActivity setting = openSettings().get();
        ActivityController<EvidenceSettingActivity> controller = openFrom(setting, R.id.rl_evidence_settings, EvidenceSettingActivity.class);
        EvidenceSettingActivity evidence = controller.get();
        // The evidence screen loads its flags when it opens. The main scroll view is only checked
        // once that reply is in.
        assertTrue(awaitReply());
        assertEquals(View.VISIBLE, evidence.findViewById(R.id.ll_main_scroll).getVisibility());
        // 하늘상사의 저장된 항목: 사용처 Y, 사용자 N
        assertTrue(checked(evidence, R.id.usage_expense));
        assertFalse(checked(evidence, R.id.user));

        // Turns the user flag on, and that change must be accepted with no error alert.
        evidence.findViewById(R.id.user).performClick();
        assertTrue(awaitReply());
        controller.pause().stop().destroy();

        // Reopened from the same settings screen. The flag shows as checked, and the other flag is
        // unchanged.
        ActivityController<EvidenceSettingActivity> reopened = openFrom(setting, R.id.rl_evidence_settings, EvidenceSettingActivity.class);
        assertTrue(awaitReply());
        assertTrue(checked(reopened.get(), R.id.user));
        assertTrue(checked(reopened.get(), R.id.usage_expense));

        // 다른 테스트를 위해 되돌림
        reopened.get().findViewById(R.id.user).performClick();
        assertTrue(awaitReply());
    }

    @Test
    public void fdsTimeWindowIsCheckedBeforeItIsStoredAndSent() throws Exception {
        SettingActivity setting = openSettings().get();
        FdsSettingActivity fds = openFrom(setting, R.id.rl_fds_settings, FdsSettingActivity.class).get();

        // Checking the time option opens a dialog prefilled from the stored window: the end hour
        // "18" comes from "1830".
        fds.findViewById(R.id.cb_time_trans_receive).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText endHour = dialog.findViewById(R.id.et_end_hour);
        assertEquals("18", endHour.getText().toString());

        // An end hour of "07", earlier than the stored start hour 08, is rejected. A toast shows
        // time error 3, the dialog stays open and the stored end time stays "1830".
        endHour.setText("07");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(fds.getString(R.string.err_fds_push_setting_validation_time_3), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("1830", PrefStore.getInstance().get("PUSH_NOTI2_END_TM"));

        // With "19" the dialog closes and the option is saved as "Y". The stored end becomes
        // "1930": the new hour "19" plus the minutes "30" kept from "1830". The amount is stored
        // as typed.
        endHour.setText("19");
        ((EditText) dialog.findViewById(R.id.et_amount)).setText("5000000");
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Y", PrefStore.getInstance().get("PUSH_NOTI2_YN"));
        assertEquals("1930", PrefStore.getInstance().get("PUSH_NOTI2_END_TM"));
        assertEquals("5000000", PrefStore.getInstance().get("PUSH_NOTI3_BASE_AMT"));
        // The settings are also sent, and that reply must not raise an error alert.
        assertTrue(awaitReply());
    }

    @Test
    public void theFdsTimeDialogOpensWithoutAStoredTimeWindow() {
        // With no stored window, the dialog still opens and the start hour field is empty.
        PrefStore.getInstance().remove("PUSH_NOTI2_STR_TM");
        PrefStore.getInstance().remove("PUSH_NOTI2_END_TM");
        FdsSettingActivity fds = openFrom(openSettings().get(), R.id.rl_fds_settings, FdsSettingActivity.class).get();

        fds.findViewById(R.id.cb_time_trans_receive).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_start_hour)).getText().toString());
    }

    @Test
    public void aNewerStoreVersionOffersTheDownload() {
        // A store version of "99.0.0" makes the version screen show the download button and the
        // "not the newest version" text.
        PrefStore.getInstance().put("APP_VERSION", "99.0.0");
        PrefStore.getInstance().put("APPSTORE_URL", "market://details?id=com.brilalin.serp3_0");
        SettingActivity setting = openSettings().get();
        AppVersionActivity version = openFrom(setting, R.id.rl_version, AppVersionActivity.class).get();

        TextView download = version.findViewById(R.id.tv_down_new);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(version.getString(R.string.curr_is_not_new_ver), ((TextView) version.findViewById(R.id.tv_desc)).getText().toString());

        download.performClick();
        // The download click opens the stored APPSTORE_URL with ACTION_VIEW.
        Intent store = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brilalin.serp3_0", store.getDataString());
    }
}
