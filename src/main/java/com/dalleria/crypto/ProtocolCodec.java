/*
 * Builds and parses byte messages made of a two-byte code, a two-byte big-endian length, a fixed
 * key field and then length-prefixed fields, some of them carrying a payload that SeedCbcCipher
 * encrypts after block padding. Keys come from deriveKeys or generateSessionKeys. Both run a
 * twelve-character string through KSNative and return a Hashtable, and the builders read its
 * entries back using the same lookup calls. The extract methods invert packTwoFields and
 * packFourFields, and decryptMessage reads a layout whose first length is a single byte.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.BigNumber;
import java.security.SecureRandom;
import java.util.Hashtable;

public class ProtocolCodec extends BigNumber {
    public static final int MAX_PROTOCOL_DATA_LENGTH = 8192;
    public static final String CODE_SUCCESS_A1 = "";
    public static final String CODE_SUCCESS_A2_SAVE_CERT = "";
    public static final String CODE_SUCCESS_A2_SAVE_CERT_KMCERT = "";
    public static final String CODE_ERR_INVALID_CERT = "";
    public static final String CODE_ERR_INVALID_KEY = "";
    public static final String CODE_ERR_INVALID_KMCERT = "";
    public static final String CODE_ERR_INVALID_KMKEY = "";
    public static final String CODE_ERR_NET_READ = "";
    public static final String CODE_ERR_NET_WRITE = "";
    public static final String CODE_ERR_NET_CONNECTION_FAIL = "";
    public static final String CODE_ERR_PD_INVALID = "";
    public static final String CODE_ERR_CL_PASSWORD_ATTEMPT_COUNT_EXCEED = "";
    public static final String CODE_ERR_CL_SAVE_CERT_AND_KEY_FAIL = "";
    public static final String CODE_ERR_NULL_DATA = "";
    public static final String CODE_ERR_NULL_KEY = "";
    public static final String CODE_ERR_NULL_IV = "";
    public static final String CODE_ERR_NULL_CERT = "";
    public static final String CODE_ERR_NULL_PRIKEY = "";
    public static final String CODE_ERR_NULL_RANDOMVALUE = "";
    public static final String CODE_ERR_NULL_USERRANDOMINPUT = "";
    public static final String CODE_ERR_NULL_CERTPLUSKEY = "";
    public static final String CODE_ERR_NULL_INDEX = "";
    public static final String CODE_ERR_PT_PICK_CERTPLUSKEY = "";
    public static final String CODE_ERR_PT_MAKE_INDEX = "";
    public static final String CODE_ERR_PT_INVALID_TYPE = "";
    public static final String CODE_ERR_PT_LENGTH = "";
    public static final String CODE_ERR_PT_PICK_LENGTH = "";
    public static final String CODE_ERR_PT_ENCRYPTION = "";
    public static final String CODE_ERR_PT_DECRYPTION = "";

    /**
     * Pads payload up to the next multiple of 16 and encrypts it with SeedCbcCipher.CBCEncrypt,
     * passing salt in the slot where decryptMessage passes its iv. decryptAndUnpad reverses both
     * steps. A null argument raises CertException before any work is done.
     */
    protected byte[] encryptAndPad(byte[] payload, byte[] keyData, byte[] salt) throws CertException {
        if (payload == null) {
            throw new CertException("");
        }
        if (keyData == null) {
            throw new CertException("");
        }
        if (salt == null) {
            throw new CertException("");
        }
        int originalLength = payload.length;
        // The padding is always 1 to 16 bytes and never 0, so a reader can strip it by looking at
        // the last byte. A 20-byte payload gets twelve bytes of value 12, making 32 bytes, while a
        // 32-byte payload gets a whole extra block of sixteen 16s.
        int padding = 16 - (originalLength % 16);
        byte[] paddedData = new byte[originalLength + padding];

        System.arraycopy(payload, 0, paddedData, 0, originalLength);
        // 패딩 바이트마다 패딩 길이를 채움
        int offset = 0;
        while (offset < padding) {
            paddedData[originalLength + offset] = (byte) padding;
            offset++;
        }

        return new SeedCbcCipher().CBCEncrypt(paddedData, keyData, salt);
    }

    /**
     * Derives keys from userID in mode 0, so userID must be exactly 12 characters. It encrypts
     * userRandomInput with those keys and frames the ciphertext behind the key field taken from
     * the same table.
     */
    protected byte[] buildEncryptedMessage(String protocolCode, String userID, byte[] userRandomInput) throws CertException {
        Hashtable<String, Object> sessionMap = new Hashtable<String, Object>();
        Hashtable<String, Object> keyMap = deriveKeys(userID, 0);

        byte[] keyBytes = (byte[]) keyMap.get(CertPolicyParser.unmask(""));
        byte[] salt = (byte[]) keyMap.get(OctetConverter.anyValidIdentifierName(""));
        byte[] key = (byte[]) keyMap.get(CertPolicyParser.unmask(""));

        byte[] encrypted = encryptAndPad(userRandomInput, key, salt);

        // [2바이트] 프로토콜 코드
        // [2바이트] 데이터 길이
        // [n바이트 keyBytes] 키 데이터
        // [2바이트] 2바이트 = 암호화된 데이터 전체 길이
        // [n바이트 암호화된 encrypted 데이터]
        byte[] headerBuffer = new byte[encrypted.length + 46];

        // protocolCode must yield at least two bytes, and adding into the zero-filled buffer has
        // the same effect as assigning. The 46 bytes reserved beyond the ciphertext fit a 40-byte
        // key field: 2 code + 2 length + 40 + 2 ciphertext length.
        byte[] codeBytes = protocolCode.getBytes();
        for (int i = 0; i < 2; i++) {
            headerBuffer[i] += codeBytes[i];
        }

        // The shift and the mask apply to the whole sum because + binds tighter than >>> and &.
        // With a 40-byte key field and a 32-byte ciphertext the value is 2 + 40 + 32 = 74, written
        // as 0x00 0x4A.
        headerBuffer[2] = (byte) ((2 + keyBytes.length + encrypted.length >>> 8) & 0xFF);
        headerBuffer[3] = (byte) (2 + keyBytes.length + encrypted.length & 0xFF);

        System.arraycopy(keyBytes, 0, headerBuffer, 4, keyBytes.length);

        headerBuffer[keyBytes.length + 4] = (byte) ((encrypted.length >>> 8) & 0xFF);
        headerBuffer[keyBytes.length + 4 + 1] = (byte) (encrypted.length & 0xFF);

        System.arraycopy(encrypted, 0, headerBuffer, keyBytes.length + 4 + 2, encrypted.length);

        return headerBuffer;
    }

    /**
     * Frames userData without encryption, putting its one-byte length at offset 44 and its data
     * from offset 45. Those fixed offsets assume keyField is 40 bytes, since 4 + 40 = 44. A null
     * keyField raises CertException.
     */
    protected byte[] buildPlainMessage(String protocolCode, byte[] keyField, byte[] userData) throws CertException {
        if (keyField == null) {
            throw new CertException("");
        }

        byte[] result = new byte[userData.length + 45];

        byte[] codeBytes = protocolCode.getBytes();
        for (int i = 0; i < 2; i++) {
            result[i] += codeBytes[i];
        }

        // Counts the key field, the one-byte length and userData, for example 40 + 1 + 10 = 51
        // when userData is ten bytes.
        result[2] = (byte) ((keyField.length + 1 + userData.length >>> 8) & 0xFF);
        result[3] = (byte) (keyField.length + 1 + userData.length & 0xFF);

        System.arraycopy(keyField, 0, result, 4, keyField.length);

        // Only the low eight bits are kept, so userData lengths up to 255 are stored exactly.
        result[44] = (byte) (userData.length & 0xFF);

        System.arraycopy(userData, 0, result, 45, userData.length);

        return result;
    }

    /**
     * Looks up the table with the same key expression that deriveKeys and generateSessionKeys use
     * when storing. A missing entry gives null, and a value that is not a byte[] gives a
     * ClassCastException.
     */
    protected byte[] getHashBytes(Hashtable table) {
        return (byte[]) table.get(CertPolicyParser.unmask(""));
    }

    /**
     * Decodes the two bytes where the builders write protocolCode, using the platform default
     * charset. A message shorter than two bytes raises ArrayIndexOutOfBoundsException.
     */
    protected String readVersionString(byte[] message) {
        byte[] temp = new byte[2];

        for (int i = 0; i < 2; i++) {
            temp[i] = (byte) message[i];
        }

        return new String(temp);
    }

    /**
     * Reads a two-byte big-endian length at offset 0 and copies that many bytes from offset 2,
     * which yields the first field of packTwoFields or packFourFields output. For example, 0x01
     * 0x02 gives a 258-byte field.
     */
    protected byte[] extractHeaderField(byte[] message) {
        int length = (message[0] & 255) * 256 + (message[1] & 255);
        byte[] data = new byte[length];
        System.arraycopy(message, 2, data, 0, length);
        return data;
    }

    /**
     * Skips the first field and its two length bytes, then reads the next length-prefixed field,
     * which is second in packTwoFields output.
     */
    protected byte[] extractFieldAfterHeader(byte[] message) {
        int length = this.extractHeaderField(message).length;
        length += 2;
        int fieldLength = (message[length] & 255) * 256 + (message[length + 1] & 255);
        byte[] data = new byte[fieldLength];
        System.arraycopy(message, length + 2, data, 0, fieldLength);
        return data;
    }

    /**
     * Reads the length at offsets 2 and 3 and returns it minus 40, accepting only values from 40
     * up to 8192, the value of MAX_PROTOCOL_DATA_LENGTH. A length of 74 returns 34, while 39 or
     * 8193 raises CertException.
     */
    protected int getDataLength(byte[] message) throws CertException {
        int length = (message[2] & 255) * 256 + (message[3] & 255);

        if (length >= 0 && length <= 8192 && length >= 40) {
            return length - 40;
        } else {
            throw new CertException("");
        }
    }

    protected byte[] extractPayload(byte[] message) {
        // 2바이트 길이가 붙은 필드 두 개를 건너뛰고 세 번째 필드를 반환
        int length = this.extractHeaderField(message).length + 2;
        // With field lengths 3 and 5, the second length sits at offsets 5 and 6, its data at 7 to
        // 11, and the third length at 12 and 13, so the returned field starts at 14.
        int fieldLen1 = (message[length] & 255) * 256 + (message[length + 1] & 255);
        length += 2 + fieldLen1;
        int fieldLen2 = (message[length] & 255) * 256 + (message[length + 1] & 255);
        byte[] cipherText = new byte[fieldLen2];
        System.arraycopy(message, length + 2, cipherText, 0, fieldLen2);
        return cipherText;
    }

    /**
     * Each field is preceded by its two-byte big-endian length, adding 8 bytes in total.
     * extractHeaderField, extractFieldAfterHeader, extractPayload and extractFourthField return p1
     * to p4 in that order. Only the low 16 bits of each length are written, so every field must
     * stay under 65536 bytes.
     */
    protected byte[] packFourFields(byte[] p1, byte[] p2, byte[] p3, byte[] p4) {
        byte[] field = new byte[p1.length + p2.length + p3.length + p4.length + 2 + 2 + 2 + 2];
        field[0] = (byte) ((p1.length >>> 8) & 255);
        field[1] = (byte) (p1.length & 255);
        // p1을 field에 복사
        System.arraycopy(p1, 0, field, 2, p1.length);
        field[p1.length + 2] = (byte) ((p2.length >>> 8) & 255);
        field[p1.length + 2 + 1] = (byte) (p2.length & 255);
        // p2를 field에 복사
        System.arraycopy(p2, 0, field, p1.length + 2 + 2, p2.length);
        field[p1.length + 2 + 2 + p2.length] = (byte) ((p3.length >>> 8) & 255);
        field[p1.length + 2 + 2 + p2.length + 1] = (byte) (p3.length & 255);
        // p3를 field에 복사
        System.arraycopy(p3, 0, field, p1.length + 2 + 2 + p2.length + 2, p3.length);
        field[p1.length + 2 + 2 + p2.length + 2 + p3.length] = (byte) ((p4.length >>> 8) & 255);
        field[p1.length + 2 + 2 + p2.length + 2 + p3.length + 1] = (byte) (p4.length & 255);
        // p4를 field에 복사
        System.arraycopy(p4, 0, field, p1.length + 2 + 2 + p2.length + 2 + p3.length + 2, p4.length);
        return field;
    }

    /**
     * Two-field form of packFourFields, read back by extractHeaderField and
     * extractFieldAfterHeader. Fields of 3 and 2 bytes give 9 bytes: 0x00 0x03, first, 0x00 0x02,
     * second.
     */
    protected byte[] packTwoFields(byte[] first, byte[] second) {
        byte[] packed = new byte[first.length + second.length + 2 + 2];
        packed[0] = (byte) (first.length >>> 8 & 0xFF);
        packed[1] = (byte) (first.length & 0xFF);
        System.arraycopy(first, 0, packed, 2, first.length);
        packed[first.length + 2] = (byte) (second.length >>> 8 & 0xFF);
        packed[first.length + 2 + 1] = (byte) (second.length & 0xFF);
        System.arraycopy(second, 0, packed, first.length + 2 + 2, second.length);
        return packed;
    }

    protected byte[] decryptAndUnpad(byte[] data, byte[] key, byte[] salt) throws CertException {
        if (data == null) {
            throw new CertException("");
        }
        if (key == null) {
            throw new CertException("");
        }
        if (salt == null) {
            throw new CertException("");
        }
        byte[] decryptData = new SeedCbcCipher().CBCDecrypt(data, key, salt);

        // The last byte gives the pad length, which must be 1 to 16 ('\020' is octal 16), and
        // every trailing pad byte must equal it. An ending of 0x03 0x03 0x03 drops three bytes,
        // while an ending of 0x02 0x03 is rejected.
        int padding = decryptData[decryptData.length - 1] & 0xFF;
        if (padding < 1 || padding > '\020') {
            throw new CertException("");
        }
        for (int i = 1; i < padding; i++) {
            if (decryptData[decryptData.length - 1 - i] != (byte) padding) {
                throw new CertException("");
            }
        }
        byte[] plainText = new byte[decryptData.length - padding];
        System.arraycopy(decryptData, 0, plainText, 0, decryptData.length - padding);

        return plainText;
    }

    /**
     * Expects a one-byte length and first field, then a two-byte length and second field, then a
     * two-byte length and the ciphertext. It decrypts and unpads the ciphertext with key and iv.
     */
    protected byte[] decryptMessage(byte[] message, byte[] key, byte[] iv) throws CertException {
        if (message == null) {
            throw new CertException("");
        }

        if (key == null) {
            throw new CertException("");
        }

        if (iv == null) {
            throw new CertException("");
        }

        // The ciphertext length is read at offset first + 1 + second + 2. With fields of 3 and 5
        // bytes it is read from offsets 11 and 12, and the ciphertext starts at 13.
        int length = this.extractFirstField(message).length;
        length = length + 1 + this.extractSecondField(message).length;
        length = length + 2;

        // [2바이트:dataLen] 의 데이터 길이를 계산
        int fieldLength = (message[length] & 255) * 256 + (message[length + 1] & 255);

        byte[] plainText = new byte[fieldLength];
        // 복호화된 데이터를 저장할 임시 버퍼
        byte[] tempOutput = new byte[fieldLength];

        System.arraycopy(message, length + 2, plainText, 0, fieldLength);
        tempOutput = this.decryptAndUnpad(plainText, key, iv);

        return tempOutput;
    }

    /**
     * The length byte is used without masking, so only values 0 to 127 produce a field. An empty
     * message returns null.
     */
    protected byte[] extractFirstField(byte[] message) {
        if (message.length == 0) {
            return null;
        } else {
            int fieldLen = message[0];
            byte[] field = new byte[fieldLen];

            System.arraycopy(message, 1, field, 0, fieldLen);

            return field;
        }
    }

    protected byte[] extractSecondField(byte[] message) {
        int fieldLen1 = this.extractFirstField(message).length;

        // Requires room for the length byte, the first field and two more length bytes, and
        // otherwise returns null.
        if (message.length != 0 && fieldLen1 + 3 <= message.length) {
            int index = fieldLen1 + 1;
            int fieldLen2 = (message[index] & 255) * 256 + (message[index + 1] & 255);

            byte[] field = new byte[fieldLen2];

            System.arraycopy(message, index + 2, field, 0, fieldLen2);

            return field;
        } else {
            return null;
        }
    }

    protected byte[] extractFourthField(byte[] message) {
        // 2바이트 길이가 붙은 필드 세 개를 건너뛰고 네 번째 필드를 반환
        int length = this.extractHeaderField(message).length + 2;
        int fieldLen1 = (message[length] & 255) * 256 + (message[length + 1] & 255);
        length += 2 + fieldLen1;

        int fieldLen2 = (message[length] & 255) * 256 + (message[length + 1] & 255);
        length += 2 + fieldLen2;

        int fieldLen3 = (message[length] & 255) * 256 + (message[length + 1] & 255);
        byte[] cipherText = new byte[fieldLen3];
        System.arraycopy(message, length + 2, cipherText, 0, fieldLen3);

        return cipherText;
    }

    /**
     * mode selects the native routine inside deriveKeys, and modes other than 0 to 3 call neither
     * routine. userData, mode and condition are each written with one-byte lengths, so only their
     * low eight bits are kept.
     */
    protected byte[] buildEncryptedMessageWithMode(String protocolCode, String userID, byte[] userData, int mode, byte[] condition, byte[] payload) throws CertException {
        Hashtable table = new Hashtable();

        table = this.deriveKeys(userID, mode);
        byte[] keyField = (byte[]) table.get(OctetConverter.anyValidIdentifierName(""));
        byte[] ivField = (byte[]) table.get(CertPolicyParser.unmask(""));
        byte[] encryptedField = (byte[]) table.get(OctetConverter.anyValidIdentifierName(""));

        byte[] paddedField = this.encryptAndPad(payload, encryptedField, ivField);

        // [2바이트 코드] [2바이트 길이] [키 데이터] [1바이트 길이 + userData]
        // [1바이트 mode] [1바이트 길이 + condition] [2바이트 길이 + 암호화된 데이터]
        int size = userData.length + 45 + 1 + 1 + condition.length + 2 + paddedField.length;
        // The 45 in size is 2 code + 2 length + a 40-byte key field + the userData length byte, so
        // keyField must be 40 bytes for offset 44 to line up. For example, userData 10, condition
        // 4 and payload 20 (padded to 32) give a size of 95 and a field2Size of 91, which is
        // everything after the four-byte header.
        byte[] EncMsg = new byte[size];
        int field2Size = keyField.length + 1 + userData.length + 1 + 1 + condition.length + 2 + paddedField.length;

        byte[] codeBytes = protocolCode.getBytes();
        for (int i = 0; i < 2; i++) {
            EncMsg[i] += codeBytes[i];
        }
        EncMsg[2] = (byte) ((field2Size >>> 8) & 0xFF);
        EncMsg[3] = (byte) (field2Size & 0xFF);
        System.arraycopy(keyField, 0, EncMsg, 4, keyField.length);
        EncMsg[44] = (byte) (userData.length & 0xFF);

        System.arraycopy(userData, 0, EncMsg, keyField.length + 4 + 1, userData.length);

        EncMsg[keyField.length + 4 + 1 + userData.length] = (byte) (mode & 255);
        EncMsg[keyField.length + 4 + 1 + userData.length + 1] = (byte) (condition.length & 255);
        System.arraycopy(condition, 0, EncMsg, keyField.length + 4 + 1 + userData.length + 1 + 1, condition.length);
        EncMsg[keyField.length + 4 + 1 + userData.length + 1 + 1 + condition.length] = (byte) ((paddedField.length >>> 8) & 255);
        EncMsg[keyField.length + 4 + 1 + userData.length + 1 + 1 + condition.length + 1] = (byte) ((paddedField.length) & 255);
        System.arraycopy(paddedField, 0, EncMsg, keyField.length + 4 + 1 + userData.length + 1 + 1 + condition.length + 2, paddedField.length);

        return EncMsg;
    }

    /**
     * Draws 12 random bytes and turns them into ASCII digits. Depending on
     * BigNumber.securityLevel, it passes them to icrpcore or icrpcore2 together with zero-filled
     * 20-, 16- and 16-byte buffers. The table then holds the lowercase hex of the 20-byte buffer,
     * the digit string, the key and the IV.
     */
    protected Hashtable generateSessionKeys() {
        String hashStr = "";
        byte[] l_HashString = new byte[20];
        byte[] l_IV = new byte[16];
        byte[] l_Key = new byte[16];
        Hashtable table = new Hashtable();

        int length = 12;
        byte[] random = null;

        // If CryptoFacade fails, the stack trace is printed and SecureRandom supplies the 12
        // bytes, so the method continues either way.
        try {
            random = CryptoFacade.generateRandom(12);
        } catch (CertException exception) {
            exception.printStackTrace();
            random = new byte[12];
            new SecureRandom().nextBytes(random);
        }

        // Each byte is masked to 0 to 255, reduced mod 10 and offset by 48 ('0'). For example,
        // 0xF3 is 243, 243 % 10 = 3, stored as '3' (51).
        for (int i = 0; i < 12; i++) {
            // RandomValue 의 값은 0 ~ 9 의 value 이어야 함.
            random[i] = (byte) ((random[i] & 0x00FF) % 10 + 48);
        }

        // The string is twelve single-byte digits, which is the exact length deriveKeys requires.
        hashStr = new String(random, 0, length);

        if (BigNumber.securityLevel == BigNumber.RSKSWConstCRSecLevel_SHA1) {
            KSNative.getInstance().icrpcore(l_HashString, l_Key, l_IV, random, random.length);
        } else if (BigNumber.securityLevel == BigNumber.RSKSWConstCRSecLevel_SHA256) {
            KSNative.getInstance().icrpcore2(l_HashString, l_Key, l_IV, random, random.length);
        }
        String randomHash = Hex.encodeLower(l_HashString);

        table.put(CertPolicyParser.unmask(""), randomHash.getBytes());
        table.put(OctetConverter.anyValidIdentifierName(""), hashStr);
        table.put(CertPolicyParser.unmask(""), l_Key);
        table.put(OctetConverter.anyValidIdentifierName(""), l_IV);
        return table;
    }

    /**
     * Same derivation as generateSessionKeys, but from a caller-supplied code, and mode chooses
     * the routine: 0 or 1 call icrpcore, 2 or 3 call icrpcore2. A code that is not exactly 12
     * characters raises CertException.
     */
    protected Hashtable deriveKeys(String code, int mode) throws CertException {
        String hashStr = "";
        byte[] l_HashString = new byte[20];
        byte[] l_IV = new byte[16];
        byte[] l_Key = new byte[16];
        Hashtable table = new Hashtable();

        byte[] random = null;

        if (code.length() != 12) {
            throw new CertException("");
        }

        // getBytes uses the platform default charset, so random.length is 12 only when every
        // character encodes to one byte. hashStr keeps just the first 12 bytes.
        random = code.getBytes();
        hashStr = new String(random, 0, 12);

        if (mode == 0 || mode == 1)
            KSNative.getInstance().icrpcore(l_HashString, l_Key, l_IV, random, random.length);
        else if (mode == 2 || mode == 3) {
            KSNative.getInstance().icrpcore2(l_HashString, l_Key, l_IV, random, random.length);
        }
        String randomHash = Hex.encodeLower(l_HashString);

        table.put(CertPolicyParser.unmask(""), randomHash.getBytes());
        table.put(OctetConverter.anyValidIdentifierName(""), hashStr);
        table.put(CertPolicyParser.unmask(""), l_Key);
        table.put(OctetConverter.anyValidIdentifierName(""), l_IV);

        return table;
    }
}
