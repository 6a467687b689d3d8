/*
 * Parses a DER SEQUENCE of attribute SETs, each holding an OID and a string value, into fields
 * chosen by matching the OID bytes. Unknown OIDs are skipped. A list attribute may repeat, and a
 * tenth makes parsing throw. The constructor then joins the values into a comma-separated byte
 * string available from getEncoded.
 */
package com.dalleria.mvaccine.crypto;

public final class VidCertParser {
	public static final int MAX_ATTRS = 10;
	int version;
	byte[] encoded;
	byte[] attrList[];
	byte[] firstAttr;
	byte[] secondAttr;
	byte[] thirdAttr;
	int attrCount;
	Asn1Codec reader;

	public VidCertParser(byte[] source, int startIndex) throws VidException {
		reader = new Asn1Codec();
		encoded = null;
		thirdAttr = null;
		attrList = new byte[MAX_ATTRS][];
		secondAttr = null;
		firstAttr = null;
		attrCount = 0;
		Asn1Tlv tlv = reader.dSEQUENCE(source, startIndex);
		int i = tlv.valueLength;
		int offset = startIndex + tlv.headerLength;
		int processedLength = parseAttributes(source, offset, i);
		// version holds the bytes consumed, header included, rather than a parsed version field. A
		// 2-byte header and 60 bytes of attributes give 62.
		setVersion(offset - startIndex + processedLength);
		buildEncoded();
	}

	/**
	 * Returns the bytes consumed from startIndex. matchesAt returns 0 on a match, and the OID
	 * constants are matched with their own tag and length bytes.
	 */
	public int parseAttribute(byte[] data, int startIndex) throws VidException {
		int index = startIndex;
		Asn1Tlv tlv = reader.dSET(data, index);
		int hlen = tlv.headerLength;
		index += hlen;
		// Whole SET size with header, returned when the OID is unknown so that the caller skips
		// the entire attribute.
		long l = tlv.valueLength + hlen;
		tlv = reader.dSEQUENCE(data, index);
		index += tlv.headerLength;
		if (reader.matchesAt(ObjectIdentifiers.firstAttrOid, 0, data, index, ObjectIdentifiers.firstAttrOid.length) == 0) {
			index += ObjectIdentifiers.firstAttrOid.length;
			firstAttr = readValue(data, index);
			// The 2 covers the value's one-byte tag and one-byte length.
			index += firstAttr.length + 2;
		} else if (reader.matchesAt(ObjectIdentifiers.secondAttrOid, 0, data, index, ObjectIdentifiers.secondAttrOid.length) == 0) {
			index += ObjectIdentifiers.secondAttrOid.length;
			secondAttr = readValue(data, index);
			index += secondAttr.length + 2;
		} else if (reader.matchesAt(ObjectIdentifiers.attrListOid, 0, data, index, ObjectIdentifiers.attrListOid.length) == 0) {
			index += ObjectIdentifiers.attrListOid.length;
			attrList[attrCount] = readValue(data, index);
			index += 2 + attrList[attrCount].length;
			// The entry is stored before the check, so the exception comes on the tenth list
			// attribute.
			if (++attrCount >= MAX_ATTRS) {
				throw new VidException(StringDecoder.decode(""));
			}
		} else if (reader.matchesAt(ObjectIdentifiers.thirdAttrOid, 0, data, index, ObjectIdentifiers.thirdAttrOid.length) == 0) {
			index += ObjectIdentifiers.thirdAttrOid.length;
			thirdAttr = readValue(data, index);
			index += thirdAttr.length + 2;
		} else {
			// 알 수 없는 속성은 전체 길이만큼 건너뜀
			return (int) l;
		}
		return index - startIndex;
	}

	public byte[] getFirstAttr() {
		return firstAttr;
	}

	/**
	 * Orders the values as third, each list entry, second and first, each after a decoded label. A
	 * missing attribute is appended through StringBuffer as the text "null", and bytes become
	 * strings with the platform default charset.
	 */
	public void buildEncoded() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(StringDecoder.decode(""));
		stringbuffer.append(thirdAttr != null ? new String(thirdAttr) : null);
		stringbuffer.append(',');
		for (int i = 0; i < attrCount; i++) {
			stringbuffer.append(PrivateKeyParser.decodeText(""));
			stringbuffer.append(new String(attrList[i]));
			stringbuffer.append(',');
		}
		stringbuffer.append(StringDecoder.decode(""));
		stringbuffer.append(secondAttr != null ? new String(secondAttr) : null);
		stringbuffer.append(',');
		stringbuffer.append(PrivateKeyParser.decodeText(""));
		stringbuffer.append(firstAttr != null ? new String(firstAttr) : null);
		encoded = stringbuffer.toString().getBytes();
	}

	public byte[] getSecondAttr() {
		return secondAttr;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * At least one attribute is parsed even when length is 0. The loop stops once the consumed
	 * total reaches length.
	 */
	public int parseAttributes(byte[] data, int index, int length) throws VidException {
		int sum = 0;
		int current = 0;
		do {
			current = parseAttribute(data, index + sum);
			sum += current;
		} while (sum < length && sum >= 0);
		return sum;
	}

	public void setVersion(int i) {
		version = i;
	}

	/**
	 * Accepts PrintableString (19) or UTF8String (12) with a one-byte length. A length byte of
	 * 0x80 or more is negative as a Java byte and makes the allocation throw.
	 */
	public byte[] readValue(byte[] data, int offset) throws VidException {
		if (data[offset] != 19 && data[offset] != 12)
			throw new VidException(PrivateKeyParser.decodeText(""));
		offset++;
		byte l = data[offset];
		offset++;
		byte attr[] = new byte[l];
		System.arraycopy(data, offset, attr, 0, attr.length);
		return attr;
	}

	public byte[] getThirdAttr() {
		return thirdAttr;
	}

	/**
	 * The array always has MAX_ATTRS slots, and slots from attrCount on are null.
	 */
	public byte[][] getAttrList() {
		return attrList;
	}

	public byte[] getEncoded() {
		return encoded;
	}
}
