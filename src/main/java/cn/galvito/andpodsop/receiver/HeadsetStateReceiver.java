/*
 * Turns Bluetooth broadcasts into DeviceSearchListener callbacks: ACL connect and disconnect,
 * adapter on and off, bond state changes (with onPairCancel when a bonding attempt ends unbonded),
 * pairing requests and alias changes. The app's own connection-state broadcast
 * (Constant.ACTION_CONNECT_STATE, extras "state" and EXTRA_DEVICE) is mapped the same way:
 * 2 connected, 3 disconnected, 4 Bluetooth off, 5 Bluetooth on. The caller's IntentFilter decides
 * which of these arrive.
 */
package cn.galvito.andpodsop.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.galvito.andpodsop.util.Constant;

/**
 * Reads the action and the EXTRA_DEVICE extra once per broadcast, then forwards it to one listener
 * method per case. Callbacks tied to a device are skipped when that extra is missing, while the
 * adapter on and off callbacks need no device. The only state it keeps is the listener passed to
 * the constructor.
 */
public class HeadsetStateReceiver extends BroadcastReceiver {
    /**
     * May be null, in which case onReceive drops every broadcast instead of throwing.
     */
    private final DeviceSearchListener deviceSearchListener;

    public HeadsetStateReceiver(DeviceSearchListener deviceSearchListener) {
        this.deviceSearchListener = deviceSearchListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with no action cannot match any case, so it is dropped before the switch.
        if (action == null || deviceSearchListener == null) {
            return;
        }
        // Read for every action, including adapter state changes that carry no device, so only the
        // cases that need a device check it for null.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (action) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                if (device != null) {
                    deviceSearchListener.onBluetoothConnected(device);
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                if (device != null) {
                    deviceSearchListener.onBluetoothDisConnected(device);
                }
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra defaults to ERROR and matches neither branch, and in-between
                // states such as turning on or turning off are ignored too.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    deviceSearchListener.onBluetoothOn();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    deviceSearchListener.onBluetoothOff();
                }
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                if (device != null) {
                    // Fires for every bond change and before the cancel check, so a cancelled
                    // pairing reaches the listener as this callback followed by onPairCancel.
                    deviceSearchListener.onHeadsetBondStateChanged(device);
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                    // Only the step from BONDING to NONE counts as a cancel. For example, NONE
                    // with a previous state of BONDED (an unpair) gives no onPairCancel, and a
                    // missing extra reads as ERROR and never matches.
                    if (bondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDING) {
                        deviceSearchListener.onPairCancel(device);
                    }
                }
                break;
            case BluetoothDevice.ACTION_PAIRING_REQUEST:
                if (device != null) {
                    deviceSearchListener.onHeadsetPairingRequest(device);
                }
                break;
            case BluetoothDevice.ACTION_ALIAS_CHANGED:
                if (device != null) {
                    deviceSearchListener.onNameChange(device);
                }
                break;
            case Constant.ACTION_CONNECT_STATE:
                // A missing state extra reads as -1 and falls to default, so such a broadcast is
                // ignored.
                switch (intent.getIntExtra("state", -1)) {
                    case 2:
                        if (device != null) {
                            deviceSearchListener.onBluetoothConnected(device);
                        }
                        break;
                    case 3:
                        if (device != null) {
                            deviceSearchListener.onBluetoothDisConnected(device);
                        }
                        break;
                    case 4:
                        // Codes 4 and 5 need no device, unlike codes 2 and 3.
                        deviceSearchListener.onBluetoothOff();
                        break;
                    case 5:
                        deviceSearchListener.onBluetoothOn();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every callback does nothing by default, so a listener overrides only the ones it needs.
     */
    public static abstract class DeviceSearchListener {
        public void onBluetoothConnected(BluetoothDevice device) {
        }

        public void onBluetoothDisConnected(BluetoothDevice device) {
        }

        public void onBluetoothOn() {
        }

        public void onBluetoothOff() {
        }

        public void onHeadsetBondStateChanged(BluetoothDevice device) {
        }

        public void onHeadsetPairingRequest(BluetoothDevice device) {
        }

        public void onNameChange(BluetoothDevice device) {
        }

        public void onPairCancel(BluetoothDevice device) {
        }
    }
}
