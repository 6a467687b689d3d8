package app.cert.core;

import com.dalleria.crypto.Translator;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class CertUtil {

    // Korean texts on a Korean device, English ones elsewhere.
    public static Translator getTranslator() {
        return "ko".equals(Locale.getDefault().getLanguage()) ? Translator.KOREAN : Translator.ENGLISH;
    }

    // The digit of value in the radix (lower case), 0 when out of range.
    public static char forDigit(int digit, int radix) {
        return Character.forDigit(digit, radix);
    }

    /**
     * Whole days from time to notAfter. Both are ASN.1 times: UTCTime "YYMMDDhhmmss[Z]" or
     * GeneralizedTime "YYYYMMDDhhmmss[Z]". Negative when notAfter has passed.
     */
    public static int diffTime(byte[] time, byte[] notAfter) {
        long from = toMillis(new String(time));
        long to = toMillis(new String(notAfter));
        return (int) ((to - from) / (24L * 60 * 60 * 1000));
    }

    private static long toMillis(String t) {
        int year;
        int p;
        if (t.length() >= 14 && Character.isDigit(t.charAt(13))) {
            year = Integer.parseInt(t.substring(0, 4));
            p = 4;
        } else {
            year = Integer.parseInt(t.substring(0, 2));
            year += year < 50 ? 2000 : 1900;
            p = 2;
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, Integer.parseInt(t.substring(p, p + 2)) - 1, Integer.parseInt(t.substring(p + 2, p + 4)),
                Integer.parseInt(t.substring(p + 4, p + 6)), Integer.parseInt(t.substring(p + 6, p + 8)),
                Integer.parseInt(t.substring(p + 8, p + 10)));
        return c.getTimeInMillis();
    }
}
