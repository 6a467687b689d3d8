/*
 * Builds a notification that opens the given PendingIntent and dismisses itself on tap; on API 26
 * and later it first registers the "scan" channel and builds against it.
 */
package com.WellaVik.mVaccine.rooting.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class NotificationHelper {
    private static final String CHANNEL_ID = "scan";

    public static Notification createNotification(Context context, PendingIntent intent, String ticker, String title, String message,
            int smallIcon, boolean silent, boolean onlyAlertOnce) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not make a second one, so this can
            // run on every call.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentIntent(intent).setTicker(ticker).setContentTitle(title).setContentText(message)
                .setSmallIcon(smallIcon).setAutoCancel(true).setOnlyAlertOnce(onlyAlertOnce);
        if (!silent) {
            // Left out when silent, so the notification gets no default sound, vibration or
            // lights.
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        return builder.build();
    }
}
