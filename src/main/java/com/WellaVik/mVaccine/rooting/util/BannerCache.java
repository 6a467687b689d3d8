/*
 * Static helpers for a root-detection check and for app banners. Root checks call
 * SmartMedicConfig.init and then RootCheckEngine, each one holding checkRootLock so that only one
 * check runs at a time across threads. Other helpers look up package labels and installed
 * launchable packages, test build properties for emulator traits, and open market or web intents.
 * They also save lists of maps and property files under the app's files directory. A single
 * background checker lives in a static field, so later start calls do nothing until stop clears
 * it.
 */
package com.WellaVik.mVaccine.rooting.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrelia.smartmedic.core.Asn1Result;
import com.solrelia.smartmedic.core.Config;
import com.solrelia.smartmedic.core.RootCheckEngine;

import common.encoding.text.strings.StringConstants;
import app.archive.DebugLog;
import app.archive.SmartMedicConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Has only static members. The shared mutable state is the lock, the public run flags, the
 * realtime flag in Config and the one background checker reference.
 */
public final class BannerCache {
    public static final int ROOTING_EXIT_APP = 0;
    public static final int ROOTING_YES_OR_NO = 1;
    public static final int ROOTING_YES = 2;
    private static String TAG = "";
    /**
     * At most one background checker exists at a time. Each start overload creates one only while
     * this is null, and stopRootingCheckThread sets it back to null.
     */
    private static BannerStrings rootingCheckThread = null;
    /**
     * Taken by every root-check helper here for the whole check, so engine runs from different
     * callers never overlap.
     */
    public static ReentrantLock checkRootLock = new ReentrantLock();
    public static boolean isRun = false;
    public static boolean isRunFgOrBg = false;
    public static boolean isRunFromScanActivity = false;
    public static boolean isRunFromBackgroundScanActivity = false;

    /**
     * Runs the engine's plain root check. Any exception during config init or the check becomes a
     * fixed fallback constant and is not thrown to the caller.
     */
    private static String runRootCheck(Context context, boolean isRun2) {
        // Held across init, the engine call and the debug log, and released just before the
        // return.
        checkRootLock.lock();
        String retString;
        try {
            SmartMedicConfig.init(context);
            retString = new RootCheckEngine(context).checkRoot(isRun2);
        } catch (Exception e) {
            retString = StringConstants.anyValidIdentifierName("");
        }
        if (ToastNotifier.debug) {
            Log.d(TAG, MessageStrings.anyValidIdentifierName("") + retString);
        }
        checkRootLock.unlock();
        return retString;
    }

    /**
     * arrStr is an in/out argument. After the engine call, index 0 is read as a package name, and
     * on the matching result it is overwritten with a display label, which the caller sees through
     * the same array.
     */
    private static String runRootCheckWithApps(Context context, boolean isRun2, String[] arrStr) {
        checkRootLock.lock();
        String retString;
        try {
            SmartMedicConfig.init(context);
            retString = new RootCheckEngine(context).checkRootWithPackages(isRun2, arrStr);
            if (ToastNotifier.debug) {
                Log.d(TAG, MessageStrings.anyValidIdentifierName("") + retString);
            }
            if (ToastNotifier.debug) {
                Log.d(TAG, StringConstants.anyValidIdentifierName("") + arrStr[0]);
            }
            // When ToastNotifier.checkRootProcess is off, a result equal to this constant is
            // downgraded to the fallback constant, so the label lookup below is skipped.
            if (!ToastNotifier.checkRootProcess && MessageStrings.anyValidIdentifierName("").equals(retString)) {
                retString = StringConstants.anyValidIdentifierName("");
            }
            // For this result the package in arrStr[0] is turned into a label. A null label,
            // meaning the package was not found, changes the result to the fallback constant.
            if (MessageStrings.anyValidIdentifierName("").equals(retString)) {
                String rootingAppName = findRootingAppName(context, arrStr[0]);
                if (rootingAppName == null) {
                    retString = StringConstants.anyValidIdentifierName("");
                } else {
                    arrStr[0] = rootingAppName;
                }
            }
        } catch (Exception e) {
            // Only the local reference is replaced. The caller's array keeps whatever it held, and
            // just the debug log below sees the new two-slot array.
            arrStr = new String[2];
            retString = MessageStrings.anyValidIdentifierName("");
        }
        if (ToastNotifier.debug) {
            Log.d(TAG, StringConstants.anyValidIdentifierName("") + retString + MessageStrings.anyValidIdentifierName("") + arrStr);
        }
        checkRootLock.unlock();
        return retString;
    }

