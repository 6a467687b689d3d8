package com.barun.appiron.android;

import android.content.Context;

import java.util.UUID;

/**
 * STAND-IN for the app-integrity SDK (an outside sign-in-like service that can't be had here).
 * authenticateApp answers as an intact app would: a new session id and token for the app id.
 * A test may make it refuse with {@link #failWith(int, String)}.
 */
public class AppIron {

    private static AppIron instance;

    private int failCode;
    private String failMessage;

    public static synchronized AppIron getInstance(Context context) {
        if (instance == null) {
            instance = new AppIron();
        }
        return instance;
    }

    /** Makes the next checks refuse with this code (0 clears it). */
    public void failWith(int errorCode, String errorMessage) {
        failCode = errorCode;
        failMessage = errorMessage;
    }

    public AppIronResult authenticateApp(String appId, int timeout) throws AppIronException {
        if (failCode != 0) {
            throw new AppIronException(failCode, failMessage);
        }
        return new AppIronResult(UUID.randomUUID().toString(), appId + "." + UUID.randomUUID());
    }
}
