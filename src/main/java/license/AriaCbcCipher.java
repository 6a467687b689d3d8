package license;

// Hidden-string helper: returns its argument unchanged.
public final class AriaCbcCipher {
    public static String anyValidIdentifierName(String s) {
        return s;
    }
}
