/*
 * App-wide helpers: starting the background service and the popup, activity and task state,
 * installed apps and the app market, device state (battery, screen, network, tablet), pinning a
 * home-screen widget, contacting support over WeChat and starting the third-party SDKs (Umeng,
 * JPush and the ad SDK). adStartInitSuc records the ad SDK start-up for the splash screen's log:
 * [0] start was called, [1] its callback ran, [2] it succeeded.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Pair;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.BuildConfig;
import cn.galvito.andpodsop.activity.MainActivity;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.service.BackgroundService;

import cn.jpush.android.api.JPushInterface;

import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class AppUtil {
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    private static final String WECHAT_CORP_ID = "YOUR_WECHAT_CORP_ID";
    private static final String WECHAT_SERVICE_URL = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Two clicks closer together than this count as one.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;
    private static final AtomicInteger sequence = new AtomicInteger((int) (System.currentTimeMillis() % 100000));
    private static boolean thirdSdkInit;

    /**
     * [0] the ad SDK start was called, [1] its callback ran, [2] it started successfully.
     */
    public static boolean[] adStartInitSuc = new boolean[3];

    public static void startService(Context context) {
        startService(context, false);
    }

    /**
     * Starts BackgroundService, asking it to rescan when rescan is true. Without the
     * battery-optimisation exemption the service runs in the foreground (it then calls
     * startForeground itself), so it is started as a foreground service.
     */
    public static void startService(Context context, boolean rescan) {
        Intent intent = new Intent(context, BackgroundService.class);
        intent.putExtra(Constant.EXTRA_RESCAN, rescan);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PermissionManager.lackBackgroundServicePermission(context)) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            LogUtil.e("start service failed: " + e.getMessage());
        }
    }

    /**
     * The battery popup opened from outside an activity.
     */
    public static Intent startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The popup opened by the service on a connect; the caller adds the device.
     */
    public static Intent getPopupIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Opens the phone's voice assistant.
     */
    public static void startAssistant(Context context) {
        Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent assist = new Intent(Intent.ACTION_ASSIST);
            assist.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(assist);
            } catch (ActivityNotFoundException ignored) {
                LogUtil.e("no voice assistant");
            }
        }
    }

    /**
     * Hides or shows the app's tasks in the recent-apps list.
     */
    public static void checkAndRemoveRecent(Activity activity, boolean hide) {
        android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        try {
            List<android.app.ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks == null) {
                return;
            }
            for (android.app.ActivityManager.AppTask task : tasks) {
                task.setExcludeFromRecents(hide);
            }
        } catch (Exception e) {
            LogUtil.e("set exclude from recents failed: " + e.getMessage());
        }
    }

    /**
     * Whether an activity of that class is alive in this process.
     */
    public static boolean isActivityActive(Context context, String className) {
        if (cn.galvito.andpodsop.util.ActivityManager.getInstance().isActivityAlive(className)) {
            return true;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        try {
            for (android.app.ActivityManager.AppTask task : am.getAppTasks()) {
                android.app.ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info.topActivity != null && className.equals(info.topActivity.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e("read app tasks failed: " + e.getMessage());
        }
        return false;
    }

    /**
     * Whether an activity of that class sits at the bottom of one of the app's tasks, so finishing
     * the activities above it returns to it.
     */
    public static boolean isActivityActiveInBase(Activity activity, String className) {
        android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        try {
            for (android.app.ActivityManager.AppTask task : am.getAppTasks()) {
                android.app.ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info.baseActivity != null && className.equals(info.baseActivity.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e("read app tasks failed: " + e.getMessage());
        }
        return false;
    }

    public static boolean isAppAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static CharSequence getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static void startAppMarket(Context context) {
        Intent intent = getMarketIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    public static void startAppMarket(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(getMarketIntent(activity), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent getMarketIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    /**
     * Other installed apps that offer an audio-effect panel; their effects can clash with the
     * app's equalizer. The app itself and system apps are left out.
     */
    public static ArrayList<ResolveInfo> findAudioEffectActivities(Context context) {
        ArrayList<ResolveInfo> result = new ArrayList<>();
        Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list == null) {
            return result;
        }
        for (ResolveInfo info : list) {
            if (info.activityInfo == null || context.getPackageName().equals(info.activityInfo.packageName)) {
                continue;
            }
            ApplicationInfo appInfo = info.activityInfo.applicationInfo;
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            result.add(info);
        }
        return result;
    }

    /**
     * Opens the support chat in WeChat's customer-service window.
     */
    public static void chatByWechat(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = WECHAT_CORP_ID;
        req.url = WECHAT_SERVICE_URL;
        api.sendReq(req);
    }

    /**
     * The listen tab's audio content is in Chinese, so it is offered only on Chinese systems.
     */
    public static boolean showListen() {
        Locale locale = Locale.getDefault();
        return "zh".equalsIgnoreCase(locale.getLanguage());
    }

    /**
     * The phone's battery level in percent and whether it is charging, read from the sticky
     * ACTION_BATTERY_CHANGED broadcast.
     */
    public static Pair<Integer, Boolean> getSystemBattery(Context context) {
        Intent batteryStatus = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                boolean charging = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && batteryManager.isCharging();
                return new Pair<>(Math.max(level, 0), charging);
            }
            return new Pair<>(0, false);
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int percent = (level >= 0 && scale > 0) ? Math.round(level * 100f / scale) : 0;
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        return new Pair<>(percent, charging);
    }

    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (capabilities != null) {
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isMobile(String number) {
        return number != null && MOBILE_PATTERN.matcher(number).matches();
    }

    /**
     * A fresh sequence number for each JPush alias call.
     */
    public static int generateUniqueSequence() {
        return sequence.incrementAndGet();
    }

    public static int[] mergeArray(int[]... arrays) {
        int length = 0;
        for (int[] array : arrays) {
            if (array != null) {
                length += array.length;
            }
        }
        int[] result = new int[length];
        int index = 0;
        for (int[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, index, array.length);
                index += array.length;
            }
        }
        return result;
    }

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Asks the launcher to pin a widget of the provider. When it is placed, the launcher sends the
     * app-private "createAppWidget" broadcast with the new appWidgetId and the styleId. The
     * PendingIntent must be mutable so that the launcher can add the widget id. Returns false when
     * the launcher cannot pin widgets.
     */
    public static boolean createWidget(Context context, ComponentName provider, int styleId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
        if (appWidgetManager == null || !appWidgetManager.isRequestPinAppWidgetSupported()) {
            return false;
        }
        Intent callback = new Intent(Constant.ACTION_CREATE_APPWIDGET);
        callback.setPackage(context.getPackageName());
        callback.putExtra("styleId", styleId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent successCallback = PendingIntent.getBroadcast(context, styleId, callback, flags);
        return appWidgetManager.requestPinAppWidget(provider, null, successCallback);
    }

    /**
     * Whether the user accepted the current privacy agreement (LauncherActivity stores the version).
     */
    public static boolean isAgreementAccepted() {
        return (Integer) SPHelp.getAppParam(BuildConfig.KEY_AGREEMENET_CHANGE, 0) >= Constant.AGREENTMENT_VERSION;
    }

    /**
     * Starts Umeng analytics, JPush, the Tencent location and map SDKs (their privacy consent) and
     * the ad SDK once per process. Before the privacy agreement is accepted only Umeng's pre-init
     * runs (App calls this at start); LauncherActivity calls it again after consent.
     */
    public static synchronized void initThirdSDK(Application application) {
        if (thirdSdkInit) {
            return;
        }
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);
        UMConfigure.preInit(application, UMENG_APP_KEY, BuildConfig.FLAVOR);
        if (!isAgreementAccepted()) {
            return;
        }
        thirdSdkInit = true;
        UMConfigure.init(application, UMENG_APP_KEY, BuildConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, "");

        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        JPushInterface.init(application);

        LocationUtil.initLocation();

        adStartInitSuc[0] = true;
        GDTAdSdk.initWithoutStart(application, GDT_APP_ID);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                adStartInitSuc[1] = true;
                adStartInitSuc[2] = true;
            }

            @Override
            public void onStartFailed(Exception e) {
                adStartInitSuc[1] = true;
                adStartInitSuc[2] = false;
                LogUtil.e("ad sdk start failed: " + (e == null ? "" : e.getMessage()));
            }
        });
    }
}
