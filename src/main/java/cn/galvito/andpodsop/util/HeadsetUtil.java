/*
 * Keeps a per-device cache of headset settings keyed by Bluetooth address, and decodes headset
 * data from BLE scan results. The map is loaded lazily from the "headset-config-cache" app
 * preference on first use and shared by every static method. Each method that changes it writes
 * the whole map back as JSON, so callers must go through these methods for changes to survive a
 * restart. A separately held selected config is re-resolved against the map on each read, so
 * callers always get the cached instance.
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.bluetooth.ble.BleSearcher;
import cn.galvito.andpodsop.entity.AnimationPreEnum;
import cn.galvito.andpodsop.entity.ChipEnum;
import cn.galvito.andpodsop.entity.DeviceLocInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.IconTypeEnum;
import cn.galvito.andpodsop.entity.LayoutStyleEnum;
import cn.galvito.andpodsop.entity.ProtocolEnum;
import cn.galvito.andpodsop.entity.StatusBarIconEnum;
import cn.galvito.andpodsop.entity.TapControlEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.network.manager.PreDataManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadsetUtil {
    private static final double PATH_LOSS_EXPONENT_DOUBLE = 2.0;
    private static final float REFERENCE_RSSI_55 = 55;
    private static final double REFERENCE_RSSI_59 = 59;
    private static final float PATH_LOSS_EXPONENT_FLOAT = 2.0f;
    private static final int MIN_RSSI = -100;
    private static final int MAX_RSSI = 0;
    /**
     * Null until first access; after that it is the single live copy that every lookup returns and
     * every write serializes.
     */
    private static Map<String, HeadsetDataConfig> headsetDataConfigMap;
    /**
     * Holds a config object, but the getter swaps it for the map entry with the same address, or
     * clears it when the map is empty.
     */
    private static HeadsetDataConfig sSelectHeadsetDataConfig;

    public static HeadsetDataConfig getLastConnectHeadset() {
        for (HeadsetDataConfig headsetDataConfig : getCacheHeadsetConfigs().values()) {
            if (headsetDataConfig.isLastConnect())
                return headsetDataConfig;
        }
        // After the loop the map is known to be non-null. With no flagged entry, the first value
        // in HashMap iteration order is returned, which is not a stable order. An empty map yields
        // whatever the selection getter returns, which is null in that case.
        return headsetDataConfigMap.values().isEmpty() ? getsSelectHeadsetDataConfig() : new ArrayList<>(headsetDataConfigMap.values()).get(0);
    }

    public static List<HeadsetDataConfig> getConnectedHeadset() {
        List<HeadsetDataConfig> headsetDataConfigs = new ArrayList<>();
        for (HeadsetDataConfig headsetDataConfig : getCacheHeadsetConfigs().values()) {
            // Compares against the Android STATE_CONNECTED constant, so connecting or
            // disconnecting entries are left out.
            if (headsetDataConfig.getConnectState() == BluetoothAdapter.STATE_CONNECTED) {
                headsetDataConfigs.add(headsetDataConfig);
            }
        }
        return headsetDataConfigs;
    }

    /**
     * Pass an instance taken from the cache: only the map's contents are written, so a flag set on
     * an outside object is not persisted.
     */
    public static void setLastConnectHeadset(HeadsetDataConfig headsetDataConfig) {
        for (HeadsetDataConfig headsetDataConfig1 : getCacheHeadsetConfigs().values()) {
            headsetDataConfig1.setLastConnect(false);
        }
        headsetDataConfig.setLastConnect(true);
        SPHelp.setAppParam("headset-config-cache", mapToJson(headsetDataConfigMap));
    }

    //先从缓存中获取
    public static HeadsetEnum getCacheHeadsetEnum() {
        for (HeadsetDataConfig headsetDataConfig : getCacheHeadsetConfigs().values()) {
            if (headsetDataConfig.isLastConnect())
                return headsetDataConfig.getHeadsetEnum();
        }
        // Same fallback order as getLastConnectHeadset, but an empty cache gives
        // HeadsetEnum.UNKNOWN instead of a config.
        return headsetDataConfigMap.values().isEmpty() ? HeadsetEnum.UNKNOWN : new ArrayList<>(headsetDataConfigMap.values()).get(0).getHeadsetEnum();
    }

    /**
     * Maps a stored preference string back to an enum by comparing it with localized resource
     * strings. Any value that matches none of them becomes VOICE_ASSISTANT.
     */
    private static TapControlEnum getCacheTapEnum(String cacheTap) {
        if (cacheTap.equals(AppContext.getString(R.string.pref_four_tap_play_pause))) {
            return TapControlEnum.PLAY_PAUSE;
        }
        if (cacheTap.equals(AppContext.getString(R.string.pref_double_tap_default))) {
            return TapControlEnum.DEFAULT;
        }
        if (cacheTap.equals(AppContext.getString(R.string.pref_double_tap_next_track))) {
            return TapControlEnum.NEXT;
        }
        if (cacheTap.equals(AppContext.getString(R.string.pref_double_tap_pre_track))) {
            return TapControlEnum.PREVIOUS;
        }
        return TapControlEnum.VOICE_ASSISTANT;
    }

    /**
     * Moves legacy location-cache entries into per-device configs. Each entry is seeded from the
     * global tap, in-ear and battery-exchange user preferences, so every migrated device starts
     * with the same settings.
     */
    public static void transferLastDataToHeadsetConfig() {
        Map<String, DeviceLocInfo> deviceLocInfoMap = LocationUtil.getCacheDevice();
        if (deviceLocInfoMap == null || deviceLocInfoMap.size() == 0) {
            return;
        }
        for (DeviceLocInfo deviceLocInfo : deviceLocInfoMap.values()) {
            HeadsetDataConfig headsetDataConfig = new HeadsetDataConfig();
            headsetDataConfig.setHeadsetEnum(HeadsetEnum.UNKNOWN);
            // Entries without a Bluetooth address are skipped, because the address is the map key.
            if (deviceLocInfo.getBluetoothEntity() == null || TextUtils.isEmpty(deviceLocInfo.getBluetoothEntity().getAddress())) {
                continue;
            }
            headsetDataConfig.setHeadsetAddress(deviceLocInfo.getBluetoothEntity().getAddress());
            headsetDataConfig.setDeviceLocInfo(deviceLocInfo);
            headsetDataConfig.setHeadsetName(deviceLocInfo.getName());
            headsetDataConfig.setDoubleTap(getCacheTapEnum((String) SPHelp.getUserParam("double-tap", AppContext.getContext().getResources().getString(R.string.pref_double_tap_default))));
            // The four-tap default is the double-tap default string, so an unset four-tap
            // preference becomes TapControlEnum.DEFAULT.
            headsetDataConfig.setFourTap(getCacheTapEnum((String) SPHelp.getUserParam("four-tap", AppContext.getContext().getResources().getString(R.string.pref_double_tap_default))));
            boolean autoSwitch = (boolean) SPHelp.getUserParam("automatic-ear", AppContext.getContext().getResources().getBoolean(R.bool.def_automatic_ear));
            headsetDataConfig.setBatteryExchange((boolean) SPHelp.getUserParam("exchange-battery", AppContext.getContext().getResources().getBoolean(R.bool.def_exchange_battery)));
            headsetDataConfig.setInEarDetector(autoSwitch);
            // Each call rewrites the full cache, so migrating n devices performs n preference
            // writes.
            HeadsetUtil.cacheConfig(headsetDataConfig);
        }
        // Runs only after the loop, which clears the legacy cache so that a later call returns
        // early at the empty check.
        SPHelp.setAppParam("loc-cache", "");
    }

    public static void cacheConfig(HeadsetDataConfig headsetDataConfig) {
        if (headsetDataConfigMap == null) {
            headsetDataConfigMap = jsonToMap((String) SPHelp.getAppParam("headset-config-cache", ""));
        }
        // Relies on HeadsetDataConfig equality. If an equal value is already stored, nothing is
        // put. Otherwise the put replaces any entry with the same address.
        if (!headsetDataConfigMap.containsValue(headsetDataConfig)) {
            headsetDataConfigMap.put(headsetDataConfig.getHeadsetAddress(), headsetDataConfig);
        }
        SPHelp.setAppParam("headset-config-cache", mapToJson(headsetDataConfigMap));
    }

    public static void removeDevice(HeadsetDataConfig headsetDataConfig) {
        if (headsetDataConfigMap == null) {
            headsetDataConfigMap = getCacheHeadsetConfigs();
        }
        // Removing an address that is not cached changes nothing, but the map is still written
        // back.
        headsetDataConfigMap.remove(headsetDataConfig.getHeadsetAddress());
        SPHelp.setAppParam("headset-config-cache", mapToJson(headsetDataConfigMap));
    }

    public static Map<String, HeadsetDataConfig> getCacheHeadsetConfigs() {
        if (headsetDataConfigMap == null) {
            headsetDataConfigMap = HeadsetUtil.jsonToMap((String) SPHelp.getAppParam("headset-config-cache", ""));
        }
        // Returns the live map, so callers' edits change shared state but are saved only on the
        // next write by another method here.
        return headsetDataConfigMap;
    }

    public static int calculateSignalStrengthPercentage(int rssi) {
        if (rssi <= MIN_RSSI) {
            return 0;
        } else if (rssi >= MAX_RSSI) {
            return 100;
        } else {
            // Linear scale from -100 to 0 dBm. For example, rssi -60 gives (-60 + 100) * 100 / 100
            // = 40. Values at or beyond the bounds are clamped to 0 or 100 above.
            int result = (int) ((rssi - MIN_RSSI) * 100d / (MAX_RSSI - MIN_RSSI));
            LogUtil.d("rssi" + rssi + ",result=" + result);
            return result;
        }
    }

    public static double getDistance(int rssi) {
        // Log-distance estimate with reference 55 and exponent 2. For example, rssi -75 gives
        // 10^((75 - 55) / 20) = 10, and rssi -55 gives 1.
        return Math.pow(10, (Math.abs(rssi) - REFERENCE_RSSI_55) / (10 * PATH_LOSS_EXPONENT_FLOAT));
    }

    public static Map<String, HeadsetDataConfig> jsonToMap(String json) {
        // Each enum type gets its own GsonEnumTypeAdapter built with a given constant. mapToJson
        // registers the identical set, so the two must be changed together for stored data to read
        // back.
        Gson gson = new GsonBuilder().serializeNulls().registerTypeAdapter(HeadsetEnum.class, new GsonEnumTypeAdapter<HeadsetEnum>(HeadsetEnum.AIRPODS))
                .registerTypeAdapter(TapControlEnum.class, new GsonEnumTypeAdapter<TapControlEnum>(TapControlEnum.PLAY_PAUSE))
                .registerTypeAdapter(ChipEnum.class, new GsonEnumTypeAdapter<ChipEnum>(ChipEnum.OTHER))
                .registerTypeAdapter(ProtocolEnum.class, new GsonEnumTypeAdapter<ProtocolEnum>(ProtocolEnum.APPLE))
                .registerTypeAdapter(IconTypeEnum.class, new GsonEnumTypeAdapter<IconTypeEnum>(IconTypeEnum.FLAT))
                .registerTypeAdapter(LayoutStyleEnum.class, new GsonEnumTypeAdapter<LayoutStyleEnum>(LayoutStyleEnum.ICON))
                .registerTypeAdapter(AnimationPreEnum.class, new GsonEnumTypeAdapter<AnimationPreEnum>(AnimationPreEnum.PRE_ANIMATION))
                .registerTypeAdapter(StatusBarIconEnum.class, new GsonEnumTypeAdapter<StatusBarIconEnum>(StatusBarIconEnum.CIRCLE))
                .registerTypeAdapter(ThemeEnum.class, new GsonEnumTypeAdapter<ThemeEnum>(ThemeEnum.DARK))
                .create();
        // Both a missing preference and an empty one produce a new empty mutable map.
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        return gson.fromJson(json, new TypeToken<HashMap<String, HeadsetDataConfig>>() {
        }.getType());
    }

    public static <T> String mapToJson(Map<String, T> map) {
        Gson gson = new GsonBuilder().serializeNulls().registerTypeAdapter(HeadsetEnum.class, new GsonEnumTypeAdapter<HeadsetEnum>(HeadsetEnum.AIRPODS))
                .registerTypeAdapter(TapControlEnum.class, new GsonEnumTypeAdapter<TapControlEnum>(TapControlEnum.PLAY_PAUSE))
                .registerTypeAdapter(ChipEnum.class, new GsonEnumTypeAdapter<ChipEnum>(ChipEnum.OTHER))
                .registerTypeAdapter(ProtocolEnum.class, new GsonEnumTypeAdapter<ProtocolEnum>(ProtocolEnum.APPLE))
                .registerTypeAdapter(IconTypeEnum.class, new GsonEnumTypeAdapter<IconTypeEnum>(IconTypeEnum.FLAT))
                .registerTypeAdapter(LayoutStyleEnum.class, new GsonEnumTypeAdapter<LayoutStyleEnum>(LayoutStyleEnum.ICON))
                .registerTypeAdapter(AnimationPreEnum.class, new GsonEnumTypeAdapter<AnimationPreEnum>(AnimationPreEnum.PRE_ANIMATION))
                .registerTypeAdapter(StatusBarIconEnum.class, new GsonEnumTypeAdapter<StatusBarIconEnum>(StatusBarIconEnum.CIRCLE))
                .registerTypeAdapter(ThemeEnum.class, new GsonEnumTypeAdapter<ThemeEnum>(ThemeEnum.DARK))
                .create();
        return gson.toJson(map);
    }

    public static HeadsetDataConfig getHeadsetDataConfigByAddress(String address) {
        return getCacheHeadsetConfigs().get(address);
    }

    public static String getDeviceName(ScanResult result) {
        // Decodes the model from the scan record, then asks PreDataManager for that model's
        // display name.
        return PreDataManager.getInstance().getStickInfoByHeadsetEnum(getDeviceEnum(result)).getHeadsetName();
    }

    public static int getPairTextRes(HeadsetEnum headsetEnum) {
        // cases are HeadsetEnum ordinals
        switch (headsetEnum.ordinal()) {
            case 9:
            case 10:
                return R.string.pair_text_airpods_max;
            case 8:
            case 11:
            case 12:
            case 13:
            case 20:
                return R.string.pair_text_powerbeats_pro;
            case 18:
                return R.string.pair_text_beats_solo_pro;
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 21:
            case 22:
                return R.string.pair_text_beats;
            case 3:
            case 4:
                return R.string.pair_text_airpods_4;
            default:
                return R.string.pair_text_airpods;
        }

    }

    public static HeadsetEnum getDeviceEnum(ScanResult result) {
        if (result == null || result.getScanRecord() == null) {
            LogUtil.d("=========================> 扫描结果为空 或者 设备信息为空");
            return HeadsetEnum.UNKNOWN;
        }
        // Reads the manufacturer-specific block for company id 76. If it is absent, the code tries
        // service data under BleSearcher.uuid.
        byte[] manufacturerData = result.getScanRecord().getManufacturerSpecificData(76);
        byte deviceEnumByte;
        if (manufacturerData == null) {
            byte[] serviceData = result.getScanRecord().getServiceData(BleSearcher.uuid);
            // Needs at least 6 bytes. Byte 5 minus 0x10 is the model code, so 0x14 becomes 0x04.
            // Shorter or missing data gives -1.
            deviceEnumByte = serviceData != null && serviceData.length > 5 ? (byte) (serviceData[5] - 0x10) : (byte) -1;
        } else if (manufacturerData.length >= 17) {
            // Records shorter than 17 bytes are treated as unknown (-1) rather than read
            // partially.
            deviceEnumByte = manufacturerData[3];
        } else {
            deviceEnumByte = -1;
        }
        // Every path reaches the enum through deviceEnumCreator, including the -1 fallback.
        return HeadsetEnum.deviceEnumCreator.getDevice(deviceEnumByte);
    }

    public static double calculateDistance(int rssi) {
        // Second distance model with reference 59 and divisor 25. For example, rssi -84 gives
        // 10^((84 - 59) / 25) = 10, and rssi -59 gives 1.
        return Math.pow(10, (Math.abs(rssi) - REFERENCE_RSSI_59) / 25.0);
    }

    public static HeadsetDataConfig refresh(HeadsetDataConfig headsetDataConfig) {
        if (headsetDataConfigMap == null) {
            headsetDataConfigMap = HeadsetUtil.jsonToMap((String) SPHelp.getAppParam("headset-config-cache", ""));
        }
        // Returns the cached instance for that address, so later edits land on the shared object.
        // An uncached config is returned as-is and is not added.
        HeadsetDataConfig cache = headsetDataConfigMap.get(headsetDataConfig.getHeadsetAddress());
        if (cache != null) {
            return cache;
        }
        return headsetDataConfig;
    }


    /**
     * 获取设备别名，低版本使用反射调用隐藏的API getAliasName
     */
    public static String getAliasName(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        // From Android R onward the public getAlias is used. It returns "" whenever the permission
        // check reports a missing BLE scan permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionManager.isLackBleScanPermission(AppContext.getContext())) {
                return "";
            }
            return device.getAlias();
        }
        String aliasName = null;
        try {
            // Below Android R the hidden getAliasName is called through reflection. Any failure
            // falls back to the device's plain name.
            Method getAliasName = device.getClass().getDeclaredMethod("getAliasName");
            aliasName = (String) getAliasName.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
            aliasName = device.getName();
        }
        return aliasName;
    }

    public static void setsSelectHeadsetDataConfig(HeadsetDataConfig headsetDataConfig) {
        sSelectHeadsetDataConfig = headsetDataConfig;
    }

    public static HeadsetDataConfig getsSelectHeadsetDataConfig() {
        // Re-looks up the selection by address so it always tracks the current cached object, for
        // example after a reload or replacement.
        if (getCacheHeadsetConfigs() != null && getCacheHeadsetConfigs().size() > 0) {
            if (sSelectHeadsetDataConfig != null) {
                sSelectHeadsetDataConfig = headsetDataConfigMap.get(sSelectHeadsetDataConfig.getHeadsetAddress());
            }
            if (sSelectHeadsetDataConfig == null) {
                List<HeadsetDataConfig> headsetDataConfigs = new ArrayList<>(getCacheHeadsetConfigs().values());
                // When there is no selection, or its address has been removed, the entry with the
                // highest numeric connect state is chosen. The map is non-empty in this branch, so
                // get(0) is valid.
                Collections.sort(headsetDataConfigs, (config1, config2) -> config2.getConnectState() - config1.getConnectState());
                sSelectHeadsetDataConfig = headsetDataConfigs.get(0);
                return sSelectHeadsetDataConfig;
            }
            return sSelectHeadsetDataConfig;
        } else {
            // An empty cache clears the selection, so this getter returns null until configs are
            // cached.
            sSelectHeadsetDataConfig = null;
        }
        return sSelectHeadsetDataConfig;
    }

    public static List<HeadsetDataConfig> getValidConfigs() {
        if (headsetDataConfigMap == null) {
            headsetDataConfigMap = HeadsetUtil.jsonToMap((String) SPHelp.getAppParam("headset-config-cache", ""));
        }
        // Returns a copy, so reordering or removing items does not touch the cache.
        return new ArrayList<>(headsetDataConfigMap.values());
    }

    public static void changeHeadsetView(HeadsetDataConfig headsetDataConfig, ImageView target) {
        ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), target);
    }
}
