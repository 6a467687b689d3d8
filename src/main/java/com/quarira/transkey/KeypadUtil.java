package com.quarira.transkey;

import android.content.Context;

import license.LicenseChecker;

/**
 * 키패드 공용 함수: hex 변환, 라이선스 확인, 키패드 뷰 생성, 키 재배열 설정.
 */
public class KeypadUtil
{
    private static boolean reArrangeKeypad = true;

    public static String byteArrayToHex(byte[] data)
    {
        if (data == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data)
        {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    static byte[] hexToByteArray(String hex)
    {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) + Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return data;
    }

    /**
     * 라이선스 파일(앱 asset, 옵션 mTK_license_file_name)을 프로젝트의 라이선스 검사기로 확인한다.
     * 0 = 정상, 음수 = 오류 코드.
     */
    public static int checkLicense(String licenseFile, Context context)
    {
        int result = LicenseChecker.getInstance(context).checkLicenseFile(licenseFile);
        return result == 0 ? 0 : -Math.abs(result);
    }

    public static void setReArrangeKeypad(Context context, boolean reArrange)
    {
        reArrangeKeypad = reArrange;
    }

    /** options.currentKeypadType 의 키패드 뷰를 만든다. 재배열이 켜져 있으면 키 순서를 섞는다. */
    public static KeypadView getKeypadView(int keypadStyle, Context context, TransKeyOptions options, boolean reArrange, KeypadActionListener listener)
    {
        KeypadView view = new KeypadView(context, options.currentKeypadType);
        if (reArrange && reArrangeKeypad)
        {
            view.reArrangeKey();
        }
        if (listener != null)
        {
            view.setKeypadActionListener(listener);
        }
        return view;
    }
}
