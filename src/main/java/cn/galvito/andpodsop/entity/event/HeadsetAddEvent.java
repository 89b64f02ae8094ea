/*
 * Posted when a headset has been added or paired; carries its Bluetooth device (may be null).
 */
package cn.galvito.andpodsop.entity.event;

import android.bluetooth.BluetoothDevice;

public class HeadsetAddEvent {
    private final BluetoothDevice bluetoothDevice;

    public HeadsetAddEvent(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
