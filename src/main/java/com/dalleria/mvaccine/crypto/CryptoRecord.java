/*
 * Exposes one decoded record, built by BaseRecord from encoded bytes, as display text and raw
 * bytes. Name records (primary, secondary) are joined into delimited strings, with entries taken
 * in reverse index order. Two packed timestamp fields (data, secondaryData) are turned into text,
 * either sliced into pairs or parsed into year-month-day with an hour shift. The signature
 * algorithm's identifier is mapped to a label. Digest bytes and hex views of the record and key
 * are also available. Every method reads fields inherited from BaseRecord, plus the mutable
 * description.
 */
package com.dalleria.mvaccine.crypto;

import com.dalleria.crypto.Hex;

public class CryptoRecord extends BaseRecord {
    /**
     * Never null unless setText is given null. It is passed as the text argument by formatDisplay,
     * formatTrimmed, formatText and formatFull.
     */
    public String description = "";

    public CryptoRecord() {
    }

    /**
     * Decoding happens entirely in BaseRecord; a DecodeException from it reaches the caller and no
     * record is returned.
     */
    public CryptoRecord(byte[] encoded) throws DecodeException {
        super(encoded);
    }

    public int checksum() {
        // Combines the bytes of a decoded constant with this.data through ByteUtils.checksum, so
        // the result changes only when data changes.
        return ByteUtils.checksum(StringDecoder.decode("").getBytes(), this.data);
    }

    /**
     * Mode 0 gives data as raw text. Modes 1 and 2 parse it with parseDate and differ only in the
     * separator source. Any other mode gives the empty string.
     */
    public String getEncodedByMode(int i) {
        if (i == 0) {
            return new String(this.data);
        }
        if (i == 1) {
            return parseDate(new String(this.data), PrivateKeyParser.decodeText(""));
        }
        if (i == 2) {
            return parseDate(new String(this.data), StringDecoder.decode(""));
        }
        return "";
    }

    public String toStringFrom(NameRecord name) {
        return new String(name.headValue);
    }

    /**
     * Builds a prefix, then formatText() (always from this.primary, whatever name is passed), then
     * every entry from the last index to index 0, then headValue, then tailValue; each piece
     * except the last ends with separator. With count 0 the loop is skipped and only the fixed
     * pieces remain.
     */
    public String joinEntries(NameRecord name, String text, String separator) {
        int count = name.count;
        String result = new String();
        String part = StringDecoder.decode("") + formatText() + separator;
        result = result + part;
        // entries are joined from the last one to the first
        for (int i = count - 1; i >= 0; i--) {
            part = PrivateKeyParser.decodeText("") + new String(name.entries[i]) + separator;
            result = result + part;
        }
        part = StringDecoder.decode("") + new String(name.headValue) + separator;
        result = result + part;
        return result + PrivateKeyParser.decodeText("") + new String(name.tailValue);
    }

    public String formatWith(String text) {
        return getThirdAttrText(this.primary, text);
    }

    public String formatWithPair(String text, String separator) {
        return joinAttrs(this.primary, text, separator);
    }

