/*
 * Holds a BLE scan-result filter whose methods are all declared native. The platform binds each
 * call to a native implementation. The static fields are private and are not touched by any Java
 * method here.
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.le.ScanResult;

import cn.galvito.andpodsop.entity.FilterDevice;
import cn.galvito.andpodsop.entity.HeadsetEnum;

import java.util.ArrayList;
import java.util.List;

import shellsuperv.vmppro;

public class DeviceFilterUtil {

    static {
        // Runs once, when the class is first loaded and before any native method can be called,
        // passing seven descending arguments to vmppro.init.
        vmppro.init(0x55);
        vmppro.init(0x54);
        vmppro.init(0x53);
        vmppro.init(0x52);
        vmppro.init(0x51);
        vmppro.init(0x50);
        vmppro.init(0x4f);
    }


    private static final List<FilterDevice> mCacheDeviceInfos = new ArrayList<>();
    private static long lastUpdateTime;
    private static boolean firstReturn = false;
    private static int count = 0;


    public static native final List<ScanResult> dataFilter(List<ScanResult> results);


    private static native int lambda$dataFilter$0(ScanResult result1, ScanResult result2);


    private static native boolean filterMTKU();

    public static native int a(ScanResult o1, ScanResult o2);

    public static native boolean isValid(ScanResult result, HeadsetEnum headsetEnum, boolean resetData);

    public static native void clearCache();

    public static native void putDefault(ScanResult result);

}
