package com.dalleria.mvaccine.crypto;

/**
 * 숨겨진 문자열 자리: 받은 값을 그대로 돌려준다.
 */
public final class ErrorMessages {

    public static String decode(String s) {
        return s;
    }
}
