package com.quarira.transkey.crypto;

/**
 * Hidden-string helper: returns its argument unchanged.
 */
public class StringDecoder
{
    public static String decode(String s)
    {
        return s;
    }
}
