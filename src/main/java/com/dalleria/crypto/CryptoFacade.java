/*
 * Exposes the native crypto engine from KSNative.getInstance() as static methods for asymmetric
 * encrypt/decrypt, sign/verify (plain and KCDSA), RSA key-pair generation, random bytes, hashing,
 * HMAC and symmetric encryption. Most methods follow one path: reject null or empty inputs,
 * allocate a fixed-size output buffer, let the native call fill it and return a length or a
 * negative error code, then either throw a CertException carrying that code and a message from
 * formatErrorMessage, or copy out exactly that many bytes. Hashing and HMAC also come in an init,
 * update, final sequence that must be called in that order. generateKeyPairRSA stores its result
 * in two static fields that the getters read back.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import java.util.Arrays;

public final class CryptoFacade implements CryptoApi {
    /**
     * Public key from the last successful generateKeyPairRSA call, read by getGenPubKey; null
     * until a generation succeeds, and each success replaces the array.
     */
    public static byte[] pubkeySeq;
    /**
     * Private key from the last successful generateKeyPairRSA call, read by getGenPriKey; like
     * pubkeySeq, shared by every caller in the process.
     */
    public static byte[] prikeySeq;

    /**
     * Builds the text passed to CertException for a failed native call: fixed fragments around the
     * message from getCmvpErrorMsg and the raw code, so the numeric code stays visible even when
     * getCmvpErrorMsg falls to its default.
     */
    private static String formatErrorMessage(final int n) {
        final StringBuilder sb = new StringBuilder();
        sb.insert(0, t.anyValidIdentifierName(""));
        sb.append(getCmvpErrorMsg(n));
        sb.append(f_2.anyValidIdentifierName(""));
        sb.append(n);
        sb.append(t.anyValidIdentifierName(""));
        return sb.toString();
    }
    
    /**
     * Any negative native result becomes -8002; the native code itself is not passed on.
     */
    public static void changeCmvpState(final int n) throws CertException {
        if (KSNative.getInstance().changeState(n) < 0) {
            throw new CertException(-8002);
        }
    }
    
    public static boolean checkKeyPairRSA(final byte[] array, final byte[] array2) throws CertException {
        // Both inputs must be non-null and non-empty; otherwise -8002 is thrown before the native
        // call.
        if (array == null || array.length == 0 || array2 == null || array2.length == 0) {
            throw new CertException(-8002);
        }
        // Unlike the other methods, a negative native result gives false instead of an exception.
        return KSNative.getInstance().checkKeyPairRSA(array, array.length, array2, array2.length) >= 0;
    }
    
    public static byte[] decode(final byte[] array, final byte[] array2, final int n) throws CertException {
        if (array == null || array.length == 0 || array2 == null || array2.length == 0) {
            throw new CertException(-8002);
        }
        // The native call writes into this 2048-byte buffer and returns how many bytes it used, or
        // a negative error code.
        final byte[] array3 = new byte[2048];
        final int asym_decrypt = KSNative.getInstance().asym_decrypt(array3, array, array.length, array2, array2.length, n);
        if (asym_decrypt < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(t.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(asym_decrypt));
            throw new CertException(asym_decrypt, sb.toString());
        }
        // Trims to the reported length, e.g. a return of 256 gives a 256-byte array; a return of 0
        // gives an empty array, not an error.
        final byte[] array4 = new byte[asym_decrypt];
        System.arraycopy(array3, 0, array4, 0, array4.length);
        return array4;
    }
    
    public static byte[] encode(final byte[] array, final byte[] array2, final int n) throws CertException {
        if (array == null || array.length == 0 || array2 == null || array2.length == 0) {
            // Empty or null input here throws a message-only CertException rather than code -8002.
            throw new CertException(f_2.anyValidIdentifierName(""));
        }
        final byte[] array3 = new byte[2048];
        final int asym_encrypt = KSNative.getInstance().asym_encrypt(array3, array, array.length, array2, array2.length, n);
        if (asym_encrypt < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(t.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(asym_encrypt));
            throw new CertException(asym_encrypt, sb.toString());
        }
        final byte[] array4 = new byte[asym_encrypt];
        System.arraycopy(array3, 0, array4, 0, array4.length);
        return array4;
    }
    
    public static void generateKeyPairRSA(final int n) throws CertException {
        // Only 1024 and 2048 are accepted; any other size throws before the native call.
        if (n != 1024 && n != 2048) {
            throw new CertException(t.anyValidIdentifierName(""));
        }
        final byte[] array = new byte[2048];
        final byte[] array2 = new byte[2048];
        // The native call writes the public-key length into [0] and the private-key length into
        // [1].
        final int[] array3 = new int[2];
        final int generateKeyPairRSA = KSNative.getInstance().generateKeyPairRSA(array, array2, array3, n);
        if (generateKeyPairRSA < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(f_2.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(generateKeyPairRSA));
            throw new CertException(generateKeyPairRSA, sb.toString());
        }
        // The static keys are replaced only after the native call succeeds, so a failed generation
        // keeps the previous pair.
        CryptoFacade.pubkeySeq = new byte[array3[0]];
        CryptoFacade.prikeySeq = new byte[array3[1]];
        System.arraycopy(array, 0, CryptoFacade.pubkeySeq, 0, CryptoFacade.pubkeySeq.length);
        System.arraycopy(array2, 0, CryptoFacade.prikeySeq, 0, CryptoFacade.prikeySeq.length);
    }
    
    public static byte[] generateRandom(final int n) throws CertException {
        // Zero or negative counts are rejected up front, since they would give an empty or illegal
        // array.
        if (n <= 0) {
            throw new CertException(-8002);
        }
        // The buffer is sized exactly n and returned whole; the native result is only checked for
        // failure and is not used as a length.
        final byte[] array = new byte[n];
        final int random = KSNative.getInstance().getRandom(array, n);
        if (random < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(f_2.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(random));
            throw new CertException(random, sb.toString());
        }
        return array;
    }
    
    /**
     * Maps the six listed native codes to fixed texts and every other code to the default text;
     * formatErrorMessage calls this for each error.
     */
    public static String getCmvpErrorMsg(final int n) {
        switch (n) {
            default: {
                return f_2.anyValidIdentifierName("");
            }
            case -2501: {
                return f_2.anyValidIdentifierName("");
            }
            case -2511: {
                return t.anyValidIdentifierName("");
            }
            case -6062: {
                return t.anyValidIdentifierName("");
            }
            case -6066: {
                return f_2.anyValidIdentifierName("");
            }
            case -6069: {
                return f_2.anyValidIdentifierName("");
            }
            case -6114: {
                return t.anyValidIdentifierName("");
            }
        }
    }
    
    /**
     * Returns the native state value as is, without checking it.
     */
    public static int getCmvpState() {
        return KSNative.getInstance().getState();
    }
    
    /**
     * Returns the stored array itself, so changes by a caller are seen by later callers; null
     * before any successful generation.
     */
    public static byte[] getGenPriKey() {
        return CryptoFacade.prikeySeq;
    }
    
    public static byte[] getGenPubKey() {
        return CryptoFacade.pubkeySeq;
    }
    
    public static byte[] hash(final byte[] array, final int n) throws CertException {
        if (array == null || array.length == 0) {
            throw new CertException(-8002);
        }
        // Digest output is read from a 1024-byte buffer sized by the native return value.
        final byte[] array2 = new byte[1024];
        final int hash = KSNative.getInstance().hash(array2, array, array.length, n);
        // Here a zero result counts as failure too, unlike the asymmetric methods, so a digest can
        // never come back empty.
        if (hash <= 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(f_2.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(hash));
            throw new CertException(hash, sb.toString());
        }
        final byte[] array3 = new byte[hash];
        System.arraycopy(array2, 0, array3, 0, array3.length);
        return array3;
    }
    
    /**
     * Takes no input: it reads the digest that hashInit started and hashUpdate fed on the native
     * side, so it must follow those calls.
     */
    public static byte[] hashFinal() throws CertException {
        final byte[] array = new byte[1024];
        final int hash_final = KSNative.getInstance().hash_final(array);
        if (hash_final <= 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(f_2.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(hash_final));
            throw new CertException(hash_final, sb.toString());
        }
        final byte[] array2 = new byte[hash_final];
        System.arraycopy(array, 0, array2, 0, array2.length);
        return array2;
    }
    
    /**
     * No argument check; the algorithm value goes straight to the native call, which reports any
     * error through a negative result.
     */
    public static void hashInit(final int n) throws CertException {
        final int hash_init = KSNative.getInstance().hash_init(n);
        if (hash_init < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(f_2.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(hash_init));
            throw new CertException(hash_init, sb.toString());
        }
    }
    
    /**
     * Each chunk of the streamed input must be non-empty; it may be called any number of times
     * between hashInit and hashFinal.
     */
    public static void hashUpdate(final byte[] array) throws CertException {
        if (array == null || array.length == 0) {
            throw new CertException(-8002);
        }
        final int hash_update = KSNative.getInstance().hash_update(array, array.length);
        if (hash_update < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(t.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(hash_update));
            throw new CertException(hash_update, sb.toString());
        }
    }
    
    /**
     * One-shot form of hmacInit, hmacUpdate and hmacFinal; both byte arrays must be non-empty, and
     * a zero-length result is treated as failure.
     */
    public static byte[] hmac(final byte[] array, final byte[] array2, final int n) throws CertException {
        if (array == null || array.length == 0 || array2 == null || array2.length == 0) {
            throw new CertException(-8002);
        }
        final byte[] array3 = new byte[1024];
        final int hmac = KSNative.getInstance().hmac(array3, array, array.length, array2, array2.length, n);
        if (hmac <= 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(t.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(hmac));
            throw new CertException(hmac, sb.toString());
        }
        final byte[] array4 = new byte[hmac];
        System.arraycopy(array3, 0, array4, 0, array4.length);
        return array4;
    }
    
    /**
     * Reads the MAC from the native state set up by hmacInit and hmacUpdate, so it must come last
     * in that sequence.
     */
    public static byte[] hmacFinal() throws CertException {
        final byte[] array = new byte[1024];
        final int hmac_final = KSNative.getInstance().hmac_final(array);
        if (hmac_final <= 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(t.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(hmac_final));
            throw new CertException(hmac_final, sb.toString());
        }
        final byte[] array2 = new byte[hmac_final];
        System.arraycopy(array, 0, array2, 0, array2.length);
        return array2;
    }
    
    /**
     * Starts a streamed MAC on the native side; the byte array must be non-empty.
     */
    public static void hmacInit(final byte[] array, final int n) throws CertException {
        if (array == null || array.length == 0) {
            throw new CertException(-8002);
        }
        final int hmac_init = KSNative.getInstance().hmac_init(array, array.length, n);
        if (hmac_init < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(f_2.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(hmac_init));
            throw new CertException(hmac_init, sb.toString());
        }
    }
    
    /**
     * Feeds one non-empty chunk into the MAC started by hmacInit.
     */
    public static void hmacUpdate(final byte[] array) throws CertException {
        if (array == null || array.length == 0) {
            throw new CertException(-8002);
        }
        final int hmac_update = KSNative.getInstance().hmac_update(array, array.length);
        if (hmac_update < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(t.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(hmac_update));
            throw new CertException(hmac_update, sb.toString());
        }
    }
    
    /**
     * All four byte arrays must be non-empty; the signature is returned trimmed from a 2048-byte
     * buffer.
     */
    public static byte[] kcdsaSign(final byte[] array, final byte[] array2, final byte[] array3, final byte[] array4, final int n, final int n2) throws CertException {
        if (array == null || array.length == 0 || array2 == null || array2.length == 0 || array3 == null || array3.length == 0 || array4 == null || array4.length == 0) {
            throw new CertException(-8002);
        }
        final byte[] array5 = new byte[2048];
        final int asym_sign_kcdsa = KSNative.getInstance().asym_sign_kcdsa(array5, array, array.length, array2, array2.length, array3, array3.length, array4, array4.length, n, n2);
        if (asym_sign_kcdsa < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(f_2.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(asym_sign_kcdsa));
            throw new CertException(asym_sign_kcdsa, sb.toString());
        }
        final byte[] array6 = new byte[asym_sign_kcdsa];
        System.arraycopy(array5, 0, array6, 0, array6.length);
        return array6;
    }
    
    public static boolean kcdsaVerify(final byte[] array, final byte[] array2, final byte[] array3, final byte[] array4, final int n, final int n2) throws CertException {
        if (array == null || array.length == 0 || array2 == null || array2.length == 0 || array3 == null || array3.length == 0 || array4 == null || array4.length == 0) {
            throw new CertException(-8002);
        }
        final int asym_verify_kcdsa = KSNative.getInstance().asym_verify_kcdsa(array, array.length, array2, array2.length, array3, array3.length, array4, array4.length, n, n2);
        // These three native codes are reported as a failed verification (false); any other
        // negative code is an error and throws.
        if (asym_verify_kcdsa == -3033 || asym_verify_kcdsa == -3041 || asym_verify_kcdsa == -5001) {
            return false;
        }
        if (asym_verify_kcdsa < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(f_2.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(asym_verify_kcdsa));
            throw new CertException(asym_verify_kcdsa, sb.toString());
        }
        // Any non-negative native result counts as a valid signature.
        return true;
    }
    
    /**
     * Same pattern as decode: non-empty inputs, 2048-byte output buffer, negative result throws,
     * otherwise the bytes are trimmed to the returned length.
     */
    public static byte[] sign(final byte[] array, final byte[] array2, final int n, final int n2) throws CertException {
        if (array == null || array.length == 0 || array2 == null || array2.length == 0) {
            throw new CertException(-8002);
        }
        final byte[] array3 = new byte[2048];
        final int asym_sign = KSNative.getInstance().asym_sign(array3, array, array.length, array2, array2.length, n, n2);
        if (asym_sign < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(t.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(asym_sign));
            throw new CertException(asym_sign, sb.toString());
        }
        final byte[] array4 = new byte[asym_sign];
        System.arraycopy(array3, 0, array4, 0, array4.length);
        return array4;
    }
    
    public static byte[] symDecrypt(final byte[] array, final byte[] array2, final byte[] array3, final int n, final int n2, final int n3) throws CertException {
        if (array == null || array.length == 0 || array2 == null || array2.length == 0 || array3 == null || array3.length == 0) {
            throw new CertException(-8002);
        }
        // The output buffer is the input length plus 256 bytes, e.g. 356 bytes for a 100-byte
        // input, leaving room for the native call's output beyond the input size.
        final byte[] array4 = new byte[array.length + 256];
        final int sym_decrypt = KSNative.getInstance().sym_decrypt(array4, array, array.length, array2, array2.length, array3, array3.length, n, n2, n3);
        if (sym_decrypt <= 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(t.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(sym_decrypt));
            throw new CertException(sym_decrypt, sb.toString());
        }
        final byte[] array5 = new byte[sym_decrypt];
        System.arraycopy(array4, 0, array5, 0, array5.length);
        // After the plaintext is copied out, the working buffer is zero-filled so the decrypted
        // bytes are not left in it.
        Arrays.fill(array4, (byte)0);
        return array5;
    }
    
    /**
     * Mirrors symDecrypt: three non-empty arrays, an output buffer of input length plus 256, and a
     * zero or negative result treated as failure.
     */
    public static byte[] symEncrypt(final byte[] array, final byte[] array2, final byte[] array3, final int n, final int n2, final int n3) throws CertException {
        if (array == null || array.length == 0 || array2 == null || array2.length == 0 || array3 == null || array3.length == 0) {
            throw new CertException(-8002);
        }
        final byte[] array4 = new byte[array.length + 256];
        final int sym_encrypt = KSNative.getInstance().sym_encrypt(array4, array, array.length, array2, array2.length, array3, array3.length, n, n2, n3);
        if (sym_encrypt <= 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(f_2.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(sym_encrypt));
            throw new CertException(sym_encrypt, sb.toString());
        }
        final byte[] array5 = new byte[sym_encrypt];
        System.arraycopy(array4, 0, array5, 0, array5.length);
        return array5;
    }
    
    /**
     * Same outcome rules as kcdsaVerify, but null or empty input throws a message-only
     * CertException instead of code -8002.
     */
    public static boolean verify(final byte[] array, final byte[] array2, final byte[] array3, final int n, final int n2) throws CertException {
        if (array == null || array.length == 0 || array2 == null || array2.length == 0 || array3 == null || array3.length == 0) {
            throw new CertException(t.anyValidIdentifierName(""));
        }
        final int asym_verify = KSNative.getInstance().asym_verify(array, array.length, array2, array2.length, array3, array3.length, n, n2);
        if (asym_verify == -3033 || asym_verify == -3041 || asym_verify == -5001) {
            return false;
        }
        if (asym_verify < 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(f_2.anyValidIdentifierName(""));
            sb.append(formatErrorMessage(asym_verify));
            throw new CertException(asym_verify, sb.toString());
        }
        return true;
    }
}
