package com.quarira.transkey;

import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * 키패드의 블록 암호 (SEED, 16바이트 블록 단위, BouncyCastle SEEDEngine).
 * 키 한 개의 입력이 한 블록이 된다: [키패드 종류 + 1, 키 번호 + 1, 임의 14바이트].
 */
public class CryptoHelper
{
    private static final int BLOCK = 16;

    private byte[] secureKey;

    /** algorithm: 암호 이름 (키패드의 암호는 SEED 하나뿐이다). */
    public CryptoHelper(String algorithm)
    {
    }

    public byte[] getSecureKey()
    {
        return secureKey;
    }

    public void setSecureKey(byte[] secureKey)
    {
        this.secureKey = secureKey;
    }

    /** 보안키를 새로 만든다: 암호의 키 크기(SEED, 16바이트)만큼의 임의 값. */
    public void generateSecureKey()
    {
        secureKey = new byte[BLOCK];
        new SecureRandom().nextBytes(secureKey);
    }

    public byte[] encryptData(byte[] data, int length)
    {
        return process(true, data, length);
    }

    public byte[] decryptData(byte[] data, int length)
    {
        return process(false, data, length);
    }

    private byte[] process(boolean encrypt, byte[] data, int length)
    {
        BlockCipher engine = new SEEDEngine();
        engine.init(encrypt, new KeyParameter(secureKey));
        byte[] out = new byte[length];
        for (int off = 0; off + BLOCK <= length; off += BLOCK)
        {
            engine.processBlock(data, off, out, off);
        }
        return out;
    }

    /** KeyTable 에 담긴 키 값을 문자 코드로 돌린다 (표는 문자 코드를 그대로 담는다). */
    public static int DEC_WORD(int code)
    {
        return code;
    }

    public static String asHexString(byte[] data)
    {
        return KeypadUtil.byteArrayToHex(data);
    }
}
