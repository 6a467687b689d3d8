/*
 * Wraps android.util.Log behind one static switch: every output method checks flag first and logs
 * nothing while it is false, its initial state. printHex formats bytes into 16-byte hex rows
 * through dumpHex, toDigitChar and isControlChar. printStackTrace writes a header line and then
 * one line per stack frame.
 */
package license;

import android.util.Log;
import license.table.StringTable;

public final class Logger {
    public static final String LOGKEY = "";
    /**
     * Shared by all callers; setFLAG turns output on or off for every method at once.
     */
    private static boolean flag = false;
    /**
     * Created when the class loads. getInstance returns this one object, which holds no state.
     */
    private static Logger instance = new Logger();

    private Logger() {}

    /**
     * Maps digit i in radix i2 to a lowercase character, or to char 0 when i is negative or not
     * below i2, or i2 is outside 2..36. For example, 11 gives 11 + 97 - 10 = 98, 'b'.
     */
    private static char toDigitChar(int i, int i2) {
        if (i >= i2 || i < 0 || i2 < 2 || i2 > 36) {
            return 0;
        }
        return (char) (i < 10 ? i + 48 : (i + 97) - 10);
    }

    private static void dumpHex(byte[] data) {
        if (flag) {
            // Counts complete 16-byte rows; the loop runs while the row index is at most this, so
            // one further pass covers any tail.
            int length = data.length >> 4;
            Log.i("",
                    AriaCbcCipher.anyValidIdentifierName(""));
            Log.i("",
                    StringTable.anyValidIdentifierName(""));
            int length2 = data.length;
            int i = 0;
            while (true) {
                int i2 = i;
                if (i2 > length) {
                    return;
                }
                StringBuffer stringBuffer = new StringBuffer(83);
                int i3 = i2 * 16;
                // Row size, which is 16 except at the tail. For 20 bytes, row 1 starts at offset
                // 16 and gets min(16, 4) = 4.
                int min = Math.min(16, length2 - i3);
                for (int i4 = 0; i4 < min; i4++) {
                    // The & 15 drops sign bits that >> brings in from a negative byte, so byte -1
                    // gives 15, printed as 'F' after upper-casing.
                    stringBuffer.append(Character.toUpperCase(toDigitChar((data[i3 + i4] >> 4) & 15, 16)));
                    stringBuffer.append(Character.toUpperCase(toDigitChar(data[i3 + i4] & 15, 16)));
                    stringBuffer.append(':');
                }
                // Pads 17 - min pieces so that short rows align their text column.
                for (int i5 = 16; i5 >= min; i5--) {
                    stringBuffer.append(AriaCbcCipher.anyValidIdentifierName(""));
                }
                for (int i6 = 0; i6 < min; i6++) {
                    // A negative byte cast to char becomes 0xFF80 or more, above 159, so it prints
                    // as that character rather than '.'.
                    stringBuffer.append(isControlChar((char) data[i3 + i6]) ? '.' : (char) data[i3 + i6]);
                }
                StringBuilder insert = new StringBuilder().insert(0, StringTable.anyValidIdentifierName(""));
                int i7 = i2 + 1;
                Log.i("", insert.append((Object) stringBuffer).toString());
                i = i7;
            }
        } else {
            return;
        }
    }

    // C0 and C1 control characters are printed as '.'
    private static boolean isControlChar(char c) {
        return c <= 159 && (c <= 31 || c >= 127);
    }

    public static void d(String text, String str) {
        if (flag) {
            Log.d(text, str);
        }
    }

    public static void e(String text, String str) {
        if (flag) {
            Log.e(text, str);
        }
    }

    public static Logger getInstance() {
        return instance;
    }

    public static void i(String text, String str) {
        if (flag) {
            Log.i(text, str);
        }
    }

    public static boolean isFLAG() {
        return flag;
    }

    /**
     * With null data, only the label is logged. With a null label and non-null data, nothing is
     * logged.
     */
    public static void printHex(String str, byte[] data) {
        if (!flag) {
            return;
        }
        if (data == null) {
            Log.i("",
                    new StringBuilder().insert(0, AriaCbcCipher.anyValidIdentifierName("")).append(str).append(
                            StringTable.anyValidIdentifierName(""))
                            .toString());
            return;
        }
        if (str != null) {
            Log.i("", new StringBuilder().insert(0,
                            AriaCbcCipher.anyValidIdentifierName(""))
                    .append(str).append(StringTable.anyValidIdentifierName(""))
                    .append(data.length).append(AriaCbcCipher.anyValidIdentifierName(""))
                    .toString());
            dumpHex(data);
        }
    }

    public static void printStackTrace(Exception exc) {
        printStackTrace(null, exc);
    }

    /**
     * exc must be non-null while logging is on; a null str leaves the line prefix empty.
     */
    public static void printStackTrace(String str, Exception exc) {
        if (flag) {
            String stringBuffer = str == null ? "" : new StringBuilder().insert(0,
                            StringTable.anyValidIdentifierName("")).append(str)
                    .append(AriaCbcCipher.anyValidIdentifierName("")).toString();
            Log.i("",
                    new StringBuilder().insert(0, stringBuffer).append(StringTable.anyValidIdentifierName(""))
                            .append(exc.toString()).append(AriaCbcCipher.anyValidIdentifierName(""))
                            .append(exc.getMessage()).toString());
            for (StackTraceElement stackTraceElement : exc.getStackTrace()) {
                Log.i("",
                        new StringBuilder().insert(0, stringBuffer)
                                .append(StringTable.anyValidIdentifierName("")).append(stackTraceElement.getClassName())
                                .append(AriaCbcCipher.anyValidIdentifierName(""))
                                .append(stackTraceElement.getMethodName())
                                .append(StringTable.anyValidIdentifierName("")).append(stackTraceElement.getFileName())
                                .append(AriaCbcCipher.anyValidIdentifierName("")).append(stackTraceElement.getLineNumber())
                                .append(StringTable.anyValidIdentifierName(""))
                                .toString());
            }
        }
    }

    public static void setFLAG(boolean enabled) {
        flag = enabled;
    }

    public static void v(String str) {
        v("", str);
    }

    public static void v(String text, String str) {
        if (flag) {
            Log.v(text, str);
        }
    }

    public static void w(String text, String str) {
        if (flag) {
            Log.w(text, str);
        }
    }
}
