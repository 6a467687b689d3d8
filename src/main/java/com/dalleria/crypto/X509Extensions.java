package com.dalleria.crypto;

import app.cert.CertException;

public final class X509Extensions {
    public int ret;
    private byte[] keyUsage;
    public byte[] subjectAltName;
    private byte[] issuerAltName;
    private byte[] crlDistributionPoint;
    private byte[] authorityKeyIdentifier;
    private byte[] subjectKeyIdentifier;
    private byte[] authorityInfoAccess;
    public CertPolicyParser certificatePolicies;

    public X509Extensions(byte[] pData, int pos) throws CertException {
        this.ret = dExtensions(pData, pos);
    }

    public int dExtension(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = Asn1Codec.dSEQUENCE(pData, pos);
        int pos2 = pos + r.ret;
        int endPos;
        byte[] bArr = ObjectIdentifiers.authorityKeyIdentifier;
        if (Asn1Codec.byteCompare(bArr, 0, pData, pos2, bArr.length) == 0) {
            int pos3 = pos2 + ObjectIdentifiers.authorityKeyIdentifier.length;
            Asn1Result r2 = Asn1Codec.dOCTETSTRING(pData, pos3);
            endPos = pos3 + r2.ret;
            this.authorityKeyIdentifier = new byte[r2.dest.length];
            System.arraycopy(r2.dest, 0, this.authorityKeyIdentifier, 0, r2.dest.length);
        } else {
            byte[] bArr2 = ObjectIdentifiers.subjectKeyIdentifier;
            if (Asn1Codec.byteCompare(bArr2, 0, pData, pos2, bArr2.length) == 0) {
                int pos5 = pos2 + ObjectIdentifiers.subjectKeyIdentifier.length;
                Asn1Result r3 = Asn1Codec.dOCTETSTRING(pData, pos5);
                endPos = pos5 + r3.ret;
                this.subjectKeyIdentifier = new byte[r3.dest.length];
                System.arraycopy(r3.dest, 0, this.subjectKeyIdentifier, 0, r3.dest.length);
            } else {
                byte[] bArr3 = ObjectIdentifiers.keyUsage;
                if (Asn1Codec.byteCompare(bArr3, 0, pData, pos2, bArr3.length) == 0) {
                    int pos7 = pos2 + ObjectIdentifiers.keyUsage.length;
                    if (pData[pos7] == 1) {
                        pos7 += Asn1Codec.dBOOLEAN(pData, pos7).ret;
                    }
                    Asn1Result r4 = Asn1Codec.dOCTETSTRING(pData, pos7);
                    endPos = pos7 + r4.ret;
                    this.keyUsage = new byte[r4.dest.length];
                    System.arraycopy(r4.dest, 0, this.keyUsage, 0, r4.dest.length);
                } else {
                    byte[] bArr4 = ObjectIdentifiers.certificatePolicies;
                    if (Asn1Codec.byteCompare(bArr4, 0, pData, pos2, bArr4.length) == 0) {
                        int pos9 = pos2 + ObjectIdentifiers.certificatePolicies.length;
                        if (pData[pos9] == 1) {
                            pos9 += Asn1Codec.dBOOLEAN(pData, pos9).ret;
                        }
                        Asn1Result r5 = Asn1Codec.dOCTETSTRING(pData, pos9);
                        endPos = pos9 + r5.ret;
                        this.certificatePolicies = new CertPolicyParser(r5.dest);
                    } else {
                        byte[] bArr5 = ObjectIdentifiers.subjectAltName;
                        if (Asn1Codec.byteCompare(bArr5, 0, pData, pos2, bArr5.length) == 0) {
                            int pos12 = pos2 + ObjectIdentifiers.subjectAltName.length;
                            if (pData[pos12] == 1) {
                                pos12 += Asn1Codec.dBOOLEAN(pData, pos12).ret;
                            }
                            Asn1Result r6 = Asn1Codec.dOCTETSTRING(pData, pos12);
                            endPos = pos12 + r6.ret;
                            this.subjectAltName = new byte[r6.dest.length];
                            System.arraycopy(r6.dest, 0, this.subjectAltName, 0, r6.dest.length);
                        } else {
                            byte[] bArr6 = ObjectIdentifiers.issuerAltName;
                            if (Asn1Codec.byteCompare(bArr6, 0, pData, pos2, bArr6.length) == 0) {
                                int pos15 = pos2 + ObjectIdentifiers.issuerAltName.length;
                                if (pData[pos15] == 1) {
                                    pos15 += Asn1Codec.dBOOLEAN(pData, pos15).ret;
                                }
                                Asn1Result r7 = Asn1Codec.dOCTETSTRING(pData, pos15);
                                endPos = pos15 + r7.ret;
                                this.issuerAltName = new byte[r7.dest.length];
                                System.arraycopy(r7.dest, 0, this.issuerAltName, 0, r7.dest.length);
                            } else {
                                byte[] bArr7 = ObjectIdentifiers.crlDistributionPoint;
                                if (Asn1Codec.byteCompare(bArr7, 0, pData, pos2, bArr7.length) == 0) {
                                    int pos18 = pos2 + ObjectIdentifiers.crlDistributionPoint.length;
                                    if (pData[pos18] == 1) {
                                        pos18 += Asn1Codec.dBOOLEAN(pData, pos18).ret;
                                    }
                                    Asn1Result r8 = Asn1Codec.dOCTETSTRING(pData, pos18);
                                    endPos = pos18 + r8.ret;
                                    this.crlDistributionPoint = new byte[r8.dest.length];
                                    System.arraycopy(r8.dest, 0, this.crlDistributionPoint, 0, r8.dest.length);
                                } else {
                                    byte[] bArr8 = ObjectIdentifiers.authorityInfoAccess;
                                    if (Asn1Codec.byteCompare(bArr8, 0, pData, pos2, bArr8.length) == 0) {
                                        int pos21 = pos2 + ObjectIdentifiers.authorityInfoAccess.length;
                                        if (pData[pos21] == 1) {
                                            pos21 += Asn1Codec.dBOOLEAN(pData, pos21).ret;
                                        }
                                        Asn1Result r9 = Asn1Codec.dOCTETSTRING(pData, pos21);
                                        endPos = pos21 + r9.ret;
                                        this.authorityInfoAccess = new byte[r9.dest.length];
                                        System.arraycopy(r9.dest, 0, this.authorityInfoAccess, 0, r9.dest.length);
                                    } else {
                                        // unknown extension: skip its whole content
                                        endPos = pos2 + r.len;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return endPos - oriPos;
    }

    public int dExtensions(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = Asn1Codec.dSEQUENCE(pData, pos);
        int extensionsLen = r.len;
        int pos2 = pos + r.ret;
        while (true) {
            pos2 += dExtension(pData, pos2);
            if (pos2 < 0) {
                throw new CertException(StringUtil.anyValidIdentifierName(""));
            } else if (pos2 - oriPos >= r.ret + extensionsLen) {
                return pos2 - oriPos;
            }
        }
    }
}
