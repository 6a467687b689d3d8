/*
 * Defines the integer codes and settings used for certificate handling: a code per vendor,
 * per-vendor server ports, test and production hosts, request kinds, certificate modes and output
 * encodings, all read as static fields.
 */
package app.cert;

public class CertConstants {
    // Certificate Vendor
    public final static int YESSIGN    = 200;
    /**
     * Vendor codes are spaced by hundreds and are not declared in numeric order; the 4BANK variant
     * takes 310, inside its parent's 300 block.
     */
    public final static int SIGNGATE   = 400;
    public final static int SIGNKOREA  = 300;
    public final static int SIGNKOREA_4BANK = 310;
    public final static int INITECH    = 600;
    public final static int CROSSCERT  = 500;

    public final static int SIGNGATE_PORT = 4502;
    public final static int KOSCOM_PORT  = 4099;
    public final static int INITECH_PORT  = 4512;
    /**
     * Same value as INITECH_PORT, so a port alone does not tell these two vendors apart.
     */
    public final static int YESSIGN_PORT  = 4512;

    // KOSCOM server address
    public final static String TEST_KOSCOM_IP = "test.signkorea.com";
    public final static String REAL_KOSCOM_IP = "ca.signkorea.com";

    // YesSign server address
    public final static String TEST_YESSIGN_IP = "snoopy.yessign.or.kr";
    public final static String REAL_YESSIGN_IP = "ca.yessign.or.kr";

    // Signgate server address
    public final static String TEST_SIGNGATE_IP = "gemini.signgate.com";
    public final static String REAL_SIGNGATE_IP = "ca.signgate.com";

    // Initech server address
    public final static String TEST_INITECH_IP = "";
    public final static String REAL_INITECH_IP = "";

    /**
     * These fields are not final, so callers read them at run time rather than having them
     * inlined, and any code can reassign them.
     */
    public static int CERT_NEW = 1;
    public static int CERT_RECOVERY = 2;
    public static int CERT_DEFAULT = com.dalleria.crypto.CmpCertClient.DEFAULT;

    public static int RSKSWConstCertMode_DEFAULT = 0;
    public static int RSKSWConstCertMode_BIO_FINGERPRINT = 2;
    public static int RSKSWConstCertMode_BIO_PIN = 9;
    public static int RSKSWConstCertMode_BIO_PATTERN = 10;

    public static int RSKSW_ENCODING_BINARY = 0;      // encoding binary
    public static int RSKSW_ENCODING_HEXUP  = 1;      // encoding hexacode upper case
    public static int RSKSW_ENCODING_HEXLOW = 2;      // encoding hexacode lower case
    public static int RSKSW_ENCODING_BASE64 = 3;      // encoding base64
    public static int RSKSW_ENCODING_PEM    = 4;      // encoding pem
}
