package com.WellaVik.mVaccine.rooting.util;

/**
 * Hidden strings: returns its argument as given.
 */
public final class MessageStrings {

    public static String anyValidIdentifierName(String s) {
        return s;
    }
}
