/*
 * Parses and builds a private key record of version, algorithm identifier, key octet string and
 * trailing random, using its own Asn1Codec instance. parse stores the version, the whole algorithm
 * sequence, the key contents and the last 20 bytes as random. encode returns new bytes without
 * setting fields.
 */
package com.dalleria.mvaccine.crypto;

public final class PrivateKeyParser {
	private int version;
	private byte[] derPrivateKey;
	private byte[] random;
	public Asn1Codec reader;
	private byte[] sequenceBytes;

	public PrivateKeyParser() {
		reader = new Asn1Codec();
	}

	public PrivateKeyParser(byte[] source) throws VidException {
		reader = new Asn1Codec();
		parse(source);
	}

	public PrivateKeyParser(byte[] derBytes, byte[] vidBytes) {
		reader = new Asn1Codec();
		encode(derBytes, vidBytes);
	}

	/**
	 * Works from the last character backward, XORing alternately with 47 and 5, so the final
	 * character always uses 47.
	 */
	public static String decodeText(String s) {
		int length = s.length();
		char[] cs = new char[length];
		for(int i=length-1; i>=0;){
			cs[i] = (char)(s.charAt(i) ^ 47);
			if(--i < 0){
				break;
			}
			cs[i] = (char)(s.charAt(i) ^ 5);
			if(--i < 0){
				break;
			}
		}
		return new String(cs);
	}

	public byte[] getDerPrivateKey() {
		return derPrivateKey;
	}

	public int getVersion() {
		return version;
	}

	public void parse(byte[] source) throws VidException {
		int index = 0;
		// Only the outer sequence header is skipped, so the next read starts at the version.
		Asn1Tlv tlv = reader.dSEQUENCE(source, 0);
		int headerLength = tlv.headerLength;
		index += headerLength;

		tlv = reader.dINTEGER(source, index);
		headerLength = tlv.headerLength;
		version = tlv.intValue;
		index += headerLength;

		tlv = reader.dSEQUENCE(source, index);
		// The algorithm sequence is kept with its header, and the index jumps past all of it.
		int sequenceLength = tlv.valueLength + tlv.headerLength;
		sequenceBytes = new byte[sequenceLength];
		System.arraycopy(source, index, sequenceBytes, 0, sequenceLength);
		index += sequenceLength;

		tlv = reader.dOCTETSTRING(source, index);
		derPrivateKey = tlv.payload;
		headerLength = tlv.headerLength;

		// 마지막 20바이트를 랜덤 값으로 사용
		random = new byte[20];
		// The random must be exactly the last 20 bytes; a source shorter than that makes the copy
		// throw.
		System.arraycopy(source, source.length- 20, random, 0, random.length);
	}

	/**
	 * Builds version 0, RSAEncryption and the key octet string. When randomBytes is non-null it
	 * adds the vidAttribute bytes and the raw random, wrapped in one SEQUENCE. The random goes
	 * last, where parse reads it.
	 */
	public byte[] encode(byte[] derBytes, byte[] randomBytes) {
		int pos = 0;
		byte je[] = reader.INTEGER(0);
		byte de1[] = ObjectIdentifiers.RSAEncryption;
		byte rs1[] = reader.OCTETSTRING(derBytes);
		int i = 0;
		byte attributes[] = null;
		if (randomBytes != null) {
			attributes = ObjectIdentifiers.vidAttribute;
			i = attributes.length + randomBytes.length;
		}
		byte buffer[] = new byte[je.length + de1.length + rs1.length + i];
		System.arraycopy(je, 0, buffer, pos, je.length);
		pos += je.length;
		System.arraycopy(de1, 0, buffer, pos, de1.length);
		pos += de1.length;
		System.arraycopy(rs1, 0, buffer, pos, rs1.length);
		pos += rs1.length;
		if (i != 0) {
			System.arraycopy(attributes, 0, buffer, pos, attributes.length);
			pos += attributes.length;
			System.arraycopy(randomBytes, 0, buffer, pos, randomBytes.length);
			pos += randomBytes.length;
		}
		return reader.SEQUENCE(buffer);
	}

	public byte[] getSequenceBytes() {
		return sequenceBytes;
	}

	public byte[] getRandom() {
		return random;
	}
}
