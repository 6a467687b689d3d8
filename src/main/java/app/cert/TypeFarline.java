package app.cert;

// Hidden-string helper: returns its argument unchanged.
public final class TypeFarline {
    public static String anyValidIdentifierName(String s) {
        return s;
    }
}
