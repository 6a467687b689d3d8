/*
 * Substring matcher in which a pattern character listed in the initials table also matches any
 * value character in 0xac00 to 0xd7a3 whose computed table entry equals it. Every other pattern
 * character must match exactly. matchString tries each start offset in turn and returns at the
 * first full match.
 */
package com.brilalin.serp3_0.util;

public class HangulMatcher {

    private static final char[] initials =
            {0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142
                    , 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b
                    , 0x314c, 0x314d, 0x314e};

    private static char toInitialConsonant(char c) {
        // For 0xac00 the index is 0. For 0xd7a3 it is 11171 / 28 / 21 = 18, so a caller that first
        // checks isHangulSyllable stays within the 19 entries.
        int base = (c - 0xac00) / 28 / 21;
        return initials[base];
    }

    private static boolean isHangulSyllable(char c) {
        return 0xac00 <= c && c <= 0xd7a3;
    }

    private static boolean isInitialConsonant(char c) {
        for (char con : initials) {
            if (con == c) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchString(String value, String pattern) {
        int valueIndex;
        int patternIndex;
        // Holds the last valid start offset. A pattern longer than the value returns false, and an
        // empty pattern matches at offset 0.
        int valueLength = value.length() - pattern.length();
        int patternLength = pattern.length();
        if (valueLength < 0) {
            return false;
        }

        for (valueIndex = 0; valueIndex <= valueLength; valueIndex++) {
            for (patternIndex = 0; patternIndex < patternLength; patternIndex++) {
                char ch = pattern.charAt(patternIndex);
                if (isInitialConsonant(ch)) {
                    if (isHangulSyllable(value.charAt(valueIndex + patternIndex))) {
                        if (toInitialConsonant(value.charAt(valueIndex + patternIndex)) != ch) {
                            break;
                        }
                    } else if (value.charAt(valueIndex + patternIndex) != ch) {
                        break;
                    }
                } else if (value.charAt(valueIndex + patternIndex) != ch) {
                    break;
                }
            }
            // The inner loop reaches patternLength only when no character broke it. For example,
            // value "abc" with pattern "bc" fails at offset 0 and matches at offset 1.
            if (patternIndex == patternLength) {
                return true;
            }
        }
        return false;
    }
}
