package com.quarira.transkey.cipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * decode: hidden-string helper, returns its argument unchanged.
 * computeMac: 키패드 암호문의 무결성 값 (보안키로 만든 HMAC-SHA256 의 앞 length 바이트).
 */
public class StringCipher
{
    public static String decode(String s)
    {
        return s;
    }

    public static byte[] computeMac(String text, byte[] key, int length)
    {
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Arrays.copyOf(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), length);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
