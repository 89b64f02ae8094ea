/*
 * Mutable holder that pairs a BluetoothDevice with its signal strength and one of the STATE_*
 * connection values.
 */
package cn.galvito.andpodsop.bluetooth.ble;

import android.bluetooth.BluetoothDevice;

public class BluetoothItem {

    /**
     * A new item's connectState is the int default 0, which equals STATE_SAVED, not STATE_NONE,
     * until setConnectState is called.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_SAVED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;


    /**
     * 设备连接状态
     */
    int connectState;
    /**
     * Signal strength exactly as the caller sets it. No conversion happens here.
     */
    int rssi;
    BluetoothDevice bluetoothDevice;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getConnectState() {
        return connectState;
    }

    public int getRssi() {
        return rssi;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }


    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
