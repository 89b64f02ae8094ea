/*
 * Vendor detection and the vendors' own "start screens from the background" permission. The
 * vendor checks read Build.MANUFACTURER / Build.BRAND and system properties. Xiaomi keeps the
 * background-start permission as AppOps op 10021 and vivo in its permission-manager provider;
 * other systems have no such switch and are treated as allowing it. goPermissionSetting opens the
 * vendor's permission page for this app, falling back to the system app-details page.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Every member is static and no static field changes after class load, so each check re-reads the
 * Build fields, system properties or system service it needs on every call.
 */
public class SystemPermissionHandler {
    /**
     * MIUI's AppOps code for "display pop-up windows while running in the background".
     */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    /**
     * Locale.ROOT keeps the lower-casing independent of the user's locale, so the contains checks
     * below match however the device capitalises the name, and a null field becomes "" so those
     * checks simply return false.
     */
    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    /**
     * Same normalisation as manufacturer(), applied to Build.BRAND; the vendor checks test both
     * fields, so a match in either one is enough.
     */
    private static String brand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
    }

    /**
     * SystemProperties is not in the public SDK, so it is reached by reflection, and any failure
     * yields "", which every caller here treats as the property being absent.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // The receiver is null because get is a static method.
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isXiaomi() {
        return manufacturer().contains("xiaomi") || brand().contains("xiaomi") || brand().contains("redmi");
    }

    public static boolean isHuawei() {
        return manufacturer().contains("huawei") || brand().contains("huawei") || brand().contains("honor");
    }

    public static boolean isVIVO() {
        return manufacturer().contains("vivo") || brand().contains("vivo") || brand().contains("iqoo");
    }

    /**
     * Three names are grouped into one family here, so goPermissionSetting sends all of them to
     * the same security-center screen.
     */
    public static boolean isOPPO() {
        return manufacturer().contains("oppo") || brand().contains("oppo")
                || manufacturer().contains("realme") || brand().contains("realme")
                || manufacturer().contains("oneplus") || brand().contains("oneplus");
    }

    /**
     * MIUI reports its major version in ro.miui.ui.version.code (13 for MIUI 13) and its name in
     * ro.miui.ui.version.name ("V130" for MIUI 13).
     */
    public static boolean isMIUI13() {
        // The property reads are skipped on other devices, so a stray property elsewhere cannot
        // produce a match.
        if (!isXiaomi()) {
            return false;
        }
        // The numeric code is tried first; if it is not "13", the name is checked by prefix, so
        // "V130" matches while "V12" or "" do not.
        String code = getSystemProperty("ro.miui.ui.version.code");
        if ("13".equals(code)) {
            return true;
        }
        String name = getSystemProperty("ro.miui.ui.version.name");
        return name.startsWith("V13");
    }

    public static boolean isOriginOS() {
        if (!isVIVO()) {
            return false;
        }
        // Either property containing "origin", compared case-insensitively, is enough; an
        // unreadable property is "" and never matches.
        String osName = getSystemProperty("ro.vivo.os.name");
        String displayId = getSystemProperty("ro.vivo.os.build.display.id");
        return osName.toLowerCase(Locale.ROOT).contains("origin")
                || displayId.toLowerCase(Locale.ROOT).contains("origin");
    }

    public static boolean isHarmonyOS() {
        try {
            // The class exists only on some builds; elsewhere Class.forName throws, and catching
            // Throwable also covers linkage errors, so the result is false instead of a crash.
            Class<?> clazz = Class.forName("com.huawei.system.BuildEx");
            Method method = clazz.getMethod("getOsBrand");
            // getOsBrand is static, so the receiver passed to invoke is ignored.
            Object brand = method.invoke(clazz);
            return brand != null && "harmony".equalsIgnoreCase(brand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Only two vendor families expose a readable switch; every other device gets true without any
     * query being made.
     */
    public static boolean isBackgroundStartAllowed(Context context) {
        if (isXiaomi()) {
            return isXiaomiBgStartPermissionAllowed(context);
        }
        if (isVIVO()) {
            return isVivoBgStartPermissionAllowed(context);
        }
        return true;
    }

    private static boolean isXiaomiBgStartPermissionAllowed(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Without the AppOps service there is nothing to query, so the method reports the
        // permission as allowed.
        if (ops == null) {
            return true;
        }
        try {
            // The overload taking an int op code is looked up by reflection, since the public API
            // exposes checkOpNoThrow only with a String op name.
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object result = method.invoke(ops, OP_BACKGROUND_START_ACTIVITY, android.os.Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts as allowed, so a mode such as ignored or default gives
            // false; a reflection failure instead reaches the catch and gives true.
            return result instanceof Integer && (Integer) result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * vivo stores the switch per package in its permission-manager provider; 0 means allowed.
     */
    private static boolean isVivoBgStartPermissionAllowed(Context context) {
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{context.getPackageName()};
        try (Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null)) {
            // No matching row, a missing currentstate column or a failed query all fall through to
            // true; only a row whose currentstate is non-zero gives false.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("currentstate");
                if (index >= 0) {
                    return cursor.getInt(index) == 0;
                }
            }
        } catch (Exception e) {
            LogUtil.e("vivo permission query failed: " + e.getMessage());
        }
        return true;
    }

    /**
     * The vendor screens are tried in the same detection order as the checks above, and
     * requestCode is passed through so the activity gets onActivityResult when the user returns.
     */
    public static void goPermissionSetting(Activity activity, int requestCode) {
        String packageName = activity.getPackageName();
        Intent intent = null;
        if (isXiaomi()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", packageName);
        } else if (isVIVO()) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", packageName);
        } else if (isOPPO()) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.PermissionManagerActivity"));
            intent.putExtra("packageName", packageName);
        } else if (isHuawei()) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
            intent.putExtra("packageName", packageName);
        }
        // When no vendor matched, or its screen could not be started on this device, the system
        // app-details page for this package is opened instead.
        if (intent != null && tryStart(activity, intent, requestCode)) {
            return;
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        tryStart(activity, details, requestCode);
    }

    private static boolean tryStart(Activity activity, Intent intent, int requestCode) {
        // An intent with neither an action nor a component cannot resolve to anything, so it is
        // refused before any start is attempted.
        if (TextUtils.isEmpty(intent.getAction()) && intent.getComponent() == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
