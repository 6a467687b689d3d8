/*
 * Builds and reads DER-encoded ASN.1 elements held in byte arrays. Encoders put a one-byte tag and
 * a definite length in front of a payload through setTypeLen. Decoders named dXXX check the tag at
 * a given offset, parse the length with getLen, and return an Asn1Result whose ret field holds the
 * number of bytes consumed from that offset, so callers can move their cursor forward. SEQUENCE,
 * SET and context-specific elements are decoded as a header only: ret covers the tag and length
 * bytes, and len is the content size that the caller walks itself. The class holds no state, and
 * every method is static.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.SessionStore;
import app.cert.ByteConverter;
import java.io.Serializable;

public final class DerCodec implements Serializable {

    public final static byte DERTYPE_BOOLEAN = 0x01;

    public final static byte DERTYPE_INTEGER = 0x02;

    public final static byte DERTYPE_BITSTRING = 0x03;

    public final static byte DERTYPE_OCTETSTRING = 0x04;

    public final static byte DERTYPE_NULL = 0x05;

    public final static byte DERTYPE_OBJECTIDENTIFIER = 0x06;

    public final static byte DERTYPE_UTF8STRING = 0x0C;

    public final static byte DERTYPE_PRINTABLESTRING = 0x13;

    public final static byte DERTYPE_T61STRING = 0x14;

    public final static byte DERTYPE_IA5STRING = 0x16;

    public final static byte DERTYPE_UTCTIME = 0x17;

    public final static byte DERTYPE_GENERALIZEDTIME = 0x18;

    public final static byte DERTYPE_SEQUENCE = 0x30;

    public final static byte DERTYPE_SET = 0x31;

    /**
     * Base byte for the constructed context-specific class; a tag number is added to it, so tag 3
     * gives 0xA3.
     */
    public final static byte DERTYPE_CONTEXTSPECIFIC = (byte) 0xA0;


    public static byte[] CONTEXTSPECIFIC(byte[] value, byte tag) {
        // The sum is cast back to a byte, so tag 0 gives 0xA0 and tag 1 gives 0xA1; the result is
        // a single-byte context-specific tag only for tag values 0 to 31.
        return setTypeLen((byte) (DERTYPE_CONTEXTSPECIFIC + tag),
                          value);
    }


    /**
     * Uses the primitive context-specific base 0x80 instead of 0xA0, so tag 2 gives 0x82 and the
     * payload is treated as a plain value.
     */
    public static byte[] CONTEXTSPECIFIC0(byte[] value, byte tag) {
        return setTypeLen((byte) (0x80 + tag), value);
    }


    /**
     * Encodes num as tag 0x02, a one-byte count, then big-endian two's-complement content with
     * redundant leading zero bytes removed.
     */
    public static byte[] INTEGER(int num) {
        byte i, cnt;
        byte[] dest;

        // The loop below reads temp as four bytes, most significant first, and strips the zero
        // bytes at its front.
        byte[] temp = ByteConverter.intToByte(num);

        // Zero is handled on its own because stripping would leave no bytes at all, while the
        // encoding needs one 0x00 content byte.
        if (num == 0) {
            dest = new byte[] {DerCodec.DERTYPE_INTEGER, 0x01, 0x00};
            return dest;
        } else {
            i = 0;

            // Because num is not zero here, at least one byte is non-zero, so i stops below 4.
            while (true) {
                if (i >= 4) {
                    break;
                }

                if (temp[i] == 0x00) {
                    i++;
                } else {
                    break;
                }
            }

            // a positive value whose first byte has the high bit set keeps one zero byte before it
            if (num > 0 && temp[i] < 0) {
                i--;
            }

            // Example: num 128 gives bytes 00 00 00 80; i stops at 3, the high bit moves it back
            // to 2, cnt is 2, and the output is 02 02 00 80. Negative values start with 0xFF and
            // are never shortened, so -1 gives 02 04 FF FF FF FF.
            cnt = (byte) (4 - i);
            dest = new byte[cnt + 2];
            dest[0] = DerCodec.DERTYPE_INTEGER;
            dest[1] = cnt;
            System.arraycopy(temp, i, dest, 2, cnt);

            return dest;
        }
    }


    public static byte[] OCTETSTRING(byte[] value) {

        return setTypeLen(DERTYPE_OCTETSTRING, value);
    }


    public static byte[] SEQUENCE(byte[] value) {
        return setTypeLen(DERTYPE_SEQUENCE, value);
    }


    public static byte[] SET(byte[] value) {
        return setTypeLen(DERTYPE_SET, value);

    }


    /**
     * Returns 0 when len bytes match, otherwise the 1-based index of the first differing byte. It
     * returns 0 when len is 0, and both ranges must lie inside their arrays or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static int byteCompare(byte[] src, int src_pos, byte[] dest,
                                  int dest_pos, int len) {
        for (int i = 0; i < len; i++) {
            if (src[src_pos + i] != dest[dest_pos + i]) {
                return (i + 1);
            }
        }
        return 0;
    }


    /**
     * Arrays of different lengths return the length difference, whose sign shows which one is
     * longer; arrays of equal length follow the index rule of the overload above.
     */
    public static int byteCompare(byte[] src, byte[] dest) {

        if (src.length != dest.length) {
            return (src.length - dest.length);
        }

        for (int i = 0; i < src.length; i++) {
            if (src[i] != dest[i]) {
                return (i + 1);
            }
        }
        return 0;
    }


    /**
     * Maps a signed byte to 0..255: -128 becomes 128, -1 becomes 255, and 5 becomes 261 % 256,
     * which is 5.
     */
    public static int cint(byte value) {
        return ((int) (value + 256)) % 256;
    }


    /**
     * The first content byte is the unused-bit count and goes to unusedBit; dest gets the
     * remaining len - 1 bytes.
     */
    public static Asn1Result dBITSTRING(byte[] value, int inLen)
            throws CertException {
        Asn1Result derRet;
        int len;
        int currentPos = inLen;
        if (value[currentPos++] != DERTYPE_BITSTRING) {
            throw new CertException(SessionStore.anyValidIdentifierName(
                    ""));
        } else {
            derRet = getLen(value, currentPos);
            len = derRet.len;
            currentPos += derRet.ret;
            // The check starts one byte past the unused-bit byte. A length of 0 gives len - 1 =
            // -1, which checkLen rejects.
            checkLen(value, currentPos + 1, len - 1);
            derRet.unusedBit = value[currentPos++];

            derRet.len = (len - 1);
            derRet.dest = new byte[derRet.len];
            System.arraycopy(value, currentPos, derRet.dest, 0, derRet.len);

            // Example: 03 03 00 AB CD at offset 0 gives len 3 and a one-byte header, unusedBit 0,
            // dest AB CD, and ret 3 + 2 - 0 = 5.
            derRet.ret = currentPos + derRet.len - inLen;
            return derRet;
        }
    }


    /**
     * Accepts only a length byte of exactly 0x01, and any non-zero value byte reads as true. ret
     * is always 3, and no bounds check is made, so a truncated array raises
     * ArrayIndexOutOfBoundsException.
     */
    public static Asn1Result dBOOLEAN(byte[] value, int inLen)
            throws CertException {
        Asn1Result derRet = new Asn1Result();
        int currentPos = inLen;
        if (value[currentPos++] != DERTYPE_BOOLEAN) {
            throw new CertException(SessionStore.anyValidIdentifierName(
                    ""));
        } else {
            if (value[currentPos++] != 0x01) {
                throw new CertException(SessionStore.anyValidIdentifierName(
                        ""));
            } else {
                switch (value[currentPos++]) {
                    case 0x00:
                        derRet.bool = false;
                        break;

                    default:
                        derRet.bool = true;
                        break;
                }
                derRet.ret = currentPos - inLen;
                return derRet;
            }
        }
    }


    public static Asn1Result dCONTEXTSPECIFIC(byte[] value, int inLen)
            throws CertException {
        int spec;
        int currentPos = inLen;
        // Requires the top two bits of the tag byte to be 10, the context-specific class; both
        // 0x80 and 0xA0 forms pass.
        if ((cint(value[currentPos]) >>> 6) != 0x02) {
            throw new CertException(SessionStore.anyValidIdentifierName(
                    ""));
        } else {
            spec = cint(value[currentPos++]);

            // A top three bits value of 100 (0x80 to 0x9F) marks the primitive form. Example: 0x82
            // gives 130 >>> 5 = 4, so spec is 2; 0xA3 gives 163 >>> 5 = 5, so spec is 163 - 160 =
            // 3.
            if ((spec >>> 5) == 4) {
                spec = spec - 128;
            } else {
                spec = spec - 160;
            }

            Asn1Result derRet = getLen(value, currentPos);
            // Adds the tag byte to the length-header size, so ret points at the first content
            // byte; the content itself is not copied.
            derRet.ret += 1;
            derRet.spec = spec;

            return derRet;
        }
    }


    public static Asn1Result dIA5STRING(byte[] value, int inLen)
            throws CertException {
        Asn1Result derRet;
        int len;
        int currentPos = inLen;
        if (value[currentPos++] != DERTYPE_IA5STRING) {
            throw new CertException(SessionStore.anyValidIdentifierName(
                    ""));
        } else {
            derRet = getLen(value, currentPos);
            len = derRet.len;
            currentPos += derRet.ret;
            checkLen(value, currentPos, len);

            derRet.dest = new byte[len];
            System.arraycopy(value, currentPos, derRet.dest, 0, len);

            // ret spans the tag, the length header and the content, so offset + ret is the next
            // element.
            derRet.ret = currentPos + derRet.len - inLen;

            return derRet;
        }
    }


    /**
     * dest holds the raw content bytes, and num holds the same bytes read as an unsigned
     * big-endian value.
     */
    public static Asn1Result dINTEGER(byte[] value, int inLen)
            throws CertException {
        Asn1Result derRet;
        int len, i;
        int currentPos = inLen;
        if (value[currentPos++] != DERTYPE_INTEGER) {
            throw new CertException(SessionStore.anyValidIdentifierName(
                    ""));
        } else {
            derRet = getLen(value, currentPos);
            len = derRet.len;
            currentPos += derRet.ret;
            checkLen(value, currentPos, len);

            derRet.dest = new byte[len];
            System.arraycopy(value, currentPos, derRet.dest, 0, len);

            for (i = 1; i <= len; i++) {
                // Example: 02 02 01 00 gives num (1 << 8) + 0 = 256, and a single content byte FF
                // gives 255, not -1. num is added onto the fresh result from getLen, and content
                // longer than four bytes does not fit it; dest still holds the full value.
                derRet.num += ((cint(value[currentPos++])) << ((len - i) * 8));
            }
            derRet.ret = currentPos - inLen;

            return derRet;
        }
    }


    /**
     * Returns the encoded arc bytes unchanged in dest; the numbers are not split into arcs here.
     */
    public static Asn1Result dOBJECTIDENTIFIER(byte[] value, int inLen)
            throws CertException {
        Asn1Result derRet;
        int len;
        int currentPos = inLen;

        if (value[currentPos++] != DERTYPE_OBJECTIDENTIFIER) {
            throw new CertException(SessionStore.anyValidIdentifierName(
                    ""));
        } else {
            derRet = getLen(value, currentPos);
            len = derRet.len;
            currentPos += derRet.ret;
            checkLen(value, currentPos, len);

            derRet.dest = new byte[len];
            System.arraycopy(value, currentPos, derRet.dest, 0, len);

            derRet.ret = currentPos + derRet.len - inLen;

            return derRet;
        }
    }


    public static Asn1Result dOCTETSTRING(byte[] value, int inLen)
            throws CertException {
        Asn1Result derRet;
        int len;
        int currentPos = inLen;

        if (value[currentPos++] != DERTYPE_OCTETSTRING) {
            throw new CertException(SessionStore.anyValidIdentifierName(
                    ""));
        } else {
            derRet = getLen(value, currentPos);
            len = derRet.len;
            currentPos += derRet.ret;
            checkLen(value, currentPos, len);

            derRet.dest = new byte[len];
            System.arraycopy(value, currentPos, derRet.dest, 0, len);

            derRet.ret = currentPos + derRet.len - inLen;

            return derRet;
        }
    }


    /**
     * Returns a header only: ret covers the tag and length bytes, and len is the content size. On
     * a tag mismatch the message includes the byte after the tag and the position reached.
     */
    public static Asn1Result dSEQUENCE(byte[] value, int inLen)
            throws CertException {
        Asn1Result derRet;
        int currentPos = inLen;

        if (value[currentPos++] != DERTYPE_SEQUENCE) {
            throw new CertException(new StringBuilder()
                    .insert(0,
                            SessionStore.anyValidIdentifierName(""))
                    .append(value[currentPos]).append(SessionStore.anyValidIdentifierName(""))
                    .append(currentPos).append(SessionStore.anyValidIdentifierName("")).toString());
        } else {
            derRet = getLen(value, currentPos);
            derRet.ret += 1;
            return derRet;
        }
    }


    /**
     * Works like dSEQUENCE for tag 0x31; the content is left for the caller to walk.
     */
    public static Asn1Result dSET(byte[] value, int inLen)
            throws CertException {
        Asn1Result derRet;
        int currentPos = inLen;

        if (value[currentPos++] != DERTYPE_SET) {
            throw new CertException(SessionStore.anyValidIdentifierName(
                    ""));
        } else {
            derRet = getLen(value, currentPos);
            derRet.ret += 1;
            return derRet;
        }
    }


    public static Asn1Result dUTF8STRING(byte[] value, int inLen)
            throws CertException {
        Asn1Result derRet;
        int len;
        int currentPos = inLen;
        if (value[currentPos++] != DERTYPE_UTF8STRING) {
            throw new CertException(SessionStore.anyValidIdentifierName(
                    ""));
        } else {
            derRet = getLen(value, currentPos);
            len = derRet.len;
            currentPos += derRet.ret;
            checkLen(value, currentPos, len);

            derRet.dest = new byte[len];
            System.arraycopy(value, currentPos, derRet.dest, 0, len);

            derRet.ret = currentPos + derRet.len - inLen;

            return derRet;
        }
    }


    /**
     * Rejects a negative length or position, and content that would run past the end of the array.
     * Writing the test as len > length - pos avoids the int overflow that pos + len could reach.
     */
    private static void checkLen(byte[] value, int pos, int len)
            throws CertException {
        if ((len < 0) || (pos < 0) || (len > value.length - pos)) {
            throw new CertException(SessionStore.anyValidIdentifierName(""));
        }
    }


    /**
     * Reads a length header at inLen and returns its value in len and its byte count in ret.
     * Example: 82 01 2C gives len 300 and ret 3. No bounds check is done here; the dXXX decoders
     * check the content range afterwards with checkLen.
     */
    public static Asn1Result getLen(byte[] value, int inLen) {
        Asn1Result derRet = new Asn1Result();

        int currentPos = inLen;
        // Short form: a single byte below 0x80 is the length itself.
        if (cint(value[currentPos]) < 128) {
            derRet.len = cint(value[currentPos++]);
        } else {
            switch (cint(value[currentPos++])) {
                case 0x81:
                    derRet.len = cint(value[currentPos++]);

                    break;
                case 0x82:
                    derRet.len = (cint(value[currentPos++])) * 256;
                    derRet.len += cint(value[currentPos++]);

                    break;
                case 0x83:
                    derRet.len = ((cint(value[currentPos++])) * 256) * 256;
                    derRet.len += ((cint(value[currentPos++])) * 256);
                    derRet.len += cint(value[currentPos++]);

                    break;
                // Any other first byte of 0x80 or above, 0x84 included, is taken as four length
                // bytes.
                default:
                    derRet.len = (((cint(value[currentPos++])) * 256) * 256) * 256;
                    // the highest length byte is read but replaced here, not added
                    derRet.len = (((cint(value[currentPos++])) * 256) * 256);
                    derRet.len += ((cint(value[currentPos++])) * 256);
                    derRet.len += cint(value[currentPos++]);
                    break;
            }
        }
        derRet.ret = currentPos - inLen;
        return derRet;
    }


    /**
     * Builds only the length header that setTypeLen would write, returned in dest with its byte
     * count in len. Example: 300 gives 82 01 2C and len 3.
     */
    public static Asn1Result setLen(int len) {
        Asn1Result derRet = new Asn1Result();

        if ((len < 128)) {
            derRet.len = 1;
            derRet.dest = new byte[1];
            derRet.dest[0] = (byte) (len % 256);
        } else if ((len >= 128) && (len < 256)) {
            derRet.len = 2;
            derRet.dest = new byte[2];
            derRet.dest[0] = (byte) 0x81;
            derRet.dest[1] = (byte) (len % 256);
        } else if ((len >= 256) && (len < 65536)) {
            derRet.len = 3;
            derRet.dest = new byte[3];
            derRet.dest[0] = (byte) 0x82;
            derRet.dest[1] = (byte) (len / 256);
            derRet.dest[2] = (byte) (len % 256);
        } else if ((len >= 65536) && (len < 16777216)) {
            derRet.len = 4;
            derRet.dest = new byte[4];
            derRet.dest[0] = (byte) 0x83;
            derRet.dest[1] = (byte) ((len >>> 16) & 0xFF);
            derRet.dest[2] = (byte) ((len >>> 8) & 0xFF);
            derRet.dest[3] = (byte) (len & 0xFF);
        } else {
            derRet.len = 5;
            derRet.dest = new byte[5];
            derRet.dest[0] = (byte) 0x84;
            derRet.dest[1] = (byte) ((len >>> 24) & 0xFF);
            derRet.dest[2] = (byte) ((len >>> 16) & 0xFF);
            derRet.dest[3] = (byte) ((len >>> 8) & 0xFF);
            derRet.dest[4] = (byte) (len & 0xFF);
        }
        return derRet;
    }


    /**
     * Encodes the whole value array as the content.
     */
    public static byte[] setTypeLen(byte type, byte[] value) {

        return setTypeLen(type, value, value.length);
    }


    /**
     * inLen may be smaller than value.length to encode only a prefix; value must hold at least
     * inLen bytes or the arraycopy throws. Example: a 200-byte value with type 0x30 gives 30 81 C8
     * followed by the 200 bytes, 203 in total.
     */
    public static byte[] setTypeLen(byte type, byte[] value, int inLen) {
        int currentPos = 0;
        byte[] dest;
        int len = inLen;

        if ((len < 128)) {
            dest = new byte[len + 2];
            dest[currentPos++] = type;
            dest[currentPos++] = (byte) (len % 256);
        } else if ((len >= 128) && (len < 256)) {
            dest = new byte[len + 3];
            dest[currentPos++] = type;
            dest[currentPos++] = (byte) 0x81;
            dest[currentPos++] = (byte) (len % 256);
        } else if ((len >= 256) && (len < 65536)) {
            dest = new byte[len + 4];
            dest[currentPos++] = type;
            dest[currentPos++] = (byte) 0x82;
            dest[currentPos++] = (byte) (len / 256);
            dest[currentPos++] = (byte) (len % 256);
        } else if ((len >= 65536) && (len < 16777216)) {
            dest = new byte[len + 5];
            dest[currentPos++] = type;
            dest[currentPos++] = (byte) 0x83;
            dest[currentPos++] = (byte) ((len >>> 16) & 0xFF);
            dest[currentPos++] = (byte) ((len >>> 8) & 0xFF);
            dest[currentPos++] = (byte) (len & 0xFF);
        } else {
            dest = new byte[len + 6];
            dest[currentPos++] = type;
            dest[currentPos++] = (byte) 0x84;
            dest[currentPos++] = (byte) ((len >>> 24) & 0xFF);
            dest[currentPos++] = (byte) ((len >>> 16) & 0xFF);
            dest[currentPos++] = (byte) ((len >>> 8) & 0xFF);
            dest[currentPos++] = (byte) (len & 0xFF);
        }
        // currentPos now equals the header size, from 2 to 6, so the content lands right after the
        // header.
        System.arraycopy(value, 0, dest, currentPos, len);
        return dest;

    }

}
