/*
 * Checks that ProtocolCodec.decryptAndUnpad reverses encryptAndPad, and that it throws
 * CertException for a single decrypted block whose last byte can't close valid padding.
 */
package com.dalleria.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import app.cert.CertException;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ProtocolCodecTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

    // one block whose last byte is lastByte and the bytes before it are 0x02, encrypted without padding
    private static byte[] blockEndingIn(int lastByte) throws CertException {
        byte[] block = new byte[16];
        Arrays.fill(block, (byte) 0x02);
        block[15] = (byte) lastByte;
        return new SeedCbcCipher().CBCEncrypt(block, KEY, IV);
    }

    @Test
    public void decryptedDataIsUnpaddedOnlyWhenItsPaddingIsWhole() throws Exception {
        ProtocolCodec codec = new ProtocolCodec();
        byte[] message = "a plain message".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(message, codec.decryptAndUnpad(codec.encryptAndPad(message, KEY, IV), KEY, IV));

        // Each last byte gives one refusal: 0x90 counts more bytes than the 16-byte block holds,
        // 0x00 counts none, and 0x03 asks for three bytes of 0x03 where the bytes before it are
        // 0x02.
        for (int lastByte : new int[] {0x90, 0x00, 0x03}) {
            try {
                codec.decryptAndUnpad(blockEndingIn(lastByte), KEY, IV);
                fail("padding " + lastByte + " accepted");
            } catch (CertException expected) {
            }
        }
    }
}
