/*
 * Supplies BLE scan filters and scan settings, and exposes two service UUIDs as static fields.
 * getScanFilter covers every advert source the battery parsers read (Apple-format manufacturer
 * data 0x004C, the 0xFE2C and 0xFDEE service data, manufacturer ids 1946, 911 and 0x0075); the
 * vivo and iQOO models are read from the whole raw record, so for them it returns null and the
 * scan sees everything. getScanFilterAppleDevice keeps 0x004C only, for the pairing flow.
 */
package cn.galvito.andpodsop.bluetooth.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.util.HeadsetUtil;

import java.util.ArrayList;
import java.util.List;

public class BleSearcher {

    @Keep
    public static ParcelUuid uuid;
    @Keep
    public static ParcelUuid uuidHW;
    private final String TAG = BleSearcher.class.getSimpleName();

    static {
        uuid = ParcelUuid.fromString("0000fe2c-0000-1000-8000-00805f9b34fb");
        uuidHW = ParcelUuid.fromString("0000fdee-0000-1000-8000-00805f9b34fb");
    }

    @Nullable
    public List<ScanFilter> getScanFilter() {
        HeadsetDataConfig last = HeadsetUtil.getLastConnectHeadset();
        if (last != null) {
            HeadsetEnum headsetEnum = last.getHeadsetEnum();
            if (headsetEnum == HeadsetEnum.VIVO_TWS2 || headsetEnum == HeadsetEnum.VIVO_TWS3 || headsetEnum == HeadsetEnum.IQOOTWS1E) {
                return null;
            }
        }
        List<ScanFilter> filters = new ArrayList<>();
        filters.add(new ScanFilter.Builder().setManufacturerData(0x4C, new byte[0]).build());
        filters.add(new ScanFilter.Builder().setServiceData(uuid, new byte[0]).build());
        filters.add(new ScanFilter.Builder().setServiceData(uuidHW, new byte[0]).build());
        filters.add(new ScanFilter.Builder().setManufacturerData(1946, new byte[0]).build());
        filters.add(new ScanFilter.Builder().setManufacturerData(911, new byte[0]).build());
        filters.add(new ScanFilter.Builder().setManufacturerData(0x75, new byte[0]).build());
        return filters;
    }

    @Nullable
    public List<ScanFilter> getScanFilterAppleDevice() {
        List<ScanFilter> filters = new ArrayList<>();
        filters.add(new ScanFilter.Builder().setManufacturerData(0x4C, new byte[0]).build());
        return filters;
    }

    public final ScanSettings getScanSettings() {
        return new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .build();
    }

    /**
     * Batched results: the scanner holds them for about 3 s and hands them over in
     * onBatchScanResults (callers also flush them).
     */
    public final ScanSettings getScanSettingsDelay() {
        return new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(3000)
                .build();
    }


}