    /**
     * True when the FLAG_SYSTEM bit is set on the owning application. isPkgInstalled uses it to
     * skip preinstalled apps.
     */
    private static boolean isSystemApp(ResolveInfo rInfo) {
        if ((rInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Same steps as runRootCheck. It backs the two-argument checkRooting.
     */
    private static String runRootCheckAlt(Context context, boolean isRun2) {
        checkRootLock.lock();
        String retString;
        try {
            SmartMedicConfig.init(context);
            retString = new RootCheckEngine(context).checkRoot(isRun2);
        } catch (Exception e) {
            retString = StringConstants.anyValidIdentifierName("");
        }
        if (ToastNotifier.debug) {
            Log.d(TAG, MessageStrings.anyValidIdentifierName("") + retString);
        }
        checkRootLock.unlock();
        return retString;
    }

    /**
     * The public entry points below each delegate one-to-one to a locked helper.
     */
    public static String rootCheck(Context context, boolean isRun2) {
        return runRootCheck(context, isRun2);
    }

    public static String rootCheckWithApps(Context context, boolean isRun2, String[] arrStr) {
        return runRootCheckWithApps(context, isRun2, arrStr);
    }

    public static String checkRooting(Context context, boolean isRun2) {
        return runRootCheckAlt(context, isRun2);
    }

    public static String checkRooting(Context context, boolean isRun2, String[] arrStr) {
        return runRootCheckWithApps(context, isRun2, arrStr);
    }

    /**
     * Returns null when the package is not installed or has no application info. It returns the
     * raw package name when the label is empty, and otherwise the label placed between two message
     * constants.
     */
    public static String findRootingAppName(Context context, String pkg) {
        ApplicationInfo aInfo;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            if (packageInfo == null || (aInfo = packageInfo.applicationInfo) == null) {
                return null;
            }
            String appName = aInfo.loadLabel(context.getPackageManager()).toString();
            if (ToastNotifier.debug) {
                Log.d(TAG, StringConstants.anyValidIdentifierName("") + appName);
            }
            if (TextUtils.isEmpty(appName)) {
                return pkg;
            }
            String rootingFoundMsg = MessageStrings.anyValidIdentifierName("");
            return rootingFoundMsg + appName + StringConstants.anyValidIdentifierName("");
        } catch (PackageManager.NameNotFoundException nnfe) {
            if (ToastNotifier.debug) {
                nnfe.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Label of this app itself, or an empty string when the lookup throws NameNotFoundException.
     */
    public static String getAppLable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
    }

    /**
     * Returns true only when an active network reports type 1 or 0, the ConnectivityManager values
     * for Wi-Fi and mobile. No network or any other type logs and returns false.
     */
    public static boolean getConnectivityStatus(Context context) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(StringConstants.anyValidIdentifierName(""))).getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == 1) {
                return true;
            }
            if (activeNetwork.getType() == 0) {
                return true;
            }
        }
        DebugLog.log(TAG, MessageStrings.anyValidIdentifierName(""));
        return false;
    }

    public static String getDualEngineDate(Context context) {
        return new Asn1Result(context).getDualEngineDate();
    }

