/*
 * Derives a key of keyLength bytes from a byte password and salt, using the named SecretKeyFactory
 * algorithm.
 */
package com.quarira.transkey.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 비밀번호에서 보안키를 만든다 (PBKDF2 계열, algorithm 은 SecretKeyFactory 이름).
 */
public class KeyDerivation
{
    public static byte[] deriveKey(String algorithm, byte[] password, byte[] salt, int iterationCount, int keyLength) throws GeneralSecurityException
    {
        // ISO-8859-1 maps each byte to one char from 0 to 255, so no byte is lost.
        char[] chars = new String(password, StandardCharsets.ISO_8859_1).toCharArray();
        // keyLength is in bytes but PBEKeySpec takes bits, so 32 becomes 256.
        PBEKeySpec spec = new PBEKeySpec(chars, salt, iterationCount, keyLength * 8);
        try
        {
            return SecretKeyFactory.getInstance(algorithm).generateSecret(spec).getEncoded();
        }
        finally
        {
            spec.clearPassword();
        }
    }
}
