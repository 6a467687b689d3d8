package app.cert;

// Hidden-string helper: returns its argument unchanged.
public final class StringMask {
    public static String unmask(String s) {
        return s;
    }
}
