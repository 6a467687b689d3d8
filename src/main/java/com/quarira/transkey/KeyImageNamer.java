package com.quarira.transkey;

import android.content.Context;

/**
 * 키 이미지 리소스 이름.
 */
public class KeyImageNamer
{
    /** 키패드 종류와 키 번호의 이미지 이름. */
    public static String getImageName(int keyPadType, int keyCode)
    {
        return "transkey_key_" + keyPadType + "_" + keyCode;
    }

    /** 앱을 나타내는 이미지 이름 (앱 패키지 이름). */
    public static String getAppImageName(Context context)
    {
        return context.getPackageName();
    }
}
