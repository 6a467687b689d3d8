package com.dalleria.crypto;

// Hidden-string helper: returns its argument unchanged.
public final class TextCodec {
    public static String decodeText(String s) {
        return s;
    }
}
