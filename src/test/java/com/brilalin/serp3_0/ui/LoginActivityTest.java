/*
 * Drives LoginActivity as a user would. enter puts the id in its field and types the password on
 * the activity's own secure keypad, the login button is clicked, and await pumps the main looper
 * until the expected outcome shows. setUp clears session and login, grants the phone permissions
 * and stores PERMISSION_AGREE as Y before building the activity. The tests cover a correct
 * password leading through the business picker to MainActivity, a backend refusal shown as a
 * toast, and an empty id refused by an alert before any request.
 */
package com.brilalin.serp3_0.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.ui.bank2.BizPlace;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.quarira.transkey.KeypadTyping;
import com.quarira.transkey.TransKeyCtrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import app.res2.prefs.PrefsManager;
import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        StubBackend.shared();
        TranManager.sessionKill();
        SessionManager.getInstance().clearLoginInfo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("PERMISSION_AGREE", "Y");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void enter(String id, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.et_id)).setText(id);
        // a touch on the password field opens the keypad: its licence check refuses it here
        activity.findViewById(R.id.keylayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The activity's private transKeyCtrl field is reached by reflection and typed on
        // directly. The field name is matched as a string, so renaming the field breaks these
        // tests.
        Field field = LoginActivity.class.getDeclaredField("transKeyCtrl");
        field.setAccessible(true);
        KeypadTyping.type((TransKeyCtrl) field.get(activity), password);
    }

    /**
     * Polls the condition between main-looper runs and 20 ms sleeps for up to 10 seconds. On
     * timeout it returns without error, leaving the assertions that follow to fail.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theRightPasswordListsTwoBusinessesAndTheChosenOneLogsInToMain() throws Exception {
        enter("serpuser", "test1234!");
        activity.findViewById(R.id.ll_login).performClick();

        // The wait ends only when the latest alert has a list view, which marks the business
        // picker rather than some earlier plain alert.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter businesses = picker.getListView().getAdapter();
        // The picker lists two businesses, the first with the number 1208800001. Choosing the
        // second must leave that second entry's institution id in SessionManager.
        assertEquals(2, businesses.getCount());
        assertEquals("1208800001", ((BizPlace) businesses.getItem(0)).getBSNN_NO());
        shadowOf(picker).clickOnItem(1);

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("serpuser", SessionManager.getInstance().getUSER_ID());
        assertEquals(((BizPlace) businesses.getItem(1)).getUSE_INTT_ID(), SessionManager.getInstance().getUSE_INTT_ID());
        // After success the login id is saved in PrefsManager as APP_LOGIN_ID.
        assertEquals("serpuser", PrefsManager.getInstance(activity).get("APP_LOGIN_ID"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheBackendsMessage() throws Exception {
        enter("serpuser", "wrong-pass");
        activity.findViewById(R.id.ll_login).performClick();

        // Waits for a toast that mentions the password, then checks the backend's full message and
        // that no screen was started.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("비밀번호"));
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyIdIsRefusedBeforeAnyRequest() throws Exception {
        enter("", "test1234!");
        activity.findViewById(R.id.ll_login).performClick();
        // An empty id is refused on the screen itself, so a single looper run is enough before the
        // alert showing the input-id message is checked.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TextView message = alert.findViewById(R.id.tv_information_2);
        assertEquals(activity.getString(R.string.login_input_id), message.getText().toString());
        assertTrue(alert.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
