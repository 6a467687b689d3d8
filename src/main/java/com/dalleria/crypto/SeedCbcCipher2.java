/*
 * Encrypts and decrypts byte arrays with SeedCbcCipher's CBC methods, adding and removing
 * PKCS#7-style padding itself, where n bytes each of value n (1 to 16) fill the last block. The
 * two public DB methods take either an explicit IV and key or, when both are null, derive each as
 * the first 16 bytes of a Sha1Digest digest of two other inputs. Failures are reported by
 * returning null after printing, never by throwing.
 */
package com.dalleria.crypto;

import android.content.Context;
import app.cert.CertException;

public final class SeedCbcCipher2 {
    /**
     * The Context argument is not stored or used.
     */
    public SeedCbcCipher2(final Context context) {
    }
    
    private byte[] decryptCbc(final byte[] array, final byte[] array2, final byte[] array3) {
        byte[] result = null;
        try {
            final byte[] decrypted = new SeedCbcCipher().CBCDecrypt(array, array2, array3);
            // the last byte holds the padding length
            final byte padding = decrypted[decrypted.length - 1];
            // A pad length outside 1 to 16 means the data did not decrypt to validly padded text,
            // so null is returned.
            if (padding < 1 || padding > 16) {
                System.out.println(f_2.anyValidIdentifierName(""));
                return null;
            }
            // Strips the padding, e.g. 32 decrypted bytes ending in 12 leave 20 bytes of
            // plaintext.
            result = new byte[decrypted.length - padding];
            System.arraycopy(decrypted, 0, result, 0, decrypted.length - padding);
            return result;
        }
        catch (Exception ex) {
            // Any failure, including an empty decryption result, ends here, and null is returned
            // because result is still unset.
            ex.printStackTrace();
            return result;
        }
    }
    
    private byte[] encryptCbc(final byte[] array, final byte[] array2, final byte[] array3) {
        final int divisor = 16;
        final int length = array.length;
        // Always adds 1 to 16 bytes: 20 bytes give 20 % 16 = 4, so 12 pad bytes and 32 in total;
        // 32 bytes give a full 16-byte block, so the padding can always be stripped on decryption.
        final int n = divisor - length % 16;
        final byte[] array4 = new byte[array.length + n];
        System.arraycopy(array, 0, array4, 0, array.length);
        for (int i = 0; i < n; ++i) {
            array4[length + i] = (byte)n;
        }
        try {
            return new SeedCbcCipher().CBCEncrypt(array4, array2, array3);
        }
        catch (CertException ex) {
            // Cipher errors are printed and turned into a null result.
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * simpleDec and simpleEnc return the array they are given, unchanged.
     */
    public byte[] simpleDec(final byte[] array) {
        return array;
    }
    
    public byte[] simpleEnc(final byte[] array) {
        return array;
    }
    
    public byte[] KSH_SEED_CBC_Decrypt_DB(byte[] decryptCbc, final byte[] array, final byte[] array2, final byte[] array3, final byte[] array4) {
        if (decryptCbc == null) {
            return null;
        }
        byte[] array5 = array;
        byte[] array6 = array2;
        // IV and key are derived only when both are null; if just one is null, the given values
        // are passed on as they are.
        if (array == null) {
            if (array2 == null) {
                array5 = this.KSH_makeIvDB(array3);
                array6 = this.KSH_makeKeyDB(array4);
            }
        }
        // The IV value goes in as the second argument and the key value as the third, matching
        // KSH_SEED_CBC_Encrypt_DB.
        decryptCbc = this.decryptCbc(decryptCbc, array5, array6);
        if (decryptCbc == null) {
            return null;
        }
        return decryptCbc;
    }
    
    public byte[] KSH_SEED_CBC_Encrypt_DB(final byte[] array, byte[] array2, byte[] array3, final byte[] array4, final byte[] array5) {
        if (array == null) {
            return null;
        }
        byte[] array6 = array2;
        byte[] array7 = array3;
        // Same derivation rule as decryption, so the same two seed arrays give the same IV and key
        // in both directions.
        if (array2 == null) {
            if (array3 == null) {
                array6 = this.KSH_makeIvDB(array4);
                array7 = this.KSH_makeKeyDB(array5);
            }
        }
        final byte[] encryptCbc = this.encryptCbc(array, array6, array7);
        if (encryptCbc == null) {
            return null;
        }
        return encryptCbc;
    }
    
    /**
     * KSH_makeIvDB and KSH_makeKeyDB compute the same thing; the IV and key differ only because
     * they are given different inputs.
     */
    public byte[] KSH_makeIvDB(final byte[] array) {
        final byte[] array2 = new byte[20];
        final byte[] array3 = new byte[16];
        final Sha1Digest sha1Digest = new Sha1Digest();
        byte[] digest = array2;
        try {
            digest = sha1Digest.digest(array);
        }
        catch (CertException ex) {
            // falls back to the zero-filled buffer
        }
        // Keeps the first 16 bytes of the digest as the 16-byte IV or key.
        System.arraycopy(digest, 0, array3, 0, 16);
        return array3;
    }
    
    public byte[] KSH_makeKeyDB(final byte[] array) {
        final byte[] array2 = new byte[20];
        final byte[] array3 = new byte[16];
        final Sha1Digest sha1Digest = new Sha1Digest();
        byte[] digest = array2;
        try {
            digest = sha1Digest.digest(array);
        }
        catch (CertException ex) {
            // falls back to the zero-filled buffer
        }
        System.arraycopy(digest, 0, array3, 0, 16);
        return array3;
    }
}
