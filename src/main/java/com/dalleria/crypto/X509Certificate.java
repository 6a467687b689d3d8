/*
 * Parses a DER-encoded X.509 certificate held in a byte array into fields on this object. Each
 * dXxx method takes the array and an offset, stores what it decodes, and returns the number of
 * bytes it consumed, so callers add the result to the offset before reading the next field.
 * CerificateStructure drives the walk in certificate order: outer SEQUENCE header, to-be-signed
 * part, signature algorithm, signature value. Validity times are rewritten by formatTime, shifted
 * nine hours ahead, before they are stored.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.FileUtil;

public class X509Certificate {
    public static final String SignatureAlgorithmMd5Rsa = "";
    public static final String SignatureAlgorithmSha256Rsa = "";
    public static final String SignatureAlgorithmShaRsa = "";
    protected byte[] issuer;
    protected DistinguishedNameParser issuerName;
    protected byte[] notBefore;
    public byte[] notAfter;
    public DistinguishedNameParser subject;
    protected byte[] publicKeyOid;
    protected byte[] subjectPublicKey;
    protected X509Extensions extensions;
    protected byte[] serialNumber;
    protected int serialNumberValue;
    /**
     * Raw INTEGER encoding including tag and length, unlike serialNumber, which holds only the
     * decoded content.
     */
    protected byte[] serialNumberEncoded;
    /**
     * 1 when the optional explicit version tag is absent, else the encoded value plus one.
     */
    protected int version;
    protected String signatureAlgorithm;
    private byte[] signatureValue;
    protected byte[] subjectEncoded;
    private byte[] issuerUniqueId;
    private byte[] subjectUniqueId;

    public X509Certificate() {
        this.signatureAlgorithm = "";
    }

    /**
     * Data that FileUtil.isAsnPrefix does not accept is rejected with error code -8041; otherwise
     * parsing runs at once, so the decoded fields are set when the constructor returns.
     */
    public X509Certificate(byte[] pData) throws CertException {
        this.signatureAlgorithm = "";
        if (!FileUtil.isAsnPrefix(pData)) {
            throw new CertException(-8041);
        }
        CerificateStructure(pData);
    }

    /**
     * A 15-character input is read as YYYYMMDDHHMMSS plus a trailing character; any other length
     * is read as YYMMDDHHMMSS, with the year digits prefixed by the text from
     * CertPolicyParser.unmask. The result keeps the input's year width and ends in 'Z'.
     */
    private byte[] formatTime(byte[] pTimeStr) {
        String Str = new String(pTimeStr);
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;
        if (Str.length() == 15) {
            year = Integer.parseInt(Str.substring(0, 4));
            month = Integer.parseInt(Str.substring(4, 6));
            day = Integer.parseInt(Str.substring(6, 8));
            hour = Integer.parseInt(Str.substring(8, 10));
            minute = Integer.parseInt(Str.substring(10, 12));
            second = Integer.parseInt(Str.substring(12, 14));
        } else {
            year = Integer.parseInt(CertPolicyParser.unmask("") + Str.substring(0, 2));
            month = Integer.parseInt(Str.substring(2, 4));
            day = Integer.parseInt(Str.substring(4, 6));
            hour = Integer.parseInt(Str.substring(6, 8));
            minute = Integer.parseInt(Str.substring(8, 10));
            second = Integer.parseInt(Str.substring(10, 12));
        }
        // shift the time by nine hours, carrying into day, month and year
        hour += 9;
        // An hour past 23 wraps and carries one day, which may carry a month and then a year:
        // 20231231200000Z gives hour 29, so hour 5, then day 32 is above 31, so day 1, then month
        // 13, so month 1 of 2024.
        boolean bTimezoneChanged = false;
        if (hour >= 24) {
            bTimezoneChanged = true;
            hour -= 24;
        }
        int lastDay;
        // February has 29 days when the year is divisible by 400, 28 in other century years, 29 in
        // other multiples of 4, and 28 otherwise: 2000 gives 29, 1900 gives 28, 2024 gives 29.
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            lastDay = 31;
        } else if (month != 2) {
            lastDay = 30;
        } else if (year % 4 == 0 && year % 100 == 0 && year % 400 == 0) {
            lastDay = 29;
        } else if (year % 4 == 0 && year % 100 == 0) {
            lastDay = 28;
        } else if (year % 4 == 0) {
            lastDay = 29;
        } else {
            lastDay = 28;
        }
        int d = day + (bTimezoneChanged ? 1 : 0);
        int d2 = d - lastDay;
        boolean bMoneChanged = false;
        // d2 is positive only when a carried day passed the month's last day, and then it equals
        // 1.
        if (d2 > 0) {
            d = d2;
            bMoneChanged = true;
        }
        int m = month + (bMoneChanged ? 1 : 0);
        boolean bYearChanged = false;
        if (m - 12 > 0) {
            m = 1;
            bYearChanged = true;
        }
        int y = year + (bYearChanged ? 1 : 0);
        // Two-digit inputs stay two-digit through y % 100, so a carry out of year 99 yields 0.
        String yearStr = Str.length() == 15 ? Integer.toString(y) : Integer.toString(y % 100);
        if (yearStr.length() == 1) {
            yearStr = "" + yearStr;
        }
        String monthStr = Integer.toString(m);
        if (monthStr.length() == 1) {
            monthStr = "" + monthStr;
        }
        String dayStr = Integer.toString(d);
        if (dayStr.length() == 1) {
            dayStr = "" + dayStr;
        }
        String hourStr = Integer.toString(hour);
        if (hourStr.length() == 1) {
            hourStr = "" + hourStr;
        }
        String minuteStr = Integer.toString(minute);
        if (minuteStr.length() == 1) {
            minuteStr = "" + minuteStr;
        }
        String secondStr = Integer.toString(second);
        if (secondStr.length() == 1) {
            secondStr = "" + secondStr;
        }
        return (yearStr + monthStr + dayStr + hourStr + minuteStr + secondStr + 'Z').getBytes();
    }

    /**
     * Only the outer SEQUENCE header (ret) is skipped, so pos lands on the TBS part; each later
     * offset depends on the length the previous step returns, so the calls cannot be reordered.
     */
    public void CerificateStructure(byte[] pData) throws CertException {
        int pos = 0 + DerCodec.dSEQUENCE(pData, 0).ret;
        int pos2 = pos + dTBSCertificate(pData, pos);
        dSignatureValue(pData, pos2 + dSignatureAlgorithm(pData, pos2));
    }

    /**
     * Expects tag 24 at pos; the length byte is read as signed, so values of 0x80 and above raise
     * CertException, as do lengths past the end of pData. Returns only the time characters;
     * callers add 2 for tag and length.
     */
    public byte[] dGeneralizedTime(byte[] pData, int pos) throws CertException {
        byte bTag = pData[pos];
        int pos2 = pos + 1;
        if (bTag != 24) {
            throw new CertException(StringUtil.unmask(""));
        }
        byte ucTimeLen = pData[pos2];
        int pos3 = pos2 + 1;
        if (ucTimeLen < 0 || ucTimeLen > pData.length - pos3) {
            throw new CertException(StringUtil.unmask(""));
        }
        byte[] timeStr = new byte[ucTimeLen];
        System.arraycopy(pData, pos3, timeStr, 0, ucTimeLen);
        return timeStr;
    }

    /**
     * DistinguishedNameParser measures the name that starts at pos; those raw encoded bytes are
     * copied into issuer, and the same length is returned as the bytes consumed.
     */
    public int dIssuer(byte[] pData, int pos) throws CertException {
        this.issuerName = new DistinguishedNameParser(pData, pos);
        int nameLen = this.issuerName.getNameLen();
        this.issuer = new byte[nameLen];
        System.arraycopy(pData, pos, this.issuer, 0, nameLen);
        return this.issuerName.getNameLen();
    }

    /**
     * Returns r.ret, the bytes dBITSTRING consumed, and keeps a copy of the first r.len decoded
     * content bytes.
     */
    public int dIssuerUniqueID(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = DerCodec.dBITSTRING(pData, pos);
        this.issuerUniqueId = new byte[r.len];
        System.arraycopy(r.dest, 0, this.issuerUniqueId, 0, r.len);
        return (pos + r.ret) - oriPos;
    }

    /**
     * Reads a context-specific header and dispatches on its tag number: 1 goes to the issuer
     * unique ID, 2 to the subject unique ID and 3 to X509Extensions, while any other number
     * throws. The result covers the header plus what the chosen parser consumed.
     */
    public int dOptional(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = DerCodec.dCONTEXTSPECIFIC(pData, pos);
        int pos2 = pos + r.ret;
        int ret = 0;
        int spec = r.spec;
        if (spec == 1) {
            ret = dIssuerUniqueID(pData, pos2);
        } else if (spec == 2) {
            ret = dSubjectUniqueID(pData, pos2);
        } else if (spec == 3) {
            this.extensions = new X509Extensions(pData, pos2);
            ret = this.extensions.ret;
        } else {
            throw new CertException(CertPolicyParser.unmask(""));
        }
        return (pos2 + ret) - oriPos;
    }

    /**
     * Keeps the decoded content and its int value, and also copies the span from pos to pos +
     * r.ret, so the serial number's full encoding is available.
     */
    public int dSerialNumber(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = DerCodec.dINTEGER(pData, pos);
        this.serialNumber = r.dest;
        this.serialNumberValue = r.num;
        int pos2 = pos + r.ret;
        int len = pos2 - oriPos;
        this.serialNumberEncoded = new byte[len];
        System.arraycopy(pData, oriPos, this.serialNumberEncoded, 0, len);
        return len;
    }

    /**
     * Compares the bytes at pos with the known encodings for SHA-1, SHA-256 and MD5 with RSA, in
     * that order, and the first match consumes that constant's length. Anything else is skipped as
     * a whole SEQUENCE, header plus content.
     */
    public int dSignature(byte[] pData, int pos) throws CertException {
        byte[] bArr = OidConstants.SHA1WithRSAEncryption;
        if (DerCodec.byteCompare(bArr, 0, pData, pos, bArr.length) == 0) {
            this.signatureAlgorithm = "";
            return OidConstants.SHA1WithRSAEncryption.length;
        }
        byte[] bArr2 = OidConstants.SHA256WithRSAEncryption;
        if (DerCodec.byteCompare(bArr2, 0, pData, pos, bArr2.length) == 0) {
            this.signatureAlgorithm = "";
            return OidConstants.SHA256WithRSAEncryption.length;
        }
        byte[] bArr3 = OidConstants.MD5WithRSAEncryption;
        if (DerCodec.byteCompare(bArr3, 0, pData, pos, bArr3.length) == 0) {
            this.signatureAlgorithm = "";
            return OidConstants.MD5WithRSAEncryption.length;
        } else {
            this.signatureAlgorithm = "";
            Asn1Result r = DerCodec.dSEQUENCE(pData, pos);
            return r.ret + r.len;
        }
    }

    /**
     * Only the SHA-1 with RSA encoding is matched byte for byte; any other algorithm is skipped as
     * a whole SEQUENCE without being recorded.
     */
    public int dSignatureAlgorithm(byte[] pData, int pos) throws CertException {
        byte[] bArr = OidConstants.SHA1WithRSAEncryption;
        if (DerCodec.byteCompare(bArr, 0, pData, pos, bArr.length) == 0) {
            return OidConstants.SHA1WithRSAEncryption.length;
        }
        Asn1Result r = DerCodec.dSEQUENCE(pData, pos);
        return r.ret + r.len;
    }

    public int dSignatureValue(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = DerCodec.dBITSTRING(pData, pos);
        this.signatureValue = new byte[r.len];
        System.arraycopy(r.dest, 0, this.signatureValue, 0, r.len);
        return (pos + r.ret) - oriPos;
    }

    public int dSubject(byte[] pData, int pos) throws CertException {
        this.subject = new DistinguishedNameParser(pData, pos);
        int nameLen = this.subject.getNameLen();
        this.subjectEncoded = new byte[nameLen];
        System.arraycopy(pData, pos, this.subjectEncoded, 0, nameLen);
        return this.subject.getNameLen();
    }

    /**
     * Enters the outer SEQUENCE and then the algorithm SEQUENCE, takes the OID at the algorithm's
     * start, then jumps past the algorithm's whole content (pos4), so any parameters are skipped
     * before the public key BIT STRING is read.
     */
    public int dSubjectPublicKeyInfo(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = DerCodec.dSEQUENCE(pData, pos);
        int pos2 = pos + r.ret;
        Asn1Result r2 = DerCodec.dSEQUENCE(pData, pos2);
        int pos3 = pos2 + r2.ret;
        int pos4 = pos3 + r2.len;
        Asn1Result r3 = DerCodec.dOBJECTIDENTIFIER(pData, pos3);
        this.publicKeyOid = new byte[r3.len];
        System.arraycopy(r3.dest, 0, this.publicKeyOid, 0, r3.len);
        Asn1Result r4 = DerCodec.dBITSTRING(pData, pos4);
        this.subjectPublicKey = new byte[r4.len];
        System.arraycopy(r4.dest, 0, this.subjectPublicKey, 0, r4.len);
        return (pos4 + r4.ret) - oriPos;
    }

    public int dSubjectUniqueID(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = DerCodec.dBITSTRING(pData, pos);
        this.subjectUniqueId = new byte[r.len];
        System.arraycopy(r.dest, 0, this.subjectUniqueId, 0, r.len);
        return (pos + r.ret) - oriPos;
    }

    /**
     * Reads the fields in their fixed order, each starting where the previous one ended; oriRetLen
     * keeps the SEQUENCE content length for the trailing checks.
     */
    public int dTBSCertificate(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = DerCodec.dSEQUENCE(pData, pos);
        int pos2 = pos + r.ret;
        int oriRetLen = r.len;
        // -96 is 0xA0 as a signed byte, the context-specific [0] tag that wraps an explicit
        // version.
        if (pData[pos2] == -96) {
            pos2 += dVersion(pData, pos2);
        } else {
            this.version = 1;
        }
        int pos3 = pos2 + dSerialNumber(pData, pos2);
        int pos4 = pos3 + dSignature(pData, pos3);
        int pos5 = pos4 + dIssuer(pData, pos4);
        int pos6 = pos5 + dValidity(pData, pos5);
        int pos7 = pos6 + dSubject(pData, pos6);
        int pos8 = pos7 + dSubjectPublicKeyInfo(pData, pos7);
        // Up to three optional trailing fields are read while the bytes consumed since oriPos stay
        // below oriRetLen, and dOptional picks the kind of each from its tag.
        if (pos8 - oriPos < oriRetLen) {
            pos8 += dOptional(pData, pos8);
        }
        if (pos8 - oriPos < oriRetLen) {
            pos8 += dOptional(pData, pos8);
        }
        if (pos8 - oriPos < oriRetLen) {
            pos8 += dOptional(pData, pos8);
        }
        return pos8 - oriPos;
    }

    public byte[] dUTCTime(byte[] pData, int pos) throws CertException {
        byte bTag = pData[pos];
        int pos2 = pos + 1;
        if (bTag != 23) {
            throw new CertException(StringUtil.unmask(""));
        }
        byte ucTimeLen = pData[pos2];
        int pos3 = pos2 + 1;
        if (ucTimeLen < 0 || ucTimeLen > pData.length - pos3) {
            throw new CertException(StringUtil.unmask(""));
        }
        byte[] timeStr = new byte[ucTimeLen];
        System.arraycopy(pData, pos3, timeStr, 0, ucTimeLen);
        return timeStr;
    }

    public int dValidity(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        int pos2 = pos + DerCodec.dSEQUENCE(pData, pos).ret;
        byte[] bArr = null;
        if (pData[pos2] == 23) {
            bArr = dUTCTime(pData, pos2);
        } else if (pData[pos2] == 24) {
            bArr = dGeneralizedTime(pData, pos2);
        } else {
            throw new CertException(CertPolicyParser.unmask(""));
        }
        this.notBefore = formatTime(bArr);
        // The next offset uses the formatted value's length plus 2 for tag and length, so it
        // relies on formatTime returning as many bytes as the raw time it was given.
        int pos3 = pos2 + this.notBefore.length + 2;
        if (pData[pos3] == 23) {
            bArr = dUTCTime(pData, pos3);
        } else if (pData[pos3] == 24) {
            bArr = dGeneralizedTime(pData, pos3);
        } else {
            throw new CertException(StringUtil.unmask(""));
        }
        this.notAfter = formatTime(bArr);
        return (pos3 + this.notAfter.length + 2) - oriPos;
    }

    /**
     * The wrapper must carry context tag [0]; the INTEGER is stored plus one, so an encoded 2
     * gives version 3.
     */
    public int dVersion(byte[] pData, int pos) throws CertException {
        int oriPos = pos;
        Asn1Result r = DerCodec.dCONTEXTSPECIFIC(pData, pos);
        if (r.spec != 0) {
            throw new CertException(CertPolicyParser.unmask(""));
        }
        int pos2 = pos + r.ret;
        Asn1Result r2 = DerCodec.dINTEGER(pData, pos2);
        this.version = r2.num + 1;
        return (pos2 + r2.ret) - oriPos;
    }
}
