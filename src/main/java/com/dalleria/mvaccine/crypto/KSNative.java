package com.dalleria.mvaccine.crypto;

public final class KSNative{
    static{
        System.loadLibrary(StringDecoder.decodeText(""));
    }

    public static int pkcs1Verify(byte[] plainText, byte[] sign, byte[] cert) throws Exception {
        int result, algorithm=0;
        CertRecord certInfo = new CryptoRecord(cert);
        if(certInfo.text.equals("")){
            algorithm = 8;
        }else if(certInfo.text.equals("")){
            algorithm = 9;
        }
        result = nativePkcs1Verify(plainText,plainText.length,cert,cert.length,sign,sign.length,algorithm);
        TextUtils2.logDebug(StringDecoder.decodeText("") +result);
        if(result < 0)throw new Exception(MessageStrings.decodeText(""));
        return result;
    }

    static native int nativePkcs1Verify(byte[] msg, int msgLen, byte[] cert, int certLen, byte[] sig, int sigLen, int algorithm);

}
