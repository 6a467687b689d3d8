/*
 * Holds app-wide settings as public static fields that other classes read and change directly,
 * along with fixed durations in milliseconds and integer result codes. Only the three mirror
 * addresses are instance fields, so reading them needs a Config object.
 */
package com.solrelia.smartmedic.core;

public final class Config {

    public static final String appName = "SmartMedic";
    public static boolean DUALdebug = false;
    public static boolean debug = false;
    /**
     * Timing value in the same millisecond scale as the durations below, 2000 being two seconds if
     * read that way.
     */
    public static int testDNS_join_time = 2000;
    public static boolean initialized = false;
    public static boolean checked = false;
    public static boolean running = false;
    public static boolean downloaded = false;
    public static boolean enabled = false;
    public static boolean locked = false;
    public static boolean validIdentifier = false;
    public static boolean IS_PRELOAD = false;

    public static String site_id = "";
    public static String license_key = "";
    public static String product_version = "";
    public static String dual_license = "";
    public static String sessionKey = "";

    public static String UPDATE_SERVER = "tag";
    public static String UPDATE_PATH = "tag";

    /**
     * Package-private, so classes in this package such as the updater can read the download bases
     * directly without a getter.
     */
    static String comBaseUrl = "https://download.updates.example/VACCINE/COM/";
    static String patBaseUrl = "https://download.updates.example/VACCINE/PAT/";
    static String engBaseUrl = "https://download.updates.example/VACCINE/ENG/";

    public String comMirrorUrl = "http://dn.mirror.example/VACCINE/COM/";
    public String patMirrorUrl = "http://dn.mirror.example/VACCINE/PAT/";
    public String engMirrorUrl = "http://dn.mirror.example/VACCINE/ENG/";

    /**
     * One day is 24 × 60 × 60 × 1000 = 86,400,000 ms, and one week is seven of those, 604,800,000
     * ms.
     */
    public static final long ONE_DAY = 86400000L;
    public static final long ONE_WEEK = 604800000L;
    
    /**
     * Result codes sit in the thousands and no two share a value, so a switch on them stays
     * unambiguous.
     */
    public static final int EMPTY_VIRUS = 1000;
    public static final int EXIST_VIRUS_CASE1 = 1010;
    public static final int EXIST_VIRUS_CASE2 = 1100;
    public static final int ROOTING_EXIT_APP = 1200;
    public static final int ROOTING_YES = 1220;
    public static final int ROOTING_YES_OR_NO = 1210;
    public static final int SCAN_STOP = 1230;

}
