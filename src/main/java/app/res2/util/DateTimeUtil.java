package app.res2.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 현재 일시 문자열과 자리수 채우기.
 */
public class DateTimeUtil {

    /** 계좌번호 표시 형식 */
    public static final AccountNumberFormat ACCOUNT_FORMAT = new AccountNumberFormat();

    /** 오늘 (yyyyMMdd) */
    public static String today() {
        return CurrDate("yyyyMMdd");
    }

    /** 현재 일시 (yyyyMMddHHmmss) */
    public static String currDateTime() {
        return CurrDate("yyyyMMddHHmmss");
    }

    /** 현재 일시, 밀리초까지 (yyyyMMddHHmmssSSS) */
    public static String currDateTimeMillisend() {
        return CurrDate("yyyyMMddHHmmssSSS");
    }

    /** 현재 일시를 주어진 형식으로 */
    public static String CurrDate(String format) {
        return new SimpleDateFormat(format, Locale.KOREA).format(new Date());
    }

    /** str 의 왼쪽을 fill 로 채워 len 자리로 만든다. */
    public static String pubCharL(String str, int len, String fill) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < len) {
            sb.insert(0, fill);
        }
        return sb.toString();
    }

    public static class Formatter {
        public static String CurrDate(String format) {
            return DateTimeUtil.CurrDate(format);
        }
    }

    public static class Time {
        /** 파일 이름에 쓰는 현재 시각 (yyyyMMddHHmmssSSS) */
        public static String getCurrentTime() {
            return currDateTimeMillisend();
        }
    }
}
