/*
 * Parses the Extensions SEQUENCE of a certificate, starting at a given offset. The constructor
 * runs dExtensions and stores the number of bytes consumed in ret, which X509Certificate.dOptional
 * adds to its own offset. dExtensions calls dExtension once per extension; each call recognizes an
 * extension by comparing the bytes after its SEQUENCE header with the OidConstants encodings,
 * copies the OCTET STRING value into the matching field, and returns its own size. Certificate
 * policies are handed to CertPolicyParser instead of being copied.
 */
package com.dalleria.crypto;

import app.cert.CertException;

public final class X509Extensions {
    /**
     * Bytes consumed by the whole Extensions structure, header included; X509Certificate.dOptional
     * reads it right after construction.
     */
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

    /**
     * Branches are tried in a fixed order, and the first constant whose bytes match at pos2 wins;
     * a repeated extension overwrites the earlier value. The result runs from the SEQUENCE header
     * to the end of the OCTET STRING.
     */
    public int dExtension(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = DerCodec.dSEQUENCE(pData, pos);
        int pos2 = pos + r.ret;
        int endPos;
        // Each constant is compared at pos2, just after this extension's SEQUENCE header, over the
        // constant's own length; byteCompare returning 0 means equal.
        byte[] bArr = OidConstants.authorityKeyIdentifier;
        if (DerCodec.byteCompare(bArr, 0, pData, pos2, bArr.length) == 0) {
            int pos3 = pos2 + OidConstants.authorityKeyIdentifier.length;
            // No critical flag is skipped for this identifier: the OCTET STRING must follow the
            // constant directly, and r2.ret is its full encoded size.
            Asn1Result r2 = DerCodec.dOCTETSTRING(pData, pos3);
            endPos = pos3 + r2.ret;
            this.authorityKeyIdentifier = new byte[r2.dest.length];
            System.arraycopy(r2.dest, 0, this.authorityKeyIdentifier, 0, r2.dest.length);
        } else {
            byte[] bArr2 = OidConstants.subjectKeyIdentifier;
            if (DerCodec.byteCompare(bArr2, 0, pData, pos2, bArr2.length) == 0) {
                int pos5 = pos2 + OidConstants.subjectKeyIdentifier.length;
                Asn1Result r3 = DerCodec.dOCTETSTRING(pData, pos5);
                endPos = pos5 + r3.ret;
                this.subjectKeyIdentifier = new byte[r3.dest.length];
                System.arraycopy(r3.dest, 0, this.subjectKeyIdentifier, 0, r3.dest.length);
            } else {
                byte[] bArr3 = OidConstants.keyUsage;
                if (DerCodec.byteCompare(bArr3, 0, pData, pos2, bArr3.length) == 0) {
                    int pos7 = pos2 + OidConstants.keyUsage.length;
                    // Tag 1 is a DER BOOLEAN, the optional critical flag; it is stepped over and
                    // not stored, so the OCTET STRING is read at the advanced offset.
                    if (pData[pos7] == 1) {
                        pos7 += DerCodec.dBOOLEAN(pData, pos7).ret;
                    }
                    Asn1Result r4 = DerCodec.dOCTETSTRING(pData, pos7);
                    endPos = pos7 + r4.ret;
                    this.keyUsage = new byte[r4.dest.length];
                    System.arraycopy(r4.dest, 0, this.keyUsage, 0, r4.dest.length);
                } else {
                    byte[] bArr4 = OidConstants.certificatePolicies;
                    if (DerCodec.byteCompare(bArr4, 0, pData, pos2, bArr4.length) == 0) {
                        int pos9 = pos2 + OidConstants.certificatePolicies.length;
                        if (pData[pos9] == 1) {
                            pos9 += DerCodec.dBOOLEAN(pData, pos9).ret;
                        }
                        Asn1Result r5 = DerCodec.dOCTETSTRING(pData, pos9);
                        endPos = pos9 + r5.ret;
                        // Only the policy parser is kept; the raw value bytes are not stored in a
                        // field.
                        this.certificatePolicies = new CertPolicyParser(r5.dest);
                    } else {
                        byte[] bArr5 = OidConstants.subjectAltName;
                        if (DerCodec.byteCompare(bArr5, 0, pData, pos2, bArr5.length) == 0) {
                            int pos12 = pos2 + OidConstants.subjectAltName.length;
                            if (pData[pos12] == 1) {
                                pos12 += DerCodec.dBOOLEAN(pData, pos12).ret;
                            }
                            Asn1Result r6 = DerCodec.dOCTETSTRING(pData, pos12);
                            endPos = pos12 + r6.ret;
                            this.subjectAltName = new byte[r6.dest.length];
                            System.arraycopy(r6.dest, 0, this.subjectAltName, 0, r6.dest.length);
                        } else {
                            byte[] bArr6 = OidConstants.issuerAltName;
                            if (DerCodec.byteCompare(bArr6, 0, pData, pos2, bArr6.length) == 0) {
                                int pos15 = pos2 + OidConstants.issuerAltName.length;
                                if (pData[pos15] == 1) {
                                    pos15 += DerCodec.dBOOLEAN(pData, pos15).ret;
                                }
                                Asn1Result r7 = DerCodec.dOCTETSTRING(pData, pos15);
                                endPos = pos15 + r7.ret;
                                this.issuerAltName = new byte[r7.dest.length];
                                System.arraycopy(r7.dest, 0, this.issuerAltName, 0, r7.dest.length);
                            } else {
                                byte[] bArr7 = OidConstants.crlDistributionPoint;
                                if (DerCodec.byteCompare(bArr7, 0, pData, pos2, bArr7.length) == 0) {
                                    int pos18 = pos2 + OidConstants.crlDistributionPoint.length;
                                    if (pData[pos18] == 1) {
                                        pos18 += DerCodec.dBOOLEAN(pData, pos18).ret;
                                    }
                                    Asn1Result r8 = DerCodec.dOCTETSTRING(pData, pos18);
                                    endPos = pos18 + r8.ret;
                                    this.crlDistributionPoint = new byte[r8.dest.length];
                                    System.arraycopy(r8.dest, 0, this.crlDistributionPoint, 0, r8.dest.length);
                                } else {
                                    byte[] bArr8 = OidConstants.authorityInfoAccess;
                                    if (DerCodec.byteCompare(bArr8, 0, pData, pos2, bArr8.length) == 0) {
                                        int pos21 = pos2 + OidConstants.authorityInfoAccess.length;
                                        if (pData[pos21] == 1) {
                                            pos21 += DerCodec.dBOOLEAN(pData, pos21).ret;
                                        }
                                        Asn1Result r9 = DerCodec.dOCTETSTRING(pData, pos21);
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

    /**
     * Reads the outer SEQUENCE header, then parses extensions until the bytes consumed reach
     * header plus content length; at least one extension is parsed even if the content is empty.
     * Returns the total consumed, header included.
     */
    public int dExtensions(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = DerCodec.dSEQUENCE(pData, pos);
        int extensionsLen = r.len;
        int pos2 = pos + r.ret;
        while (true) {
            pos2 += dExtension(pData, pos2);
            // A running offset that has gone negative, for example after int overflow, ends the
            // walk with a CertException.
            if (pos2 < 0) {
                throw new CertException(StringUtil.unmask(""));
            } else if (pos2 - oriPos >= r.ret + extensionsLen) {
                return pos2 - oriPos;
            }
        }
    }
}
