/*
 * Encrypts and decrypts with a fresh SeedCbcCipher on each call, rethrowing its CertException as a
 * VidException carrying the same message.
 */
package com.dalleria.mvaccine.crypto;

import com.dalleria.crypto.SeedCbcCipher;

import app.cert.CertException;

/**
 * SEED-CBC (PKCS 덧붙임) 암복호화: 인증서 라이브러리의 SeedCbcCipher 에 넘긴다.
 */
public final class CbcCipher {

    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws VidException {
        try {
            // No cipher state outlives the call, so the key and IV must be passed every time.
            return new SeedCbcCipher().CBCEncryptPKCS(data, key, iv);
        } catch (CertException e) {
            throw new VidException(String.valueOf(e.getMessage()));
        }
    }

    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws VidException {
        try {
            return new SeedCbcCipher().CBCDecryptPKCS(data, key, iv);
        } catch (CertException e) {
            throw new VidException(String.valueOf(e.getMessage()));
        }
    }
}
