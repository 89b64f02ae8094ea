/*
 * Records where a paired headset was last located and measures distances between points. start
 * asks the Tencent location SDK for one fix and hands it to cacheDevice, which turns it into a
 * DeviceLocInfo on the headset's cached HeadsetDataConfig and keeps a newest-first history of at
 * most five entries. The location manager sits in a static field that is created lazily on the
 * first start call and is shared by every listener. initLocation sets the privacy-agreement flags
 * of both the location SDK and the map SDK. getCacheDevice reads a separate map stored under its
 * own preference key.
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.text.TextUtils;

import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.DeviceLocInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationUtil {
    /**
     * Equatorial radius in meters from WGS-84, used as the radius of a sphere.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Null until the first start call, then reused; listeners use it to unregister themselves.
     */
    private static TencentLocationManager tencentLocationManager;

    /**
     * Converts degrees to radians, e.g. 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 根据两点的经纬度计算两点间的直线距离,单位为米
     *
     * @param latLng1 第一个点
     * @param latLng2 第二个点
     * @return 两点间的距离, 单位米
     */

    public static double getDistance(LatLng latLng1, LatLng latLng2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // becomes the central angle between the points.
        double radLat1 = rad(latLng1.getLatitude());
        double radLat2 = rad(latLng2.getLatitude());
        double a = radLat1 - radLat2;
        double b = rad(latLng1.getLongitude()) - rad(latLng2.getLongitude());
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Multiplying the angle by the radius gives the arc length in meters.
        s = s * EARTH_RADIUS;
        // Rounds to four decimals, e.g. 1234.567891 becomes 12345678.91, rounds to 12345679, and
        // gives 1234.5679.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }


    /**
     * A missing preference falls back to the empty string, which jsonToMap turns into an empty
     * map.
     */
    public static Map<String, DeviceLocInfo> getCacheDevice() {
        String json = (String) SPHelp.getAppParam("loc-cache", "");
        return jsonToMap(json);
    }

    private static Map<String, DeviceLocInfo> jsonToMap(String json) {
        Gson gson = new Gson();
        // Null or empty input yields a new mutable map rather than null.
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        return gson.fromJson(json, new TypeToken<HashMap<String, DeviceLocInfo>>() {
        }.getType());
    }

    public static void initLocation() {
        TencentLocationManager.setUserAgreePrivacy(true);
        TencentMapInitializer.setAgreePrivacy(true);
    }

    /**
     * Each call registers a new listener for a GPS-first request with callbacks on the main
     * looper. The listener removes itself on its first callback, so a call handles at most one
     * fix.
     */
    public static void start(BluetoothDevice bluetoothDevice) {
        TencentLocationRequest request = TencentLocationRequest.create()
                .setAllowGPS(true).setGpsFirst(true);
        if (tencentLocationManager == null) {
            tencentLocationManager = TencentLocationManager.getInstance(AppContext.getContext());
        }
        TencentLocationListener listener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation locateResult, int error, String reason) {
                //定位请求回调
                tencentLocationManager.removeUpdates(this);
                double latitude = locateResult.getLatitude();
                double longitude = locateResult.getLongitude();
                // A zero coordinate counts as no fix and nothing is cached. The error and reason
                // arguments are not read.
                if (latitude == 0 || longitude == 0) {
                    return;
                }
                cacheDevice(locateResult, bluetoothDevice);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                //GPS状态回调
            }
        };
        tencentLocationManager.requestLocationUpdates(request, listener, Looper.getMainLooper());
    }

    /**
     * Only headsets that already have a cached config under their Bluetooth address are recorded.
     * Others are dropped without notice.
     */
    private static void cacheDevice(TencentLocation locateResult, BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return;
        }
        HeadsetDataConfig config = HeadsetUtil.getCacheHeadsetConfigs().get(bluetoothDevice.
                getAddress());
        if (config == null) {
            return;
        }
        String address = locateResult.getAddress();
        // With no full address, the non-empty province, city, district, town and street are joined
        // with no separator, e.g. province "A", city "B" and nothing else gives "AB". If all are
        // empty, the result is "".
        if (TextUtils.isEmpty(address)) {
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(locateResult.getProvince())) {
                stringBuilder.append(locateResult.getProvince());
            }
            if (!TextUtils.isEmpty(locateResult.getCity())) {
                stringBuilder.append(locateResult.getCity());
            }
            if (!TextUtils.isEmpty(locateResult.getDistrict())) {
                stringBuilder.append(locateResult.getDistrict());
            }
            if (!TextUtils.isEmpty(locateResult.getTown())) {
                stringBuilder.append(locateResult.getTown());
            }
            if (!TextUtils.isEmpty(locateResult.getStreet())) {
                stringBuilder.append(locateResult.getStreet());
            }
            address = stringBuilder.toString();
        }
        DeviceLocInfo deviceLocInfo = new DeviceLocInfo(locateResult.getLatitude(), locateResult.getLongitude(),
                bluetoothDevice.getName(), bluetoothDevice, address,
                locateResult.getStreet());
        // The new fix becomes the config's current location and is also put at the front of its
        // history.
        config.setDeviceLocInfo(deviceLocInfo);
        String json = config.getDeviceLocInfoList();
        Gson gson = new Gson();
        List<DeviceLocInfo> deviceLocInfoList;
        // The history is a JSON string inside the config. Both an empty string and a null parse
        // result start a new list.
        if (TextUtils.isEmpty(json)) {
            deviceLocInfoList = new ArrayList<>();
        } else {
            deviceLocInfoList = gson.fromJson(json, new TypeToken<List<DeviceLocInfo>>() {
            }.getType());
        }
        if (deviceLocInfoList == null) {
            deviceLocInfoList = new ArrayList<>();
        }
        // Newest first: five stored entries plus this one make six, and the trim keeps the first
        // five, which drops the oldest.
        deviceLocInfoList.add(0, config.getDeviceLocInfo());
        if (deviceLocInfoList.size() > 5) {
            deviceLocInfoList = deviceLocInfoList.subList(0, 5);
        }
        // The list passed through gson.s is stored back on the config, and cacheConfig writes the
        // whole config.
        config.setDeviceLocInfoList(gson.toJson(deviceLocInfoList));
        HeadsetUtil.cacheConfig(config);
    }

    /**
     * Looks up the config by the info's address and clears only the current location. The history
     * list is left as it was.
     */
    public static void removeDevice(DeviceLocInfo info) {
        HeadsetDataConfig config = HeadsetUtil.getCacheHeadsetConfigs().get(info.getAddress());
        config.setDeviceLocInfo(null);
        HeadsetUtil.cacheConfig(config);
    }
}
