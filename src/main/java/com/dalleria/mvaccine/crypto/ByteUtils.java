package com.dalleria.mvaccine.crypto;

import java.nio.charset.StandardCharsets;

public final class ByteUtils {

    /** key 와 data 를 이어 본 31 배수 합 */
    public static int checksum(byte[] key, byte[] data) {
        int sum = 0;
        for (byte b : key) {
            sum = sum * 31 + (b & 0xff);
        }
        for (byte b : data) {
            sum = sum * 31 + (b & 0xff);
        }
        return sum;
    }

    /** 앞의 length 바이트를 UTF-8 문자로 */
    public static char[] decodeChars(byte[] bytes, int length) {
        return new String(bytes, 0, length, StandardCharsets.UTF_8).toCharArray();
    }
}
