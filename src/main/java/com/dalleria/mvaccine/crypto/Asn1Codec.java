/*
 * Builds definite-length DER values for SEQUENCE, INTEGER and OCTET STRING, and reads one value at
 * a time from a byte array. The private read method is the single parser: the d-prefixed methods
 * pass an expected tag, while readHeader, readValue and readLength accept any tag and repackage
 * the result as a TlvHeader. Asn1Tlv.headerLength is the step to the next place to read, entering
 * a constructed value but skipping a whole primitive one, so a caller walks a structure by adding
 * it to the offset. Bad tags, lengths or bounds throw VidException.
 */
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
    private static final int SET_TAG = 0x31;

    public byte[] SEQUENCE(byte[] content) {
        return encode(SEQUENCE_TAG, content);
    }

    public byte[] INTEGER(int value) {
        // toByteArray gives the minimal two's-complement form, so 128 encodes as 02 02 00 80 and
        // -1 as 02 01 FF.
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
        // The payload is read as a signed big-endian number; only its low 32 bits are kept in
        // intValue.
        tlv.intValue = new BigInteger(tlv.payload).intValue();
        return tlv;
    }

    public Asn1Tlv dOCTETSTRING(byte[] source, int offset) throws VidException {
        return read(source, offset, OCTETSTRING_TAG);
    }

    public Asn1Tlv dSET(byte[] source, int offset) throws VidException {
        return read(source, offset, SET_TAG);
    }

    /** offset 의 태그와 길이만: headerLen 은 머리 길이, totalLen 은 값의 길이. */
    public TlvHeader readHeader(byte[] source, int offset) throws DecodeException {
        Asn1Tlv tlv = read(source, offset, -1);
        // For a constructed tag headerLength is already the header size; for a primitive one it is
        // header plus value, so subtracting the value length leaves the header size either way,
        // e.g. 2 for 04 03 xx xx xx.
        return header(tlv, tlv.headerLength - ((tlv.tag & 0x20) != 0 ? 0 : tlv.valueLength));
    }

    /** offset 의 값 하나 전체: headerLen 은 머리와 값을 합친 길이. */
    public TlvHeader readValue(byte[] source, int offset) throws DecodeException {
        Asn1Tlv tlv = read(source, offset, -1);
        // Yields the full encoded size, e.g. 4 + 256 = 260 for a SEQUENCE starting 30 82 01 00.
        return header(tlv, tlv.headerLength + ((tlv.tag & 0x20) != 0 ? tlv.valueLength : 0));
    }

    public TlvHeader readLength(byte[] source, int offset) throws DecodeException {
        // Same result as readValue.
        return readValue(source, offset);
    }

    private static TlvHeader header(Asn1Tlv tlv, int headerLen) {
        TlvHeader header = new TlvHeader();
        header.headerLen = headerLen;
        header.totalLen = tlv.valueLength;
        header.value = tlv.payload;
        return header;
    }

    /** a[aOffset..] 와 b[bOffset..] 의 length 바이트가 같으면 0. */
    public int matchesAt(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        // Returns -1 when either range runs past the end of its array.
        if (aOffset + length > a.length || bOffset + length > b.length) {
            return -1;
        }
        for (int i = 0; i < length; i++) {
            if (a[aOffset + i] != b[bOffset + i]) {
                // Otherwise returns the difference of the first unequal bytes read unsigned, e.g.
                // 0x80 against 0x01 gives 127.
                return (a[aOffset + i] & 0xff) - (b[bOffset + i] & 0xff);
            }
        }
        return 0;
    }

    /** 두 OID 가 같으면 0. */
    public int matchesOid(byte[] oid, byte[] other) {
        // A null oid, or one whose length differs from other, gives -1 without comparing bytes.
        return oid != null && oid.length == other.length ? matchesAt(oid, 0, other, 0, oid.length) : -1;
    }

    private static byte[] encode(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        // Short form holds lengths up to 127; longer ones use 0x80 ORed with the byte count,
        // followed by the length big-endian.
        if (length < 0x80) {
            out.write(length);
        } else {
            byte[] len = BigInteger.valueOf(length).toByteArray();
            // toByteArray prepends a zero byte when the top bit is set, so 200 gives 00 C8;
            // skipping it yields header 81 C8, while 300 gives 82 01 2C.
            int start = len[0] == 0 ? 1 : 0;
            out.write(0x80 | (len.length - start));
            out.write(len, start, len.length - start);
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    /** offset 의 값을 읽는다 (tag 가 -1 이면 어느 태그든). 태그가 다르거나 길이가 넘치면 VidException. */
    private static Asn1Tlv read(byte[] source, int offset, int tag) throws VidException {
        // Both the tag byte and the first length byte must lie inside source.
        if (offset < 0 || offset + 2 > source.length || (tag >= 0 && (source[offset] & 0xff) != tag)) {
            throw new VidException("unexpected tag at " + offset);
        }
        Asn1Tlv tlv = new Asn1Tlv();
        tlv.tag = source[offset] & 0xff;
        int first = source[offset + 1] & 0xff;
        int header = 2;
        int length = first;
        if (first >= 0x80) {
            int count = first & 0x7f;
            // Rejects the indefinite form (count 0) and lengths of more than four bytes.
            if (count == 0 || count > 4 || offset + 2 + count > source.length) {
                throw new VidException("bad length at " + offset);
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (source[offset + 2 + i] & 0xff);
            }
            header += count;
        }
        // A four-byte length with its top bit set, such as 84 80 00 00 00, shifts into a negative
        // int and is rejected here along with lengths running past the array.
        if (length < 0 || offset + header + length > source.length) {
            throw new VidException("length past the end at " + offset);
        }
        // 구조형(SEQUENCE)은 내용의 처음으로, 단순형(INTEGER, OCTET STRING)은 다음 값으로 넘어가는 길이
        tlv.headerLength = (tlv.tag & 0x20) != 0 ? header : header + length;
        tlv.valueLength = length;
        tlv.payload = new byte[length];
        // The payload is a separate copy, so changing it leaves source untouched.
        System.arraycopy(source, offset + header, tlv.payload, 0, length);
        return tlv;
    }
}
