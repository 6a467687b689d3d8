package common.encoding.text.strings;

/**
 * 숨겨진 문자열 자리: 받은 값을 그대로 돌려준다.
 */
public final class StringConstants {

    public static String anyValidIdentifierName(String s) {
        return s;
    }
}
