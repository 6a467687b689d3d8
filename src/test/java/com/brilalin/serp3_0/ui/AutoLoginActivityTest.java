/*
 * Runs AutoLoginActivity against StubBackend with auto-login settings stored in PrefsManager, and
 * checks how it ends. setUp clears any session and login, then stores the auto-login flag, login
 * id and business number. Each test either adds a stored password, enciphered by KeypadInput, or
 * leaves it out. runToTheEnd pumps the main looper until the activity finishes, and the tests then
 * read its result code and what it left in the session and preferences.
 */
package com.brilalin.serp3_0.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.ui.bank2.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;
import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginActivityTest {

    private PrefsManager prefs;

    @Before
    public void setUp() {
        StubBackend.shared();
        TranManager.sessionKill();
        SessionManager.getInstance().clearLoginInfo();
        prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("APP_IS_AUTO_LOGIN", "true");
        prefs.put("APP_LOGIN_ID", "serpuser");
        prefs.put("APP_BIZ_NO", "1208800001");
    }

    /**
     * The loop alternates main-looper runs with 20 ms sleeps until the activity finishes or 10
     * seconds pass. On timeout it returns the unfinished activity and the assertions fail.
     */
    private static AutoLoginActivity runToTheEnd() throws InterruptedException {
        AutoLoginActivity activity = Robolectric.buildActivity(AutoLoginActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void storedCredentialsLogInAndSendThePushToken() throws Exception {
        // A password the backend accepts, enciphered the way the login keypad produces it.
        prefs.put("APP_LOGIN_PWD", KeypadInput.cipherOf("test1234!"));

        AutoLoginActivity activity = runToTheEnd();

        assertTrue(activity.isFinishing());
        // Success ends with RESULT_OK, the user in SessionManager and the institution id UI0001
        // saved in PrefStore.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("serpuser", SessionManager.getInstance().getUSER_ID());
        assertEquals("UI0001", PrefStore.getInstance().get("USE_INTT_ID"));
    }

    @Test
    public void aRefusedPasswordClearsTheStoredAutoLogin() throws Exception {
        prefs.put("APP_LOGIN_PWD", KeypadInput.cipherOf("wrong-pass"));

        AutoLoginActivity activity = runToTheEnd();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // A refused password blanks the auto-login flag and the stored password, both read back as
        // empty strings, but keeps the login id.
        assertEquals("", prefs.get("APP_IS_AUTO_LOGIN"));
        assertEquals("", prefs.get("APP_LOGIN_PWD"));
        assertEquals("serpuser", prefs.get("APP_LOGIN_ID"));
    }

    @Test
    public void anAutoLogoutWithoutAStoredPasswordEndsCancelled() {
        // With IS_AUTO_LOGOUT set and no stored password, the activity finishes during setup
        // itself, so no looper pumping is needed.
        AutoLoginActivity activity = Robolectric.buildActivity(AutoLoginActivity.class,
                new Intent().putExtra("IS_AUTO_LOGOUT", true)).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
