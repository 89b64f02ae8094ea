/*
 * Collects Bluetooth devices found during discovery, filtered by the headset type given at
 * construction, and reports each match plus the final set to a BluetoothUtil.OnSearchListener.
 * Each match is reported as it arrives, and the accumulated map is handed over when discovery
 * finishes.
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.galvito.andpodsop.bluetooth.ble.BluetoothItem;

import java.util.HashMap;
import java.util.Map;

public class HeadsetSearchReceiver extends BroadcastReceiver {

    /**
     * Keyed by address, so a device found twice keeps only its latest item. The map is never
     * cleared, so it builds up over this receiver's lifetime, and this same instance is what
     * onSearchFinish receives.
     */
    private final Map<String, BluetoothItem> bluetoothDeviceMap = new HashMap<>();
    private final int mType;
    private final BluetoothUtil.OnSearchListener mOnSearchListener;

    public HeadsetSearchReceiver(int type, BluetoothUtil.OnSearchListener onSearchListener) {
        this.mType = type;
        this.mOnSearchListener = onSearchListener;
    }

    /**
     * A BluetoothItem is built for every found device but is stored and reported only when the
     * device is non-null and passes the mType filter. An mType other than the two checked
     * constants records nothing, and a repeated address notifies the listener again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
            }
        } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            mOnSearchListener.onSearchFinish(bluetoothDeviceMap);
        } else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BluetoothItem temp = new BluetoothItem();
            temp.setBluetoothDevice(device);
            if (mType == BluetoothUtil.ONLY_APPLE_HEADSET) {
                if (device != null && Constant.isAirPods(device)) {
                    String address = device.getAddress();
                    bluetoothDeviceMap.put(address, temp);
                    mOnSearchListener.onHeadSetSearch(temp);
                }
            }
            if (mType == BluetoothUtil.ALL_HEADSET) {
                if (device != null && (Constant.isHeadset(device, false) || Constant.isAirPods(device))) {
                    String address = device.getAddress();
                    bluetoothDeviceMap.put(address, temp);
                    mOnSearchListener.onHeadSetSearch(temp);
                }
            }
        }
    }
}
