package app.cert;

// Hidden-string helper: returns its argument unchanged.
public final class CertStrings {
    public static String anyValidIdentifierName(String s) {
        return s;
    }
}
