/*
 * Picks our headset's adverts out of the ones nearby. Apple-format headsets advertise from
 * rotating addresses, so an advert from another address is taken only when it is the nearest
 * (strongest signal) candidate of the model seen within Constant.getTimeNano of it; adverts from
 * the saved address always pass. The candidates are kept in mCacheDeviceInfos until clearCache
 * (on disconnect).
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.le.ScanResult;

import cn.galvito.andpodsop.bluetooth.ble.BleSearcher;
import cn.galvito.andpodsop.entity.FilterDevice;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.ProtocolEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DeviceFilterUtil {

    private static final List<FilterDevice> mCacheDeviceInfos = new ArrayList<>();
    private static long lastUpdateTime;
    /**
     * True once filterMTKU let an advert through since the last clearCache.
     */
    private static boolean firstReturn = false;
    private static int count = 0;


    /**
     * The results of one batch that can belong to the saved headset, strongest first: those from
     * its address, those whose Apple-format (byte 3) or MTK (byte 5 - 0x10) model byte is the
     * saved model's, and for the other makes all of them (their parsers check the source).
     */
    public static final List<ScanResult> dataFilter(List<ScanResult> results) {
        List<ScanResult> filtered = new ArrayList<>();
        HeadsetDataConfig config = HeadsetUtil.getLastConnectHeadset();
        if (config == null || results == null) {
            return filtered;
        }
        HeadsetEnum headsetEnum = config.getHeadsetEnum();
        // The makes BackgroundService reads through their own parsers (from index 1000 up).
        boolean otherMake = headsetEnum.getProtocolEnum() == ProtocolEnum.OTHER
                && headsetEnum.ordinal() >= HeadsetEnum.VIVO_TWS2.ordinal()
                && headsetEnum.ordinal() <= HeadsetEnum.SAMSUNG_GALAXY_BUDS2.ordinal();
        for (ScanResult result : results) {
            if (result == null || result.getScanRecord() == null || result.getDevice() == null) {
                continue;
            }
            byte[] apple = result.getScanRecord().getManufacturerSpecificData(0x4C);
            byte[] mtk = result.getScanRecord().getServiceData(BleSearcher.uuid);
            boolean ownAddress = result.getDevice().getAddress().equals(config.getHeadsetAddress());
            if (ownAddress || otherMake
                    || apple != null && apple.length > 3 && apple[3] == headsetEnum.getIndex()
                    || mtk != null && mtk.length > 5 && (byte) (mtk[5] - 0x10) == headsetEnum.getIndex()) {
                filtered.add(result);
            }
        }
        Collections.sort(filtered, DeviceFilterUtil::strongestFirst);
        return filtered;
    }


    private static int strongestFirst(ScanResult result1, ScanResult result2) {
        return compareRssiDescending(result1, result2);
    }


    /**
     * MTK buds advertise from each bud's address: the first of their adverts after clearCache
     * passes even when the other bud is nearer, so a level shows at once.
     */
    private static boolean filterMTKU() {
        if (firstReturn) {
            return false;
        }
        firstReturn = true;
        return true;
    }

    /**
     * Strongest signal first.
     */
    public static int compareRssiDescending(ScanResult o1, ScanResult o2) {
        return o2.getRssi() - o1.getRssi();
    }

    /**
     * @param ownAddress true when the advert comes from the saved address: it passes at once
     */
    public static boolean isValid(ScanResult result, HeadsetEnum headsetEnum, boolean ownAddress) {
        if (ownAddress) {
            return true;
        }
        if (result == null || result.getDevice() == null || headsetEnum == null) {
            return false;
        }
        String address = result.getDevice().getAddress();
        long time = result.getTimestampNanos();
        long window = Constant.getTimeNano(headsetEnum);
        synchronized (mCacheDeviceInfos) {
            // Candidates not seen within the window of this advert no longer count.
            Iterator<FilterDevice> iterator = mCacheDeviceInfos.iterator();
            FilterDevice current = null;
            while (iterator.hasNext()) {
                FilterDevice device = iterator.next();
                if (device.getAddress().equals(address)) {
                    current = device;
                } else if (Math.abs(time - device.getTimeNano()) > window) {
                    iterator.remove();
                }
            }
            if (current == null) {
                mCacheDeviceInfos.add(new FilterDevice(address, result.getRssi(), time));
            } else {
                current.update(result.getRssi(), time);
            }
            Collections.sort(mCacheDeviceInfos);
            boolean nearest = mCacheDeviceInfos.get(0).getAddress().equals(address);
            if (!nearest && headsetEnum.getProtocolEnum() == ProtocolEnum.MTK) {
                nearest = filterMTKU();
            }
            return nearest;
        }
    }

    public static void clearCache() {
        synchronized (mCacheDeviceInfos) {
            mCacheDeviceInfos.clear();
            firstReturn = false;
        }
    }

    /**
     * Seeds the candidates with one advert.
     */
    public static void putDefault(ScanResult result) {
        if (result == null || result.getDevice() == null) {
            return;
        }
        synchronized (mCacheDeviceInfos) {
            mCacheDeviceInfos.add(new FilterDevice(result.getDevice().getAddress(), result.getRssi(), result.getTimestampNanos()));
            Collections.sort(mCacheDeviceInfos);
        }
    }

}