    /**
     * Tries up to four candidate directories in order. Each is probed by checking whether a fixed
     * file name appended to it exists, and the first hit is kept. The last candidate is assigned
     * without a check, so a path is returned even when nothing was found.
     */
    public static String getLibraryDir(Context context) {
        String libraryDir = MessageStrings.anyValidIdentifierName("") + context.getPackageName() + StringConstants.anyValidIdentifierName("");
        File libraryDirFile = new File(libraryDir + MessageStrings.anyValidIdentifierName(""));
        DebugLog.log(StringConstants.anyValidIdentifierName(""), libraryDir + MessageStrings.anyValidIdentifierName("") + libraryDirFile.exists());
        if (!libraryDirFile.exists()) {
            // Second candidate: the files dir path with one substring removed and a suffix added.
            libraryDir = context.getFilesDir().getAbsolutePath().replace(StringConstants.anyValidIdentifierName(""), "") + MessageStrings.anyValidIdentifierName("");
            libraryDirFile = new File(libraryDir + StringConstants.anyValidIdentifierName(""));
            DebugLog.log(MessageStrings.anyValidIdentifierName(""), libraryDir + StringConstants.anyValidIdentifierName("") + libraryDirFile.exists());
        }
        if (!libraryDirFile.exists()) {
            // Third candidate comes from the platform's nativeLibraryDir.
            libraryDir = getLibraryDirAPI(context);
            libraryDirFile = new File(libraryDir + MessageStrings.anyValidIdentifierName(""));
            DebugLog.log(StringConstants.anyValidIdentifierName(""), libraryDir + MessageStrings.anyValidIdentifierName("") + libraryDirFile.exists());
        }
        if (!libraryDirFile.exists()) {
            libraryDir = StringConstants.anyValidIdentifierName("");
            File fallbackFile = new File(libraryDir + MessageStrings.anyValidIdentifierName(""));
            DebugLog.log(StringConstants.anyValidIdentifierName(""), libraryDir + MessageStrings.anyValidIdentifierName("") + fallbackFile.exists());
        }
        DebugLog.log(StringConstants.anyValidIdentifierName(""), MessageStrings.anyValidIdentifierName("") + libraryDir);
        return libraryDir;
    }

    /**
     * nativeLibraryDir exists from API 9. Below that this returns null.
     */
    public static String getLibraryDirAPI(Context context) {
        if (Build.VERSION.SDK_INT >= 9) {
            return context.getApplicationContext().getApplicationInfo().nativeLibraryDir + "";
        }
        return null;
    }

    public static String getLocalPatternVersion(Context context) {
        return new Asn1Result(context).getLocalPatternVersion();
    }

    /**
     * Starts 3 characters after the first match of a marker. If the marker is absent, indexOf
     * gives -1 and the cut starts at index 2. The remainder is then cut at the first separator
     * when one is present.
     */
    public static String getPkgnameFromMarketUrl(String str) {
        String pkg = str.substring(str.indexOf(StringConstants.anyValidIdentifierName("")) + 3);
        if (pkg.contains(MessageStrings.anyValidIdentifierName(""))) {
            return pkg.substring(0, pkg.indexOf(StringConstants.anyValidIdentifierName("")));
        }
        return pkg;
    }

    /**
     * Getter and setter share the static Config.sessionKey field.
     */
    public static String getRealtimeCheckYN() {
        return Config.sessionKey;
    }

    /**
     * Null or empty input gives null rather than an empty array. Otherwise the input is split on
     * the constant, which String.split treats as a regex.
     */
    public static String[] getSlideBannerArray(String str) {
        if (str == null || str.equalsIgnoreCase("")) {
            return null;
        }
        return str.split(StringConstants.anyValidIdentifierName(""));
    }

