/*
 * Reads the installed app's version name and code from the PackageManager.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionUtil {

    /**
     * Flags 0 ask only for the basic PackageInfo; a NameNotFoundException becomes null, which the
     * getters below map to "" and 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the long code is read and cast to int, which keeps its lower 32 bits,
            // the plain versionCode; older versions have only the int field.
            return (int) packageInfo.getLongVersionCode();
        }
        return packageInfo.versionCode;
    }

    /**
     * Name and code together, such as "4.1.6(250)".
     */
    public static String getVersionInfo(Context context) {
        // When the package info is missing this gives "(0)".
        return getVersionName(context) + "(" + getVersionCode(context) + ")";
    }
}
