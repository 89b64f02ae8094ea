/*
 * Connects a headset chosen in the add-headset flow and owns the scanners that flow shares: a
 * BleScanUtil for adverts and a BluetoothUtil for paired and discovered devices. connectDevice
 * starts pairing for a device that is not bonded yet, and asks BluetoothChatA2dpService to connect
 * the audio profile of one that is; it returns the label for the retry button shown if the
 * attempt fails. onDestroy stops both scanners.
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.galvito.andpodsop.R;

public class HeadsetPairManager {
    private final BleScanUtil bleScanUtil;
    private final BluetoothUtil bluetoothUtil;

    public HeadsetPairManager(Context context) {
        bleScanUtil = new BleScanUtil();
        bluetoothUtil = new BluetoothUtil(context);
    }

    public BleScanUtil getBleScanUtil() {
        return bleScanUtil;
    }

    public BluetoothUtil getBluetoothUtil() {
        return bluetoothUtil;
    }

    /**
     * @return the string resource for the retry button: re-pair for a pairing attempt, reconnect
     * for a bonded device
     */
    public int connectDevice(BluetoothDevice device) {
        if (device == null) {
            return R.string.text_repair;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Discovery slows down pairing and connecting, so it is stopped first.
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                BluetoothChatA2dpService.getInstance().connectA2dp(device);
                return R.string.text_reconnect;
            }
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                device.createBond();
            }
        } catch (SecurityException e) {
            LogUtil.e("connect device without permission: " + e.getMessage());
        }
        return R.string.text_repair;
    }

    public void onDestroy() {
        bleScanUtil.stopScan();
        try {
            bluetoothUtil.stopSearch();
        } catch (RuntimeException e) {
            LogUtil.e("stop search failed: " + e.getMessage());
        }
    }
}
