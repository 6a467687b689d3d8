package com.dalleria.crypto;

import app.cert.CertException;

public final class RsaPublicKey {
    public int nWordSize;
    public int[] n;
    public int[] e;
    public static final int RSA_INT_SIZE = 64;
    private int wordCount;
    private int elementLength;

    public RsaPublicKey() {
        this.n = new int[RSA_INT_SIZE + 1];
        this.e = new int[RSA_INT_SIZE / 2 + 1];
    }

    public RsaPublicKey(byte[] der) throws CertException {
        this.getKeyFromDer(der);
    }

    /**
     * Parses a DER encoded RSA public key (a SEQUENCE of modulus and exponent).
     *
     * @param dpki A array storing public key data
     * @exception CertException
     */
    public void getKeyFromDer(byte[] dpki) throws CertException {
        // Parses the outer SEQUENCE, then the modulus and exponent INTEGERs
        int offset;

        if (dpki == null) {
            throw new CertException(CertPolicyParser.unmask(""));
        }

        Asn1Result result = DerCodec.dSEQUENCE(dpki, offset = 0);

        offset += result.ret;

        if ((result.len + offset) != dpki.length) {
            throw new CertException(CertPolicyParser.unmask(""));
        }

        n = getParam(dpki, offset);
        this.nWordSize = this.wordCount;

        e = getParam(dpki, offset + this.elementLength);

        return;
    }

    /**
     * Obtains the modulus or exponent parameter from the RSA public key
     *
     * @param data   RSA public key to parse
     * @param offset Offset to the element(modulus or exponent) to parse
     * @return the element as an int array
     * @exception CertException if the element has more than RSA_INT_SIZE words
     */
    public int[] getParam(byte[] data, int offset) throws CertException {
        byte[] Number;
        int skip = 0;
        int endOffset;

        Asn1Result result = DerCodec.dINTEGER(data, offset);

        endOffset = offset + result.ret;
        Number = result.dest;

        while (Number[skip] == 0x00) {
            skip++;
        }
        wordCount = (result.len - skip + 3) / 4;

        if (wordCount > RSA_INT_SIZE) {
            throw new CertException(CertPolicyParser.unmask("") + wordCount);
        }

        this.elementLength = endOffset - offset;
        return OctetConverter.OS2IP(Number, skip);
    }
}
