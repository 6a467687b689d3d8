/*
 * Sends every development log line to Android's Log; String.valueOf turns a null message into the
 * text "null".
 */
package app.res2.log;

import android.util.Log;

/**
 * 개발용 로그. 모든 로그 호출이 이 한 곳을 거친다.
 */
public class DevLog {

    public static void devLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void dLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void iLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void eLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Uses the class's simple name as the tag.
     */
    public static void eLog(Class<?> cls, String msg) {
        eLog(cls.getSimpleName(), msg);
    }

    /**
     * Logs the exception's text and stack trace under the fixed tag "DevLog".
     */
    public static void e(Exception e) {
        Log.e("DevLog", String.valueOf(e), e);
    }
}
