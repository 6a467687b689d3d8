package com.barun.appiron.android;

/**
 * STAND-IN for the app-integrity SDK's result (see {@link AppIron}).
 */
public class AppIronResult {

    private final String sessionId;
    private final String token;

    AppIronResult(String sessionId, String token) {
        this.sessionId = sessionId;
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
