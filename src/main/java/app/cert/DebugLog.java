/*
 * Passes messages to android.util.Log only while the static enabled flag is true. setFLAG switches
 * the flag, isFLAG reads it, and it starts false, so almost nothing is logged until a caller turns
 * it on; the one exception is the null-data line in printHex. printHex logs a header with the
 * array length, then hexDump writes sixteen bytes per line as uppercase hex followed by a
 * printable-character column. printStackTrace writes the exception, then one line per stack frame.
 * All state is static; the single instance from getInstance carries none.
 */
package app.cert;

import android.util.Log;

import com.dalleria.crypto.StringUtil;
import com.dalleria.crypto.OctetConverter;

public final class DebugLog {

    /**
     * Gate read by the logging methods; false by default and changed only through setFLAG.
     */
    private static boolean enabled = false;
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static DebugLog instance = new DebugLog();

    private DebugLog() {

    }

    public static void d(String id, String msg) {
        if (enabled) Log.d(id, msg);
    }

    public static void e(String id, String msg) {
        if (enabled) Log.e(id, msg);
    }

    public static DebugLog getInstance() {
        return instance;
    }

    public static void i(String id, String msg) {
        if (enabled) Log.i(id, msg);
    }

    public static boolean isFLAG() {
        return enabled;
    }

    /**
     * Runs len / 16 + 1 passes. For 20 bytes, line is 1, so the first pass covers bytes 0 to 15
     * and the second covers bytes 16 to 19. For 32 bytes there are three passes, and the third has
     * zero bytes, so it logs only the prefix and the padding.
     */
    private static void hexDump(byte[] data) {
        if (enabled) {
            int len = data.length;
            int line = len / 16;
            StringBuffer hline;
            int startIdx;
            int endIdx;
            Log.i("seclib", OctetConverter.anyValidIdentifierName(""));
            Log.i("seclib", StringUtil.unmask(""));

            /* 16진수 hex string 변환 */
            for (int i = 0; i <= line; i++) {
                hline = new StringBuffer(83);
                startIdx = i * 16;
                // endIdx is a count of bytes for this line, not an absolute index: min(16, 20 -
                // 16) = 4 for the last line of a 20-byte array.
                endIdx = Math.min(16, len - startIdx);

                for (int j = 0; j < endIdx; j++) {
                    // The & 0xf after the shift drops sign extension. Byte 0xA5 (-91) >> 4 gives
                    // -6, and & 0xf turns that into 10, so digitChar returns 'a' and it is
                    // uppercased to 'A'.
                    char hex1 = digitChar((data[startIdx + j] >> 4) & 0xf, 16);
                    char hex2 = digitChar(data[startIdx + j] & 0xf, 16);
                    hline.append(Character.toUpperCase(hex1));
                    hline.append(Character.toUpperCase(hex2));
                    hline.append(':');
                }

                /* byte 수 부족한 라인은 패딩 문자열로 채움 */
                for (int k = 16; k >= endIdx; k--) {
                    // k runs from 16 down to endIdx inclusive, so this appends 17 - endIdx times:
                    // once on a full line and 13 times on a 4-byte line.
                    hline.append(OctetConverter.anyValidIdentifierName(""));
                }

                /* ascii 문자열 출력 */
                for (int j = 0; j < endIdx; j++) {
                    char asciiCh;
                    // Casting a negative byte to char sign-extends it to a value above 0xff, and
                    // isNonPrintable treats anything above 0x9f as printable.
                    if (isNonPrintable((char) data[startIdx + j])) asciiCh = '.';
                    else asciiCh = (char) data[startIdx + j];

                    hline.append(asciiCh);
                }

                Log.i("seclib", StringUtil.unmask("") + hline);
            }
        }
    }

    /**
     * Returns char 0 for a digit outside 0..radix-1 or a radix outside 2..36. Otherwise it returns
     * '0' to '9', then lowercase letters, so 11 gives 'b'.
     */
    private static char digitChar(int i, int radix) {
        if (i >= radix) return 0;
        if (i < 0) return 0;
        if (radix < 2 || radix > 36) return 0;
        if (i < 10) return (char) (i + '0');
        return (char) (i - 10 + 'a');
    }

    /**
     * Characters below 0x20 and from 0x7f through 0x9f count as non-printable; everything above
     * 0x9f counts as printable.
     */
    private static boolean isNonPrintable(char c) {
        if (c > 0x9f) return false;
        if (c < 0x20) return true;
        return (c >= 0x7f);
    }

    /**
     * 파라미터로 전달된 data 를 로깅
     *
     * @param tag  출력할 태그
     * @param data 출력할 데이터
     */
    public static void printHex(String tag, byte[] data) {
        // This line ignores the enabled flag, so a null array is reported even when logging is
        // off; tag may be null here.
        if (data == null) Log.i(OctetConverter.anyValidIdentifierName(""), StringUtil.unmask("") + tag + OctetConverter.anyValidIdentifierName(""));
        // The header and dump need logging enabled and both arguments non-null.
        if (enabled && tag != null && data != null) {
            Log.i("seclib", StringUtil.unmask("") + tag + OctetConverter.anyValidIdentifierName("") + data.length + StringUtil.unmask(""));
            hexDump(data);
        }
    }

    public static void printStackTrace(Exception e) {
        // A null prefix is replaced with an empty string in the two-argument form.
        printStackTrace(null, e);
    }


    /**
     * 파라미터로 전달된 예외를 로깅
     *
     * @param str Exception 앞에 붙여서 출력할 문자열
     * @param e   출력할 예외
     */
    public static void printStackTrace(String str, Exception e) {
        // When enabled, e must be non-null, because e.toString() and e.getStackTrace() dereference
        // it.
        if (enabled) {
            str = ((str == null) ? "" : OctetConverter.anyValidIdentifierName("") + str +
                    StringUtil.unmask(""));
            Log.i("seclib", str + OctetConverter.anyValidIdentifierName("") + e.toString() + StringUtil.unmask("") +
                    e.getMessage());
            StackTraceElement[] stack = e.getStackTrace();
            // One line per frame, in getStackTrace order, starting from the frame where the
            // exception was created.
            for (StackTraceElement elem : stack) {
                Log.i("seclib", str + OctetConverter.anyValidIdentifierName("") + elem.getClassName() +
                        StringUtil.unmask("") + elem.getMethodName() +
                        OctetConverter.anyValidIdentifierName("") + elem.getFileName() + StringUtil.unmask("") +
                        elem.getLineNumber() + OctetConverter.anyValidIdentifierName(""));
            }
        }
    }

    public static void setFLAG(boolean flag) {
        enabled = flag;
    }

    /**
     * 로깅 레벨을 verbose 로 하여 로깅
     */
    public static void v(String log) {
        // Uses the fixed "seclib" tag that the dump methods also use.
        v("seclib", log);
    }


    /**
     * 로깅 레벨의 verbose 로 하여 로깅
     *
     * @param tag 태그
     * @param msg 내용
     */
    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void w(String id, String msg) {
        if (enabled) Log.w(id, msg);
    }
}
