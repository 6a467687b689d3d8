package com.dalleria.mvaccine.crypto;

public final class TextUtils2 {
    public static void logDebug(String message) {

    }

    public static void logDebugPair(String message, String detail) {

    }

    // digit character for num in the given radix, or '\0' when out of range
    public static char digitFor(int num, int radix) {
        return (num >= radix || num < 0 || radix < 2 || radix > 36) ? '\u0000' : num < 10 ? (char) (num + 48) : (char) (num + 87);
    }

    public static void logInfo(String message) {

    }

    public static void logWarnPair(String message, String detail) {

    }

    public static void logBytes(String message, byte[] bytes) {

    }

    public static void logBytesRange(String message, byte[] bytes, int offset, int length) {

    }

    public static void logDump(byte[] bytes) {

    }

    public static boolean isControlChar(char ch) {
        return ch <= '\u009f' && (ch <= '\u001f' || ch >= '\u007f');
    }

    public static void logError(String message, String detail) {

    }
}
