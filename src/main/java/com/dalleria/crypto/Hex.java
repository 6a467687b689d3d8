/*
 * Converts between byte arrays and hexadecimal text: decode turns pairs of hex characters into
 * bytes, and encode writes two hex digits per byte in rows of 16 bytes joined with no separator
 * between them.
 */
package com.dalleria.crypto;

import app.cert.core.CertUtil;

public final class Hex {
    /**
     * Converts the string with the platform default charset and then delegates; null in gives null
     * out.
     */
    public static byte[] decode(String pHexStr) {
        if (pHexStr != null) {
            return decode(pHexStr.getBytes());
        }
        return null;
    }

    public static byte[] decode(byte[] pHex) {
        if (pHex == null || pHex.length <= 0) {
            return null;
        }
        int nLen = pHex.length;
        int asc_len = 0;
        // Each byte needs two characters, so an odd length returns null, as do null and empty
        // input.
        if (nLen % 2 == 1) {
            return null;
        }
        int j = nLen / 2;
        byte[] byArray = new byte[j];
        for (int i = 0; i < nLen; i += 2) {
            // Characters are not validated: at or above 'a' counts as a lowercase letter, below
            // 'A' as a digit, else as uppercase; "3F" gives 3 << 4 = 48 plus 15, so 63.
            int y = (pHex[i] >= 97 ? (pHex[i] - 97) + 10 : pHex[i] < 65 ? pHex[i] - 48 : (pHex[i] - 65) + 10) << 4;
            if (pHex[i + 1] >= 97) {
                asc_len = (pHex[i + 1] - 97) + 10;
            } else if (pHex[i + 1] >= 65) {
                asc_len = (pHex[i + 1] - 65) + 10;
            } else {
                asc_len = pHex[i + 1] - 48;
            }
            byArray[i / 2] = (byte) (y + asc_len);
        }
        return byArray;
    }

    /**
     * Loops len / 16 + 1 times, so 20 bytes give rows of 16 and 4, and 32 bytes end with an empty
     * third pass; pUpperCase 0 means lowercase and any other value means uppercase.
     */
    public static String encode(byte[] pBinary, int pUpperCase, int pPrefix) {
        if (pBinary == null || pBinary.length <= 0) {
            return null;
        }
        int len = pBinary.length;
        int line = len / 16;
        StringBuffer szBuf = new StringBuffer(256);
        int lnpos = 0;
        while (lnpos <= line) {
            StringBuffer szLn = new StringBuffer(83);
            int lnpos2 = lnpos * 16;
            int j = Math.min(16, len - lnpos2);
            for (int i = 0; i < j; i++) {
                if (pUpperCase == 0) {
                    szLn.append(Character.toLowerCase(CertUtil.forDigit((pBinary[lnpos2 + i] >> 4) & 15, 16)));
                    szLn.append(Character.toLowerCase(CertUtil.forDigit(pBinary[lnpos2 + i] & 15, 16)));
                } else {
                    szLn.append(Character.toUpperCase(CertUtil.forDigit((pBinary[lnpos2 + i] >> 4) & 15, 16)));
                    szLn.append(Character.toUpperCase(CertUtil.forDigit(pBinary[lnpos2 + i] & 15, 16)));
                }
            }
            lnpos++;
            szBuf.append(szLn.toString());
        }
        return szBuf.toString();
    }

    public static String encodeLower(byte[] pBinary) {
        return encode(pBinary, 0, 0);
    }

    public static String encodeUpper(byte[] pBinary) {
        return encode(pBinary, 1, 0);
    }
}
