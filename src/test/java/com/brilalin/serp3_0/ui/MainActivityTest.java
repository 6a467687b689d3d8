/*
 * Exercises MainActivity's web-view bridge, tabs and intents under Robolectric with a logged-in
 * SessionManager. setUp builds the activity, finds its BizWebview and takes the object registered
 * as the JavaScript interface BrowserBridge. pageCalls then hands that object JSON actions the way
 * a page would and runs the main looper. Answers to the page are read back as the last javascript:
 * URL the web view loaded, while started intents, dialogs, popups, receivers and the lifecycle
 * tracker show the other effects. tearDown clears the login and destroys the controller, so each
 * test gets a new activity.
 */
package com.brilalin.serp3_0.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilalin.serp3_0.IntroActivity;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.permission.PermissionDialog;
import com.brilalin.serp3_0.ui.account.InputTransferPwdActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.ActivityLifecycleTracker;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.web.BizWebview;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private BizWebview webView;
    private WebActionBridge bridge;

    @Before
    public void setUp() throws Exception {
        StubBackend.shared();
        TranManager.sessionKill();
        SessionManager.getInstance().initLoginInfo(new BizInfoResponse(new JSONArray().put(new JSONObject()
                .put("RESP_CD", "0000").put("USER_ID", "serpuser").put("BIZ_NO", "1208800001").put("USE_INTT_ID", "UI0001"))));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        webView = main.findViewById(R.id.webView);
        // The bridge is taken from the web view's registered interfaces, so the tests call the
        // same object that page scripts reach.
        bridge = (WebActionBridge) shadowOf(webView).getJavascriptInterface("BrowserBridge");
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().clearLoginInfo();
        controller.destroy();
    }

    /** As a page calls it: BrowserBridge.iWebAction('{...}'). */
    private void pageCalls(String json) {
        // Running the main looper afterwards makes anything the bridge posted to the UI thread,
        // such as the callback load, happen before the test checks.
        bridge.iWebAction(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnTheFirstTabAndAPageGetsBackWhatItStored() {
        // The first tab's page is loaded when the activity starts.
        assertEquals(AppConfig.SITE_URL + "/main_0001_01.act", shadowOf(webView).getLastLoadedUrl());

        // setStorage keeps {"a":"b"} under the key memo. getStorage then answers by loading
        // javascript:fn_memo('{"memo":{"a":"b"}}'): the value wrapped in an object keyed by its
        // name and passed to the _call_back function in single quotes.
        pageCalls("{\"_action_code\":\"setStorage\",\"_action_data\":{\"_key\":\"memo\",\"_value\":{\"a\":\"b\"}}}");
        pageCalls("{\"_action_code\":\"getStorage\",\"_action_data\":{\"_key\":\"memo\",\"_call_back\":\"fn_memo\"}}");

        assertEquals("javascript:fn_memo('{\"memo\":{\"a\":\"b\"}}');", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theSecondTabLoadsItsPageAndItsMenuOpens() {
        // Tapping the second tab loads that tab's page and marks its button as selected.
        main.findViewById(R.id.b_menu2).performClick();
        assertEquals(AppConfig.SITE_URL + "/main_0004_01.act", shadowOf(webView).getLastLoadedUrl());
        assertTrue(main.findViewById(R.id.b_menu2).isSelected());

        CommTitleBar titleBar = main.findViewById(R.id.ll_title);
        // After the title is changed with code 8, the right-hand menu button opens a popup window
        // whose first entry reads 계좌관리.
        titleBar.changeWebViewTitle("계좌", "8");
        main.findViewById(R.id.iv_title_right_menu).performClick();

        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals("계좌관리", ((TextView) menu.getContentView().findViewById(R.id.tv_menu1_title)).getText().toString());
    }

    @Test
    public void getDeviceInfoIsRegisteredAndAnswers() throws Exception {
        // With phone state granted, getDeviceInfo answers through the function named in _callback,
        // unlike getStorage which uses _call_back. The answer is JSON containing OS set to
        // Android.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        pageCalls("{\"_action_code\":\"getDeviceInfo\",\"_action_data\":{\"_callback\":\"fn_dev\"}}");

        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:fn_dev('{"));
        assertTrue(url, url.contains("\"OS\":\"Android\""));
    }

    @Test
    public void getDeviceInfoStillAnswersInFullWhenThePhoneNumberIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Here the telephony shadow refuses phone-state reads despite the grant, and the answer
        // must still carry APP_VER.
        shadowOf(main.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        pageCalls("{\"_action_code\":\"getDeviceInfo\",\"_action_data\":{\"_callback\":\"fn_dev\"}}");

        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.contains("\"APP_VER\""));
    }

    @Test
    public void aFinishedTransferIsHandedToThePage() {
        // fn_transfer starts InputTransferPwdActivity. When that activity returns RESULT_OK, its
        // WEBVIEW_CALL_BACK_PARAM is passed unchanged to the page's fn_trnsExecfinish.
        pageCalls("{\"_action_code\":\"fn_transfer\",\"_action_data\":{\"_trns_seq_no\":\"1\"}}");
        Intent transfer = shadowOf(main).getNextStartedActivity();
        assertEquals(InputTransferPwdActivity.class.getName(), transfer.getComponent().getClassName());

        shadowOf(main).receiveResult(transfer, Activity.RESULT_OK, new Intent().putExtra("WEBVIEW_CALL_BACK_PARAM", "{\"PROC_STTS\":\"9\"}"));

        assertEquals("javascript:fn_trnsExecfinish('{\"PROC_STTS\":\"9\"}');", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theMainScreenSentToTheBackgroundCountsAsBackground() {
        // Pause, stop and save state is the sequence of going to the background, after which
        // ActivityLifecycleTracker no longer reports the app in the foreground.
        controller.pause().stop().saveInstanceState(new Bundle());

        assertFalse(ActivityLifecycleTracker.isForeground());
    }

    @Test
    public void aPushForAnotherUserLogsOutToIntro() {
        // A push intent for another user and business delivered to the running MainActivity
        // through newIntent clears the login, starts IntroActivity with PUSH_INFO and finishes the
        // screen.
        Intent push = new Intent(main, MainActivity.class).putExtra("PUSH_INFO", true)
                .putExtra("USER_ID", "serpsolo").putExtra("USER_BIZ_NO", "1208800003");
        controller.newIntent(push);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("PUSH_INFO", false));
        assertNull(SessionManager.getInstance().getLoginInfoRes());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aBadgeThePageAddsGoesAwayWhenThePageDeletesIt() {
        // fn_badge_add with a count of 2 shows the new-badge image. fn_badge_del for the same menu
        // sets SessionManager's title badge back to 0 and hides the image again.
        pageCalls("{\"_action_code\":\"fn_badge_add\",\"_action_data\":{\"_menu\":\"msg\",\"_cnt\":2}}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_new).getVisibility());

        pageCalls("{\"_action_code\":\"fn_badge_del\",\"_action_data\":{\"_menu\":\"msg\"}}");

        assertEquals(0, SessionManager.getInstance().getTitleBadge());
        assertEquals(View.GONE, main.findViewById(R.id.img_new).getVisibility());
    }

    @Test
    public void aDeniedDownloadPermissionShowsThePermissionDialog() {
        // With storage denied, downloadFile requests the permission under request code 0, and the
        // denial shows a PermissionDialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pageCalls("{\"_action_code\":\"downloadFile\",\"_action_data\":{\"_file_url\":\"" + AppConfig.SITE_URL + "/a.pdf\",\"_file_name\":\"a.pdf\"}}");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(0, request.requestCode);

        main.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // "설정" and back, still denied: the main screen asks again
        dialog.findViewById(R.id.btnPSetting).performClick();
        // As on the receipt screen, the return from settings is checked again, and because storage
        // is still denied a new PermissionDialog is shown.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog && ShadowDialog.getLatestDialog() != dialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhoneLinkOnADeviceWithoutADialerKeepsThePage() {
        // checkActivities(true) makes starting an intent that no activity handles fail, and
        // nothing handles tel: here. shouldOverrideUrlLoading must still return true, so the web
        // view does not try to load the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:0212345678"));
    }

    @Test
    public void aDownloadCancelledBeforeItEndsLeavesNoReceiver() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted the file is queued, and its id is read back from the download
        // manager's own table.
        pageCalls("{\"_action_code\":\"downloadFile\",\"_action_data\":{\"_file_url\":\"" + AppConfig.SITE_URL + "/a.pdf\",\"_file_name\":\"a.pdf\"}}");
        DownloadManager downloads = main.getSystemService(DownloadManager.class);
        Cursor c = downloads.query(new DownloadManager.Query());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        c.close();

        // the user cancels it: the row goes and the completion broadcast still comes
        downloads.remove(id);
        // The completion broadcast for the removed id is sent by hand. Afterwards no receiver for
        // ACTION_DOWNLOAD_COMPLETE remains, so the activity unregisters it even when the
        // download's row is already gone.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }
}
