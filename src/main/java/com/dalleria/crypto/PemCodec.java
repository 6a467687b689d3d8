package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.FileUtil;
import java.io.IOException;
import java.util.StringTokenizer;

public final class PemCodec {
    public static final String PEMCERTHEADER = "";

    /**
     * decode pem string and save the result to a file
     *
     * @param fileName destination file path
     * @param pem      pem string
     */
    public static void decodePemFile(String fileName, String pem) throws CertException, IOException {
        if (fileName == null) {
            throw new CertException(Sha1Digest.unscramble(""));
        }
        if (pem == null) {
            throw new CertException(Sha1Digest.unscramble(""));
        }
        FileUtil.saveFile(fileName, decode(pem));
    }

    /**
     * encode byte to pem string
     *
     * @param encType encoding type written in the header and footer lines
     * @param data    data to encode
     * @return pem string
     */
    public static String encode(String encType, byte[] data) throws CertException {

        if (data == null) {
            throw new CertException(Sha1Digest.unscramble(""));
        }
        if (encType == null) {
            throw new CertException(Sha1Digest.unscramble(""));
        }

        byte[] tmpData = new byte[48];

        int tmpLen = 0;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < data.length/48; i++) {
            System.arraycopy(data, tmpLen, tmpData, 0, 48);
            tmpLen += tmpData.length;
            sb.append(new String(Base64Codec.encode(tmpData))).append("\r\n");
        }

        if (data.length % 48 > 0) {
            tmpData = new byte[data.length % 48];
            System.arraycopy(data, tmpLen, tmpData, 0, data.length % 48);
            sb.append(new String(Base64Codec.encode(tmpData))).append("\r\n");
        }

        sb.append("").append(encType).append("-----").append("\r\n");
        sb.insert(0, "\r\n").insert(0, "-----").insert(0, encType).insert(0, "");
        return sb.toString();
    }

    /**
     * encode cert file to pem string
     *
     * @param fileName source cert file
     * @param type     encoding type
     * @return pem string
     */
    public static String encodePemFile(String fileName, String type) throws CertException, IOException {

        if (fileName == null) {
            throw new CertException(Sha1Digest.unscramble(""));
        }
        if (type == null) {
            throw new CertException(Sha1Digest.unscramble(""));
        }

        byte[] data = FileUtil.readFile(fileName);
        return encode(type, data);

    }

    /**
     * decode pem Encoding base64 to byte
     *
     * @param pemFmt String pem
     * @return decoded bytes
     */
    public static byte[] decode(String pemFmt) throws CertException {

        if (pemFmt == null) {
            throw new CertException(Sha1Digest.unscramble(""));
        }

        pemFmt = pemFmt.trim();
        StringTokenizer st = new StringTokenizer(pemFmt, "\r\n");

        String tmpBaseData = "";
        st.nextToken(); //begin Header

        while (st.countTokens() > 1) {
            tmpBaseData = tmpBaseData.concat(st.nextToken());
        }

        return Base64Codec.decode(tmpBaseData);
    }
}
