/*
 * Supplies BLE scan filters and scan settings through native methods, and exposes two service
 * UUIDs as static fields. The static block calls vmppro.init before any of the native methods can
 * be used.
 */
package cn.galvito.andpodsop.bluetooth.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;

import shellsuperv.vmppro;

public class BleSearcher {

    @Keep
    public static ParcelUuid uuid;
    @Keep
    public static ParcelUuid uuidHW;
    private final String TAG = BleSearcher.class.getSimpleName();

    static {
        vmppro.init(220);
        vmppro.init(219);
        vmppro.init(218);
        vmppro.init(217);
        uuid = ParcelUuid.fromString("0000fe2c-0000-1000-8000-00805f9b34fb");
        uuidHW = ParcelUuid.fromString("0000fdee-0000-1000-8000-00805f9b34fb");
    }

    @Nullable
    public native List<ScanFilter> getScanFilter();

    @Nullable
    public native List<ScanFilter> getScanFilterAppleDevice();

    public final native ScanSettings getScanSettings();

    public final native ScanSettings getScanSettingsDelay();


}
