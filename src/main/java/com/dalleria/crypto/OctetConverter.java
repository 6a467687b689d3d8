package com.dalleria.crypto;

import java.io.Serializable;

public final class OctetConverter implements Serializable {

    //octet string to integer
    public static int[] OS2IP(byte[] octetString) {
        int[] integer = new int[(octetString.length + 3) / 4];

        for (int i = 0; i < octetString.length; i++) {
            integer[(i >>> 2)] ^= (octetString[octetString.length - i - 1] & 0xFF) << ((i & 0x03) * 8);
        }

        return integer;
    }

    //octet string to integer
    public static int[] OS2IP(byte[] octetString, int padding) {
        int[] integer = new int[(octetString.length - padding + 3) / 4];

        for (int i = 0; i < octetString.length - padding; i++) {
            integer[(i >>> 2)] ^= (octetString[octetString.length - i - 1] & 0xFF) << ((i & 0x03) * 8);
        }

        return integer;
    }

    //integer to octet string
    public static byte[] I2OSP(int[] integer, int size) {
        byte[] octetString = new byte[size];

        for (int i = 0; i < size; i++) {
            octetString[size - i - 1] = (byte) ((integer[i >>> 2] >>> ((i & 0x03) * 8)) & 0xFF);
        }

        return octetString;
    }

    
    /**
     * Decodes a string by XOR-ing its characters, from the end, alternately with 0xF and 0x32.
     *
     * @param msg encoded string
     * @return decoded string
     */
    public static String anyValidIdentifierName(String msg) {
        int size = msg.length();
        char[] tmp = new char[size];

        while (--size >= 0) {
            tmp[size] = (char) (msg.charAt(size) ^ (byte) (0xF));
            if (--size < 0) {
                break;
            }
            tmp[size] = (char) (msg.charAt(size) ^ (byte) (0x32));
        }
        return new String(tmp);
    }

}
