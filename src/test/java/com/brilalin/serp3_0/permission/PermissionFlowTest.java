/*
 * Drives the receipt screen's photo choice through the runtime-permission flow of ReceiptActivity,
 * PermissionDialog and PermissionHelper. setUp logs a user in against StubBackend with a session
 * cookie, denies camera and storage, and then builds the activity, so choosing photo ends in a
 * system permission request. Each test answers that request through onRequestPermissionsResult and
 * follows the result: the photo picker starts when the permissions are granted, a PermissionDialog
 * with a round trip to settings follows a denial, and nothing starts after cancel. The last two
 * tests call PermissionHelper directly on a bare Activity to see which permissions it requests and
 * when it explains first.
 */
package com.brilalin.serp3_0.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.pick.photo.PhotoSelectMainActivity;
import com.brilalin.serp3_0.ui.ReceiptActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.FloatingButtonView;
import com.brilalin.serp3_0.util.PermissionHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    /**
     * Camera and storage together, the two permissions the photo choice needs. results() answers
     * both of them with a single value.
     */
    private static final String[] PHOTO = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ReceiptActivity receipts;

    @Before
    public void setUp() throws Exception {
        StubBackend.shared();
        TranManager.sessionKill();
        // The session cookie for SITE_URL comes from openSession for the same user and business
        // number that initLoginInfo records below, so the screen's requests run as that login.
        CookieManager.getInstance().setCookie(AppConfig.SITE_URL, StubBackend.shared().openSession("serpuser", "1208800001"));
        SessionManager.getInstance().initLoginInfo(new BizInfoResponse(new JSONArray().put(new JSONObject()
                .put("RESP_CD", "0000").put("USER_ID", "serpuser").put("BIZ_NO", "1208800001").put("USE_INTT_ID", "UI0001"))));
        // Both photo permissions start out denied, which sends the photo choice to the system
        // request instead of straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHOTO);
        receipts = Robolectric.buildActivity(ReceiptActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the login held by the SessionManager singleton so that it does not carry over
        // into the next test.
        SessionManager.getInstance().clearLoginInfo();
    }

    /** The receipt list's "photo" choice, which needs the camera and storage. */
    private ShadowActivity.PermissionsRequest choosePhoto() {
        ((FloatingButtonView) receipts.findViewById(R.id.iv_btn_new_record)).onClick(null);
        // The new-record button opens a chooser dialog, and its image row is the photo choice. The
        // main looper is then run so that the permission request is recorded before it is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(receipts).getLastRequestedPermission();
    }

    /**
     * Gives one result per requested permission. The photo request asks for two permissions, so
     * both slots get the same grant or denial.
     */
    private static int[] results(int value) {
        return new int[]{value, value};
    }

    /** Whether the photo picker was started (the system's permission request is started too). */
    private boolean pickerStarted() {
        // Drains the queue of started activities, looking for one aimed at
        // PhotoSelectMainActivity. Each getNextStartedActivity removes an entry, so a second call
        // only sees intents started after the first call.
        for (Intent i = shadowOf(receipts).getNextStartedActivity(); i != null; i = shadowOf(receipts).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(PhotoSelectMainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void grantedInTheSystemRequestOpensThePhotoPicker() {
        ShadowActivity.PermissionsRequest request = choosePhoto();
        // The screen uses request code 0 and asks for both permissions in a single request.
        assertEquals(0, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        // The app-level grant is set before the callback so that any permission check the screen
        // makes agrees with the GRANTED results passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO);
        receipts.onRequestPermissionsResult(0, request.requestedPermissions, results(PackageManager.PERMISSION_GRANTED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(pickerStarted());
    }

    @Test
    public void deniedShowsTheDialogAndTheSettingsReturnChecksAgain() {
        ShadowActivity.PermissionsRequest request = choosePhoto();
        receipts.onRequestPermissionsResult(0, request.requestedPermissions, results(PackageManager.PERMISSION_DENIED));
        shadowOf(Looper.getMainLooper()).idle();

        // A denial shows a PermissionDialog with the storage message. The camera and storage rows
        // are visible and the phone row is hidden, matching the two permissions that were asked
        // for.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertEquals(receipts.getString(R.string.perm_external_storage), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_camera).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_storage).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_phone).getVisibility());

        // The settings button opens the app-details page for this package with a result request,
        // under PermissionInfo's settings request code, so the return can be told apart from other
        // results.
        dialog.findViewById(R.id.btnPSetting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(receipts).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + receipts.getPackageName(), settings.intent.getDataString());
        assertEquals(PermissionInfo.REQUEST_CODE_SETTINGS_PERMISSIONS, settings.requestCode);

        // 설정에서 돌아왔지만 여전히 거부: 다시 안내
        shadowOf(receipts).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // The settings page returns RESULT_CANCELED, so the screen has to check the permission
        // itself on return. While the permission is still denied, it shows a new PermissionDialog
        // instead of reusing the first one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof PermissionDialog && again != dialog && again.isShowing());

        // 허용하고 돌아오면 사진 선택으로
        again.findViewById(R.id.btnPSetting).performClick();
        // This time the permissions are granted while away in settings, and the same cancelled
        // result now leads to the picker. The outcome follows the permission state, not the result
        // code.
        settings = shadowOf(receipts).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO);
        shadowOf(receipts).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(pickerStarted());
    }

    @Test
    public void cancelInTheDialogStartsNothing() {
        ShadowActivity.PermissionsRequest request = choosePhoto();
        receipts.onRequestPermissionsResult(0, request.requestedPermissions, results(PackageManager.PERMISSION_DENIED));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Cancel dismisses the dialog, and the check below confirms the photo picker was not
        // started.
        dialog.findViewById(R.id.btnPCancel).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(pickerStarted());
    }

    @Test
    public void permissionHelperRequestsOnlyWhatIsMissingAndExplainsFirstWhenAsked() {
        // On a bare Activity with camera already granted, asking for camera alone returns -1 and
        // makes no request.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(-1, PermissionHelper.requestPermission(activity, Manifest.permission.CAMERA, 9001));

        // Asking for the pair returns 0, and the request carries only the missing storage
        // permission under the caller's code 9001.
        assertEquals(0, PermissionHelper.requestPermission(activity, PHOTO, 9001));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9001, request.requestCode);
        assertEquals(1, request.requestedPermissions.length);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // 이전에 거부한 권한: 안내 후 확인을 누르면 요청
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // A fresh activity is used so that getLastRequestedPermission starts out empty. With a
        // rationale due for storage, the helper first shows an alert and makes no request until
        // its confirm view is clicked.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, PermissionHelper.requestPermission(other, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9001));
        assertNull(shadowOf(other).getLastRequestedPermission());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.findViewById(R.id.tv_long_confirm).performClick();
        assertEquals(9001, shadowOf(other).getLastRequestedPermission().requestCode);
    }

    @Test
    public void permissionHelperSettingsDialogOpensTheAppDetailsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The alert's confirm view opens the app-details settings screen and finishes the calling
        // activity.
        PermissionHelper.requestShowPermissionDialog(activity);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_long_confirm).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(activity.isFinishing());
    }
}
