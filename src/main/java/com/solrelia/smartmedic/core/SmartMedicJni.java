/*
 * Wraps native file and root checks, running most native calls under one ReentrantLock and turning
 * an UnsatisfiedLinkError into a default return value instead of a crash. The constructor passes a
 * database path under the app's files directory to native code. If that call fails to link, it
 * loads the library from SmartMedicConfig.libraryPath and retries once. Native code reports
 * progress through callbackEvent, which forwards events to the SmartMedicCallback until
 * disableCallbacks is called. Each checkAll run turns forwarding back on, and the static loaded
 * flag is shared by every instance.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import app.archive.DebugLog;
import app.archive.SmartMedicConfig;

import com.dalleria.mvaccine.crypto.w;

import java.util.concurrent.locks.ReentrantLock;

public final class SmartMedicJni {
    public static int CB_END = 3;
    public static int CB_FILE_END = 2;
    public static int CB_FILE_START = 1;
    public static int CB_START = 0;
    /**
     * Set true only by a successful loadLibrary and cleared when the constructor's native call
     * fails to link. Because it is static, a change made by one instance is seen by all.
     */
    public static boolean loaded = false;
    public static SmartMedicJni smartMedicJni = null;
    /**
     * When true, callbackEvent drops events and returns 0. Both checkAll overloads reset it to
     * false at the start of a run.
     */
    boolean callbacksDisabled = false;
    Context context = null;
    SmartMedicCallback callback = null;
    /**
     * Created per instance, so calls through one object wait for each other, but two SmartMedicJni
     * objects can call into native code at the same moment.
     */
    private ReentrantLock lock = new ReentrantLock();

    public interface SmartMedicCallback {
        void onEvent(int i, String str);

        void onStatus(int i, String str);
    }

    public static native byte[] getKeyedHash(byte[] bArr, byte[] bArr2);

    public static native byte[] getMasterKey();

    native int nativeCheckAll(Context context, boolean z, boolean z2);

    native void nativeCheckCancel(Context context);

    native String nativeCheckFile(Context context, String str);

    native String nativeCheckFilePath(Context context, String str, String str2);

    native String nativeCheckRoot();

    native String nativeCheckRoot1(Context context, boolean z);

    native String nativeCheckRootAndReturnPackage(Context context, boolean z, String[] strArr);

    native String nativeLastDbLog();

    native void nativeReload();

    native void nativeSetDbPathReload(Context context, String str, String str2);

    public SmartMedicJni(Context context, SmartMedicCallback callback) {
        this(context, callback, "", "");
    }

    /**
     * Builds dbPath as the files directory plus a suffix; the suffix is empty when
     * SmartMedicConfig.encodeEnabled is false. It passes dbPath and the files directory path to
     * native code while holding the lock.
     */
    public SmartMedicJni(Context context, SmartMedicCallback callback, String str, String str2) {
        String suffix;
        String dbPath;
        this.context = context;
        this.callback = callback;
        if (SmartMedicConfig.encodeEnabled) {
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(context.getFilesDir().getAbsolutePath()));
            suffix = w.A("");
            dbPath = stringBuilder.append(suffix).toString();
        } else {
            StringBuilder append = new StringBuilder(String.valueOf(context.getFilesDir().getAbsolutePath()));
            suffix = "";
            dbPath = append.append(suffix).toString();
        }
        String basePath = new StringBuilder(String.valueOf(this.context.getFilesDir().getAbsolutePath())).append("").toString();
        this.lock.lock();
        try {
            nativeSetDbPathReload(this.context, dbPath, basePath);
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log(null, e.getMessage());
            loaded = false;
            // Load the library from the stored path and try once more.
            if (SmartMedicConfig.libraryPath.length() > 0) {
                loadLibrary(SmartMedicConfig.libraryPath);
            }
            try {
                nativeSetDbPathReload(this.context, dbPath, basePath);
            } catch (UnsatisfiedLinkError e2) {
                DebugLog.log(null, e.getMessage());
                loaded = false;
            }
        }
        // Released after both attempts, so the retry also runs under the lock.
        this.lock.unlock();
    }

    /**
     * Hands str to System.load. On success it saves str in SmartMedicConfig.libraryPath so a later
     * constructor can reload from it, sets loaded, and returns true. Any failure is logged and
     * returns false, leaving loaded and the saved path as they were.
     */
    public static boolean loadLibrary(String str) {
        try {
            System.load(str);
            loaded = true;
            SmartMedicConfig.libraryPath = str;
            DebugLog.log(w.A(""), w.A(""));
            return true;
        } catch (UnsatisfiedLinkError error) {
            String tag = w.A("");
            DebugLog.log(tag, error.getMessage());
        } catch (Exception e) {
            String tag = w.A("");
            DebugLog.log(tag, e.getMessage());
        }
        return false;
    }

    public void cancelOperation() {
        this.lock.lock();
        try {
            nativeCheckCancel(this.context);
        } catch (UnsatisfiedLinkError e) {
        }
        this.lock.unlock();
    }

    /**
     * Starts from a default string, so a link error returns that default instead of throwing.
     */
    public String checkRoot(Context context, boolean z) {
        String obj = w.A("");
        this.lock.lock();
        try {
            obj = nativeCheckRoot1(context, z);
        } catch (UnsatisfiedLinkError e) {
        }
        this.lock.unlock();
        return obj;
    }

    /**
     * Tries the check that also takes strArr first. If that symbol is not linked, it falls back to
     * nativeCheckRoot1 with the same flag and drops strArr. If neither links, the default string
     * is returned.
     */
    public String checkRootWithPackages(Context context, boolean z, String[] strArr) {
        String obj = w.A("");
        this.lock.lock();
        try {
            obj = nativeCheckRootAndReturnPackage(context, z, strArr);
        } catch (UnsatisfiedLinkError e) {
            try {
                obj = nativeCheckRoot1(context, z);
            } catch (UnsatisfiedLinkError e2) {
            }
        }
        this.lock.unlock();
        return obj;
    }

    /**
     * Returns an empty string when the native method is not linked.
     */
    public String checkFile(String str) {
        this.lock.lock();
        String obj = "";
        try {
            obj = nativeCheckFile(this.context, str);
        } catch (UnsatisfiedLinkError e) {
        }
        this.lock.unlock();
        return obj;
    }

    /**
     * Takes no lock and catches nothing, so an UnsatisfiedLinkError reaches the caller.
     */
    public String checkFilePath(String str, String str2) {
        return nativeCheckFilePath(this.context, str, str2);
    }

    public void reload() {
        try {
            nativeReload();
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Turns callbacks back on before the run, so events reach callback again after
     * disableCallbacks. Only Exception is caught, so an UnsatisfiedLinkError, being an Error,
     * propagates after finally releases the lock.
     */
    public void checkAll(boolean z) {
        this.callbacksDisabled = false;
        this.lock.lock();
        try {
            nativeCheckAll(this.context, z, false);
        } catch (Exception e) {
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Unlike the one-argument form, this passes recheckPermission through and catches only
     * UnsatisfiedLinkError.
     */
    public void checkAll(boolean z, boolean recheckPermission) {
        this.callbacksDisabled = false;
        this.lock.lock();
        try {
            nativeCheckAll(this.context, z, recheckPermission);
        } catch (UnsatisfiedLinkError e) {
        }
        this.lock.unlock();
    }

    public void cancel() {
        this.lock.lock();
        try {
            nativeCheckCancel(this.context);
        } catch (UnsatisfiedLinkError e) {
        }
        this.lock.unlock();
    }

    // Called from native code; returns 0 once callbacks are disabled.
    public int callbackEvent(int status, int cb, String build) {
        if (this.callbacksDisabled) {
            return 0;
        }
        // status is not forwarded; only cb and build reach onEvent, and callback must be non-null
        // or this call throws.
        this.callback.onEvent(cb, build);
        return 1;
    }

    /**
     * Same as checkAll(false), which also turns callbacks back on.
     */
    public void checkAllQuietly() {
        checkAll(false);
    }

    /**
     * Takes no lock, so another thread can call it while checkAll holds the lock during a run.
     * After that, native callbacks receive 0.
     */
    public void disableCallbacks() {
        this.callbacksDisabled = true;
    }

    /**
     * A link error is not caught here; finally still releases the lock before the error
     * propagates.
     */
    public String rootCheckResult() {
        this.lock.lock();
        String nativeCheckRoot;
        try {
            nativeCheckRoot = nativeCheckRoot();
        } finally {
            this.lock.unlock();
        }
        return nativeCheckRoot;
    }

    /**
     * Returns an empty string when the native method is not linked.
     */
    public String lastDbLog() {
        this.lock.lock();
        String obj = "";
        try {
            obj = nativeLastDbLog();
        } catch (UnsatisfiedLinkError e) {
        }
        this.lock.unlock();
        return obj;
    }
}
