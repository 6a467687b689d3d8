/*
 * Walks a DER structure through DerCodec: an outer SEQUENCE of SEQUENCEs, each starting with an
 * object identifier and optionally followed by a SEQUENCE of qualifier entries, each an object
 * identifier plus an IA5String or SEQUENCE. Each d-method takes a buffer and a start offset and
 * returns how many bytes it consumed, and the caller adds that to its cursor. The object
 * identifiers and the IA5String text are copied into fields as they are met, so after the
 * constructor runs the fields hold the values of the last entries parsed.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.StringMask;

public final class CertPolicyParser {
	public CertPolicyParser(byte[] data) throws CertException {
		dCertificatePolicies(data, 0);
	}

	byte[] policyId;
	byte[] qualifierText;
	byte[] policyQualifierId;

	public int dCertificatePolicies(byte[] data, int pos) throws CertException {
		Asn1Result x = DerCodec.dSEQUENCE(data, pos);
		int len = x.len;
		int cur = x.ret + pos;
		int consumed;

		do {
			cur += dPolicyInformation(data, cur);
			if (cur < 0)
				throw new CertException(StringMask.unmask(""));

			// The loop ends once the bytes consumed since pos reach the header size plus the
			// content length: a 2-byte header with 10 bytes of content stops it at 12.
			consumed = cur - pos;
		} while (consumed < x.ret + len);

		return consumed;
	}

	public int dPolicyInformation(byte[] data, int pos) throws CertException {
		Asn1Result x = DerCodec.dSEQUENCE(data, pos);
		int len = x.len;
		int cur = x.ret + pos;

		// policyId
		cur = cur + dCertPolicyId(data, cur);

		int consumed = cur - pos;
		if (consumed >= x.ret + len)
			return consumed;

		// policyQualifiers
		Asn1Result qualifiers = DerCodec.dSEQUENCE(data, cur);
		cur = cur + qualifiers.ret;

		do {
			cur += dPolicyQualifierInfo(data, cur);
			if (cur < 0)
				throw new CertException(StringMask.unmask(""));

			consumed = cur - pos;
		} while (consumed < qualifiers.ret + len);

		return consumed;
	}

	public int dCertPolicyId(byte[] data, int pos) throws CertException {
		Asn1Result x = DerCodec.dOBJECTIDENTIFIER(data, pos);
		int len = x.len;
		policyId = new byte[len];
		System.arraycopy(x.dest, 0, policyId, 0, len);
		return x.ret;
	}

	public int dPolicyQualifierId(byte[] data, int pos) throws CertException {
		Asn1Result x = DerCodec.dOBJECTIDENTIFIER(data, pos);
		int len = x.len;
		policyQualifierId = new byte[len];
		System.arraycopy(x.dest, 0, policyQualifierId, 0, len);
		return x.ret;
	}

	public int dQualifier(byte[] data, int pos) throws CertException {
		int ret = 0;

		int len;

		// Dispatches on the tag byte. For 22 the IA5String text is kept and x.ret is the size
		// returned. For 48 the SEQUENCE content is skipped unread, by adding its length to the
		// header size.
		switch (DerCodec.cint(data[pos])) {
		case 22:
			Asn1Result x = DerCodec.dIA5STRING(data, pos);
			len = x.len;
			qualifierText = new byte[len];
			System.arraycopy(x.dest, 0, qualifierText, 0, len);

			ret = x.ret + pos;

			break;

		case 48:
			x = DerCodec.dSEQUENCE(data, pos);
			len = x.len;
			ret = x.ret + pos + len;
			break;

		default:
			throw new CertException(StringMask.unmask(""));
		}

		return ret - pos;
	}

	public int dPolicyQualifierInfo(byte[] data, int pos) throws CertException {
		Asn1Result x = DerCodec.dSEQUENCE(data, pos);
		int cur = x.ret + pos;

		// policyQualifierId
		cur = cur + dPolicyQualifierId(data, cur);

		cur = cur + dQualifier(data, cur);

		return cur - pos;
	}

	/**
	 * Reverses an XOR mask by walking backwards from the last character, using 0x0f and 0x1b in
	 * turn, so the key each position gets depends on whether the length is odd or even.
	 */
	public static String unmask(String maskStr) {

		int len = maskStr.length();
		char[] dest = new char[len];
		len--;
		do {
			if (len < 0)
				break;
			int pos = (maskStr.charAt(len)) ^ (0x0f);
			dest[len] = (char) pos;
			len--;
			if (len < 0)
				break;

			pos = (maskStr.charAt(len)) ^ (0x1b);
			dest[len] = (char) pos;
			len--;
		} while (true);

		String result = new String(dest);
		return result;
	}
}