    public RecordView toRecord() throws DecodeException {
        // Builds a new RecordView from recordBytes on every call.
        return new RecordView(this.recordBytes);
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public String formatDisplay() {
        return joinEntries(this.primary, this.description, PrivateKeyParser.decodeText(""));
    }

    public String getLabel() {
        return this.label;
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public String formatTrimmed() {
        // joinAttrs ends with separator when it has entries, and the substring drops that last
        // character; with count 0 the joined string is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String joined = joinAttrs(this.primary, this.description, StringDecoder.decode(""));
        return joined.substring(0, joined.length() - 1);
    }

    // last 20 bytes of the digest bytes
    public byte[] getTrailingDigest() {
        byte[] digestBytes = getDigestBytes();
        byte[] tail = new byte[20];
        // A digest shorter than 20 bytes makes the source index negative, so arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(digestBytes, digestBytes.length - 20, tail, 0, 20);
        return tail;
    }

    public byte[] getDigestBytes() {
        return this.signature.value;
    }

    public String getJoined() {
        return toStringFrom(this.primary);
    }

    public String getText() {
        return this.description;
    }

    public void setText(String text) {
        this.description = text;
    }

    // maps the algorithm identifier to its display text
    public String detectKind() {
        String kind;
        // Checks the algorithm identifier against fifteen known identifiers in order, where
        // matchesOid returning 0 means a match. The first match wins, and the final else covers
        // any identifier not listed.
        Asn1Codec codec = new Asn1Codec();
        byte[] oid = this.signature.algorithm.oid;
        if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_1) == 0) {
            kind = new String(StringDecoder.decode(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_2) == 0) {
            kind = new String(PrivateKeyParser.decodeText(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_3) == 0) {
            kind = new String(StringDecoder.decode(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_4) == 0) {
            kind = new String(PrivateKeyParser.decodeText(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_5) == 0) {
            kind = new String(StringDecoder.decode(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_6) == 0) {
            kind = new String(PrivateKeyParser.decodeText(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_7) == 0) {
            kind = new String(StringDecoder.decode(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_8) == 0) {
            kind = new String(PrivateKeyParser.decodeText(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_9) == 0) {
            kind = new String(StringDecoder.decode(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_10) == 0) {
            kind = new String(PrivateKeyParser.decodeText(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_11) == 0) {
            kind = new String(StringDecoder.decode(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_12) == 0) {
            kind = new String(PrivateKeyParser.decodeText(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_13) == 0) {
            kind = new String(StringDecoder.decode(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_14) == 0) {
            kind = new String(PrivateKeyParser.decodeText(""));
        } else if (codec.matchesOid(oid, ObjectIdentifiers.KIND_OID_15) == 0) {
            kind = new String(StringDecoder.decode(""));
        } else {
            kind = new String(PrivateKeyParser.decodeText(""));
        }
        return kind;
    }

    public String formatDate() {
        // Takes secondaryData as raw text through mode 0 and splits its first six characters into
        // three two-character pairs with fixed text around them. For example, "240131" gives "24",
        // "01", "31". Fewer than six characters throws StringIndexOutOfBoundsException.
        String formatted = getFormattedByMode(0);
        return PrivateKeyParser.decodeText("") + formatted.substring(0, 2) + StringDecoder.decode("") + formatted.substring(2, 4) + PrivateKeyParser.decodeText("") + formatted.substring(4, 6) + StringDecoder.decode("");
    }

    public String formatText() {
        return getThirdAttrText(this.primary, this.description);
    }

    public String getEncodedByModeAlt(int i) {
        return getEncodedByMode(i);
    }

    /**
     * Ignores text and returns the name's attributeBytes as a string, so formatWith and formatText
     * give the same result.
     */
    public String getThirdAttrText(NameRecord name, String text) {
        return new String(name.attributeBytes);
    }

    public String joinAttrs(NameRecord name, String text, String separator) {
        // Same reverse-order entry loop as joinEntries, but without the head, tail or leading
        // pieces.
        StringBuffer buffer = new StringBuffer();
        int count = name.count;
        for (int i = count - 1; i >= 0; i--) {
            buffer.append(PrivateKeyParser.decodeText("") + new String(name.entries[i]) + separator);
        }
        return buffer.toString();
    }

    public String formatWithSecondary(String text) {
        return joinEntries(this.secondary, text, StringDecoder.decode(""));
    }

    public String formatWithPrimary(String text, String separator) {
        return joinEntries(this.primary, text, separator);
    }

    public byte[] getThirdAttrBytes(NameRecord name) {
        return name.attributeBytes;
    }

    public byte[] getPrimary() {
        return this.primaryBytes;
    }

    public String getDescriptor() {
        return new String(new StringBuilder(PrivateKeyParser.decodeText("")).append(this.suffix).toString());
    }

    public String decodeUntilMarker() {
        byte[] attributeBytes = getThirdAttrBytes(this.primary);
        // Turns the attribute bytes into characters through ByteUtils.decodeChars. The text is
        // then cut before the first marker, or returned whole when the marker is absent.
        char[] decodeChars = ByteUtils.decodeChars(attributeBytes, attributeBytes.length);
        String text = new String(decodeChars);
        int indexOf = text.indexOf(PrivateKeyParser.decodeText(""));
        return indexOf < 0 ? text.substring(0) : text.substring(0, indexOf);
    }

    public String getHexString() {
        return Hex.encodeLower(this.recordBytes);
    }

    /**
     * Mirrors getEncodedByMode but reads secondaryData; modes 1 and 2 take their separators from
     * the opposite decoders to those in getEncodedByMode.
     */
    public String getFormattedByMode(int i) {
        if (i == 0) {
            return new String(this.secondaryData);
        }
        if (i == 1) {
            return parseDate(new String(this.secondaryData), StringDecoder.decode(""));
        }
        if (i == 2) {
            return parseDate(new String(this.secondaryData), PrivateKeyParser.decodeText(""));
        }
        return "";
    }

    public String formatWithPrefix(String text) {
        return joinEntries(this.primary, text, PrivateKeyParser.decodeText(""));
    }

    // reads two-digit year, month, day and hour fields; the hour is shifted by nine before rolling over
    public String parseDate(String value, String separator) {
        String result;
        byte[] bytes = value != null ? value.getBytes() : null;
        int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        if (value != null) {
            // Each field is two ASCII digits, minus 48 ('0') each, so value needs at least eight
            // bytes. For example, "24013120" gives year 24, month 1, day 31 and hour 20.
            int year = ((bytes[0] - 48) * 10) + (bytes[1] - 48);
            int month = ((bytes[2] - 48) * 10) + (bytes[3] - 48);
            int day = ((bytes[4] - 48) * 10) + (bytes[5] - 48);
            int hour = ((bytes[6] - 48) * 10) + (bytes[7] - 48);
            // A two-digit year up to 50 maps to 20xx and above 50 to 19xx, so 50 becomes 2050 and
            // 51 becomes 1951.
            if (year > 50) {
                year += 1900;
            } else {
                year += 2000;
            }
            hour += 9;
            if (hour > 23) {
                day++;
            }
            // Month must be 1 to 12 or the table lookup throws ArrayIndexOutOfBoundsException.
            // February gets 29 days when the year is divisible by 4. Continuing the example, hour
            // 20+9=29 pushes day to 32, which exceeds January's 31, so the date becomes 2024,
            // month 2, day 1.
            if (day > daysInMonth[month - 1] + (month == 2 && year % 4 == 0 ? 1 : 0)) {
                month++;
                day = 1;
            }
            if (month > 12) {
                year++;
                month = 1;
            }
            // The hour only decides whether the day advances; the result holds just year, month
            // and day. Single-digit and two-digit months and days each get a different decoded
            // piece before them.
            result = String.valueOf(new Integer(year).toString());
            result = month < 10 ? result + PrivateKeyParser.decodeText("") + month : result + StringDecoder.decode("") + month;
            if (day < 10) {
                result = result + PrivateKeyParser.decodeText("") + day;
            } else {
                result = result + StringDecoder.decode("") + day;
            }
        } else {
            result = "";
        }
        return result;
    }

    public String getSecondaryText() {
        return toStringFrom(this.secondary);
    }

    public String getAlgorithmHex() {
        return Hex.encodeLower(this.signature.algorithm.oid);
    }

    public String getLengthText() {
        // Decimal text of lengthValue.
        return new String("" + this.lengthValue);
    }

    public String formatDateAlt() {
        // Same pair slicing as formatDate, applied to data instead of secondaryData; it needs at
        // least six characters.
        String encodedByMode = getEncodedByMode(0);
        return StringDecoder.decode("") + encodedByMode.substring(0, 2) + PrivateKeyParser.decodeText("") + encodedByMode.substring(2, 4) + StringDecoder.decode("") + encodedByMode.substring(4, 6) + PrivateKeyParser.decodeText("");
    }

    public byte[] getRecordBytes() {
        return this.recordBytes;
    }

    public String getEncodedKeyHex() {
        return Hex.encodeLower(this.encodedKey);
    }

    public String getFormattedByModeAlt(int i) {
        return getFormattedByMode(i);
    }

    public String formatSegmentAlt(String text) {
        return joinAttrs(this.primary, text, StringDecoder.decode(""));
    }

    /**
     * Takes separator before text, the reverse of formatWithPrimary, and reads the secondary name.
     */
    public String formatPair(String separator, String text) {
        return joinEntries(this.secondary, text, separator);
    }

    public String formatFull() {
        return joinEntries(this.secondary, this.description, StringDecoder.decode(""));
    }
}
