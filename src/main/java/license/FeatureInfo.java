/*
 * Holds one licensed feature's settings: its name, counts, expiry date and options as strings, and
 * its app ids and browsers as arrays. The getters only read these fields, and the constants are
 * the key strings for them.
 */
package license;

// FEATURE
final class FeatureInfo {
        public static final String FEATURE_NAME = "FEATURE_NAME";
        public static final String DEVICE_COUNT = "DEVICE_COUNT";
        public static final String USER_COUNT   = "USER_COUNT";
        /**
         * The constant is named EXPIRED, but its value is "EXPIRE_DATE", the same text as
         * LicenseDetails.EXPIRED_DATE.
         */
        public static final String EXPIRED_DATE = "EXPIRE_DATE";
        public static final String FLOATING     = "FLOATING";
        public static final String APP_ID       = "APP_ID";
        public static final String OPTIONS      = "OPTIONS";
        public static final String BROWSER      = "BROWSER";

        protected String featureName;
        protected String deviceCount;
        protected String userCount;
        protected String expiredDate;
        
        protected String[] appId;
        protected String[] browser;
        protected String options;
        
        /**
         * Takes a cipher argument but assigns nothing, so every field is null until package code
         * writes the protected fields.
         */
        FeatureInfo(AriaCbcCipher rsl) {

        }

        /**
         * Returns the held array itself, so changing its elements changes what later callers see.
         */
        public String[] getAppId()  { return this.appId; }

        public String[] getBrowser()    { return this.browser; }

        public String getDeviceCount()  { return this.deviceCount; }

        public String getExpiredDate()  { return this.expiredDate; }

        public String getFeatureName()  { return this.featureName; }

        public String getOptions() { return this.options; }

        public String getUserCount()    { return this.userCount; }
        
    }
