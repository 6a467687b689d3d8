/*
 * Wraps the app's private preference file "mvaccine_pref" with typed get and put overloads and
 * named accessors for two bottom-banner settings. Every method opens the same file with mode 0
 * (private), so values written by one overload are read back by the matching type's getter. The
 * getters never throw: any exception, such as a stored value of a different type, yields the
 * caller's default. The put methods use apply, so the value is visible in memory at once and
 * written to disk asynchronously. decode is a standalone character transform like
 * BannerItem.decode, with different keys.
 */
package com.WellaVik.mVaccine.rooting.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
    /**
     * Walks from the last character backwards, XORing alternately with 0x6c and 0x75; for a
     * 2-character input, index 1 uses 0x6c and index 0 uses 0x75. Being XOR, applying it twice
     * restores the input.
     */
    public static String decode(String input) {
        int inputSize = input.length();
        char[] result = new char[inputSize];
        int pointer = inputSize - 1;
        while (true) {
            if (pointer < 0) {
                break;
            }
            char key = input.charAt(pointer);
            result[pointer--] = (char)(key ^ 0x6c);
            if (pointer < 0) {
                break;
            }
            key = input.charAt(pointer);
            result[pointer--] = (char)(key ^ 0x75);
        }
        return new String(result);
    }

    /**
     * Returns defaultValue both when the key is absent and when reading fails, e.g. the key holds
     * a String instead of an int.
     */
    public static int get(Context context, String key, int defaultValue) {
        int value = 0;
        SharedPreferences pref = context.getSharedPreferences("mvaccine_pref", 0);
        try {
            value = pref.getInt(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static long get(Context context, String key, long defaultValue) {
        long value = 0;
        SharedPreferences pref = context.getSharedPreferences("mvaccine_pref", 0);
        try {
            value = pref.getLong(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static String get(Context context, String key, String defaultValue) {
        String value = null;
        SharedPreferences pref = context.getSharedPreferences("mvaccine_pref", 0);
        try {
            value = pref.getString(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        boolean value = false;
        SharedPreferences pref = context.getSharedPreferences("mvaccine_pref", 0);
        try {
            value = pref.getBoolean(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static int getBtmBannerCnt(Context context) {
        // Defaults to 2 when no count has been stored; BannerDownloadTask writes this value from
        // the downloaded properties.
        return get(context, "BTM_BANNER_CNT", 2);
    }

    public static int getLastBtmBannerTopNum(Context context) {
        // -1 is returned until a top number has been stored.
        return get(context, "BTM_BANNER_TOP_NUM", -1);
    }

    public static void put(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences("mvaccine_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // apply returns immediately without reporting whether the disk write succeeded.
        editor.apply();
    }

    public static void put(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences("mvaccine_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void put(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("mvaccine_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void put(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("mvaccine_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setBtmBannerCnt(Context context, int btmBannerCnt) {
        put(context, "BTM_BANNER_CNT", btmBannerCnt);
    }

    public static void setLastBtmBannerTopNum(Context context, int topNum) {
        put(context, "BTM_BANNER_TOP_NUM", topNum);
    }
}
