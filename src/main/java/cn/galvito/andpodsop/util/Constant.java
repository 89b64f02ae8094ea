/*
 * Values shared across the app: broadcast action and extra keys, connection state codes, account
 * type names and public mutable flags that other classes read and write, and the device checks.
 * The static block runs when the class is first initialized.
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import cn.galvito.andpodsop.entity.ChipEnum;
import cn.galvito.andpodsop.entity.HeadsetEnum;

import java.util.HashSet;
import java.util.Set;

public class Constant {
    public static final String ACTION_DEVICE_INFO = "cn.galvito.andpods.data";
    public static final String ACTION_CLOSE_MAIN = "cn.galvito.andpods.close";
    public static final String ACTION_CONNECT_STATE = "cn.galvito.andpods.bluetoothstate";
    public static final String ACTION_RESULT_LIST = "cn.galvito.andpods.restlt";
    public static final String EXTRA_DEVICE_INFO = "deviceInfo";
    public static final String EXTRA_CONNECT_STATE="state";
    public static final String EXTRA_RESULT_LIST = "result";
    public static final String EXTRA_RESCAN = "EXTRA_RESCAN";
    public static final String ACTION_CREATE_APPWIDGET = "createAppWidget";
    public static final String APP_ID ="YOUR_WECHAT_APP_ID";
    /**
     * Public and mutable. It is filled by the static block below, which runs after this
     * initializer because static initializers run in textual order.
     */
    public static Set<ParcelUuid> headsetUuids = new HashSet<>();
    public static long W1_TIMENANO = 2000000000L;
    public static long H1_TIMENANO = 10000000000L;
    public static final int AGREENTMENT_VERSION=1;
    /**
     * 软件最新控制器
     */
    public static boolean sAppControl = false;
    /**
     * 是否连接了耳机
     */
    public static boolean isConnected = false;
    /**
     * 是否有话超出控制时间
     */
    public static boolean outOfTime = false;
    public static long splashAdTime = 0;
    /**
     * True when one of the device's service UUIDs is in headsetUuids.
     */
    private static boolean uuidCompare(BluetoothDevice device) {
        ParcelUuid[] uuids = device.getUuids();
        if (uuids == null) {
            return false;
        }
        for (ParcelUuid uuid : uuids) {
            if (headsetUuids.contains(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An audio device by its class (major AUDIO_VIDEO). With last (a bonded device, whose service records are known),
     * a device that offers the A2DP sink or the hands-free / headset profile counts too.
     */
    public static boolean isHeadset(BluetoothDevice device, boolean last) {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        if (bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) {
            return true;
        }
        if (last) {
            ParcelUuid[] uuids = device.getUuids();
            if (uuids != null) {
                for (ParcelUuid uuid : uuids) {
                    String value = uuid.toString();
                    if (value.startsWith("0000110b") || value.startsWith("0000111e") || value.startsWith("00001108")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isAirPods(BluetoothDevice device) {
        return uuidCompare(device);
    }

    /**
     * The window in which DeviceFilterUtil ranks the adverts of rotating addresses: W1-chip
     * models advertise more often.
     */
    public static long getTimeNano(HeadsetEnum headsetEnum) {
        return headsetEnum != null && headsetEnum.getChip() == ChipEnum.W1 ? W1_TIMENANO : H1_TIMENANO;
    }

    /**
     * Distinct codes 0 to 7 for connection and battery states; STATE_MAY_BE_CONNECTED (7) follows
     * below.
     */
    public static final int STATE_NO_SUPPORT = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_NONE = 3;
    public static final int STATE_BT_CLOSE = 4;
    public static final int STATE_BT_ON = 5;
    public static final int STATE_BATTERY_OUT_OF_TIME = 6;
    /**
     * 可能连接成功
     */
    public static final int STATE_MAY_BE_CONNECTED = 7;

    static {
        headsetUuids.add(ParcelUuid.fromString("74ec2172-0bad-4d01-8f77-997b2be0722a"));
        headsetUuids.add(ParcelUuid.fromString("2a72e02b-7b99-778f-014d-ad0b7221ec74"));
    }

    public static final String BASE_URL = "https://test.example/"; //测试环境
    /**
     * ContactUsUtil checks for the literal "tmp", which equals ACCOUNT_TYPE_TEMP.
     */
    public static final String ACCOUNT_TYPE_LOCAL = "local"; //本地用户
    public static final String ACCOUNT_TYPE_TEMP = "tmp"; //临时用户
    public static final String ACCOUNT_TYPE_WX = "wx"; //微信用户
}
