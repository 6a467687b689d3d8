package com.dalleria.crypto;

// Hidden-string helper: returns its argument unchanged.
public final class CommonStrings {
    public static String anyValidIdentifierName(String s) {
        return s;
    }
}
