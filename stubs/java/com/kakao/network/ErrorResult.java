package com.kakao.network;

/**
 * Stand-in for the Kakao SDK's error of a failed request. The share stand-in never fails, so
 * nothing makes one; the app only prints it.
 */
public class ErrorResult {

    private final String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorMessage='" + errorMessage + "'}";
    }
}
