/*
 * Holds process-wide licence state for the library. The first successful getInstance call checks
 * the licence file, runs a second verification, loads the native library and turns the schema
 * options into feature bits in the static libraryState. getLibraryState answers feature queries
 * from that value, which stays negative when a check failed or no instance was built. getInstance
 * catches construction failures and leaves the instance null, so a later call tries again.
 */
package app.cert;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.TypeLib;

import license.LicenseChecker;
import license.LicenseInfo;

public final class LicenseManager {

    private static LicenseManager instance = null;
    Context context = null;

    /**
     * Substrings searched for in the schema options; each one found sets its matching flag bit in
     * applyOptions.
     */
    protected static String typeMarkerA = "";
    protected static String typeMarkerB = "";
    protected static String typeMarkerC = "";
    protected static String typeMarkerD = "";
    protected static String typeMarkerE = "";
    protected static String typeMarkerF = "";

    /**
     * Feature bits combined into libraryState, which getLibraryState tests requests against.
     */
    protected static int flagBit1 = 0x01;
    protected static int flagBit4 = 0x04;
    protected static int flagBit8 = 0x08;
    protected static int flagBit16 = 0x10;
    protected static int flagBit32 = 0x20;
    protected static int flagBit64 = 0x40;

    /**
     * A negative value is an error code, and a non-negative value is the OR of the granted bits.
     * It stays -8010 until a construction reaches a failing checkState or applyOptions.
     */
    protected static int libraryState = -8010;

    /**
     * Each check can throw through checkState, so a failure stops construction before the native
     * library loads or the options apply. A failed second verification is recorded as -8011.
     */
    private LicenseManager(Context context) throws CertException
    {
        this.context = context;

        LicenseChecker licenseChecker = LicenseChecker.getInstance(this.context);
        int rc = licenseChecker.checkLicenseFile(TypeFarline.anyValidIdentifierName(""));
        
        Log.e(TypeLib.anyValidIdentifierName(""), TypeFarline.anyValidIdentifierName("") + rc);

        checkState(rc);

        boolean verified = licenseChecker.doubleCheckLicense();
        if (!verified) {
            checkState(-8011);
        }
        
        Log.e(TypeLib.anyValidIdentifierName(""), TypeFarline.anyValidIdentifierName("") + verified);        
        initJniLib(this.context);

        String schemaOption = licenseChecker.getSchema_Options();
        applyOptions(schemaOption);
    }

    /**
     * Records a negative code as libraryState and throws it; a non-negative code leaves the state
     * unchanged.
     */
    private static void checkState(int rc) throws CertException
    {
        if (rc < 0) {
            libraryState = rc;
            if (libraryState < 0) {
                throw new CertException(libraryState);
            }
        }
    }

    /**
     * Rebuilds libraryState from zero, OR-ing in one bit for each marker found. For example,
     * options containing typeMarkerC and typeMarkerA and no other marker give 0x08 | 0x04 = 12. A
     * non-empty string matching no marker gives -8012, while a null or empty string leaves 0.
     */
    private void applyOptions(String schemaOption)
    {
        libraryState = 0;

        if (schemaOption != null && schemaOption.length() > 0) {

            if (schemaOption.contains(typeMarkerE))
            {
                libraryState |= flagBit1;
            }

            if (schemaOption.contains(typeMarkerA))
            {
                libraryState |= flagBit4;
            }

            if (schemaOption.contains(typeMarkerC))
            {
                libraryState |= flagBit8;
            }

            if (schemaOption.contains(typeMarkerF))
            {
                libraryState |= flagBit16;
            }

            if (schemaOption.contains(typeMarkerB))
            {
                libraryState |= flagBit32;
            }

            if (schemaOption.contains(typeMarkerD))
            {
                libraryState |= flagBit64;
            }

            if (libraryState == 0) {
                libraryState = -8012;
            }

        }
        
        DebugLog.e(TypeLib.anyValidIdentifierName(""), TypeFarline.anyValidIdentifierName("")
                + String.format(
                        TypeLib.anyValidIdentifierName(""),
                        libraryState));
    }

    /**
     * Synchronized so only one thread builds the instance. On a CertException it logs the stack
     * trace and returns null. The CertificateClient callers ignore the return value and rely on
     * the static state instead.
     */
    public static synchronized LicenseManager getInstance(Context context)
    {
        if (instance == null) {
            try {
                instance = new LicenseManager(context);
            } catch (CertException e) {
                instance = null;

                DebugLog.printStackTrace(e);
            }
        }

        return instance;
    }

    /**
     * Builds the native library folder path, from nativeLibraryDir on API 9 and later or from the
     * data directory before that, with a suffix appended in either case.
     */
    public static String getLibraryDirAPI(Context context)
    {
        String nativeLibFolder;
        if (Build.VERSION.SDK_INT >= 9) {
            nativeLibFolder = context.getApplicationContext()
                    .getApplicationInfo().nativeLibraryDir+TypeLib.anyValidIdentifierName("");
        } else {
            nativeLibFolder = context.getApplicationInfo().dataDir
                    +TypeFarline.anyValidIdentifierName("");
        }
        return nativeLibFolder;
    }

    /**
     * A negative state is returned as it is, and reqState 0 returns the whole state. Otherwise
     * every requested bit must be set, or the result is -8013, and a success returns just the
     * requested bits. For example, state 0x0C asked for 0x08 returns 8, but asked for 0x18 it
     * returns -8013.
     */
    public static int getLibraryState(int reqState)
    {
        int val;
        if (libraryState < 0) {
            val = libraryState;
        } else {

            if (reqState == 0) {
                val = libraryState;
            } else {
                if ((libraryState & reqState) != reqState) {
                    val = -8013;
                } else {
                    val = libraryState & reqState;
                }
            }
        }
        return val;
    }

    /**
     * Returns 0 in every case; its only effect is the KSNative.getInstance call made during
     * construction.
     */
    synchronized public static int initJniLib(Context context)
    {
        int rc = 0;
        KSNative.getInstance();
        return rc;
    }
    
    /**
     * Logs the expiry date when the licence type matches the first comparison string. It then
     * looks the checker up again and returns whether the type equals the second string.
     */
    public boolean isTempLicense() {
    	LicenseInfo licenseChecker = LicenseChecker.getInstance(context);
    	if(licenseChecker.getLicenseType().equals(TypeFarline.anyValidIdentifierName(""))){
    		Log.e(TypeLib.anyValidIdentifierName(""), TypeFarline.anyValidIdentifierName("")
    				+ licenseChecker.getExpireDate());
    	}	
    	return LicenseChecker.getInstance(context).getLicenseType().equals(TypeLib.anyValidIdentifierName(""));
    }
}