    /**
     * Every name must exist in the cache dir. An empty array returns true.
     */
    public static boolean isAllExsitInCache(Context context, String[] entryList) {
        for (String isExistInCacheDir : entryList) {
            if (!isExistInCacheDir(context, isExistInCacheDir)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only URLs containing the marker count as market links. Others return false without a package
     * lookup.
     */
    public static boolean isBannerUrlPkgInstalled(Context context, String linkWebUrl) {
        if (!linkWebUrl.contains(MessageStrings.anyValidIdentifierName(""))) {
            return false;
        }
        return isPkgInstalled(context, getPkgnameFromMarketUrl(linkWebUrl));
    }

    /**
     * Matches build fingerprint, model, manufacturer, brand/device and product against constants.
     * If none match, the device still counts as an emulator when either of two packages has a
     * launch intent.
     */
    public static boolean isEmulator(Context context) {
        boolean detected = Build.FINGERPRINT.startsWith(MessageStrings.anyValidIdentifierName("")) || Build.FINGERPRINT.startsWith(StringConstants.anyValidIdentifierName("")) || Build.MODEL.contains(MessageStrings.anyValidIdentifierName("")) || Build.MODEL.contains(StringConstants.anyValidIdentifierName("")) || Build.MODEL.contains(MessageStrings.anyValidIdentifierName("")) || Build.MODEL.contains(StringConstants.anyValidIdentifierName("")) || Build.MANUFACTURER.contains(MessageStrings.anyValidIdentifierName("")) || Build.MANUFACTURER.contains(StringConstants.anyValidIdentifierName("")) || ((Build.BRAND.startsWith(MessageStrings.anyValidIdentifierName("")) && Build.DEVICE.startsWith(StringConstants.anyValidIdentifierName(""))) || MessageStrings.anyValidIdentifierName("").equals(Build.PRODUCT));
        if (!detected && ((context.getPackageManager().getLaunchIntentForPackage(StringConstants.anyValidIdentifierName("")) != null || context.getPackageManager().getLaunchIntentForPackage(MessageStrings.anyValidIdentifierName("")) != null))) {
            return true;
        }
        return detected;
    }

    /**
     * fileName is appended to the cache dir path with no separator added, so it must begin with
     * one to point inside that directory.
     */
    public static boolean isExistInCacheDir(Context context, String fileName) {
        if (new File(context.getCacheDir().getAbsolutePath() + "" + fileName).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Lists activities matching an action and category. It returns true on a case-insensitive
     * package match, but only for non-system apps, so a system package always yields false.
     */
    public static boolean isPkgInstalled(Context context, String pkg) {
        Intent mainIntent = new Intent(StringConstants.anyValidIdentifierName(""), null);
        mainIntent.addCategory(MessageStrings.anyValidIdentifierName(""));
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Iterator<ResolveInfo> it = context.getPackageManager().queryIntentActivities(mainIntent, 0).iterator();
        while (it.hasNext()) {
            ResolveInfo rInfo = it.next();
            ActivityInfo act = rInfo.activityInfo;
            if (!isSystemApp(rInfo) && act.applicationInfo.packageName.equalsIgnoreCase(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty links are ignored. Otherwise the URL is opened in a new task with the constant
     * action.
     */
    public static void launchMarket(Context context, String linkWebUrl) {
        if (linkWebUrl != null && !linkWebUrl.equalsIgnoreCase("")) {
            Intent intent = new Intent(StringConstants.anyValidIdentifierName(""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(linkWebUrl));
            context.startActivity(intent);
        }
    }

    public static void launchWebpage(Context context, String linkWebUrl) {
        if (linkWebUrl != null && !linkWebUrl.equalsIgnoreCase("")) {
            // A URL starting with neither of the two prefixes gets the first prefix added in
            // front.
            if (!linkWebUrl.startsWith(StringConstants.anyValidIdentifierName("")) && !linkWebUrl.startsWith(MessageStrings.anyValidIdentifierName(""))) {
                linkWebUrl = StringConstants.anyValidIdentifierName("") + linkWebUrl;
            }
            Intent i = new Intent(MessageStrings.anyValidIdentifierName(""), Uri.parse(linkWebUrl));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Reads the format written by localMapWritetoFile: an Integer count, then that many HashMap
     * objects. Any failure, such as a missing file or a bad cast, is logged and the entries read
     * so far are returned, possibly none.
     */
    public static ArrayList localMapReadtoFile(Context context) {
        FileInputStream fis = null;
        BufferedInputStream in = null;
        ObjectInputStream is = null;
        ArrayList arrayList = new ArrayList();
        try {
            String filesDir = context.getFilesDir().getAbsolutePath() + "";
            new File(filesDir).mkdirs();
            String filesDir2 = filesDir + StringConstants.anyValidIdentifierName("");
            if (new File(filesDir2).exists() && ToastNotifier.debug) {
                Log.d(TAG, MessageStrings.anyValidIdentifierName(""));
            }
            fis = new FileInputStream(filesDir2);
            in = new BufferedInputStream(fis);
            is = new ObjectInputStream(in);
            // The count is read first and bounds the loop, so any object after the last entry is
            // never read here.
            int size = ((Integer) is.readObject()).intValue();
            for (int i = 0; i < size; i++) {
                arrayList.add((HashMap) is.readObject());
            }
            is.close();
            try {
                fis.close();
                in.close();
                is.close();
            } catch (Exception e) {
            }
        } catch (Exception e2) {
            if (ToastNotifier.debug) {
                Log.d(TAG, StringConstants.anyValidIdentifierName(""));
            }
            e2.printStackTrace();
            try {
                if (fis != null) {
                    fis.close();
                }
                if (in != null) {
                    in.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e3) {
            }
        } catch (Throwable th) {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (in != null) {
                    in.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e4) {
            }
            throw th;
        }
        return arrayList;
    }

    /**
     * Builds the final list in the caller's arrayList, which is mutated. It may append the saved
     * entries, drops duplicate keys, strips one key from each map and rewrites the file.
     */
    public static void localMapWritetoFile(Context context, List arrayList, String lastMoreshow, boolean lastPreShow) {
        ObjectOutputStream os = null;
        FileOutputStream fos = null;
        BufferedOutputStream out = null;
        try {
            String filesDir = context.getFilesDir().getAbsolutePath() + "";
            new File(filesDir).mkdirs();
            String filesDir2 = filesDir + StringConstants.anyValidIdentifierName("");
            File file2 = new File(filesDir2);
            if (!file2.exists()) {
                file2.createNewFile();
            }
            if (file2.exists()) {
                // Saved entries are reloaded only when lastMoreshow equals the constant. They are
                // appended only when lastPreShow is false, so for example three new and two saved
                // entries give five before deduplication.
                if (lastMoreshow.equals(MessageStrings.anyValidIdentifierName(""))) {
                    List tempList = localMapReadtoFile(context);
                    if (!lastPreShow) {
                        for (int i = 0; i < tempList.size(); i++) {
                            arrayList.add(tempList.get(i));
                        }
                    }
                }
            }
            fos = new FileOutputStream(filesDir2);
            out = new BufferedOutputStream(fos);
            os = new ObjectOutputStream(out);
            if (ToastNotifier.debug) {
                Log.d(TAG, StringConstants.anyValidIdentifierName(""));
            }
            // Drop later entries whose key matches an earlier one
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                // Keys are compared with compareToIgnoreCase, so keys that differ only in case
                // count as duplicates.
                String str1 = (String) ((Map) arrayList.get(i2)).get(MessageStrings.anyValidIdentifierName(""));
                for (int j = i2 + 1; j < arrayList.size(); j++) {
                    String str2 = (String) ((Map) arrayList.get(j)).get(StringConstants.anyValidIdentifierName(""));
                    if (str1.compareToIgnoreCase(str2) == 0) {
                        arrayList.remove(j);
                        if (ToastNotifier.debug) {
                            Log.d(TAG, MessageStrings.anyValidIdentifierName("") + j + StringConstants.anyValidIdentifierName("") + str2);
                        }
                        j = i2 + 1;
                    }
                }
            }
            if (ToastNotifier.debug) {
                Log.d(TAG, MessageStrings.anyValidIdentifierName("") + arrayList.size());
            }
            // The count is written after deduplication, so it matches the number of map objects
            // written next and the reader's loop.
            os.writeObject(Integer.valueOf(arrayList.size()));
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                ((Map) arrayList.get(i3)).remove(StringConstants.anyValidIdentifierName(""));
                os.writeObject(arrayList.get(i3));
            }
            // The whole list is written once more after the entries. localMapReadtoFile stops at
            // the count and does not read it.
            os.writeObject(arrayList);
            os.flush();
            os.close();
            out.close();
            fos.close();
            if (ToastNotifier.debug) {
                Log.d(TAG, MessageStrings.anyValidIdentifierName(""));
            }
        } catch (IOException e3) {
            if (ToastNotifier.debug) {
                Log.d(TAG, StringConstants.anyValidIdentifierName("") + e3.getMessage());
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Keys are a prefix plus an index from 0 to size minus one, so the map is expected to hold
     * contiguous numbered keys. A value is set in the properties only when it differs from what
     * parsingINI returns for the same index.
     */
    public static void localMapWritetoINI(Context context, Map arrayList) {
        String filesDir = context.getFilesDir().getAbsolutePath() + "";
        new File(filesDir).mkdirs();
        String filesDir2 = filesDir + StringConstants.anyValidIdentifierName("");
        if (ToastNotifier.debug) {
            Log.d(TAG, MessageStrings.anyValidIdentifierName("") + filesDir2);
        }
        File file2 = new File(filesDir2);
        try {
            if (!file2.exists()) {
                file2.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Properties p1 = new Properties();
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(filesDir2);
            p1.load(fis);
            Map MW = parsingINI(context);
            int i = 0;
            while (i < arrayList.size()) {
                if (!arrayList.get(StringConstants.anyValidIdentifierName("") + i).equals(MW.get(MessageStrings.anyValidIdentifierName("") + i))) {
                    p1.setProperty(StringConstants.anyValidIdentifierName("") + i, (String) arrayList.get(MessageStrings.anyValidIdentifierName("") + i));
                }
                // The file is rewritten with the full property set once per index. With three
                // entries it is stored three times.
                fos = new FileOutputStream(filesDir2);
                i++;
                p1.store(fos, "");
                fos.close();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e3) {
            }
        }
    }

    /**
     * The Properties object is created before the file is opened. A missing or unreadable file
     * therefore gives an empty map after the stack trace is printed.
     */
    public static Map parsingINI(Context context) {
        FileInputStream fis = null;
        Properties p = null;
        try {
            String filesDir = context.getFilesDir().getAbsolutePath() + "";
            new File(filesDir).mkdirs();
            String restoreFile = filesDir + MessageStrings.anyValidIdentifierName("");
            File file = new File(restoreFile);
            p = new Properties();
            fis = new FileInputStream(restoreFile);
            p.load(fis);
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e4) {
            e4.printStackTrace();
        } catch (IOException e7) {
            e7.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e2) {
                }
            }
        }
        return p;
    }

    /**
     * EditText and Button are TextView subclasses, so the first test covers them all. Any other
     * ViewGroup child is recursed into, which reaches nested layouts at any depth.
     */
    public static void setFont(ViewGroup group, Typeface font) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if ((v instanceof TextView) || (v instanceof EditText) || (v instanceof Button)) {
                ((TextView) v).setTypeface(font);
            } else if (v instanceof ViewGroup) {
                setFont((ViewGroup) v, font);
            }
        }
    }

    public static void setRealtimeCheckYN(String YN) {
        Config.sessionKey = YN;
    }

    /**
     * Only acts in debug mode, and needs a checker already started by one of the start overloads.
     */
    public static void setTimerTimeForDebug(long time) {
        if (ToastNotifier.debug) {
            rootingCheckThread.setTimerTimeForDebug(time);
        }
    }

    /**
     * If a checker already exists, this call and its arguments are ignored. The same holds for the
     * overloads below.
     */
    public static void startRootingCheckThread(Context context, boolean iActive) {
        if (rootingCheckThread == null) {
            rootingCheckThread = new BannerStrings(context, iActive);
            rootingCheckThread.start();
        }
    }

    public static void startRootingCheckThread(Context context, boolean iActive, int iRunMode) {
        if (rootingCheckThread == null) {
            rootingCheckThread = new BannerStrings(context, iActive);
            // The run mode is set before start so the thread sees it from its first pass.
            rootingCheckThread.setRootingIndex(iRunMode);
            rootingCheckThread.start();
        }
    }

    public static void startRootingCheckThread(Context context, boolean iActive, int iRunMode, long tm) {
        if (rootingCheckThread == null) {
            rootingCheckThread = new BannerStrings(context, iActive);
            rootingCheckThread.setRootingIndex(iRunMode);
            // Sleep time is set before start, as with the run mode.
            rootingCheckThread.setSleepTime(tm);
            rootingCheckThread.start();
        }
    }

    /**
     * Cancels the timer, stops the checker and clears the field, so the next start call creates a
     * fresh checker.
     */
    public static void stopRootingCheckThread() {
        if (rootingCheckThread != null) {
            rootingCheckThread.removeTimer();
            rootingCheckThread.stopRootingCheckThread();
            rootingCheckThread = null;
        }
    }
}
