package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.FileUtil;

public final class Pkcs12Codec {
    private byte[] cert = null;
    private byte[] priKey = null;
    private byte[] kmCert = null;
    private byte[] kmKey = null;

    /**
     * To de-serialize PKCS#12 Data
     *
     * @param pkcs12      PKCS#12 encoded data
     * @param pkcs12Len   PKCS#12 encoded data length
     * @param passwd      Password used in data protection
     * @param passwdLen   Password length
     * @return non-negative result of the native decoder
     * @throws CertException if the native decoder returns an error code
     */
    public int RSKSW_PKCS12_PFX_Decode(byte[] pkcs12, int pkcs12Len,
                                       byte[] passwd, int passwdLen) throws CertException {
        byte[] tmpCert = new byte[2048];
        byte[] tmpPriKey = new byte[2048];

        int ret = KSNative.getInstance().pkcs12PFXDecode(tmpPriKey, tmpCert, pkcs12, pkcs12Len, passwd, passwdLen);

        if (ret < 0) {
            throw new CertException(ret);
        }

        int certSize = 4 + DerCodec.getLen(tmpCert, 1).len;
        int priKeySize = 4 + DerCodec.getLen(tmpPriKey, 1).len;


        this.cert = new byte[certSize];
        this.priKey = new byte[priKeySize];
        this.kmCert = null;
        this.kmKey = null;

        System.arraycopy(tmpCert, 0, this.cert, 0, certSize);
        System.arraycopy(tmpPriKey, 0, this.priKey, 0, priKeySize);

        return ret;
    }


    /**
     * To de-serialize PKCS#12 Data with KM Certificate
     *
     * @param pkcs12      PKCS#12 encoded data
     * @param pkcs12Len   PKCS#12 encoded data length
     * @param passwd      Password used in data protection
     * @param passwdLen   Password length
     * @param kmType      KM Type
     * @return non-negative result of the native decoder
     * @throws CertException if the native decoder returns an error code
     */
    public int RSKSW_PKCS12_PFX_DecodeEx(byte[] pkcs12, int pkcs12Len,
                                         byte[] passwd, int passwdLen, int kmType) throws CertException {
        byte[] tmpCert = new byte[2048];
        byte[] tmpPriKey = new byte[2048];
        byte[] tmpKmCert = new byte[2048];
        byte[] tmpKmKey = new byte[2048];

        int ret = KSNative.getInstance().pkcs12PFXDecodeEx(tmpPriKey, tmpCert, tmpKmKey, tmpKmCert, pkcs12, pkcs12Len, passwd, passwdLen, kmType);

        if (ret < 0) {
            throw new CertException(ret);
        }


        int certSize = 4 + DerCodec.getLen(tmpCert, 1).len;
        int priKeySize = 4 + DerCodec.getLen(tmpPriKey, 1).len;
        int kmCertSize = 0;
        int kmKeySize = 0;

        if (FileUtil.isAsnPrefix(tmpKmCert) && FileUtil.isAsnPrefix(tmpKmKey)) {
            kmCertSize = 4 + DerCodec.getLen(tmpKmCert, 1).len;
            kmKeySize = 4 + DerCodec.getLen(tmpKmKey, 1).len;
        }


        this.cert = new byte[certSize];
        this.priKey = new byte[priKeySize];
        this.kmCert = null;
        this.kmKey = null;

        if (kmCertSize != 0 && kmKeySize != 0) {
            this.kmCert = new byte[kmCertSize];
            this.kmKey = new byte[kmKeySize];
        }

        System.arraycopy(tmpCert, 0, this.cert, 0, certSize);
        System.arraycopy(tmpPriKey, 0, this.priKey, 0, priKeySize);
        if (kmCertSize != 0 && kmKeySize != 0) {
            System.arraycopy(tmpKmCert, 0, this.kmCert, 0, kmCertSize);
            System.arraycopy(tmpKmKey, 0, this.kmKey, 0, kmKeySize);
        }
        return ret;
    }

    /**
     * To encode PKCS#12 Data
     *
     * @param cert      Certificate data
     * @param certLen   Certificate data length
     * @param priKey    Private Key data
     * @param priKeyLen Private Key data length
     * @param passwd    Password used in data protection
     * @param passwdLen Password length
     * @return PKCS#12 encoded data
     * @throws CertException if the native encoder returns an error code
     */
    public byte[] RSKSW_PKCS12_PFX_Encode(byte[] cert, int certLen, byte[] priKey, int priKeyLen, byte[] passwd, int passwdLen) throws CertException {
        byte[] rPKCS12 = new byte[8192];

        int ret = KSNative.getInstance().pkcs12PFXEncode(rPKCS12, priKey, priKeyLen, cert, certLen, passwd, passwdLen);

        if (ret < 0) {
            throw new CertException(ret);
        }

        byte[] pkcs12 = new byte[ret];
        System.arraycopy(rPKCS12, 0, pkcs12, 0, ret);

        return pkcs12;
    }

    /**
     * To encode PKCS#12 Data with KM Certificate
     *
     * @param cert        Certificate data
     * @param certLen     Certificate data length
     * @param priKey      Private Key data
     * @param priKeyLen   Private Key data length
     * @param passwd      Password used in data protection
     * @param passwdLen   Password length
     * @param kmCert      KM Certificate data
     * @param kmCertLen   KM Certificate data length
     * @param kmPriKey    KM Private Key data
     * @param kmPriKeyLen KM Private Key data length
     * @return PKCS#12 encoded data
     * @throws CertException if the native encoder returns an error code
     */
    public byte[] RSKSW_PKCS12_PFX_EncodeEx(byte[] cert, int certLen, byte[] priKey, int priKeyLen, byte[] passwd, int passwdLen,
                                            byte[] kmCert, int kmCertLen, byte[] kmPriKey, int kmPriKeyLen) throws CertException {
        byte[] rPKCS12 = new byte[8192];

        int ret = KSNative.getInstance().pkcs12PFXEncodeEx(rPKCS12, priKey, priKeyLen, cert, certLen, kmCert, kmCertLen, passwd, passwdLen, kmPriKey, kmPriKeyLen);

        if (ret < 0) {
            throw new CertException(ret);
        }

        byte[] pkcs12 = new byte[ret];
        System.arraycopy(rPKCS12, 0, pkcs12, 0, ret);

        return pkcs12;
    }


    public byte[] getCert() {
        return cert;
    }

    public byte[] getKmCert() {
        return kmCert;
    }

    public byte[] getKmKey() {
        return kmKey;
    }

    public byte[] getPriKey() {
        return priKey;
    }

    public void reset() {
        cert = null;
        priKey = null;
        kmCert = null;
        kmKey = null;
    }
}
