package com.quarira.transkey.logging;

import android.util.Log;

/**
 * 키패드 로그 (support.Logger 를 쓰던 곳도 이 클래스를 쓴다).
 */
public class Logger
{
    public static void debug(String tag, String msg)
    {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg)
    {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg)
    {
        Log.d(tag, String.valueOf(msg));
    }
}
