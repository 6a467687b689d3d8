/*
 * Carries the code and message authenticateApp refuses with.
 */
package com.barun.appiron.android;

/**
 * STAND-IN for the app-integrity SDK's refusal (see {@link AppIron}).
 */
public class AppIronException extends Exception {

    private final int errorCode;
    private final String errorMessage;

    public AppIronException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
