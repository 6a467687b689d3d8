/*
 * Loads a native library when the class is first used and verifies PKCS#1 signatures through it.
 * pkcs1Verify sets the algorithm code to 8 or 9 from the certificate's parsed text, or leaves it
 * 0. It then passes the message, certificate and signature with their lengths to the native
 * method.
 */
package com.dalleria.mvaccine.crypto;

import com.WellaVik.mVaccine.rooting.util.MessageStrings;

public final class KSNative{
    static{
        System.loadLibrary(StringDecoder.decode(""));
    }

    public static int pkcs1Verify(byte[] plainText, byte[] sign, byte[] cert) throws Exception {
        int result, algorithm=0;
        CryptoRecord certInfo = new CryptoRecord(cert);
        if(certInfo.getText().equals("")){
            algorithm = 8;
        }else if(certInfo.getText().equals("")){
            algorithm = 9;
        }
        // A negative native result is logged and then turned into an Exception; any other value is
        // returned.
        result = nativePkcs1Verify(plainText,plainText.length,cert,cert.length,sign,sign.length,algorithm);
        TextUtils2.logDebug(StringDecoder.decode("") +result);
        if(result < 0)throw new Exception(MessageStrings.anyValidIdentifierName(""));
        return result;
    }

    static native int nativePkcs1Verify(byte[] msg, int msgLen, byte[] cert, int certLen, byte[] sig, int sigLen, int algorithm);

}
