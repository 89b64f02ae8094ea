/*
 * Collects the app's cached settings and headset configurations into Gson JSON trees and uploads
 * them at most once per local calendar day for a logged-in account. init compares the stored
 * last-upload time with now through isIntervalOverOneDay; extracted then puts headSetConfig and
 * commonConfig under two fixed keys, serializes the map and hands it to DataManager.userConfig.
 * Only a response writes the new upload time, so an upload that fails is retried on the next init.
 * Both builders read caches and return an empty object when nothing is cached.
 */
package cn.galvito.andpodsop.util;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.BaseChooseItem;
import cn.galvito.andpodsop.entity.BluetoothEntity;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.DeviceLocInfo;
import cn.galvito.andpodsop.entity.EQConfig;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetGifStick;
import cn.galvito.andpodsop.entity.NotificationConfig;
import cn.galvito.andpodsop.entity.PopupConfig;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.TTSConfig;
import cn.galvito.andpodsop.entity.WidgetConfig;
import cn.galvito.andpodsop.entity.net.Response;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.DataManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public class OperationConfigUtil  {
    /**
     * Preference key for the epoch milliseconds of the last upload that got a response; when
     * unset, init reads the default 0 and treats it as never uploaded.
     */
    public static final String UPLOAD_CONFIG_TIME = "uploadConfigTime";
    /**
     * Top-level keys of the uploaded JSON: the per-headset tree goes under this one, the app-wide
     * tree under COMMON_CONFIG.
     */
    public final static String HEADSET_CONFIG = "headsetConfig";
    public final static String COMMON_CONFIG = "commonConfig";

    /**
     * Builds the app-wide tree from SystemUtil's cached SystemConfig: one nested object per
     * sub-config present, then flat SystemConfig fields, then permission flags. With no cached
     * config the result is {}. An exception is printed and the object is returned as filled so
     * far, so sections added before the failure are kept.
     */
    public static JsonObject commonConfig(){
        SystemConfig systemConfig = SystemUtil.getCacheConfig();
        JsonObject commonObj = new JsonObject();
        if (systemConfig != null){
            try{
                //popup_config
                PopupConfig popupConfig = systemConfig.getPopupConfig();
                if (popupConfig != null){
                    JsonObject popupObj = new JsonObject();
                    popupObj.addProperty("autoPopup",popupConfig.isAutoPopup());
                    popupObj.addProperty("popupDelayClose",popupConfig.getPopupDelayClose());
                    // enumName writes the string "null" for an unset choice, so every popup key is
                    // always present, unlike the notification section below.
                    popupObj.addProperty("theme",enumName(popupConfig.getTheme()));
                    popupObj.addProperty("roundRadius",popupConfig.getRoundRadius());
                    popupObj.addProperty("popupLockScreen",popupConfig.isPopupLockScreen());
                    popupObj.addProperty("popupHorizontalScreen",popupConfig.isPopupHorizontalScreen());
                    popupObj.addProperty("namePosition",enumName(popupConfig.getNamePosition()));
                    popupObj.addProperty("popupEnum",enumName(popupConfig.getPopupEnum()));
                    popupObj.addProperty("audioStreamEnum",enumName(popupConfig.getAudioStreamEnum()));
                    popupObj.addProperty("popupBtnOne",popupConfig.isPopupBtnOne());
                    popupObj.addProperty("nameOne",popupConfig.getNameOne());
                    popupObj.addProperty("appName",popupConfig.getAppName());
                    popupObj.addProperty("appPackageName",popupConfig.getAppPackageName());
                    popupObj.addProperty("randomPopup",popupConfig.isRandomPopup());
                    popupObj.addProperty("popupModeEnum",enumName(popupConfig.getPopupModeEnum()));
                    commonObj.add("popupConfig",popupObj);
                }

                //notification_config
                NotificationConfig notificationConfig = systemConfig.getNotificationConfig();
                if (notificationConfig != null){
                    JsonObject notificationObj = new JsonObject();
                    // Notification choices are added only when set, so unset ones are left out
                    // instead of written as "null"; with all three unset the section is an empty
                    // object.
                    if (notificationConfig.getLayoutStyleEnum() != null){
                        notificationObj.addProperty("layoutStyleEnum",enumName(notificationConfig.getLayoutStyleEnum()));
                    }
                    if (notificationConfig.getIconStyle() != null){
                        notificationObj.addProperty("iconStyle",enumName(notificationConfig.getIconStyle()));
                    }
                    if (notificationConfig.getStatusBarIcon() != null){
                        notificationObj.addProperty("statusBarIcon",enumName(notificationConfig.getStatusBarIcon()));
                    }
                    commonObj.add("notificationConfig",notificationObj);
                }

                //widget_config
                WidgetConfig widgetConfig = systemConfig.getWidgetConfig();
                if (widgetConfig != null){
                    JsonObject widgetObj = new JsonObject();
                    widgetObj.addProperty("theme",enumName(widgetConfig.getTheme()));
                    widgetObj.addProperty("bgTransRate",widgetConfig.getBgTransRate());
                    widgetObj.addProperty("fontTransRate",widgetConfig.getFontTransRate());
                    widgetObj.addProperty("iconStyle",enumName(widgetConfig.getIconStyle()));
                    commonObj.add("widgetConfig",widgetObj);
                }

                //equalizer_config
                EQConfig eqConfig = systemConfig.getEqConfig();
                if (eqConfig != null){
                    JsonObject eqObj = new JsonObject();
                    eqObj.addProperty("equalizer",enumName(eqConfig.getEqualizer()));
                    // Always produces an array: empty when there are no custom levels, otherwise
                    // one number per Short in list order, e.g. [300, -150, 0].
                    com.google.gson.JsonArray levelArray = new com.google.gson.JsonArray();
                    if (eqConfig.getCustomEqLevel() != null){
                        for (Short integer : eqConfig.getCustomEqLevel()) {
                            levelArray.add(integer);
                        }
                    }
                    eqObj.add("customEqLevel",levelArray);
                    eqObj.addProperty("enableEQ", eqConfig.getEnableEQ());
                    eqObj.addProperty("reverbPreset",eqConfig.getReverbPreset());
                    eqObj.addProperty("bassStrength",eqConfig.getBassStrength());
                    commonObj.add("eqConfig",eqObj);
                }

                //tts_config
                TTSConfig ttsConfig = systemConfig.getTtsConfig();
                if (ttsConfig != null){
                    JsonObject ttsObj = new JsonObject();
                    if (ttsConfig.getTtsConfigMap() != null){
                        // When the map is null the ttsConfigMap key is left out of ttsObj
                        // entirely.
                        ttsObj.add("ttsConfigMap",new Gson().toJsonTree(ttsConfig.getTtsConfigMap()).getAsJsonObject());
                    }
                    ttsObj.addProperty("lowBatteryTTS", ttsConfig.isLowBatteryTTS());
                    ttsObj.addProperty("connectTTSText",ttsConfig.getConnectTTSText());
                    ttsObj.addProperty("ttsSwitchEnum",enumName(ttsConfig.getTtsSwitchEnum()));
                    ttsObj.addProperty("ttsVolume",ttsConfig.getTtsVolume());
                    ttsObj.addProperty("connectDisplay", ttsConfig.isConnectDisplay());
                    commonObj.add("ttsConfig",ttsObj);
                }

                //SystemConfig
                commonObj.addProperty("themeEnum",enumName(systemConfig.getThemeEnum()));
                commonObj.addProperty("hideFromRecent", systemConfig.isHideFromRecent());
                commonObj.addProperty("firstActivity",enumName(systemConfig.getFirstActivity()));
                commonObj.addProperty("noRemindCode",systemConfig.getNoRemindCode());
                commonObj.addProperty("noRemindPopup", systemConfig.getNoRemindPopup());
                commonObj.addProperty("permissionTip", systemConfig.isPermissionTip());
                commonObj.addProperty("superPopupCustom", systemConfig.isSuperPopupCustom());
                commonObj.addProperty("caseAlwaysShow", systemConfig.isCaseAlwaysShow());
                commonObj.addProperty("musicVolume",systemConfig.getMusicVolume());
                commonObj.addProperty("keepSilence", systemConfig.isKeepSilence());
                commonObj.addProperty("cacheHeadsetVersion",systemConfig.getCacheHeadsetVersion());
                commonObj.addProperty("logStatus",systemConfig.getLogStatus());
                commonObj.addProperty("showThemeTab", systemConfig.isShowThemeTab());
                commonObj.addProperty("showListenTab", systemConfig.isShowListenTab());

                //permission
                commonObj.addProperty("backgroundStartPermission", !PermissionManager.lackBackgroundStartPermission(AppContext.getContext()));
                commonObj.addProperty("playTopPermission", !PermissionManager.lackPlayTopPermission(AppContext.getContext()));
                commonObj.addProperty("locPermission", !PermissionManager.isLackLocPermission(AppContext.getContext()));
                commonObj.addProperty("storagePermission", !PermissionManager.isLackStoragePermission());
                commonObj.addProperty("backgroundServicePermission", !PermissionManager.lackBackgroundServicePermission(AppContext.getContext()));
                commonObj.addProperty("scanPermission", !PermissionManager.isLackScanPermission(AppContext.getContext()));
                commonObj.addProperty("bluetoothPermission", !PermissionManager.isLackBluetoothPermission(AppContext.getContext()));
                commonObj.addProperty("bluetoothPermissionList", !PermissionManager.isLackBluetoothPermissionList(AppContext.getContext()));
                commonObj.addProperty("backGroundPopupPermission", !PermissionManager.isLackBackGroundPopupNeedPermission(AppContext.getContext()));
                commonObj.addProperty("serviceEnable", PermissionManager.isLocServiceEnable(AppContext.getContext()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return commonObj;
    }

    /**
     * Gives the item's display name; a null item gives the four-letter string "null", not a JSON
     * null, so the result is never a null String.
     */
    public static <T> String enumName(BaseChooseItem<T> entity){
        if (entity != null){
            return entity.getDisplayName();
        }
        return "null";
    }

    /**
     * Performs one upload: builds both trees, serializes the map with Gson (JsonElement values are
     * embedded as JSON, not as quoted strings) and sends the text through DataManager.userConfig,
     * observing the result with the callbacks below.
     */
    private static void extracted() {
        // HashMap keeps no key order, so the two sections may appear in either order in the body.
        Map<String, JsonElement> hashMap = new HashMap<>();
        hashMap.put(HEADSET_CONFIG, headSetConfig());
        hashMap.put(COMMON_CONFIG, commonConfig());
        DataManager.userConfig(new Gson().toJson(hashMap)).subscribe(new Observer<Response>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed and no time is stored, so the next init call tries
                // again.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Response response) {
                // Storing the time only here means a day counts as done only after a response
                // arrived.
                SPHelp.setAppParam(UPLOAD_CONFIG_TIME,System.currentTimeMillis());

            }
        });
    }

    @NonNull
    private static JsonObject getDeviceConfigObj(DeviceConfig deviceConfig) {
        JsonObject deviceObj = new JsonObject();
        deviceObj.addProperty("headsetName",deviceConfig.getHeadsetName());
        deviceObj.addProperty("type", deviceConfig.getType());
        deviceObj.addProperty("pairImage",deviceConfig.getPairImage());
        HeadsetGifStick headsetGifStick = deviceConfig.getHeadsetGifStick();
        if (headsetGifStick != null){
            JsonObject gifObj = new JsonObject();
            gifObj.addProperty("headsetGif",headsetGifStick.getHeadsetGif());
            gifObj.addProperty("caseGif",headsetGifStick.getCaseGif());
            deviceObj.add("headsetGifStick",gifObj);
        }
        return deviceObj;
    }

    @NonNull
    private static JsonObject getDeviceLocOBJ(DeviceLocInfo deviceLocInfo) {
        JsonObject deviceObj;
        deviceObj = new JsonObject();
        deviceObj.addProperty("lat", deviceLocInfo.getLat());
        deviceObj.addProperty("lng", deviceLocInfo.getLng());
        deviceObj.addProperty("name",deviceLocInfo.getName());
        deviceObj.addProperty("address",deviceLocInfo.getAddress());
        deviceObj.addProperty("street",deviceLocInfo.getStreet());
        deviceObj.addProperty("lastUpdateTime",deviceLocInfo.getLastUpdateTime());
        BluetoothEntity bluetoothDevice = deviceLocInfo.getBluetoothEntity();
        if (bluetoothDevice != null){
            JsonObject bleObj = new JsonObject();
            bleObj.addProperty("mAddress",bluetoothDevice.getAddress());
            deviceObj.add("bluetoothDevice",bleObj);
        }
        return deviceObj;
    }

    /**
     * Builds one entry per cached headset under the key it has in HeadsetUtil's map, skipping null
     * configs; a null or empty cache yields {}. An exception, such as a null headset enum reaching
     * serialize, is printed and ends the loop, keeping entries already added.
     */
    public static JsonObject headSetConfig(){
        Map<String, HeadsetDataConfig> cacheHeadsetConfigs = HeadsetUtil.getCacheHeadsetConfigs();
        JsonObject headSetObj = new JsonObject();
        if (cacheHeadsetConfigs != null && !cacheHeadsetConfigs.isEmpty()){
            try{
                Set<String> strings = cacheHeadsetConfigs.keySet();
                Iterator<String> iterator = strings.iterator();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    HeadsetDataConfig headsetDataConfig = cacheHeadsetConfigs.get(key);
                    if (headsetDataConfig != null){
                        JsonObject configObj = new JsonObject();
                        configObj.addProperty("headsetEnum",headsetDataConfig.getHeadsetEnum().serialize());
                        configObj.addProperty("headsetAddress",headsetDataConfig.getHeadsetAddress());
                        configObj.addProperty("inEarDetector", headsetDataConfig.isInEarDetector());
                        configObj.addProperty("doubleTap",enumName(headsetDataConfig.getDoubleTap()));
                        configObj.addProperty("fourTap",enumName(headsetDataConfig.getFourTap()));
                        configObj.addProperty("deviceLocInfoList",headsetDataConfig.getDeviceLocInfoList());
                        configObj.addProperty("pressControlOnce",enumName(headsetDataConfig.getPressControlOnce()));
                        configObj.addProperty("pressControlSecond",enumName(headsetDataConfig.getPressControlSecond()));
                        configObj.addProperty("pressControlThird",enumName(headsetDataConfig.getPressControlThird()));
                        configObj.addProperty("pressControlPlayPause",enumName(headsetDataConfig.getPressControlPlayPause()));
                        configObj.addProperty("pressControlNext",enumName(headsetDataConfig.getPressControlNext()));
                        configObj.addProperty("pressControlPre",enumName(headsetDataConfig.getPressControlPre()));
                        configObj.addProperty("batteryExchange", headsetDataConfig.isBatteryExchange());
                        configObj.addProperty("lastConnect", headsetDataConfig.isLastConnect());
                        configObj.addProperty("recognize", headsetDataConfig.isRecognize());
                        configObj.addProperty("shiedPlayPause", headsetDataConfig.isShiedPlayPause());
                        configObj.addProperty("headsetImage",headsetDataConfig.getHeadsetImage());
                        configObj.addProperty("leftImage",headsetDataConfig.getLeftImage());
                        configObj.addProperty("rightImage",headsetDataConfig.getRightImage());
                        configObj.addProperty("caseImage",headsetDataConfig.getCaseImage());
                        configObj.addProperty("popupEnum",enumName(headsetDataConfig.getPopupEnum()));
                        configObj.addProperty("popupStyleId", headsetDataConfig.getPopupStyleId());
                        configObj.addProperty("newTheme", headsetDataConfig.isNewTheme());
                        DeviceConfig deviceConfig = headsetDataConfig.getDeviceConfig();
                        if (deviceConfig != null){
                            configObj.add("deviceConfig",getDeviceConfigObj(deviceConfig));
                        }
                        DeviceLocInfo deviceLocInfo = headsetDataConfig.getDeviceLocInfo();
                        if (deviceLocInfo != null){
                            configObj.add("deviceLocInfo",getDeviceLocOBJ(deviceLocInfo));
                        }
                        headSetObj.add(key,configObj);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return headSetObj;
    }

    @SuppressLint("CheckResult")
    public static void init(){
        if (AccountManager.getInstance().checkIsLogin()) {
            // The cast needs a stored Long; the 0L default and the currentTimeMillis value written
            // in onNext are both longs.
            long time = (long) SPHelp.getAppParam(UPLOAD_CONFIG_TIME, 0L);
            if (time <= 0) {
                extracted();
                return;
            }
            long now = System.currentTimeMillis();
            boolean isIntervalOverOneDay = isIntervalOverOneDay(now, time);
            if (!isIntervalOverOneDay){
                return;
            }
            extracted();
        }
    }

    /**
     * Tells whether two epoch times fall on different days in the default time zone: each is moved
     * to its day's midnight, then both are divided by a day's length. Example: old day D 08:00,
     * new day D 21:30 give the same midnight, so false; new day D+1 00:05 gives midnights
     * 86,400,000 ms apart, quotients differing by 1, so true. Math.abs makes order irrelevant, so
     * a stored time later than now also counts.
     */
    public static boolean isIntervalOverOneDay(long newTime,long oldTime){
        Calendar newCalendar = Calendar.getInstance();
        Calendar oldCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(newTime);
        oldCalendar.setTimeInMillis(oldTime);
        newCalendar.set(Calendar.HOUR_OF_DAY, 0);
        newCalendar.set(Calendar.MINUTE, 0);
        newCalendar.set(Calendar.SECOND, 0);
        newCalendar.set(Calendar.MILLISECOND, 0);
        oldCalendar.set(Calendar.HOUR_OF_DAY, 0);
        oldCalendar.set(Calendar.MINUTE, 0);
        oldCalendar.set(Calendar.SECOND, 0);
        oldCalendar.set(Calendar.MILLISECOND, 0);
        // 86,400,000 fits in an int, so the int multiplication does not overflow before widening
        // to long.
        long oneDayTime = 24 * 60 * 60 * 1000;
        long newDate = newCalendar.getTimeInMillis() / oneDayTime;
        long oldDate = oldCalendar.getTimeInMillis() / oneDayTime;
        return Math.abs(oldDate - newDate) > 0;
    }
}
