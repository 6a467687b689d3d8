/*
 * Holds an issued license's identity as strings: license code and type, site code and name, issue
 * and expiry dates, issuer, and product name and version. Each field has a key constant next to
 * it, and with no getters on a final class, only license-package code reads them.
 */
package license;

// LICENSE
final class LicenseDetails {
        public static final String LICENSE_CODE   = "LICENSE_CODE";
        public static final String LICENSE_TYPE   = "LICENSE_TYPE";
        public static final String SITE_CODE      = "SITE_CODE";
        public static final String SITE_NAME      = "SITE_NAME";
        public static final String ISSUED_DATE    = "ISSUED_DATE";
        public static final String EXPIRED_DATE   = "EXPIRE_DATE";
        public static final String ISSUER         = "ISSUER";
        public static final String PRODUCT_NAME = "PRODUCT_NAME";
        public static final String PRODUCT_VERSION    = "PRODUCT_VERSION";

        protected String licenseCode;
        protected String licenseType;
        protected String siteCode;
        protected String siteName;
        protected String issuedDate;
        protected String expiredDate;
        protected String issuer;
        
        protected String productName;
        protected String productVersion;

        /**
         * Ignores its cipher argument, so every field is null after construction.
         */
        LicenseDetails(AriaCbcCipher rsl) {

        }

    }
