/*
 * Checks and requests Android runtime permissions for media or storage, location and Bluetooth,
 * choosing the permission set by SDK level. Static helpers only report whether permissions are
 * held. A PermissionTool instance sends a request under REQUEST_CODE_REQUEST_PERMISSION; once the
 * host activity passes the result to onRequestPermissionResult, it reports allGranted or
 * noAllGranted to its PermissionListener. If everything is already held, checkAndRequestPermission
 * calls allGranted at once without prompting, so the listener can fire before the call returns.
 * startAppSettings opens the system app details screen so the user can grant permissions by hand.
 */
package cn.galvito.andpodsop.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.app.AppContext;

/**
 * 权限工具类,主要用于运行的时候申请危险权限
 */
public class PermissionUtil {

    /**
     * 权限相关请求码(Storage)
     */
    public static final int IMAGE_PERMISSION_CODE = 257;//图片权限
    /**
     * 请求状态码
     */
    private static final int REQUEST_CODE_REQUEST_SETTING = 1028;
    /**
     * Prefix for a package URI; with the package name appended it points the settings intent at
     * this app's own details page.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Shared by checkAndRequestPermission and onRequestPermissionResult; the latter ignores
     * results that carry any other code.
     */
    public static final int REQUEST_CODE_REQUEST_PERMISSION = 1027;

    //检查是否图片权限
    public static boolean hasImagePermission(Activity activity) {
        // Below Android 13 (TIRAMISU), both the legacy read and write storage permissions must be
        // held. From 13 on, all three granular media permissions (audio, images, video) are
        // required, so a single denial returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
        }
        int mediaAudio = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_AUDIO);
        int mediaImage = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        int mediaVideo = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO);
        return mediaAudio == PackageManager.PERMISSION_GRANTED && mediaImage == PackageManager.PERMISSION_GRANTED&&mediaVideo == PackageManager.PERMISSION_GRANTED;
    }

    //申请图片权限
    public static void requestImagePermission(Activity activity) {
        // Requests the same set that hasImagePermission checks at this SDK level, under
        // IMAGE_PERMISSION_CODE, so the result reaches the activity with that code and not through
        // PermissionTool.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, IMAGE_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO}, IMAGE_PERMISSION_CODE);

        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity) {
        // Checks READ_EXTERNAL_STORAGE alone, whatever the SDK level.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Instance methods need a listener; the static arrays and helpers can be used without one. The
     * arrays are public, non-final static fields, so reassigning one changes it for every caller.
     */
    public static class PermissionTool {
        //平台版本大于等于6.0需要动态申请的权限,谨慎修改
        public static String[] mainNeedPermissionsLow = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        /**
         * Android 10 (Q) list, which adds background location to the foreground pair.
         */
        public static String[] mainNeedPermissions10 = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        public static String[] permissionBackGroundLocation = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        /**
         * Not chosen by getMainPermission; callers pass it explicitly to the request and check
         * methods.
         */
        public static String[] permissionBLESCAN = new String[]{Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT};
        public static String[] permissionStorage = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        /**
         * Never null-checked, so a null listener fails at the first callback.
         */
        private final PermissionListener mListener;

        //权限监听回调
        public PermissionTool(PermissionListener mListener) {
            this.mListener = mListener;
        }

        /**
         * Tests run in order. Android 11+ or Q with SystemPermissionHandler.isXiaomi() true
         * returns only the foreground pair; other Q returns the three-entry list; Android 6 to 9
         * returns the foreground pair; below 6 returns an empty array, meaning nothing to request.
         * Example: SDK 29 with isXiaomi false fails the first test and returns
         * mainNeedPermissions10.
         */
        public static String[] getMainPermission() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && SystemPermissionHandler.isXiaomi()))
                return mainNeedPermissionsLow;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                return mainNeedPermissions10;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                return mainNeedPermissionsLow;
            return new String[]{};
        }

        /**
         * 判断Android 11及以上，或Android 10的小米设备是否缺少后台定位权限
         *
         * @param context 上下文
         * @return 缺少后台定位权限返回true
         */
        public static boolean lackBackGroundLocation(Context context) {
            // Same condition as the first branch of getMainPermission, so background location is
            // reported missing exactly where that method left it out of the main request;
            // elsewhere the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && SystemPermissionHandler.isXiaomi())) {
                return PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
            return false;
        }

        /**
         * 判断Android 11及以上是否缺少后台定位权限
         *
         * @param context 上下文
         * @return 缺少true, 不缺少false
         */
        public static boolean lackBackGroundLocationMap(Context context) {
            // Unlike lackBackGroundLocation, Android 10 always returns false here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
            return false;
        }

        /**
         * 判空是否有前台位置，无则无法访问附近蓝牙设备
         *
         * @param context 上下文
         * @return Android 6.0到11之间缺少精确定位权限返回true
         */
        public static boolean lackForeGroundLocation(Context context) {
            // The range includes Android 11 (R); outside 6 to 11 the result is false even if fine
            // location is denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                return PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            return false;
        }

        /**
         * 是否无权限
         *
         * @param permissions 权限列表
         * @return 列表非空且有任一权限未授予时返回true
         */
        public static boolean lackPermission(String... permissions) {
            // Empty input counts as not lacking.
            if (permissions.length == 0) {
                return false;
            }
            // ok turns true as soon as one permission is denied. Example: fine denied and coarse
            // granted returns true. The check uses the application context from AppContext, not
            // an activity.
            boolean ok = false;
            for (String permission : permissions) {
                ok = ok || (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(AppContext.getContext(), permission));
            }
            return ok;
        }

        /**
         * 检查并申请权限
         *
         * @param activity       上下文
         * @param needPermission 所需要的权限
         */
        public void checkAndRequestPermission(Activity activity, String... needPermission) {
            // ok stays true only if every permission is already granted, so an empty argument list
            // counts as all granted and calls allGranted.
            boolean ok = true;
            for (String permission : needPermission) {
                ok = ok && (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, permission));
            }
            if (ok) {
                mListener.allGranted();
                return;
            }
            // Requests the whole list, including permissions already held; the activity must pass
            // the answer back through onRequestPermissionResult.
            ActivityCompat.requestPermissions(activity, needPermission, REQUEST_CODE_REQUEST_PERMISSION);
        }

        /**
         * 权限请申请结果，全部同意时回调allGranted，否则回调noAllGranted
         *
         * @param context      上下文
         * @param requestCode  请求码
         * @param permissions  权限列表
         * @param grantResults 权限结果列表
         */
        public void onRequestPermissionResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE_REQUEST_PERMISSION) {
                // An empty grantResults array means the request was cancelled, so noAllGranted is called.
                boolean ok = grantResults.length > 0;
                for (int i : grantResults) {
                    ok = ok && (i == PackageManager.PERMISSION_GRANTED);
                }
                if (ok) {
                    mListener.allGranted();
                } else {
                    // Passes the raw results so the listener can match them by index against the
                    // permissions it requested; the permissions array itself is not passed on.
                    mListener.noAllGranted(grantResults);
                }
            }
        }

        public void startAppSettings(Activity activity) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName()));
            // The result returns to the activity under REQUEST_CODE_REQUEST_SETTING; nothing in
            // this class handles it.
            activity.startActivityForResult(intent, REQUEST_CODE_REQUEST_SETTING);
        }
    }

    /**
     * Callbacks from PermissionTool; exactly one of them runs for each check that is already
     * satisfied or each matching result.
     */
    public interface PermissionListener {

        void allGranted();

        void noAllGranted(int[] grantResults);
    }


}
