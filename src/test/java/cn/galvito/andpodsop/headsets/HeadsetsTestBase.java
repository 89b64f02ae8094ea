/*
 * Shared setup for the headset tests. Before each test it takes the application, grants Bluetooth
 * and location permissions, turns the adapter on, points the network base URL at the local machine
 * and resets app singletons that outlive a test. Subclasses use its helpers to create bonded or
 * unbonded devices, cache a member account, build manufacturer adverts and run the main looper.
 */
package cn.galvito.andpodsop.headsets;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.NetworkConfig;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.util.BluetoothChatA2dpService;
import cn.galvito.andpodsop.util.HeadsetUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Puts the phone in the state these jobs start from: Bluetooth on, permissions granted, no headset. */
public abstract class HeadsetsTestBase {

    protected Application app;

    @Before
    public void setUpPhone() throws Exception {
        // Read afresh in every setup because each test gets its own application instance.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // no request may leave this machine
        NetworkConfig.setBaseUrl("http://127.0.0.1:9/");
        // the app's process-wide singletons outlive one test's application
        clearStatic(HeadsetUtil.class, "headsetDataConfigMap");
        clearStatic(HeadsetUtil.class, "sSelectHeadsetDataConfig");
        clearStatic(BluetoothChatA2dpService.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
    }

    /**
     * Works for static fields only: the null target passed to set would fail for an instance
     * field.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A paying member, cached as the login does it (checked with the server just now). */
    protected static void member() {
        AccountInfo account = new AccountInfo();
        account.active = true;
        // The current time is stored with the account so that it reads as freshly checked.
        account.setCurMill(System.currentTimeMillis());
        AccountManager.getInstance().cacheAccountInfo(account);
    }

    protected static BluetoothDevice device(String address, int bondState) {
        // Bond state is set on the shadow of the adapter's device for that address, so later
        // lookups of the same address see it.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /**
     * A proximity advert of an Apple-format headset: manufacturer 0x004C, 17 bytes, model in byte 3
     * and the headset's public address in bytes 5..10, sent from a rotating address.
     */
    protected static ScanResult appleAdvert(int model, String headsetAddress, int rssi) {
        // Bytes 2 and 4 stay zero. Byte 3 holds the model and bytes 5 to 10 the address, each
        // colon-separated part parsed as hex, so "AA" becomes (byte) 0xAA.
        byte[] payload = new byte[17];
        payload[0] = 0x07;
        payload[1] = 0x0F;
        payload[3] = (byte) model;
        String[] mac = headsetAddress.split(":");
        for (int i = 0; i < 6; i++) {
            payload[5 + i] = (byte) Integer.parseInt(mac[i], 16);
        }
        // The AD structure is 21 bytes: a length byte of 20 that counts the type byte, the two
        // company-ID bytes and the 17-byte payload, then type 0xFF for manufacturer data, then the
        // ID 0x004C in little-endian order.
        byte[] record = new byte[4 + payload.length];
        record[0] = (byte) (3 + payload.length);
        record[1] = (byte) 0xFF;
        record[2] = 0x4C;
        record[3] = 0x00;
        System.arraycopy(payload, 0, record, 4, payload.length);
        // The sender's address differs from the headset's, so the code under test has to read the
        // headset's identity from the payload.
        BluetoothDevice sender = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("5A:11:22:33:44:55");
        return new ScanResult(sender, ScanRecord.parseFromBytes(record), rssi, System.nanoTime());
    }

    protected static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks that fall due,
        // which is what delayed posts need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
