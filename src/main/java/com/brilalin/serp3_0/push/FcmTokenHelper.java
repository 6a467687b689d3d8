/*
 * Handles Firebase Cloud Messaging tokens and a few device checks for the push code. The current
 * API fetches the token asynchronously. It either hands the token to a Handler as Message.obj or
 * passes the caller's OnCompleteListener straight to the Task. Two deprecated variants call
 * FirebaseInstanceId synchronously. The class also deletes the token, tests for a foreground
 * process with the screen on, and asks Google Play services to make itself available.
 */
package com.brilalin.serp3_0.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.res2.log.DevLog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class FcmTokenHelper {

    /**
     * On failure the exception is logged and the handler receives no message, so a caller must not
     * wait for one. On success the token arrives as message.obj.
     */
    public static void getToken(@NonNull final Handler handler) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Exception exception = task.getException();
                            if (exception == null) {
                                return;
                            }
                            DevLog.e(exception);
                            return;
                        }
                        String token = task.getResult();
                        Message message = new Message();
                        message.obj = token;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * The caller's listener receives the Task itself and must check isSuccessful.
     */
    public static void getToken(@NonNull OnCompleteListener<String> onCompleteListener){
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(onCompleteListener);
    }

    /**
     * This is a blocking call, so it must run off the main thread. On IOException the handler
     * still receives a message, carrying an empty token.
     */
    @Deprecated
    public static void getToken(@NonNull String FCM_API, Handler handler) {
        String token = "";
        try {
            token = FirebaseInstanceId.getInstance().getToken(FCM_API, "FCM");
        } catch (IOException ex) {
            DevLog.e(ex);
        }
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.obj = token;
        handler.sendMessage(message);
    }

    /**
     * Returns the cached token, which can be null before one has been generated.
     */
    @Deprecated
    public static String getToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        return token;
    }

    public static void deleteToken() {
        FirebaseMessaging.getInstance().deleteToken();
    }

    /**
     * True only when the screen is interactive and a running process named after the package has
     * foreground importance. A missing system service gives false.
     */
    public static boolean isAppForeground(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!powerManager.isInteractive()) {
                return false;
            }
        } else {
            if (!powerManager.isScreenOn()) {
                return false;
            }
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The Task is checked right after it is created. The result is true only if it has already
     * completed successfully; a pending prompt or update gives false.
     */
    public static boolean checkCanUseFCM(Activity activity) {
        Task<Void> resultTask = GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
        return resultTask.isSuccessful();
    }
}
