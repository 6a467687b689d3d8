/*
 * Names the keys of a log record in camelCase. Only logType has a field, and the constructor
 * leaves it null.
 */
package license;

final class LogParams {
        public static final String APP_ID = "appId";
        public static final String OS_TYPE = "osType";
        public static final String LOG_TYPE = "logType";
        public static final String PRODUCT_NAME = "productName";
        public static final String PRODUCT_VERSION = "productVersion";
        public static final String LICENSE_CODE = "licenseCode";
        public static final String SITE_CODE = "siteCode";

        protected String logType;
        
        LogParams(AriaCbcCipher rsl) {

        }

    }
