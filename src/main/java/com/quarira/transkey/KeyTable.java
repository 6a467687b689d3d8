package com.quarira.transkey;

/**
 * 키패드 종류별 키 번호 → 문자 코드 표.
 * 4 숫자, 5/6 쿼티 소/대문자, 7/8 가나다(abcd)순 소/대문자, 9 특수문자.
 * 쿼티/abcd 표는 0-9 가 숫자(1234567890), 10-35 가 영문자, 36 이 공백이다
 * (공백 키는 어느 자판에서나 [6, 37] 블록, 즉 type5Codes[36] 으로 기록된다).
 */
public class KeyTable
{
    private static final String DIGITS = "1234567890";
    private static final String QWERTY = "qwertyuiopasdfghjklzxcvbnm";
    private static final String ABCD = "abcdefghijklmnopqrstuvwxyz";
    private static final String SYMBOLS = "!@#$%^&*()-_=+[]{};:'\",.<>/?\\|`~";

    public static final int[] type4Codes = codes(DIGITS);
    public static final int[] type5Codes = codes(DIGITS + QWERTY + " ");
    public static final int[] type6Codes = codes(DIGITS + QWERTY.toUpperCase() + " ");
    public static final int[] type7Codes = codes(DIGITS + ABCD + " ");
    public static final int[] type8Codes = codes(DIGITS + ABCD.toUpperCase() + " ");
    public static final int[] type9Codes = codes(SYMBOLS);

    private static int[] codes(String chars)
    {
        int[] codes = new int[chars.length()];
        for (int i = 0; i < codes.length; i++)
        {
            codes[i] = chars.charAt(i);
        }
        return codes;
    }

    /** 키패드 종류(4-9)의 표, 없는 종류면 null. */
    static int[] codesOf(int keyPadType)
    {
        switch (keyPadType)
        {
        case 4:
            return type4Codes;
        case 5:
            return type5Codes;
        case 6:
            return type6Codes;
        case 7:
            return type7Codes;
        case 8:
            return type8Codes;
        case 9:
            return type9Codes;
        default:
            return null;
        }
    }
}
