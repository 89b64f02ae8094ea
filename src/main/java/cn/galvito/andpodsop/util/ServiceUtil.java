/*
 * Keeps the notification listener bound. When listener access is granted but NotificationService
 * is not running, the system is asked to bind it again: requestRebind on Android N and later,
 * and on older versions a disable/enable of the component, which makes the system rebind it.
 */
package cn.galvito.andpodsop.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import cn.galvito.andpodsop.service.NotificationService;

import java.util.List;

public class ServiceUtil {

    public static void checkAndStartNotifyService(Context context) {
        if (!SettingUtil.notificationsEnabled(context)) {
            return;
        }
        ComponentName componentName = new ComponentName(context, NotificationService.class);
        if (isServiceRunning(context, componentName)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(componentName);
        } else {
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    private static boolean isServiceRunning(Context context, ComponentName componentName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (componentName.equals(info.service) && info.pid == android.os.Process.myPid()) {
                return true;
            }
        }
        return false;
    }
}
