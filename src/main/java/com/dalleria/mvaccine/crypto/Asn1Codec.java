package com.dalleria.mvaccine.crypto;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * DER 부호화와 읽기 (SEQUENCE, INTEGER, OCTET STRING).
 */
public class Asn1Codec {

    private static final int SEQUENCE_TAG = 0x30;
    private static final int INTEGER_TAG = 0x02;
    private static final int OCTETSTRING_TAG = 0x04;

    public byte[] SEQUENCE(byte[] content) {
        return encode(SEQUENCE_TAG, content);
    }

    public byte[] INTEGER(int value) {
        return encode(INTEGER_TAG, BigInteger.valueOf(value).toByteArray());
    }

    public byte[] OCTETSTRING(byte[] content) {
        return encode(OCTETSTRING_TAG, content);
    }

    public Asn1Tlv dSEQUENCE(byte[] source, int offset) throws VidException {
        return read(source, offset, SEQUENCE_TAG);
    }

    public Asn1Tlv dINTEGER(byte[] source, int offset) throws VidException {
        Asn1Tlv tlv = read(source, offset, INTEGER_TAG);
        tlv.intValue = new BigInteger(tlv.payload).intValue();
        return tlv;
    }

    public Asn1Tlv dOCTETSTRING(byte[] source, int offset) throws VidException {
        return read(source, offset, OCTETSTRING_TAG);
    }

    private static byte[] encode(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            byte[] len = BigInteger.valueOf(length).toByteArray();
            int start = len[0] == 0 ? 1 : 0;
            out.write(0x80 | (len.length - start));
            out.write(len, start, len.length - start);
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    /** offset 의 값을 읽는다. 태그가 다르거나 길이가 넘치면 VidException. */
    private static Asn1Tlv read(byte[] source, int offset, int tag) throws VidException {
        if (offset + 2 > source.length || (source[offset] & 0xff) != tag) {
            throw new VidException("unexpected tag at " + offset);
        }
        Asn1Tlv tlv = new Asn1Tlv();
        tlv.tag = tag;
        int first = source[offset + 1] & 0xff;
        int header = 2;
        int length = first;
        if (first >= 0x80) {
            int count = first & 0x7f;
            if (count == 0 || count > 4 || offset + 2 + count > source.length) {
                throw new VidException("bad length at " + offset);
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (source[offset + 2 + i] & 0xff);
            }
            header += count;
        }
        if (length < 0 || offset + header + length > source.length) {
            throw new VidException("length past the end at " + offset);
        }
        // 구조형(SEQUENCE)은 내용의 처음으로, 단순형(INTEGER, OCTET STRING)은 다음 값으로 넘어가는 길이
        tlv.headerLength = (tag & 0x20) != 0 ? header : header + length;
        tlv.valueLength = length;
        tlv.payload = new byte[length];
        System.arraycopy(source, offset + header, tlv.payload, 0, length);
        return tlv;
    }
}
