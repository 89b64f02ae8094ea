/*
 * Watches Bluetooth adapter and ACL connection broadcasts and reports them to one
 * DeviceSearchListener as a device plus an int state code. The constructor reports at once: 0 when
 * there is no Bluetooth adapter, 2 when the adapter is already on, and otherwise it only registers
 * the receiver. Later callbacks map bonded connections to 2, disconnections to 3, adapter off to 4
 * and adapter on to 5. disconnected() unregisters the receiver when the owner is done.
 */
package cn.galvito.andpodsop.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import cn.galvito.andpodsop.receiver.HeadsetStateReceiver;

/**
 * 耳机设备搜索器
 */
public class HeadSetDeviceSearcher {
    private static final String TAG = "HeadSetDeviceSearcher";

    private final BluetoothAdapter
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();

    private final Context context;
    private final DeviceSearchListener deviceSearchListener;

    private BroadcastReceiver bleStateReceive;

    /**
     * The listener is invoked inside the constructor, so it must be ready to handle calls before
     * this object is returned.
     */
    public HeadSetDeviceSearcher(Context context, DeviceSearchListener deviceSearchListener) {
        super();
        this.context = context;
        this.deviceSearchListener = deviceSearchListener;
        if (mBtAdapter == null) {
            // 设备不支持蓝牙
            deviceSearchListener.headSetState(null, 0);
        } else {
            registerReceive();
            if (mBtAdapter.isEnabled()) {
                // 蓝牙已开启
                deviceSearchListener.headSetState(null, 2);
            }

        }
    }

    private void registerReceive() {
        // Register for broadcasts on BluetoothAdapter state change
        bleStateReceive = new HeadsetStateReceiver(new HeadsetStateReceiver.DeviceSearchListener() {
            @Override
            public void onHeadsetPairingRequest(BluetoothDevice device) {


            }

            @Override
            public void onHeadsetBondStateChanged(BluetoothDevice device) {
                // Only bonded devices are reported. Devices that are unbonded or still bonding
                // produce no callback.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    deviceSearchListener.headSetState(device, 2);
                }
            }

            @Override
            public void onBluetoothOn() {
                deviceSearchListener.headSetState(null, 5);
            }

            @Override
            public void onBluetoothOff() {
                deviceSearchListener.headSetState(null, 4);
            }

            @Override
            public void onBluetoothConnected(BluetoothDevice device) {
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    deviceSearchListener.headSetState(device, 2);
                }
            }

            @Override
            public void onBluetoothDisConnected(BluetoothDevice device) {
                // Unlike the connect and bond callbacks, disconnections are reported whatever the
                // device's bond state.
                deviceSearchListener.headSetState(device, 3);
            }
        });
        // The receiver hears ACL disconnect, ACL connect, adapter state change, bond state change
        // and pairing requests.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        context.registerReceiver(bleStateReceive, filter);
    }

    public void disconnected() {
        // The receiver is null when the device has no Bluetooth adapter, since registerReceive
        // never ran in that case.
        if (bleStateReceive != null) {
            context.unregisterReceiver(bleStateReceive);
        }
    }


    /**
     * 耳机状态监听器
     */
    public interface DeviceSearchListener {
        void headSetState(BluetoothDevice bluetoothDevice, int state);
    }


}
