/*
 * Parses a DER Name starting at a given offset and keeps the raw string bytes of each recognised
 * attribute in public fields. The constructor reads the outer SEQUENCE header and walks its
 * content with dRelativeDistinguishedName. That method calls dRdnSequence once per SET, and
 * dRdnSequence matches the attribute OID and pulls out the string with dRdnVal. The constructor
 * then stores the total bytes consumed as nameLen and builds a comma-joined summary with encodeDn.
 * A repeated attribute type overwrites the earlier value, except organizational units, which are
 * kept in order in ou.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.SessionStore;

public final class DistinguishedNameParser {

    public byte[]   cn;

    /**
     * Bytes the name took from the constructor's offset, covering the outer header and every RDN
     * that was walked.
     */
    private int      nameLen;

    private byte[]   encodedDn;

    public byte[]   country;

    /**
     * Fixed at OUMAX slots; only the first ouCount are filled.
     */
    public byte[]   ou[] = new byte[10][];

    public byte[]   o;

    public byte[]   s;

    public byte[]   street;

    public byte[]   l;

    public byte[]   st;

    public byte[]   rdn;

    public byte[]   dc;

    public byte[]   e;

    public int      ouCount;

    public static final int OUMAX = 10;

    public DistinguishedNameParser(final byte[] inValue, final int inLen)
            throws CertException {
        Asn1Result derRet = DerCodec.dSEQUENCE(inValue, inLen);
        int leftLen = derRet.len;
        // Moves past the outer SEQUENCE header; leftLen is the content size the RDN walk must
        // cover.
        int currentPos = inLen + derRet.ret;
        int relativeDistinguishedNameLen = dRelativeDistinguishedName(
                inValue, currentPos, leftLen);

        // Header bytes plus RDN bytes, for example 2 + 40 = 42 for a short-form header around 40
        // content bytes.
        setNameLen(currentPos + relativeDistinguishedNameLen - inLen);

        // Runs last, because the summary reads cn, ou, o and country, which the walk above fills
        // in.
        encodeDn();
    }


    /**
     * Parses one SET holding an attribute SEQUENCE and returns the bytes consumed from ret. Each
     * OidConstants array is compared from the attribute's first byte, so a match requires it to
     * cover the OID's tag and length as well as its content.
     */
    public int dRdnSequence(byte[] rdnValue, int ret)
            throws CertException {
        int currentPos = ret;
        Asn1Result tempRet2 = DerCodec.dSET(rdnValue, currentPos);
        currentPos += tempRet2.ret;

        // whole size of the SET, used to skip an unknown attribute
        int attributeLen = tempRet2.ret + tempRet2.len;

        tempRet2 = DerCodec.dSEQUENCE(rdnValue, currentPos);
        currentPos += tempRet2.ret;
        if (DerCodec.byteCompare(OidConstants.country, 0, rdnValue,
                                 currentPos, OidConstants.country.length) == 0) {
            currentPos += OidConstants.country.length;
            country = dRdnVal(rdnValue, currentPos);
            // The + 2 covers the string's tag and single length byte, which dRdnVal reads. For
            // example, cn "Bob" stored as 13 03 42 6F 62 adds 3 + 2 = 5.
            currentPos += country.length + 2;
        } else if (DerCodec.byteCompare(OidConstants.organizationName, 0,
                                        rdnValue, currentPos,
                                        OidConstants.organizationName.length)
                   == 0) {
            currentPos += OidConstants.organizationName.length;
            o = dRdnVal(rdnValue, currentPos);
            currentPos += o.length + 2;
        } else if (DerCodec.byteCompare(OidConstants.organizationalUnit, 0,
                                        rdnValue, currentPos,
                                        OidConstants.organizationalUnit.length)
                   == 0) {
            currentPos += OidConstants.organizationalUnit.length;
            ou[ouCount] = dRdnVal(rdnValue, currentPos);
            currentPos += ou[ouCount].length + 2;

            ouCount++;
            // The count is checked after it is incremented, so reaching OUMAX organizational units
            // throws, and a successful parse keeps at most OUMAX - 1.
            if (ouCount >= OUMAX) {
                throw new CertException(SessionStore.anyValidIdentifierName(
                        ""));
            }
        } else if (DerCodec.byteCompare(OidConstants.commonName, 0, rdnValue,
                                        currentPos, OidConstants.commonName.length)
                   == 0) {
            currentPos += OidConstants.commonName.length;
            cn = dRdnVal(rdnValue, currentPos);
            currentPos += cn.length + 2;
        } else if (DerCodec.byteCompare(OidConstants.serialNumber, 0,
                                        rdnValue, currentPos,
                                        OidConstants.serialNumber.length)
                   == 0) {
            currentPos += OidConstants.serialNumber.length;
            s = dRdnVal(rdnValue, currentPos);
            currentPos += s.length + 2;
        } else if (DerCodec.byteCompare(OidConstants.localityName, 0,
                                        rdnValue, currentPos, OidConstants.localityName.length)
                   == 0) {
            currentPos += OidConstants.localityName.length;
            l = dRdnVal(rdnValue, currentPos);
            currentPos += l.length + 2;
        } else if (DerCodec.byteCompare(OidConstants.stateOrProvinceName, 0,
                                        rdnValue, currentPos, OidConstants.stateOrProvinceName.length)
                   == 0) {
            currentPos += OidConstants.stateOrProvinceName.length;
            st = dRdnVal(rdnValue, currentPos);
            currentPos += st.length + 2;
        } else if (DerCodec.byteCompare(OidConstants.streetAddress, 0,
                                        rdnValue, currentPos, OidConstants.streetAddress.length)
                   == 0) {
            currentPos += OidConstants.streetAddress.length;
            street = dRdnVal(rdnValue, currentPos);
            currentPos += street.length + 2;
        } else if (DerCodec.byteCompare(OidConstants.dnQualifier, 0, rdnValue,
                                        currentPos, OidConstants.dnQualifier.length)
                   == 0) {
            currentPos += OidConstants.dnQualifier.length;
            rdn = dRdnVal(rdnValue, currentPos);
            currentPos += rdn.length + 2;
        } else if (DerCodec.byteCompare(OidConstants.domainComponent, 0,
                                        rdnValue, currentPos, OidConstants.domainComponent.length)
                   == 0) {
            currentPos += OidConstants.domainComponent.length;
            dc = dRdnVal(rdnValue, currentPos);
            currentPos += dc.length + 2;
        }
        else if (DerCodec.byteCompare(OidConstants.emailAddress, 0, rdnValue,
                                      currentPos, OidConstants.emailAddress.length)
                 == 0) {
            currentPos += OidConstants.emailAddress.length;
            e = dRdnVal(rdnValue, currentPos);
            currentPos += e.length + 2;
        } else {
            // An unrecognised OID skips the whole SET through attributeLen and leaves every field
            // unchanged.
            return attributeLen;
        }

        return currentPos - ret;
    }


    /**
     * Accepts only PrintableString, UTF8String, IA5String and T61String values and returns a copy
     * of their content.
     */
    public byte[] dRdnVal(byte[] rdnValue, int ret)
            throws CertException {
        byte[] temp;
        int len;
        int currentPos = ret;

        if ((rdnValue[currentPos] == DerCodec.DERTYPE_PRINTABLESTRING)
            || (rdnValue[currentPos] == DerCodec.DERTYPE_UTF8STRING)
            || (rdnValue[currentPos] == DerCodec.DERTYPE_IA5STRING)
            || (rdnValue[currentPos] == DerCodec.DERTYPE_T61STRING)) {
            currentPos++;

            // The length is a single signed byte, so only short-form lengths 0 to 127 pass; 0x80
            // and above read as negative and are rejected below.
            len = rdnValue[currentPos++];
            if ((len < 0) || (len > rdnValue.length - currentPos)) {
                throw new CertException(SessionStore.anyValidIdentifierName(""));
            }
            temp = new byte[len];

            System.arraycopy(rdnValue, currentPos, temp, 0, len);

            return temp;
        } else {
            throw new CertException(OctetStringConverter.unscramble(""));
        }
    }


    /**
     * Sums the bytes consumed by successive SETs until the total reaches len. Being a do-while, it
     * parses one SET even when len is 0, and the returned total can exceed len if the last SET
     * runs past it.
     */
    public int dRelativeDistinguishedName(byte[] relDisName, int current_pos,
                                          int len)
            throws CertException {
        int pos = current_pos;
        int firstRet, lastRet = 0, target_len = len;

        do {
            pos = current_pos + lastRet;
            firstRet = dRdnSequence(relDisName, pos);
            lastRet += firstRet;

        } while ((lastRet < target_len) && (lastRet >= 0));

        return lastRet;
    }


    /**
     * Joins cn, each ou in order, o and country with commas; for example, cn "Bob", ou "Dev", o
     * "Lab" and country "US" give "Bob,Dev,Lab,US". The strings use the platform default charset.
     * If cn, o or country is null, the String constructor throws, and the catch leaves encodedDn
     * null.
     */
    public void encodeDn() {
      try {
        StringBuffer buff = new StringBuffer();
        buff.append("");
        buff.append(new String(cn));
        buff.append(',');

        for (int i = 0; i < ouCount; i++) {
          buff.append("");
          buff.append(new String(ou[i]));
          buff.append(',');
        }

        buff.append("");
        buff.append(new String(o));
        buff.append(',');

        buff.append("");
        buff.append(new String(country));

        encodedDn = buff.toString().getBytes();
      } catch (Exception err) {
        encodedDn = null;
      }
    }


    public byte[] getC() {

        return country;
    }


    public byte[] getCn() {

        return cn;
    }


    public byte[] getDc() {

        return dc;
    }


    /**
     * Returns null when encodeDn could not build the summary.
     */
    public byte[] getDn() {

        return encodedDn;
    }


    public byte[] getE() {
        return e;
    }


    public byte[] getL() {
        return l;
    }


    /**
     * The number of bytes the name took from the constructor's offset, so offset + getNameLen() is
     * the first byte after the name.
     */
    public int getNameLen() {
        return nameLen;
    }


    public byte[] getO() {

        return o;
    }


    /**
     * Returns the internal array itself, with all OUMAX slots; only indices below ouCount are set,
     * and changes made through it change this parser.
     */
    public byte[][] getOu() {

        return ou;
    }


    public byte[] getRdn() {
        return rdn;
    }


    public byte[] getS() {
        return s;
    }


    public byte[] getSt() {

        return st;
    }


    public byte[] getStreet() {
        return street;
    }


    /**
     * Overwrites the value the constructor derived; nothing else in this class checks it.
     */
    public void setNameLen(int i) {
        nameLen = i;
    }
}
