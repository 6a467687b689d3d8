package app.cert;

/**
 * The library's checked exception. errorCode holds the library's numeric code (0 when only a
 * message was given).
 */
public class CertException extends Exception {
    // codes the native CMP engine reports (KSNative cmp* members)
    private static final int CMP_ERR_FIRST = -7999;
    private static final int CMP_ERR_LAST = -7000;

    public int errorCode = 0;

    public CertException() {
        super();
    }

    public CertException(String message) {
        super(message);
    }

    public CertException(int errorCode) {
        super(Integer.toString(errorCode));
        this.errorCode = errorCode;
    }

    public CertException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public static boolean IS_RSKSW_CMP_ERR(int errorCode) {
        return errorCode >= CMP_ERR_FIRST && errorCode <= CMP_ERR_LAST;
    }
}
