/*
 * Holds a license's host binding and usage limits: host id, domain, CPU core and device counts and
 * options as strings, plus arrays of node locks, MACs, IPs, operating systems, floating counts,
 * app ids and browsers. The class is final and has no getters, so only classes in the license
 * package read or write these fields.
 */
package license;

// HOST_INFO
final class HostInfo {
        public static final String HOST_ID = "HOST_ID";
        public static final String DOMAIN = "DOMAIN";
        public static final String NODE_LOCK = "NODE_LOCKED";
        public static final String MAC = "MAC";
        public static final String IP = "";
        public static final String OS = "";
        public static final String CPU_CORE_COUNT = "CPU_CORE_COUNT";

        public static final String WAS_INSTANCE_COUNT = "WAS_INSTANCE_COUNT";
        /**
         * DEVICE_COUNT through BROWSER have the same key texts as the matching FeatureInfo
         * constants.
         */
        public static final String DEVICE_COUNT   = "DEVICE_COUNT";
        public static final String USER_COUNT     = "USER_COUNT";
        public static final String FLOATING       = "FLOATING";
        public static final String APP_ID         = "APP_ID";

        public static final String OPTIONS        = "OPTIONS";
        public static final String BROWSER        = "BROWSER";

        protected String hostId;
        protected String domain;
        protected String[] nodeLocks;
        protected String[] macs;
        protected String[] ips;
        protected String[] osList;
        protected String cpuCoreCount;

        protected String deviceCount;
        protected String options;
        protected String[] floatingCounts;
        protected String[] appIds;
        protected String[] browsers;
        
        /**
         * Ignores its cipher argument, so every field starts null.
         */
        HostInfo(AriaCbcCipher rsl) {

        }
        
    }
