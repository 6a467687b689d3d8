/*
 * Walks one TLV-encoded structure and pulls selected attributes into byte fields. The constructor
 * runs parseStructure, which reads the outer header and calls parseField repeatedly until the
 * outer length is consumed. Each parseField reads an attribute header and compares the identifier
 * bytes after it with known identifiers. On a match it copies the following value into the
 * matching field; the key-info attribute instead builds a nested PrivateKeyParser. Unmatched
 * attributes are skipped whole, and all reads go through the shared Asn1Codec.
 */
package com.dalleria.mvaccine.crypto;

public final class TlvParser {
    public Asn1Codec reader = new Asn1Codec();
    /**
     * Stays null unless a key-info attribute is parsed; a later key-info attribute replaces it.
     */
    PrivateKeyParser nested = null;
    public byte[] subjectBytes = null;
    public byte[] issuerBytes = null;
    public byte[] validityBytes = null;
    public byte[] extensionsBytes = null;
    public byte[] serialBytes = null;
    public byte[] signatureBytes = null;
    public byte[] algorithmBytes = null;
    /**
     * Bytes consumed by parseStructure from the constructor's offset, outer header included.
     */
    int length = 0;

    public TlvParser(byte[] data, int offset) throws DecodeException {
        this.length = parseStructure(data, offset);
    }

