package com.dalleria.crypto;

// Hidden-string helper: returns its argument unchanged.
public final class OctetStringConverter {
    public static String unscramble(String s) {
        return s;
    }
}
