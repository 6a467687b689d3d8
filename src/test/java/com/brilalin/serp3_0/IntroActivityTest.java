package com.brilalin.serp3_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.ui.AutoLoginActivity;
import com.brilalin.serp3_0.ui.LoginActivity;
import com.brilalin.serp3_0.ui.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.barun.appiron.android.AppIron;
import com.solrelia.smartmedic.core.Config;

import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;
import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() {
        StubBackend.shared();
        TranManager.sessionKill();
    }

    private static IntroActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), IntroActivity.class.getName());
        return Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
    }

    /** Runs the main looper until the screen starts another one, finishes or shows a dialog. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(activity).peekNextStartedActivity() != null) {
                return shadowOf(activity).getNextStartedActivity();
            }
            if (activity.isFinishing() || ShadowDialog.getLatestDialog() != null) {
                return null;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void withoutStoredLoginTheConfigIsStoredAndLoginOpens() throws Exception {
        IntroActivity intro = launch();
        Intent next = waitForNext(intro);

        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // what the config reply carries, kept for the other screens
        assertFalse(PrefStore.getInstance().get("APP_VERSION").isEmpty());
        assertTrue(new JSONArray(PrefStore.getInstance().get("BIZ_BANK_LIST")).length() > 0);
        String uuid = PrefsManager.getInstance(intro).get("KEY_PREF_USER_UUID");
        assertFalse(uuid.isEmpty());

        // a second start keeps the same device id
        waitForNext(launch());
        assertEquals(uuid, PrefsManager.getInstance(intro).get("KEY_PREF_USER_UUID"));
    }

    @Test
    public void storedAutoLoginGoesThroughAutoLoginToMainAndFailureToLogin() throws Exception {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("APP_IS_AUTO_LOGIN", "true");
        IntroActivity intro = launch();
        Intent next = waitForNext(intro);

        assertEquals(AutoLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(intro.isFinishing());

        shadowOf(intro).receiveResult(next, Activity.RESULT_OK, null);
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(intro.isFinishing());

        IntroActivity again = launch();
        Intent auto = waitForNext(again);
        shadowOf(again).receiveResult(auto, Activity.RESULT_CANCELED, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppOlderThanTheMinimumVersionShowsTheUpdateDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.0.1";
        IntroActivity intro = launch();
        Intent next = waitForNext(intro);

        assertEquals(null, next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView button = dialog.findViewById(R.id.tv_long_confirm);
        assertEquals(intro.getString(R.string.intro_update_btn), button.getText().toString());

        button.performClick();
        Intent store = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(PrefStore.getInstance().get("APPSTORE_URL"), store.getDataString());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aFailedIntegrityCheckStopsWithTheCodesMessage() throws Exception {
        AppIron.getInstance(RuntimeEnvironment.getApplication()).failWith(1105, "tampered");
        try {
            IntroActivity intro = launch();
            assertEquals(null, waitForNext(intro));

            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(R.id.tv_information_1);
            assertEquals(intro.getString(R.string.msg_result_appiron_11) + "\ntampered", message.getText().toString());
            assertFalse(intro.isFinishing());
        } finally {
            AppIron.getInstance(RuntimeEnvironment.getApplication()).failWith(0, null);
        }
    }

    @Test
    public void theRootingCheckAsksTheEngineAndWithoutItsLibraryGoesOnToLogin() throws Exception {
        Config.debug = true;
        try {
            IntroActivity intro = launch();
            Intent next = waitForNext(intro);

            // the engine was asked (its missing native library is logged) and found nothing
            boolean engineAsked = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SmartMedic")) {
                engineAsked |= item.msg != null && item.msg.contains("nativeSetDbPathReload");
            }
            assertTrue(engineAsked);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            Config.debug = false;
        }
    }
}
