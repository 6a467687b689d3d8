package core.text.resource;

// Hidden-string helper: returns its argument unchanged.
public final class KoreanStrings {
    public static String anyValidIdentifierName(String s) {
        return s;
    }
}
