/*
 * Carries a connection state change of a Bluetooth device (a BluetoothProfile state).
 */
package cn.galvito.andpodsop.entity.event;

import android.bluetooth.BluetoothDevice;

public class BlueConnectListener {
    private final BluetoothDevice bluetoothDevice;
    private final int state;

    public BlueConnectListener(BluetoothDevice bluetoothDevice, int state) {
        this.bluetoothDevice = bluetoothDevice;
        this.state = state;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getState() {
        return state;
    }
}
