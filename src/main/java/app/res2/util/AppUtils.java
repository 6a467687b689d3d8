/*
 * Static helpers over system services: package lookups that map a missing package to "" or false,
 * a process exit, and a Wi-Fi MAC read that falls back to "".
 */
package app.res2.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;

/**
 * 설치된 앱 정보와 프로세스 종료.
 */
public class AppUtils {

    /** 설치된 앱의 버전 이름. 없으면 "" */
    public static String getCurrentAppVer(Context context, String packageName) {
        try {
            // Both a missing package and a null versionName give "", so callers never get null.
            String ver = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return ver == null ? "" : ver;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isApplicationInstall(Context context, String packageName) {
        // Flags 0 is enough here: any returned info means installed, and NameNotFoundException
        // means not installed.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void requestKillProcess(Context context) {
        // Only an Activity can finish its task's activities first; any other context goes straight
        // to killing the process.
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
