/*
 * Builds ordered lists of the permissions and system settings still missing for Bluetooth
 * scanning, location, background pop-ups and the battery whitelist, then walks the host activity
 * through them one entry at a time. The static checks decide which PermissionInfo entries go into
 * a list, and the request* instance methods store that list in mPermissionInfoList and show the
 * entry at currentPosition through onDisPlayView. When the user acts on an entry,
 * requestPermission starts a runtime request or a settings screen. The host must forward
 * onActivityResult and onRequestPermissionsResult here, where the real system state is checked
 * again. Each satisfied entry calls scrollToNextPosition, which shows the next entry or calls
 * onFinish after the last one.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.PermissionGuideActivity;
import cn.galvito.andpodsop.entity.PermissionInfo;

import com.umeng.umcrash.UMCrash;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * description: 权限申请管理器
 */
public class PermissionManager {
    /**
     * Every dialog and settings screen is launched from this activity, so its results arrive in
     * that activity's callbacks and must be passed to this manager.
     */
    private final Activity mContext;
    /**
     * The request* methods and scrollToNextPosition call this listener without a null check, so it
     * must be non-null before any flow starts; only the two result callbacks check it for null.
     */
    private final OnPermissionRequestListener mOnPermissionRequestListener;
    /**
     * Index of the entry currently shown; it starts at 0, only scrollToNextPosition increases it,
     * and the request* methods replace the list without resetting it.
     */
    private int currentPosition;
    /**
     * The queue being walked; each request* method that finds something missing replaces it
     * wholesale instead of appending to the old list.
     */
    private List<PermissionInfo> mPermissionInfoList = new ArrayList<>();
    /**
     * Null until the first runtime request; permissionCheck replaces it each time so
     * onRequestPermissionsResult can hand the grant results to the pending request.
     */
    private PermissionUtil.PermissionTool permissionTool;

    public PermissionManager(Activity context, OnPermissionRequestListener onPermissionRequestListener) {
        this.mContext = context;
        mOnPermissionRequestListener = onPermissionRequestListener;
    }

    /**
     * 获取后台弹出需要的权限
     *
     * @param context 上下文
     * @return 需要授权的权限数据集
     */
    public static List<PermissionInfo> getBackGroundPopupNeedPermission(Context context) {
        List<PermissionInfo> permissionInfoList = new ArrayList<>();

        // The overlay entry (code 5) is only ever added on Android Q and above, because
        // lackPlayTopPermission returns false below Q.
        if (lackPlayTopPermission(context)) {
            permissionInfoList.add(new PermissionInfo(
                    R.mipmap.ic_permission_popup,
                    context.getResources().getString(R.string.overlay),
                    context.getResources().getString(R.string.overlay_content),
                    0,
                    5,
                    new String[0]));
        }
        // The background-start entry (code 108) uses the default text and icon unless one of the
        // two vendor checks below matches, and then swaps both resources together.
        if (lackBackgroundStartPermission(context)) {
            int res = R.string.overlay_content_hw;
            int iconRes = R.mipmap.ic_permission_popup_hw;
            // 机型不同，内容也不同
            if (SystemPermissionHandler.isVIVO()) {
                res = R.string.overlay_content_vivo;
                iconRes = R.mipmap.ic_permission_popup_vivo;
            } else if (SystemPermissionHandler.isXiaomi()) {
                res = R.string.overlay_content_mi;
                iconRes = R.mipmap.ic_permission_popup_mi;
            }
            // Unlike the overlay entry, this one uses the longer constructor, which also takes a 0
            // and the label of a button that leads to the settings page.
            permissionInfoList.add(new PermissionInfo(
                    iconRes,
                    context.getResources().getString(R.string.overlay_mv),
                    context.getResources().getString(res),
                    0,
                    108,
                    new String[0],
                    0,
                    context.getString(R.string.text_go_setting)));
        }
        return permissionInfoList;
    }

