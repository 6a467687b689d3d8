package license.table;

// Hidden-string helper: returns its argument unchanged.
public final class StringTable {
    public static String anyValidIdentifierName(String s) {
        return s;
    }
}
