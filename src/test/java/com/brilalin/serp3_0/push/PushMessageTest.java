/*
 * Feeds FCM data messages into MyFirebaseMessagingService and checks what the service produces for
 * the logged-in user: a notification whose launch intent carries the message's business, a
 * badge-count broadcast, a popup activity, or only a toast. setUp turns the screen on, lists this
 * package as the only foreground process, logs in one business and stores an enciphered password
 * in PrefStore. The tests vary the business in the message and whether the screen is interactive,
 * and read the results from the notification manager, the broadcasts and the started activities.
 */
package com.brilalin.serp3_0.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.brilalin.serp3_0.IntroActivity;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.ui.MainActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import app.res2.prefs.PrefStore;
import lib.common.core.util.BadgeUtil;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 화면이 켜져 있고 앱이 앞에 있음
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        // The process list holds only this package, at IMPORTANCE_FOREGROUND, so a check of
        // running processes finds the app in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        SessionManager.getInstance().initLoginInfo(new BizInfoResponse(new JSONArray().put(new JSONObject()
                .put("RESP_CD", "0000").put("USER_ID", "serpuser").put("BIZ_NO", "1208800001")
                .put("BIZ_NM", "하늘상사").put("USE_INTT_ID", "UI0001"))));
        // The first test expects this stored value to reappear as USER_PWD in the notification's
        // launch intent.
        PrefStore.getInstance().put("USER_PWD", "cipher-of-serpuser");
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().clearLoginInfo();
    }

    /** A data message as the push server sends it: _c = code|…|business name|business no|user id. */
    private static RemoteMessage message(String bizName, String bizNo, String userId) {
        // _mid 4711 is the id the tests look the notification up by, _d is its text, and _badge 3
        // is the count expected in the badge broadcast.
        return new RemoteMessage.Builder("serp@fcm")
                .addData("_mid", "4711")
                .addData("_badge", "3")
                .addData("_d", "새 거래가 등록되었습니다.")
                .addData("_c", "T01|x|" + bizName + "|" + bizNo + "|" + userId)
                .build();
    }

    private static MyFirebaseMessagingService deliver(RemoteMessage message) {
        // Each message gets a new service, set up through Robolectric so that its lifecycle has
        // run before onMessageReceived is called directly.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message);
        return service;
    }

    @Test
    public void aMessageForAnotherBusinessPostsTheNotificationAndOpensThePopup() {
        deliver(message("바다물산", "2208800002", "serpuser"));

        // The notification shows _d as its text. Its content intent opens IntroActivity with
        // PUSH_INFO, the user, the message's business number and the stored password.
        Notification notification = shadowOf(notifications).getNotification(4711);
        assertEquals("새 거래가 등록되었습니다.", shadowOf(notification).getContentText().toString());
        Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra("PUSH_INFO", false));
        assertEquals("serpuser", launch.getStringExtra("USER_ID"));
        assertEquals("2208800002", launch.getStringExtra("USER_BIZ_NO"));
        assertEquals("cipher-of-serpuser", launch.getStringExtra("USER_PWD"));

        // The badge update is the last broadcast sent, and it carries the message's _badge value.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals(BadgeUtil.ACTION_BADGE_COUNT_UPDATE, badge.getAction());
        assertEquals(3, badge.getIntExtra("badge_count", 0));

        // With the screen on and a different business in the message, the service also starts
        // PushPopupActivity. When built from that intent, the popup's third information line
        // begins with the message's business name.
        Intent popupIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPopupActivity.class.getName(), popupIntent.getComponent().getClassName());
        PushPopupActivity popup = Robolectric.buildActivity(PushPopupActivity.class, popupIntent).setup().get();
        assertTrue(((TextView) popup.findViewById(R.id.tv_information_3)).getText().toString().startsWith("바다물산"));

        // Confirming forwards to MainActivity with the same business, user and PUSH_INFO flag, and
        // finishes the popup.
        popup.findViewById(R.id.btn_confirm).performClick();
        Intent main = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2208800002", main.getStringExtra("USER_BIZ_NO"));
        assertEquals("serpuser", main.getStringExtra("USER_ID"));
        assertTrue(main.getBooleanExtra("PUSH_INFO", false));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aMessageForTheBusinessInUseOnlyShowsTheToast() {
        deliver(message("하늘상사", "1208800001", "serpuser"));
        // The main looper is run so that anything the service posted to it has happened before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // A message for the business already in use starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // 앞에서 보이는 토스트로 알리고 알림창은 비움
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNotNull(org.robolectric.shadows.ShadowToast.getLatestToast());
    }

    @Test
    public void aSecondNotificationCarriesItsOwnBusiness() {
        // 화면이 꺼져 있어 알림이 쌓인다
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        deliver(message("바다물산", "2208800002", "serpuser"));
        Notification first = shadowOf(notifications).getNotification(4711);
        assertEquals("2208800002", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("USER_BIZ_NO"));

        // This message has no _badge and a different _mid, 4712, so it is posted next to the first
        // notification instead of replacing it.
        deliver(new RemoteMessage.Builder("serp@fcm").addData("_mid", "4712").addData("_d", "새 거래가 등록되었습니다.")
                .addData("_c", "T01|x|구름유통|3308800003|serpuser").build());

        // Each content intent keeps its own USER_BIZ_NO, so posting the second notification does
        // not overwrite the extras of the first.
        Notification second = shadowOf(notifications).getNotification(4712);
        assertEquals("3308800003", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("USER_BIZ_NO"));
        // 먼저 온 알림은 그대로 자기 사업장을 연다
        first = shadowOf(notifications).getNotification(4711);
        assertEquals("2208800002", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("USER_BIZ_NO"));
    }
}
