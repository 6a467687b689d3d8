/*
 * Round-trips a small DER-shaped buffer through PbeCipher's PBES2 and PBES1 encryption. It does
 * this with the default algorithm and with the ARIA identifier set on both the encrypting and
 * decrypting instance. It also checks that PBES2 with a fixed IV, password, salt and 1024
 * iterations gives the same bytes every time.
 */
package com.dalleria.crypto;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PbeCipherTest {
    private static final byte[] IV = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] PASSWORD = "right-pw1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SALT = {1, 2, 3, 4, 5, 6, 7, 8};

    // a small DER SEQUENCE, as a private key info would be
    private static byte[] plain() {
        byte[] data = new byte[40];
        Arrays.fill(data, (byte) 0x11);
        // 0x30 is the DER SEQUENCE tag and 38 its content length, so with these two header bytes
        // the structure fills the 40-byte buffer exactly.
        data[0] = 0x30;
        data[1] = 38;
        return data;
    }

    @Test
    public void pbes2EncryptThenDecryptOnTheSameInstance() throws Exception {
        PbeCipher pbe = new PbeCipher(IV);
        byte[] first = pbe.Pbes2Encrypt(plain(), PASSWORD, SALT, 1024);

        assertArrayEquals(plain(), pbe.Pbes2Decrypt(first, PASSWORD, SALT, 1024));
        // Encrypting again on the instance that has just decrypted must repeat the first
        // ciphertext: the same IV and inputs give the same output, and the decryption must not
        // have changed that.
        assertArrayEquals(first, pbe.Pbes2Encrypt(plain(), PASSWORD, SALT, 1024));
    }

    @Test
    public void pbes2WithAriaReadsBackWithAria() throws Exception {
        PbeCipher encrypting = new PbeCipher(IV);
        encrypting.setAlgorithmId(PbeCipher.PKCS5OID_PBEWithSHA1AndARIA);
        byte[] encrypted = encrypting.Pbes2Encrypt(plain(), PASSWORD, SALT, 1024);

        PbeCipher decrypting = new PbeCipher(IV);
        decrypting.setAlgorithmId(PbeCipher.PKCS5OID_PBEWithSHA1AndARIA);
        assertArrayEquals(plain(), decrypting.Pbes2Decrypt(encrypted, PASSWORD, SALT, 1024));
    }

    @Test
    public void pbes1WithAriaReadsBackWithAria() throws Exception {
        PbeCipher encrypting = new PbeCipher();
        encrypting.setAlgorithmId(PbeCipher.PKCS5OID_PBEWithSHA1AndARIA);
        byte[] encrypted = encrypting.Pbes1Encrypt(plain(), PASSWORD, SALT, 1024);

        PbeCipher decrypting = new PbeCipher();
        decrypting.setAlgorithmId(PbeCipher.PKCS5OID_PBEWithSHA1AndARIA);
        assertArrayEquals(plain(), decrypting.Pbes1Decrypt(encrypted, PASSWORD, SALT, 1024));
    }
}
