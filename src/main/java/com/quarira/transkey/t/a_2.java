package com.quarira.transkey.t;

/**
 * Hidden-string helper: returns its argument unchanged.
 */
public class a_2
{
    public static String i(String s)
    {
        return s;
    }
}
