/*
 * Reports a license failure as an int code kept in errCode, so callers tell failures apart by
 * number. Codes are negative and grouped by hundreds: file access, JSON parsing, verification,
 * validity checks and online activation.
 */
package license;

public final class LicenseException extends Exception {

	/**
	 * Zero is the only non-negative code, and every failure code is below it.
	 */
	public static final int RSL_SUCCESS                 			=     0;

    /**
     * File access failures use -1 and -2, outside the hundred-based groups.
     */
    public static final int RSL_ERR_LICENSEFILE_NOT_EXIST           =	 -1;
    public static final int RSL_ERR_LICENSEFILE_READ_FAILED         =	 -2;

    /**
     * Each group's base value is itself a code, and its members subtract a small offset from it.
     * For example, ISSUEDDT is -100 - 9 = -109.
     */
    public static final int RSL_ERR_PARSEJSON                       =   -100;
    public static final int RSL_ERR_PARSEJSON_MANDATORY_ITEM_NOT_EXIST         = RSL_ERR_PARSEJSON - 1; /*  -101 */
    public static final int RSL_ERR_PARSEJSON_MANDATORY_SITENM_NOT_EXIST       = RSL_ERR_PARSEJSON - 2; /*  -102 */
    public static final int RSL_ERR_PARSEJSON_MANDATORY_SITECD_NOT_EXIST       = RSL_ERR_PARSEJSON - 3; /*  -103 */
    public static final int RSL_ERR_PARSEJSON_MANDATORY_PRODNM_NOT_EXIST       = RSL_ERR_PARSEJSON - 4; /*  -104 */
    public static final int RSL_ERR_PARSEJSON_MANDATORY_LCSTYPE_NOT_EXIST      = RSL_ERR_PARSEJSON - 5; /*  -105 */
    public static final int RSL_ERR_PARSEJSON_MANDATORY_LCSCD_NOT_EXIST        = RSL_ERR_PARSEJSON - 6; /*  -106 */
    public static final int RSL_ERR_PARSEJSON_MANDATORY_EXPDT_NOT_EXIST        = RSL_ERR_PARSEJSON - 7; /*  -107 */
    public static final int RSL_ERR_PARSEJSON_MANDATORY_ISSUER_NOT_EXIST       = RSL_ERR_PARSEJSON - 8; /*  -108 */
    public static final int RSL_ERR_PARSEJSON_MANDATORY_ISSUEDDT_NOT_EXIST     = RSL_ERR_PARSEJSON - 9; /*  -109 */

    public static final int RSL_ERR_VERIFY                          =   -200;
    public static final int RSL_ERR_VERIFY_TOO_SHORT	            = RSL_ERR_VERIFY - 1;      /*  -201 */
    public static final int RSL_ERR_VERIFY_INVALID_FORMAT           = RSL_ERR_VERIFY - 2;      /*  -202 */
    public static final int RSL_ERR_VERIFY_INVALID_INPUT		    = RSL_ERR_VERIFY - 3;      /*  -203 */
    public static final int RSL_ERR_VERIFY_INTEGRITY_CHECK_FAIL	    = RSL_ERR_VERIFY - 4;      /*  -204 */
    public static final int RSL_ERR_VERIFY_UNSUPPORTED_CHARSET		= RSL_ERR_VERIFY - 5;      /*  -205 */

    /**
     * Validity offsets run 1 to 10 for individual checks, then jump to 51, 52, 71 and 72. So
     * INVALID_FEATURE_NAME is -300 - 72 = -372, still within -300 to -399.
     */
    public static final int RSL_ERR_CHK_VALIDITY                    =   -300;
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_MAC        = RSL_ERR_CHK_VALIDITY - 1; /*  -301 */
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_IP         = RSL_ERR_CHK_VALIDITY - 2; /*  -302 */
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_DOMAIN     = RSL_ERR_CHK_VALIDITY - 3; /*  -303 */
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_CPU_CORE_COUNT     = RSL_ERR_CHK_VALIDITY - 4; /*  -304 */
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_WAS_INSTANCE_COUNT = RSL_ERR_CHK_VALIDITY - 5; /*  -305 */
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_HOST_ID    = RSL_ERR_CHK_VALIDITY - 6; /*  -306 */
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_BROWSER    = RSL_ERR_CHK_VALIDITY - 7; /*  -307 */
    public static final int RSL_ERR_CHK_VALIDITY_LICENSE_EXPIRED    = RSL_ERR_CHK_VALIDITY - 8; /*  -308 */
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_APP_ID     = RSL_ERR_CHK_VALIDITY - 9; /*  -309 */
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_OS         = RSL_ERR_CHK_VALIDITY - 10; /* -310 */
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_FORMAT     = RSL_ERR_CHK_VALIDITY - 51; /* -351 */
    public static final int RSL_ERR_CHK_VALIDITY_GET_MACADDR_FAIL   = RSL_ERR_CHK_VALIDITY - 52; /* -352 */
    public static final int RSL_ERR_CHK_VALIDITY_CONVERT_TO_INT_FAIL= RSL_ERR_CHK_VALIDITY - 71; /* -371 */
    public static final int RSL_ERR_CHK_VALIDITY_INVALID_FEATURE_NAME=RSL_ERR_CHK_VALIDITY - 72; /* -372 */

    /**
     * These members have no value comments. They evaluate to -501 for CONN_FAIL through -504 for
     * SVR_ERR; for example, TIMEOUT is -500 - 3 = -503.
     */
    public static final int RSL_ERR_ONACT                           =   -500;
    public static final int RSL_ERR_ONACT_CONN_FAIL                 = RSL_ERR_ONACT - 1;
    public static final int RSL_ERR_ONACT_NOT_TRUSTED_SVR           = RSL_ERR_ONACT - 2;
    public static final int RSL_ERR_ONACT_TIMEOUT                   = RSL_ERR_ONACT - 3;
    public static final int RSL_ERR_ONACT_SVR_ERR                   = RSL_ERR_ONACT - 4;

	/**
	 * It is public and not final, so holders can overwrite it. Its 0 default equals RSL_SUCCESS,
	 * but both constructors replace it.
	 */
	public int errCode = 0;

	/**
	 * Stores the code as given, with no check that it is one of the constants above.
	 */
	public LicenseException(int err) {
		super();
		errCode = err;
	}

	public LicenseException(int err, String message) {
		super();
		
		errCode = err;
	}
}
