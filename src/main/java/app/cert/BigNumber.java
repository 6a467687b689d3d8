package app.cert;

/**
 * Process-wide security level of the certificate relay (import/export and QR): which hash the
 * relay protocol uses. Callers set securityLevel before building a client.
 */
public class BigNumber {
    public static final int RSKSWConstCRSecLevel_SHA1 = 1;
    public static final int RSKSWConstCRSecLevel_SHA256 = 2;

    public static int securityLevel = RSKSWConstCRSecLevel_SHA256;
}