    /**
     * 获取后台电池优化要显示的页面信息
     *
     * @param context 上下文
     * @return 权限描述集
     */
    public static List<PermissionInfo> getBackgroundServiceNeedPermission(Context context) {
        // Always returns exactly one battery entry with code 1, whatever the current state;
        // requestBackgroundServicePermission decides beforehand whether it is needed.
        PermissionInfo permissionInfo = new PermissionInfo(
                R.drawable.ic_battery_charging_full_black_24dp,
                context.getResources().getString(R.string.back_server),
                context.getResources().getString(R.string.back_server_content),
                1,
                1,
                new String[0]);
        List<PermissionInfo> permissionInfoList = new ArrayList<>();
        permissionInfoList.add(permissionInfo);
        return permissionInfoList;
    }

    /**
     * 获取权限扫描依赖的权限集合
     *
     * @param context 上下文
     * @return 需要authorize的权限集合
     */
    public static List<PermissionInfo> getBatteryScanNeedPermission(Context context) {
        // Picks the hint and the optional choice text by API level: on API 30 and above, or on API
        // 29 when the vendor check matches, the default hint is paired with the "only while in
        // use" text. On other API 29 devices the background-location hint is paired with the
        // "allow always" text, and below 29 the default hint is kept with optional value 0.
        int versionCode = Build.VERSION.SDK_INT;
        int hintRes = R.string.allow_location_permission_content;
        int optionalPermission = 0;
        if (versionCode >= Build.VERSION_CODES.R || (versionCode == Build.VERSION_CODES.Q && SystemPermissionHandler.isXiaomi())) {
            optionalPermission = R.string.allow_permission_location_only_use;
        } else if (versionCode == Build.VERSION_CODES.Q) {
            hintRes = R.string.allow_location_background_permission_content;
            optionalPermission = R.string.allow_permission_location_forever;
        }
        // All five candidate entries are built first, and only those whose condition holds are
        // added, always in the order BLE scan (7), location (2), background location (3), location
        // service (4), Bluetooth on (8).
        PermissionInfo bleScanInfo = new PermissionInfo(
                R.mipmap.ic_permission_ble_12,
                context.getResources().getString(R.string.allow_bluetooth_permission),
                context.getResources().getString(R.string.allow_bluetooth_permission_content),
                1, 7, PermissionUtil.PermissionTool.permissionBLESCAN);
        PermissionInfo locationInfo = new PermissionInfo(
                R.mipmap.ic_permission_location,
                context.getResources().getString(R.string.allow_location_permission),
                context.getResources().getString(hintRes),
                0,
                2,
                PermissionUtil.PermissionTool.getMainPermission(),
                optionalPermission, "");
        PermissionInfo backGroundLocationInfo = new PermissionInfo(
                R.mipmap.ic_permission_location,
                context.getResources().getString(R.string.allow_location_background_permission),
                context.getResources().getString(R.string.allow_location_background_permission_content),
                0,
                3,
                PermissionUtil.PermissionTool.permissionBackGroundLocation,
                R.string.allow_permission_location_forever, "");
        PermissionInfo locationManagerInfo = new PermissionInfo(
                R.mipmap.ic_permission_location_service,
                context.getResources().getString(R.string.allow_location_service),
                context.getResources().getString(R.string.lack_permission_location_service_11),
                0,
                4,
                new String[0]);
        PermissionInfo blueToothOpenInfo = new PermissionInfo(
                R.mipmap.ic_permission_bluetooth,
                context.getResources().getString(R.string.allow_bluetooth),
                context.getResources().getString(R.string.allow_bluetooth_content),
                0,
                8,
                new String[0]);
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth adapter, so the Bluetooth-on entry is
        // never added there.
        boolean notAllowBlueTooth = defaultAdapter != null && !defaultAdapter.isEnabled();
        // Both location flags are forced to false on API 31 and above, where the BLE scan entry
        // takes their place. Example: on API 31 with the scan permission missing and Bluetooth off
        // the list is [7, 8]. On API 30 with foreground location missing and location services off
        // it is [2, 4], plus 3 if background location is also missing.
        boolean lackLocationPermission = versionCode < Build.VERSION_CODES.S && PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.getMainPermission());
        // 需要授权后台定位
        boolean needBackgroundMainPermission = versionCode < Build.VERSION_CODES.S && PermissionUtil.PermissionTool.lackBackGroundLocation(context);
        // 定位服务没开启
        boolean notAllowLocationService = isLackLocServiceAndroid11(context);
        // The list may come back empty when nothing is missing; callers that read index 0 guard
        // the call with a matching lack check.
        List<PermissionInfo> permissionInfoList = new ArrayList<>();
        if (isLackBleScanPermission(context)) {
            permissionInfoList.add(bleScanInfo);
        }
        if (lackLocationPermission) {
            // 前台定位权限
            permissionInfoList.add(locationInfo);
        }
        if (needBackgroundMainPermission) {
            // 后台定位权限
            permissionInfoList.add(backGroundLocationInfo);
        }
        if (notAllowLocationService) {
            // 定位服务开启权限
            permissionInfoList.add(locationManagerInfo);
        }
        if (notAllowBlueTooth) {
            // 蓝牙开启权限
            permissionInfoList.add(blueToothOpenInfo);
        }
        return permissionInfoList;
    }

    /**
     * 获取定位依赖的权限集合
     *
     * @param context 上下文
     * @return 需要authorize的权限集合
     */
    public static List<PermissionInfo> getLocationNeedPermission(Context context) {
        // Uses the same API-level rules as getBatteryScanNeedPermission but different hint
        // resources. On API 29 without the vendor match, the foreground entry reuses the
        // background hint.
        int versionCode = Build.VERSION.SDK_INT;
        int hintRes = R.string.allow_location_permission_content_l;
        int optionalPermission = 0;
        if (versionCode >= Build.VERSION_CODES.R || (versionCode == Build.VERSION_CODES.Q && SystemPermissionHandler.isXiaomi())) {
            optionalPermission = R.string.allow_permission_location_only_use;
        } else if (versionCode == Build.VERSION_CODES.Q) {
            hintRes = R.string.lack_permission_location_l_b;
            optionalPermission = R.string.allow_permission_location_forever;
        }
        PermissionInfo locationInfo = new PermissionInfo(
                R.mipmap.ic_permission_location,
                context.getResources().getString(R.string.allow_location_permission),
                context.getResources().getString(hintRes),
                0,
                2,
                PermissionUtil.PermissionTool.getMainPermission(),
                optionalPermission, "");
        // The background entry reuses the foreground title and only changes the hint and the
        // "allow always" option.
        PermissionInfo backGroundLocationInfo = new PermissionInfo(
                R.mipmap.ic_permission_location,
                context.getResources().getString(R.string.allow_location_permission),
                context.getResources().getString(R.string.lack_permission_location_l_b),
                0,
                3,
                PermissionUtil.PermissionTool.permissionBackGroundLocation,
                R.string.allow_permission_location_forever, "");
        PermissionInfo locationManagerInfo = new PermissionInfo(
                R.mipmap.ic_permission_location_service,
                context.getResources().getString(R.string.allow_location_service),
                context.getResources().getString(R.string.lack_permission_location_service),
                0,
                4,
                new String[0]);

        // Unlike the scan variant, these checks are not limited to API levels below 31, and
        // location services count on every API level, so location entries can appear here on any
        // version.
        boolean lackLocationPermission = PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.getMainPermission());
        // 需要授权后台定位
        boolean needBackgroundMainPermission = PermissionUtil.PermissionTool.lackBackGroundLocation(context);
        // 定位服务开启
        boolean notAllowLocationService = !PermissionManager.isLocServiceEnable(context);
        List<PermissionInfo> permissionInfoList = new ArrayList<>();
        if (lackLocationPermission) {
            // 前台定位权限
            permissionInfoList.add(locationInfo);
        }
        if (needBackgroundMainPermission) {
            // 后台定位权限
            permissionInfoList.add(backGroundLocationInfo);
        }
        if (notAllowLocationService) {
            // 定位服务开启权限
            permissionInfoList.add(locationManagerInfo);
        }
        return permissionInfoList;
    }


    /**
     * 是否缺乏后台弹出相关权限
     *
     * @param context 上下文
     * @return 后台弹出依赖的权限是否缺少，{@code true}-缺少
     */
    public static boolean isLackBackGroundPopupNeedPermission(Context context) {
        // 悬浮窗权限
        boolean lackPlayTopPermission = lackPlayTopPermission(context);
        // 后台弹出权限
        boolean lackBackgroundStartPermission = lackBackgroundStartPermission(context);
        // Both checks run before they are combined, so both system queries are made even when the
        // first one already returns true.
        return lackPlayTopPermission || lackBackgroundStartPermission;
    }

    /**
     * 是否缺乏扫描权限集合
     *
     * @param context 上下文
     * @return true扫描权限不足
     */
    public static boolean isLackBleScanPermission(Context context) {
        int versionCode = Build.VERSION.SDK_INT;
        // Always false below API 31, so the BLE scan entry and the subscription below only ever
        // occur on API 31 and above.
        boolean lackScanPermission = versionCode >= Build.VERSION_CODES.S && PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.permissionBLESCAN);
        if (lackScanPermission) {
            // 缺少扫描权限时发起一次空的订阅，回调中不做处理
            Observable.just("").subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
        // The result is the flag computed before the subscription, so the subscription never
        // changes what is returned.
        return lackScanPermission;
    }

    /**
     * 是否缺乏蓝牙权限
     *
     * @param context 上下文
     * @return 扫描是否需要的蓝牙权限不足，{@code true}-不够
     */
    public static boolean isLackBluetoothPermission(Context context) {
        int versionCode = Build.VERSION.SDK_INT;
        // Covers the BLE scan permission on 31 and above, the main location permission below 31,
        // and Bluetooth being switched off. It does not check whether location services are on.
        return (versionCode >= Build.VERSION_CODES.S && PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.permissionBLESCAN)) ||
                (versionCode < Build.VERSION_CODES.S && PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.getMainPermission())) ||
                (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled());
    }


    /**
     * 是否缺乏蓝牙权限
     *
     * @param context 上下文
     * @return 扫描是否需要的蓝牙权限不足，{@code true}-不够
     */
    public static boolean isLackBluetoothPermissionList(Context context) {
        int versionCode = Build.VERSION.SDK_INT;
        // Same as isLackBluetoothPermission but without the location-permission branch below API
        // 31, so on older devices only the Bluetooth switch is checked.
        return (versionCode >= Build.VERSION_CODES.S && PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.permissionBLESCAN)) ||
                (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    /**
     * 是否缺少定位权限
     *
     * @param context 上下文
     * @return 缺少定位权限, {@code true}缺少
     */
    public static boolean isLackLocPermission(Context context) {
        // Checks a different permission array, mainNeedPermissions10, from
        // isLackLocPermissionScan, so the two checks can disagree.
        return PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.mainNeedPermissions10);
    }

    /**
     * 是否缺少扫描定位权限
     *
     * @param context 上下文
     * @return 缺少定位权限, {@code true}缺少
     */
    public static boolean isLackLocPermissionScan(Context context) {
        return PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.getMainPermission());
    }

    /**
     * android 11的定位服务是扫描需要的
     *
     * @param context 上下文
     * @return android 11 或 android 12 以下的鸿蒙系统上定位服务未开启时为 {@code true}
     */
    public static boolean isLackLocServiceAndroid11(Context context) {
        int versionCode = Build.VERSION.SDK_INT;
        // True only on API 30 exactly, or below API 31 when the vendor OS check matches, and then
        // only while no location provider is enabled.
        return (versionCode == Build.VERSION_CODES.R ||
                (SystemPermissionHandler.isHarmonyOS() && versionCode < Build.VERSION_CODES.S)) &&
                !isLocServiceEnable(context);
    }

    /**
     * 是否缺少定位权限，1、没开启定位服务 2、没有定位权限
     *
     * @param context 上下文
     * @return 缺少定位权限, {@code true}缺少
     */
    public static boolean isLackLocationNeedPermission(Context context) {
        // True when location services are off or the permissions in mainNeedPermissions10 are
        // missing. This is the condition requestLocationNeedPermission and
        // requestAllNeedPermission use.
        return !PermissionManager.isLocServiceEnable(context) || PermissionManager.isLackLocPermission(context);
    }

    /**
     * 提前判断缺少的权限
     *
     * @param context 上下文
     * @return 缺少的权限，{@code true}-缺少
     */
    public static boolean isLackMainPermission(Context context) {
        // The pop-up part only counts when the cached config enables auto pop-up.
        // requestAllNeedPermission applies the same gate, so the two agree on whether pop-up
        // entries are needed.
        return isLackScanPermission(context) ||
                (isLackBackGroundPopupNeedPermission(context) && SystemUtil.getCacheConfig().getPopupConfig().isAutoPopup()) ||
                isLackLocationNeedPermission(context);
    }

    /**
     * 扫描依赖权限是否缺乏
     *
     * @param context 上下文
     * @return {@code true}-缺乏权限
     */
    public static boolean isLackScanPermission(Context context) {
        int versionCode = Build.VERSION.SDK_INT;
        // Matches the conditions that fill getBatteryScanNeedPermission, except background
        // location. So when this is true that list holds at least one entry, which
        // requestBatteryScanPermission reads at currentPosition.
        return (versionCode >= Build.VERSION_CODES.S && PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.permissionBLESCAN)) ||
                (versionCode < Build.VERSION_CODES.S && PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.getMainPermission())) ||
                isLackLocServiceAndroid11(context)
                || (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled());

    }

    /**
     * 判断存储权限是否缺乏
     *
     * @return 存储是否缺乏，{@code true}-缺乏
     */
    public static boolean isLackStoragePermission() {
        return PermissionUtil.PermissionTool.lackPermission(PermissionUtil.PermissionTool.permissionStorage);
    }

    /**
     * 判断定位服务有没有开启
     *
     * @param context 上下文
     * @return true 有一个开启就行
     */
    public static boolean isLocServiceEnable(Context context) {
        // Returns true if either the GPS or the network provider is enabled. For example,
        // network-only location with GPS off still counts as enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // gps定位
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 网络定位
        boolean netWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // 满足一个就行
        return gpsProvider || netWorkProvider;
    }

    /**
     * 判断是否缺乏后台电池权限
     *
     * @param context 上下文
     * @return 缺乏后台电池优化权限，{@code true}-不够
     */
    public static boolean lackBackgroundServicePermission(Context context) {
        // Always false below Android O, so the battery whitelist is never requested on those
        // versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !context.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 是否缺乏后台弹出界面的权限
     *
     * @param context 上下文
     * @return {@code true}-系统不允许后台弹出界面
     */
    public static boolean lackBackgroundStartPermission(Context context) {
        return !SystemPermissionHandler.isBackgroundStartAllowed(context);
    }

    /**
     * 是否缺少悬浮窗权限
     *
     * @param context 上下文
     * @return {@code true}-没有授权
     */
    public static boolean lackPlayTopPermission(Context context) {
        // A null context or an API level below Q gives false, meaning "not lacking", so no overlay
        // request is made in those cases.
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context);
    }

    /**
     * 开启权限申请界面
     *
     * @param context      上下文
     * @param index        要显示的权限
     * @param requestCode requestCode，吊起后activityForResult请求
     */
    public static void startPermissionActivity(Activity context, int index, int requestCode) {
        // Launched for a result, so the guide activity's result comes back to the caller's
        // onActivityResult with this requestCode.
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        intent.putExtras(PermissionGuideActivity.buildBundle(index));
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 开启权限申请提示界面
     * @param context 上下文
     * @param continuePermission 是否继续其他权限
     * @param requestCode 请求码
     */
    public static void startPermissionActivity(Activity context, boolean continuePermission, int requestCode) {
        // Started with startActivity rather than for a result. The requestCode only travels inside
        // the bundle, and this launch never produces an onActivityResult call.
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        intent.putExtras(PermissionGuideActivity.buildBundle(continuePermission,requestCode));
        context.startActivity(intent);

    }

    public static void startPlayTopPermissionRequest(Activity context, int requestCode) {
        // Opens the overlay settings for this package only. requestPermission passes 5, which
        // onActivityResult handles as the overlay case.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The request codes here are the same numbers as the entry state codes, because each settings
     * screen is launched with its entry's code. Each case checks the actual system state again and
     * calls scrollToNextPosition only when it is satisfied; otherwise the same entry stays on
     * screen.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every non-negative code notifies the listener first, including codes that no case below
        // handles.
        if (requestCode >= 0 && mOnPermissionRequestListener != null) {
            mOnPermissionRequestListener.onPerRequestFinish();
        }
        switch (requestCode) {
            // 电池优化白名单
            case 1:
                // Below API 23 this case does nothing, so the flow stays on the battery entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Either an OK result or the system already reporting the app as whitelisted
                    // counts as success. The stored flag records the outcome.
                    if (resultCode == Activity.RESULT_OK || mContext.getSystemService(PowerManager.class)
                            .isIgnoringBatteryOptimizations(mContext.getPackageName())) {
                        SPHelp.setAppParam("battery-ignore", true);
                        scrollToNextPosition();
                    } else {
                        // On refusal the position is kept, and the general battery-optimization
                        // list is opened, but only if some activity can handle that intent.
                        Toast.makeText(mContext, mContext.getString(R.string.battery_reject_hint), Toast.LENGTH_LONG).show();
                        Intent backgroundServiceIntent = new Intent();
                        backgroundServiceIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        if (backgroundServiceIntent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(backgroundServiceIntent);
                        }
                    }
                }
                break;
            // Codes 2, 3 and 7 come back from the app-details screen opened by noAllGranted. The
            // permissions of the current entry are checked again.
            case 2:
            case 3:
            case 7:
                // 定位权限
                if (!PermissionUtil.PermissionTool.lackPermission(mPermissionInfoList.get(currentPosition).getPermissions())) {
                    scrollToNextPosition();
                }
                break;
            case 4:
                // Code 4 returns from the location-source settings opened by
                // requestLocationService, and the flow advances only if a provider is now enabled.
                if (PermissionManager.isLocServiceEnable(mContext)) {
                    scrollToNextPosition();
                }
                break;
            case 5:
                // 悬浮窗权限申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(mContext)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.top_view_auth_hint2), Toast.LENGTH_LONG).show();
                } else {
                    scrollToNextPosition();
                }
                break;
            case 8:
                // Code 8 is checked against the adapter's current state, and the flow advances
                // only once Bluetooth reports enabled.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    scrollToNextPosition();
                }
                break;
            case 108:
                // Code 108 returns from the vendor settings page opened by requestPermission. The
                // system check is repeated before advancing.
                if (PermissionManager.lackBackgroundStartPermission(mContext)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.top_view_auth_hint_mv), Toast.LENGTH_LONG).show();
                } else {
                    scrollToNextPosition();
                }
                break;
            default:
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The listener is notified on every runtime result. If no runtime request has been made,
        // permissionTool is null and nothing else happens.
        if (mOnPermissionRequestListener != null) {
            mOnPermissionRequestListener.onPerRequestFinish();
        }
        if (permissionTool != null) {
            permissionTool.onRequestPermissionResult(mContext, requestCode, permissions, grantResults);
        }
    }

    /**
     * 依次申请需要的全部权限
     */
    public List<PermissionInfo> requestAllNeedPermission() {
        // Builds one combined queue: scan entries first, then location entries when location is
        // lacking, then pop-up entries when auto pop-up is enabled.
        mPermissionInfoList = getBatteryScanNeedPermission(mContext);
        if (PermissionManager.isLackLocationNeedPermission(mContext)) {
            for (PermissionInfo info : getLocationNeedPermission(mContext)) {
                if (!containsStateCode(mPermissionInfoList, info.getStateCode())) {
                    mPermissionInfoList.add(info);
                }
            }
        }
        if (PermissionManager.isLackBackGroundPopupNeedPermission(mContext) && SystemUtil.getCacheConfig().getPopupConfig().isAutoPopup()) {
            mPermissionInfoList.addAll(getBackGroundPopupNeedPermission(mContext));
        }
        // The entry at currentPosition is shown immediately, so the list must reach that index
        // when this is called.
        mOnPermissionRequestListener.onDisPlayView(currentPosition, mPermissionInfoList.get(currentPosition));
        return mPermissionInfoList;
    }

    /**
     * 开启后台电池白名单权限申请
     */
    public List<PermissionInfo> requestBackgroundServicePermission() {
        // When the whitelist is already granted, the old list is returned unchanged and nothing is
        // displayed.
        if (PermissionManager.lackBackgroundServicePermission(mContext)) {
            mPermissionInfoList = getBackgroundServiceNeedPermission(mContext);
            mOnPermissionRequestListener.onDisPlayView(currentPosition, mPermissionInfoList.get(currentPosition));
        }
        return mPermissionInfoList;
    }

    /**
     * 开启权限申请流程
     */
    public List<PermissionInfo> requestBatteryScanPermission() {
        // 判断扫描权限申请
        if (PermissionManager.isLackScanPermission(mContext)) {
            // Only replaces the queue when something needed for scanning is missing; otherwise the
            // previous list is returned and no view is shown.
            mPermissionInfoList = getBatteryScanNeedPermission(mContext);
            mOnPermissionRequestListener.onDisPlayView(currentPosition, mPermissionInfoList.get(currentPosition));
        }
        return mPermissionInfoList;
    }

    /**
     * 定位权限申请
     */
    public List<PermissionInfo> requestLocationNeedPermission() {
        // 判断定位权限申请
        if (PermissionManager.isLackLocationNeedPermission(mContext)) {
            // Replaces the queue with the location entries and shows the current one only when
            // location services or the location permission are lacking.
            mPermissionInfoList = getLocationNeedPermission(mContext);
            mOnPermissionRequestListener.onDisPlayView(currentPosition, mPermissionInfoList.get(currentPosition));
        }
        return mPermissionInfoList;
    }

    /**
     * 悬浮窗及后台弹出权限申请
     */
    public List<PermissionInfo> requestPlayTopPermission() {
        // Replaces the queue with the overlay and background-start entries and shows the current
        // one only when one of them is lacking.
        if (PermissionManager.isLackBackGroundPopupNeedPermission(mContext)) {
            mPermissionInfoList = getBackGroundPopupNeedPermission(mContext);
            mOnPermissionRequestListener.onDisPlayView(currentPosition, mPermissionInfoList.get(currentPosition));
        }
        return mPermissionInfoList;
    }

    /**
     * Handles the user's action on the displayed entry by its state code, and every known code
     * logs a click event. Each branch either launches a system dialog or screen, whose result
     * returns through the forwarded callbacks, or advances at once when nothing is missing.
     * Unknown codes do nothing.
     */
    public void requestPermission(PermissionInfo info) {
        switch (info.getStateCode()) {
            case 2:
            case 3:
                UmEventUtil.eventModularClick(mContext.getString(R.string.event_click, info.getTitle()), mContext.getString(R.string.page,info.getTitle()));
                // Codes 2 and 3 carry the runtime location permissions of the entry, and the
                // request is tied to the current index.
                permissionCheck(currentPosition, info.getPermissions());
                break;
            case 1:
                UmEventUtil.eventModularClick(mContext.getString(R.string.event_click, info.getTitle()), mContext.getString(R.string.page,info.getTitle()));
                // The whitelist is checked again at click time, so an entry granted in the
                // meantime is simply skipped.
                if (lackBackgroundServicePermission(mContext)) {
                    // 缺少电池白名单权限
                    try {
                        Intent backgroundServiceIntent = new Intent();
                        backgroundServiceIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        backgroundServiceIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        // If no activity can handle the whitelist request, the flag is stored and
                        // the flow advances anyway, so it does not stop on a screen that cannot
                        // open.
                        if (backgroundServiceIntent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivityForResult(backgroundServiceIntent, 1);
                        } else {
                            SPHelp.setAppParam("battery-ignore", true);
                            scrollToNextPosition();
                        }
                    } catch (Throwable e) {
                        // Any error while building or launching the intent is written to a custom
                        // crash log, and the position stays unchanged.
                        UMCrash.generateCustomLog(e, "permissionCheckException");
                    }
                } else {
                    scrollToNextPosition();
                }
                break;
            case 5:
                UmEventUtil.eventModularClick(mContext.getString(R.string.event_click, info.getTitle()), mContext.getString(R.string.page,info.getTitle()));
                // Request code 5 lines up with the overlay case in onActivityResult.
                if (PermissionManager.lackPlayTopPermission(mContext)) {
                    // 缺少悬浮窗权限
                    startPlayTopPermissionRequest(mContext, 5);
                } else {
                    scrollToNextPosition();
                }
                break;
            case 4:
                UmEventUtil.eventModularClick(mContext.getString(R.string.event_click, info.getTitle()), mContext.getString(R.string.page,info.getTitle()));
                requestLocationService();
                break;
            case 108:
                // 厂商后台弹出权限
                UmEventUtil.eventModularClick(mContext.getString(R.string.event_click, info.getTitle()), mContext.getString(R.string.page,info.getTitle()));
                if (PermissionManager.lackBackgroundStartPermission(mContext)) {
                    // Passing 108 makes the returning result land in the 108 case of
                    // onActivityResult.
                    SystemPermissionHandler.goPermissionSetting(mContext, 108);
                } else {
                    scrollToNextPosition();
                }
                break;
            case 8:
                UmEventUtil.eventModularClick(mContext.getString(R.string.event_click, info.getTitle()), mContext.getString(R.string.page,info.getTitle()));
                requestBluetooth();
                break;
            case 7:
                UmEventUtil.eventModularClick(mContext.getString(R.string.event_click, info.getTitle()), mContext.getString(R.string.page,info.getTitle()));
                // The BLE scan entry (code 7) goes through the same runtime-permission path as the
                // location entries.
                permissionCheck(currentPosition, info.getPermissions());
                break;
            default:

                break;
        }
    }

    /**
     * Below API 23 runtime permissions are not requested, so the flow just advances. The
     * currentPosition parameter hides the field, so noAllGranted reads the entry at the index
     * passed in, even if the field moves later.
     */
    private void permissionCheck(int currentPosition, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionTool = new PermissionUtil.PermissionTool(new PermissionUtil.PermissionListener() {
                @Override
                public void allGranted() {
                    scrollToNextPosition();
                }

                @Override
                public void noAllGranted(int[] grantResults) {
                    // The state code picks the toast text, 7 for scan and anything else for
                    // location. It also becomes the request code for the app-details screen, so
                    // codes 2, 3 and 7 are checked again in onActivityResult.
                    int state = mPermissionInfoList.get(currentPosition).getStateCode();
                    if (state == 7) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.lack_permission_ble_scan_12_hint), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.lack_permission_location_hint), Toast.LENGTH_LONG).show();
                    }
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivityForResult(intent, state);
                    }
                }
            });
            // A new tool replaces any earlier one, so results for an older request are no longer
            // delivered to its listener.
            permissionTool.checkAndRequestPermission(mContext, permissions);
        } else {
            scrollToNextPosition();
        }
    }

    private static boolean containsStateCode(List<PermissionInfo> list, int stateCode) {
        for (PermissionInfo info : list) {
            if (info.getStateCode() == stateCode) {
                return true;
            }
        }
        return false;
    }

    private void requestBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If Bluetooth is already on, the flow advances. Otherwise it calls enable() and advances
        // only when that call returns true, so a false return leaves the entry on screen.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            scrollToNextPosition();
        } else if (bluetoothAdapter.enable()) {
            scrollToNextPosition();
        }
    }

    private void requestLocationService() {
        // 判断定位服务有没有开启
        if (!PermissionManager.isLocServiceEnable(mContext)) {
            Intent locationService = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mContext.startActivityForResult(locationService, 4);
        } else {
            scrollToNextPosition();
        }
    }

    private void scrollToNextPosition() {
        // Example: with three entries at position 1, 1 + 1 < 3, so entry 2 is shown; at position
        // 2, 3 < 3 is false, so onFinish is called.
        if (currentPosition + 1 < mPermissionInfoList.size()) {
            // The event is logged with the title of the entry just completed, before the
            // pre-increment moves the index.
            UmEventUtil.customEventOpenPermission(mPermissionInfoList.get(currentPosition).getTitle());
            mOnPermissionRequestListener.onDisPlayView(++currentPosition, mPermissionInfoList.get(currentPosition));
        } else {
            mOnPermissionRequestListener.onFinish();
        }
    }

    /**
     * Host callbacks: onDisPlayView runs whenever the shown entry changes, onFinish after the last
     * entry is satisfied, and onPerRequestFinish after each forwarded system result.
     */
    public interface OnPermissionRequestListener {
        /**
         * 更新UI
         *
         * @param position             position
         * @param defaultPermissionBean 当前要显示的权限信息
         */
        void onDisPlayView(int position, PermissionInfo defaultPermissionBean);

        /**
         * 权限授权失败
         */
        void onFailure();

        /**
         * 权限授权成功
         */
        void onFinish();

        /**
         * 权限请求结束一次
         */
        void onPerRequestFinish();
    }
}
