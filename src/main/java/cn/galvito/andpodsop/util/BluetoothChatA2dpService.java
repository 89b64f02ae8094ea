/*
 * Connects the media-audio (A2DP) profile of a bonded headset and reports A2DP connection
 * changes. BluetoothA2dp.connect is hidden API, so it is called by reflection on the profile
 * proxy, which is closed again after the request. State changes of any device arrive through the
 * ACTION_CONNECTION_STATE_CHANGED broadcast and go to the one listener set with
 * setOnConnectionListener, with the BluetoothProfile STATE_* values. A request that cannot be
 * made is reported as STATE_DISCONNECTED. onDestroy drops the listener and the receiver; the next
 * use registers the receiver again.
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.galvito.andpodsop.app.AppContext;

import java.lang.reflect.Method;

public class BluetoothChatA2dpService {
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile BluetoothChatA2dpService instance;
    /**
     * Bound to the main looper so that notifyState can move callbacks from broadcast or proxy
     * threads onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnConnectionListener onConnectionListener;
    /**
     * Null until registerReceiver runs and again after onDestroy; this null check is what keeps
     * the receiver from being registered twice.
     */
    private BroadcastReceiver connectionReceiver;

    public interface OnConnectionListener {
        void onConnectionStateChanged(BluetoothDevice device, int state);
    }

    private BluetoothChatA2dpService() {
    }

    public static BluetoothChatA2dpService getInstance() {
        if (instance == null) {
            synchronized (BluetoothChatA2dpService.class) {
                if (instance == null) {
                    instance = new BluetoothChatA2dpService();
                }
            }
        }
        // Runs on every call, not only on creation, so a receiver dropped by onDestroy comes back;
        // when one is present, registerReceiver returns at once.
        instance.registerReceiver();
        return instance;
    }

    public void setOnConnectionListener(OnConnectionListener onConnectionListener) {
        this.onConnectionListener = onConnectionListener;
        registerReceiver();
    }

    /**
     * Synchronized with onDestroy, so a register and an unregister cannot interleave and leave a
     * duplicate or stale receiver.
     */
    private synchronized void registerReceiver() {
        if (connectionReceiver != null) {
            return;
        }
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                    return;
                }
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A broadcast without EXTRA_STATE is reported as disconnected.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                notifyState(device, state);
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        Context context = AppContext.getContext();
        // On API 33 and later the export flag is passed; RECEIVER_NOT_EXPORTED stops other apps
        // from sending to this receiver, while system broadcasts such as this one still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(connectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(connectionReceiver, filter);
        }
    }

    private void notifyState(BluetoothDevice device, int state) {
        // Read once into a local, so an onDestroy on another thread that nulls the field between
        // the check and the post cannot cause a null call.
        OnConnectionListener listener = onConnectionListener;
        if (listener == null) {
            return;
        }
        // On the main thread the callback runs at once; from any other thread it is posted, so
        // listeners always run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onConnectionStateChanged(device, state);
        } else {
            mainHandler.post(() -> listener.onConnectionStateChanged(device, state));
        }
    }

    public void connectA2dp(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress rejects null and malformed strings (upper-case colon-separated hex
        // is expected, e.g. 00:11:22:AA:BB:CC), so getRemoteDevice is never given an address it
        // would throw on.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            notifyState(null, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        connectA2dp(adapter.getRemoteDevice(address));
    }

    public void connectA2dp(BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || device == null || !adapter.isEnabled()) {
            notifyState(device, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        try {
            // Only bonded devices are tried; without the Bluetooth permission, calls here can
            // throw the SecurityException caught below.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                notifyState(device, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            // getProfileProxy returns at once and onServiceConnected runs later, so the outcome is
            // only reported through notifyState.
            boolean requested = adapter.getProfileProxy(AppContext.getContext(), new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    boolean started = false;
                    try {
                        // Already connected: CONNECTED is reported directly, because no
                        // state-change broadcast will follow.
                        if (proxy.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED) {
                            notifyState(device, BluetoothProfile.STATE_CONNECTED);
                            started = true;
                        } else {
                            Method connect = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
                            Object result = connect.invoke(proxy, device);
                            // A non-Boolean return, null included, counts as started; false
                            // reports DISCONNECTED below. Once started, the real outcome arrives
                            // by broadcast.
                            started = !(result instanceof Boolean) || (Boolean) result;
                        }
                    } catch (Exception e) {
                        LogUtil.e("a2dp connect failed: " + e.getMessage());
                    } finally {
                        // The proxy is closed whether or not connect succeeded; the connection
                        // request itself stays with the system.
                        adapter.closeProfileProxy(profile, proxy);
                    }
                    if (!started) {
                        notifyState(device, BluetoothProfile.STATE_DISCONNECTED);
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            }, BluetoothProfile.A2DP);
            // false means the proxy could not be bound, so onServiceConnected will never run and
            // the failure is reported here.
            if (!requested) {
                notifyState(device, BluetoothProfile.STATE_DISCONNECTED);
            }
        } catch (SecurityException e) {
            LogUtil.e("a2dp connect without permission: " + e.getMessage());
            notifyState(device, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    public synchronized void onDestroy() {
        // Cleared first, so broadcasts still in flight reach no listener.
        onConnectionListener = null;
        if (connectionReceiver != null) {
            try {
                // Unregistering a receiver the context no longer holds throws
                // IllegalArgumentException; it is ignored so the field is still reset.
                AppContext.getContext().unregisterReceiver(connectionReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            connectionReceiver = null;
        }
    }
}
