/*
 * Robolectric tests for the business-change screen, opened the way the main screen's web page
 * opens it: the changeBiz action sent through the BrowserBridge interface. setUp opens a
 * StubBackend session and puts its value in the site cookie, loads login info for serpuser, and
 * stores the keypad cipher of the login password. The tests then read the expandable list's
 * adapter, which has one group per saved user and one child per business. They add or edit users
 * through the dialog's secure keypad and check the SAVE_USERS JSON array that PrefsManager keeps.
 * The intent that picking a business sends to IntroActivity is checked too. Each network step is
 * followed by awaitReply, which runs the main looper until no LoadingDialog is showing.
 */
package com.brilalin.serp3_0.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brilalin.serp3_0.IntroActivity;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.ui.KeypadInput;
import com.brilalin.serp3_0.ui.MainActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.LoadingDialog;
import com.brilalin.serp3_0.web.action.WebActionBridge;
import com.quarira.transkey.KeypadTyping;
import com.quarira.transkey.TransKeyCtrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;
import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ChangeBizCompanyActivityTest {

    private String pwd;

    @Before
    public void setUp() throws Exception {
        // Called before anything else uses the stub; the instance is not kept, and later uses call
        // shared() again.
        StubBackend.shared();
        // Runs before the cookie and login info below are set, so those are the session state each
        // test starts from.
        TranManager.sessionKill();
        // The cookie for AppConfig.SITE_URL gets whatever openSession returns for serpuser and
        // business number 1208800001.
        CookieManager.getInstance().setCookie(AppConfig.SITE_URL, StubBackend.shared().openSession("serpuser", "1208800001"));
        // A one-row BizInfoResponse with RESP_CD "0000". Its BIZ_NO is the business that the first
        // test expects to be flagged as current.
        SessionManager.getInstance().initLoginInfo(new BizInfoResponse(new JSONArray().put(new JSONObject()
                .put("RESP_CD", "0000").put("USER_ID", "serpuser").put("BIZ_NO", "1208800001")
                .put("BIZ_NM", "하늘상사").put("USE_INTT_ID", "UI0001"))));
        // 로그인 화면이 남기는 비밀번호 (키패드 암호문)
        pwd = KeypadInput.cipherOf("test1234!");
        // The first test expects this same cipher to come back as the USER_PWD extra of the intro
        // intent.
        PrefStore.getInstance().put("USER_PWD", pwd);
    }

    @After
    public void tearDown() {
        // SessionManager is a singleton, so its login info is cleared here to keep it out of the
        // next test.
        SessionManager.getInstance().clearLoginInfo();
    }

    /** The screen as changeBiz opens it from the main screen, once its R006 reply is in. */
    private static ChangeBizCompanyActivity open() throws InterruptedException {
        // setup() runs the full create, start and resume sequence, so the WebView and its
        // JavaScript interface exist before the lookup below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gets the object registered under the name "BrowserBridge", so the test can call it the
        // way the page's script would.
        WebActionBridge bridge = (WebActionBridge) shadowOf((WebView) main.findViewById(R.id.webView)).getJavascriptInterface("BrowserBridge");
        bridge.iWebAction("{\"_action_code\":\"changeBiz\",\"_action_data\":{}}");
        // Lets work posted to the main looper run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeBizCompanyActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so the screen gets whatever extras the main screen added.
        ChangeBizCompanyActivity activity = Robolectric.buildActivity(ChangeBizCompanyActivity.class, intent).setup().get();
        awaitReply();
        return activity;
    }

    /** Idles the main looper (Volley delivers there) until no request is in flight. */
    private static void awaitReply() throws InterruptedException {
        // Ten-second deadline. If a LoadingDialog is still showing when it passes, the method
        // returns anyway and the caller's later asserts decide the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean loading = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Checks every shown dialog. A LoadingDialog that has been dismissed stays in the
                // list but does not count, because isShowing is false.
                loading |= d instanceof LoadingDialog && d.isShowing();
            }
            if (!loading) {
                return;
            }
            // A short pause lets background threads finish before the looper is idled again.
            Thread.sleep(20);
        }
    }

    private static BizListAdapter adapter(ChangeBizCompanyActivity activity) {
        return (BizListAdapter) ((ExpandableListView) activity.findViewById(R.id.exp_listview)).getExpandableListAdapter();
    }

    /** Types the password on the add-user dialog's secure keypad and saves. */
    private static Dialog addUser(ChangeBizCompanyActivity activity, String id, String password) throws Exception {
        // Clicking the add-user row opens the dialog, which is then the latest dialog shown.
        activity.findViewById(R.id.ll_add_user).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_id)).setText(id);
        // The password is typed through the keypad control held in the dialog's private transKey
        // field, read by reflection, not through setText.
        Field keypad = dialog.getClass().getDeclaredField("transKey");
        keypad.setAccessible(true);
        KeypadTyping.type((TransKeyCtrl) keypad.get(dialog), password);
        dialog.findViewById(R.id.tv_save).performClick();
        // The dialog is returned so the caller can check whether saving closed it.
        awaitReply();
        return dialog;
    }

    @Test
    public void businessesAreGroupedPerUserAndAnotherOneIsOpenedThroughIntro() throws Exception {
        ChangeBizCompanyActivity activity = open();
        BizListAdapter adapter = adapter(activity);
        // Only the logged-in user is saved, so there is one group with that user's two businesses.
        // The current one comes first.
        assertEquals(1, adapter.getGroupCount());
        assertEquals("serpuser", adapter.getGroup(0).getUserID());
        assertEquals(2, adapter.getChildrenCount(0));
        assertTrue(adapter.getChild(0, 0).isCurrentBiz());
        assertEquals("바다물산", adapter.getChild(0, 1).getBSNN_NM());
        // Opening the screen has left exactly one entry in SAVE_USERS, the logged-in user.
        assertEquals(1, new JSONArray(PrefsManager.getInstance(activity).get("SAVE_USERS")).length());

        ExpandableListView list = activity.findViewById(R.id.exp_listview);
        // Picks group 0, child 1, the second business. The true result means the click was
        // handled.
        assertTrue(activity.onChildClick(list, null, 0, 1, 1));
        awaitReply();

        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(intro.getBooleanExtra("CHANGE_BIZ", false));
        assertEquals("serpuser", intro.getStringExtra("USER_ID"));
        assertEquals(pwd, intro.getStringExtra("USER_PWD"));
        // The intro intent carries the CHANGE_BIZ flag, the same user ID and cipher, and the
        // picked business number "2208800002".
        assertEquals("2208800002", intro.getStringExtra("USER_BIZ_NO"));
    }

    @Test
    public void anAddedUserIsCheckedWithR007AndListedWithItsBusinesses() throws Exception {
        // With SAVE_USERS removed, the only saved user is the one the screen records when it
        // opens, which the later count of 1 shows.
        PrefsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).remove("SAVE_USERS");
        ChangeBizCompanyActivity activity = open();

        // A wrong password keeps the dialog open, shows a non-empty error text and adds nothing to
        // SAVE_USERS.
        Dialog refused = addUser(activity, "serpsolo", "wrong999!");
        assertTrue(refused.isShowing());
        assertFalse(((TextView) refused.findViewById(R.id.tv_pwd_error)).getText().toString().isEmpty());
        assertEquals(1, new JSONArray(PrefsManager.getInstance(activity).get("SAVE_USERS")).length());
        refused.findViewById(R.id.tv_cancel).performClick();

        // The right password closes the dialog and appends a second saved user.
        Dialog added = addUser(activity, "serpsolo", "solo5678!");
        assertFalse(added.isShowing());
        assertEquals(2, new JSONArray(PrefsManager.getInstance(activity).get("SAVE_USERS")).length());
        // Waits for any further request that the save started, before the rebuilt list is read.
        // The new user is group 1, with one business.
        awaitReply();
        BizListAdapter adapter = adapter(activity);
        assertEquals(2, adapter.getGroupCount());
        assertEquals("serpsolo", adapter.getGroup(1).getUserID());
        assertEquals("숲테크", adapter.getChild(1, 0).getBSNN_NM());
    }

    @Test
    public void anEditedUserReplacesItsSavedEntry() throws Exception {
        // Seeds two saved users so that serpsolo sits at index 1 before it is edited.
        PrefsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).put("SAVE_USERS", new JSONArray()
                .put(new JSONObject().put("USER_ID", "serpuser").put("PWD", pwd))
                .put(new JSONObject().put("USER_ID", "serpsolo").put("PWD", KeypadInput.cipherOf("solo5678!"))).toString());
        ChangeBizCompanyActivity activity = open();
        ExpandableListView list = activity.findViewById(R.id.exp_listview);

        // getGroupView with a null convertView builds a fresh row for group 1. Its edit icon opens
        // the edit dialog.
        adapter(activity).getGroupView(1, true, null, list).findViewById(R.id.img_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Field keypad = dialog.getClass().getDeclaredField("transKey");
        keypad.setAccessible(true);
        KeypadTyping.type((TransKeyCtrl) keypad.get(dialog), "solo5678!");
        dialog.findViewById(R.id.tv_save).performClick();
        awaitReply();

        assertFalse(dialog.isShowing());
        JSONArray saved = new JSONArray(PrefsManager.getInstance(activity).get("SAVE_USERS"));
        // The count stays at 2 and serpsolo stays at index 1, so the edit replaced the entry in
        // place instead of adding one.
        assertEquals(2, saved.length());
        assertEquals("serpsolo", saved.getJSONObject(1).getString("USER_ID"));
    }
}