    // reads one attribute and returns the number of bytes consumed
    public int parseField(byte[] data, int offset) throws DecodeException {
        TlvHeader outerHeader = this.reader.readHeader(data, offset);
        // Despite its name, headerLen from here on is an absolute position in data, starting just
        // past this attribute's header.
        int headerLen = outerHeader.headerLen + offset;
        byte[] value;
        TlvHeader innerHeader;
        if (this.reader.matchesAt(ObjectIdentifiers.SUBJECT_OID, 0, data, headerLen, ObjectIdentifiers.SUBJECT_OID.length) == 0) {
            headerLen += ObjectIdentifiers.SUBJECT_OID.length;
            innerHeader = this.reader.readValue(data, headerLen);
            headerLen += innerHeader.headerLen;
            value = innerHeader.value;
            this.subjectBytes = new byte[value.length];
            // Each field gets its own copy, sized to the value, instead of holding the array from
            // readValue.
            System.arraycopy(value, 0, this.subjectBytes, 0, value.length);
        } else if (this.reader.matchesAt(ObjectIdentifiers.ISSUER_OID, 0, data, headerLen, ObjectIdentifiers.ISSUER_OID.length) == 0) {
            headerLen += ObjectIdentifiers.ISSUER_OID.length;
            innerHeader = this.reader.readValue(data, headerLen);
            headerLen += innerHeader.headerLen;
            value = innerHeader.value;
            this.issuerBytes = new byte[value.length];
            System.arraycopy(value, 0, this.issuerBytes, 0, value.length);
        } else if (this.reader.matchesAt(ObjectIdentifiers.VALIDITY_OID, 0, data, headerLen, ObjectIdentifiers.VALIDITY_OID.length) == 0) {
            headerLen += ObjectIdentifiers.VALIDITY_OID.length;
            // For validity and key info, a leading byte of 1 after the identifier marks an extra
            // length element, whose header is skipped before the value is read.
            if (data[headerLen] == 1) {
                TlvHeader lengthHeader = this.reader.readLength(data, headerLen);
                boolean indefinite = lengthHeader.indefinite;
                headerLen += lengthHeader.headerLen;
            }
            innerHeader = this.reader.readValue(data, headerLen);
            headerLen += innerHeader.headerLen;
            value = innerHeader.value;
            this.validityBytes = new byte[value.length];
            System.arraycopy(value, 0, this.validityBytes, 0, value.length);
        } else if (this.reader.matchesAt(ObjectIdentifiers.KEY_INFO_OID, 0, data, headerLen, ObjectIdentifiers.KEY_INFO_OID.length) == 0) {
            headerLen += ObjectIdentifiers.KEY_INFO_OID.length;
            if (data[headerLen] == 1) {
                TlvHeader lengthHeader = this.reader.readLength(data, headerLen);
                boolean indefinite = lengthHeader.indefinite;
                headerLen += lengthHeader.headerLen;
            }
            innerHeader = this.reader.readValue(data, headerLen);
            headerLen += innerHeader.headerLen;
            // The key-info value is handed to PrivateKeyParser uncopied, and any DecodeException
            // it throws ends the whole parse.
            this.nested = new PrivateKeyParser(innerHeader.value);
        } else if (this.reader.matchesAt(ObjectIdentifiers.EXTENSIONS_OID, 0, data, headerLen, ObjectIdentifiers.EXTENSIONS_OID.length) == 0) {
            // Here the check for a leading 1 byte and its skip come before the identifier is
            // passed, the reverse of the validity and key-info branches; serial, signature and
            // algorithm follow this same order.
            if (data[headerLen] == 1) {
                headerLen += this.reader.readLength(data, headerLen).headerLen;
            }
            headerLen += ObjectIdentifiers.EXTENSIONS_OID.length;
            innerHeader = this.reader.readValue(data, headerLen);
            headerLen += innerHeader.headerLen;
            value = innerHeader.value;
            this.extensionsBytes = new byte[value.length];
            System.arraycopy(value, 0, this.extensionsBytes, 0, value.length);
        } else if (this.reader.matchesAt(ObjectIdentifiers.SERIAL_OID, 0, data, headerLen, ObjectIdentifiers.SERIAL_OID.length) == 0) {
            if (data[headerLen] == 1) {
                headerLen += this.reader.readLength(data, headerLen).headerLen;
            }
            headerLen += ObjectIdentifiers.SERIAL_OID.length;
            innerHeader = this.reader.readValue(data, headerLen);
            headerLen += innerHeader.headerLen;
            value = innerHeader.value;
            this.serialBytes = new byte[value.length];
            System.arraycopy(value, 0, this.serialBytes, 0, value.length);
        } else if (this.reader.matchesAt(ObjectIdentifiers.SIGNATURE_OID, 0, data, headerLen, ObjectIdentifiers.SIGNATURE_OID.length) == 0) {
            if (data[headerLen] == 1) {
                headerLen += this.reader.readLength(data, headerLen).headerLen;
            }
            headerLen += ObjectIdentifiers.SIGNATURE_OID.length;
            innerHeader = this.reader.readValue(data, headerLen);
            headerLen += innerHeader.headerLen;
            value = innerHeader.value;
            this.signatureBytes = new byte[value.length];
            System.arraycopy(value, 0, this.signatureBytes, 0, value.length);
        } else if (this.reader.matchesAt(ObjectIdentifiers.ALGORITHM_OID, 0, data, headerLen, ObjectIdentifiers.ALGORITHM_OID.length) == 0) {
            if (data[headerLen] == 1) {
                headerLen += this.reader.readLength(data, headerLen).headerLen;
            }
            headerLen += ObjectIdentifiers.ALGORITHM_OID.length;
            innerHeader = this.reader.readValue(data, headerLen);
            headerLen += innerHeader.headerLen;
            value = innerHeader.value;
            this.algorithmBytes = new byte[value.length];
            System.arraycopy(value, 0, this.algorithmBytes, 0, value.length);
        } else {
            // Unknown attributes advance by the outer header's totalLen, so the return value is
            // that attribute's header plus content length.
            headerLen += outerHeader.totalLen;
        }
        // Converts the absolute position back into a relative count. For example, offset 10, a
        // 2-byte header, a 5-byte identifier and an inner headerLen of 20 give position 37, so 27
        // is returned.
        return headerLen - offset;
    }

    public int parseStructure(byte[] data, int offset) throws DecodeException {
        TlvHeader outerHeader = this.reader.readHeader(data, offset);
        int totalLen = outerHeader.totalLen;
        int position = outerHeader.headerLen + offset;
        int consumed;
        do {
            // Each attribute starts where the previous one ended.
            position += parseField(data, position);
            // A negative position, from a negative count or int overflow, is reported as a
            // DecodeException instead of being used as an index.
            if (position < 0) {
                throw new DecodeException(ErrorMessages.decode(""));
            }
            consumed = position - offset;
        } while (consumed < outerHeader.headerLen + totalLen);
        return consumed;
    }
}
