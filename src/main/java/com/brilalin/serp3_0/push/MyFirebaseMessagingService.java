/*
 * Receives each FCM message in onMessageReceived, which logs the notification fields and passes
 * the notification and data map to sendNotification. Text comes from the notification payload or,
 * when there is none, from the data keys. The pipe-separated "_c" field names the target business
 * and user. A grouped notification is posted whose tap relaunches the app with login extras. When
 * the app is in the foreground, a push for a different account also opens PushPopupActivity, a
 * toast is shown and all notifications are cleared.
 */
package com.brilalin.serp3_0.push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.res2.log.DevLog;
import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;
import lib.common.core.util.BadgeUtil;
import app.res2.util.DateTimeUtil;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.CustomToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        DevLog.devLog(TAG, "sendNotification () " + " call");

        // The ID is the time of day as six digits, so 14:05:09 gives 140509. Two messages in the
        // same second share an ID, so the later notification replaces the earlier one.
        int NOTIFICATION_ID = Integer.parseInt(DateTimeUtil.CurrDate("HHmmss"));
        String title = this.getString(R.string.app_name);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String msg = "", dateStr="", BIZ_NAME="";

        // With a notification payload, only its title, body and sound are read; the data keys
        // _mid, _badge, _d and _date are ignored.
        if (notification != null) {
            if (!TextUtils.isEmpty(notification.getTitle())) {
                title = notification.getTitle();
            }
            if (!TextUtils.isEmpty(notification.getBody())) {
                msg = notification.getBody();
            }
            if (!TextUtils.isEmpty(notification.getSound())) {
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            if (!TextUtils.isEmpty(notification.getIcon())) {
            }
        } else {
            // _mid replaces the ID only if it is all digits. A digit string beyond int range
            // throws NumberFormatException, which is swallowed, so the time-based ID stays.
            if (data.containsKey("_mid")) {
                String mid = data.get("_mid");
                if (!TextUtils.isEmpty(mid) && TextUtils.isDigitsOnly(mid)) {
                    try {
                        NOTIFICATION_ID = Integer.parseInt(mid);
                    } catch (NumberFormatException e) {
                    }
                }
            }
            // _badge sets the launcher badge count, with the same digit check and overflow
            // handling as _mid.
            if (data.containsKey("_badge")) {
                String badge = data.get("_badge");
                if (!TextUtils.isEmpty(badge) && TextUtils.isDigitsOnly(badge)) {
                    try {
                        BadgeUtil.setBadge(this, Integer.parseInt(badge));
                    } catch (NumberFormatException e) {
                    }
                }
            }
            if (data.containsKey("_d")) {
                msg = data.get("_d");
            }
            // _date is reformatted from yyyyMMddhhmm to an am/pm "hh:mm" string; if parsing fails,
            // the raw value is kept. dateStr is only logged, and the toasts below show the current
            // time instead.
            if (data.containsKey("_date")) {
                dateStr = data.get("_date");
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmm");
                    Date date = formatter.parse(dateStr);
                    SimpleDateFormat newFormat = new SimpleDateFormat("a hh:mm");
                    dateStr = newFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            DevLog.devLog(TAG, "Message data payload  msg : " + msg);
            DevLog.devLog(TAG, "Message data payload  dateStr : " + dateStr);
        }
        // _c is read in both branches and must have at least five fields. Index 2 is the business
        // name, 3 the business number and 4 the user id, so "x|y|Shop|123|u1" gives BIZ_NAME
        // "Shop", userBizNum "123" and userId "u1". With fewer fields all three stay empty.
        String userBizNum = "", userId = "";
        String _c = data.get("_c");
        DevLog.devLog(TAG, "Message _c: " + _c);
        if (_c != null && !TextUtils.isEmpty(_c)) {
            // The pipe is escaped because split takes a regex; an unescaped "|" would split
            // between every character.
            String[] split = _c.split("\\|");
            if (split.length >= 5) {
                String code = split[0];
                BIZ_NAME = split[2];
                userBizNum = split[3];
                userId = split[4];
            }
        }

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = this.getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder;
        NotificationCompat.Builder notificationChildBuilder;
        // API 26 and later need a channel. The channel is created on each message with the message
        // title as its visible name; creating an existing id only updates that name.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationChildBuilder = new NotificationCompat.Builder(this, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationChildBuilder = new NotificationCompat.Builder(this);
        }

        // On API 24 and later, a summary notification with the fixed ID 1234 is posted first and
        // the child joins group "1234", so messages collapse under one summary. Posting the
        // summary again just replaces it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int SUMMARY_ID = 1234;

            notificationBuilder.setAutoCancel(true)
                    .setSmallIcon(R.mipmap.aos_icon)
                    .setShowWhen(true)
                    .setGroup(String.valueOf(SUMMARY_ID))
                    .setGroupSummary(true);
            notificationManager.notify(SUMMARY_ID, notificationBuilder.build());
            notificationChildBuilder.setGroup(String.valueOf(SUMMARY_ID));
        }

        notificationChildBuilder.setAutoCancel(true);
        notificationChildBuilder.setContentTitle(title);
        notificationChildBuilder.setContentText(msg);
        notificationChildBuilder.setSound(sound);
        notificationChildBuilder.setSmallIcon(R.mipmap.aos_icon);

        // Tapping the notification relaunches the app's launch activity. CLEAR_TOP drops any
        // activities above it if it is already running.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null) {
            intent.putExtra("USER_BIZ_NO", userBizNum);

            try {
                // If the active session belongs to the pushed user, the stored password is
                // attached so the app can log straight in. For any other user, only the id is
                // passed.
                BizInfoResponse infoRes = SessionManager.getInstance().getLoginInfoRes();
                if (infoRes != null) {
                    if (infoRes.getUSER_ID().equals(userId)) {
                        intent.putExtra("USER_ID", infoRes.getUSER_ID());
                        intent.putExtra("USER_PWD", PrefStore.getInstance().get("USER_PWD"));
                    } else {
                        intent.putExtra("USER_ID", userId);
                    }
                } else {
                    // With no session, the saved password is attached only when auto-login is
                    // "true" and the saved login id matches the pushed user.
                    if (PrefsManager.getInstance(this).get("APP_IS_AUTO_LOGIN").equals("true") && PrefsManager.getInstance(this).get("APP_LOGIN_ID").equals(userId)) {
                        intent.putExtra("USER_PWD", PrefsManager.getInstance(this).get("APP_LOGIN_PWD"));
                    }
                    intent.putExtra("USER_ID", userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // PUSH_INFO is set even after an exception above, so the launched activity still knows
            // it came from a push.
            intent.putExtra("PUSH_INFO", true);
        }

        // The notification ID doubles as the request code, so each notification keeps its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when an ID repeats, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationChildBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationChildBuilder.build());

        try {
            // The follow-up runs only when the screen is on and the app is in front. When the app
            // is in front but no session exists, nothing more happens.
            if (isAppInForeground()) {
                BizInfoResponse infoRes = SessionManager.getInstance().getLoginInfoRes();
                if (infoRes != null) {
                    // The popup is skipped when the push is for the logged-in user and names
                    // either no business or the current one; otherwise it offers to switch
                    // accounts.
                    if (infoRes.getUSER_ID().equals(userId) && (TextUtils.isEmpty(userBizNum) || infoRes.getBIZ_NO().equals(userBizNum))) {
                    } else {
                        Intent PopupIntent = new Intent(getBaseContext(), PushPopupActivity.class);
                        // NEW_TASK is required because the activity is started from a Service
                        // context.
                        PopupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PopupIntent.putExtra("PUSH_INFO", true);
                        if (data != null) {
                            PopupIntent.putExtra("PUSH_INFO", true);
                            PopupIntent.putExtra("BIZ_NM_A", infoRes.getBIZ_NM());
                            PopupIntent.putExtra("BIZ_NM_B", BIZ_NAME);
                            PopupIntent.putExtra("BIZ_NO", userBizNum);
                            if (infoRes.getUSER_ID().equals(userId)) {
                                PopupIntent.putExtra("USER_ID", infoRes.getUSER_ID());
                                PopupIntent.putExtra("USER_PWD", PrefStore.getInstance().get("USER_PWD"));
                            } else {
                                PopupIntent.putExtra("USER_ID", userId);
                            }
                        }
                        startActivity(PopupIntent);
                    }

                    // Values are copied into final locals for the Runnable. The toast is posted to
                    // the main looper because onMessageReceived runs on a background thread.
                    String finalDateStr = DateTimeUtil.CurrDate("a hh:mm");
                    String finalTitle = title;
                    String finalMsg = msg;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     new CustomToast(MyFirebaseMessagingService.this.getBaseContext()).showToast(finalTitle, finalMsg, finalDateStr, 1);
                                                                     NotificationManager notificationManager = (NotificationManager) MyFirebaseMessagingService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                                                                     // cancelAll removes every notification of this app,
                                                                     // including the summary and child just posted, so a
                                                                     // foreground user sees only the toast.
                                                                     notificationManager.cancelAll();
                                                                 }
                                                             }
                    );
                }
            } else {
                // Outside the foreground, or with the screen off, the same toast is posted but the
                // notifications stay.
                String finalDateStr = DateTimeUtil.CurrDate("a hh:mm");
                String finalTitle = title;
                String finalMsg = msg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 new CustomToast(MyFirebaseMessagingService.this.getBaseContext()).showToast(finalTitle, finalMsg, finalDateStr, 1);
                                                             }
                                                         }
                );

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors FcmTokenHelper.isAppForeground. The screen must be interactive, and a
     * foreground-importance process must carry this package's name.
     */
    private boolean isAppInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive()) return false;
        } else {
            if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn())
                return false;
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if ( appProcess.processName.equals(getBaseContext().getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        DevLog.devLog(TAG, "Message From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            DevLog.devLog(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            DevLog.devLog(TAG, "Message Notification Title :: " + remoteMessage.getNotification().getTitle());
            DevLog.devLog(TAG, "Message Notification Sound :: " + remoteMessage.getNotification().getSound());
            DevLog.devLog(TAG, "Message Notification Icon :: " + remoteMessage.getNotification().getIcon());
        }

        // The data map is passed even for pure notification messages, because the "_c" lookup
        // always reads it.
        sendNotification(notification,remoteMessage.getData());
    }
}
