/*
 * Records where a Bluetooth device was last seen: its coordinates, a name, address and street
 * text, an online flag and the time of the last update, saved to JSON under short keys a to i. The
 * live BluetoothDevice is transient and is kept next to a BluetoothEntity that holds only its
 * address. When the live object is missing, for example after Java deserialization, which skips
 * transient fields, getDeviceAddress rebuilds it from that address.
 */
package cn.galvito.andpodsop.entity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cn.galvito.andpodsop.util.TimeUtil;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DeviceLocInfo implements Serializable {
    //设备的当前经纬度
    @SerializedName("a")
    private double lat;
    @SerializedName("b")
    private double lng;
    @SerializedName("c")
    private String name;
    @SerializedName("d")
    private BluetoothEntity bluetoothDevice;
    @SerializedName("e")
    private String address;
    @SerializedName("f")
    private String street;
    @SerializedName("g")
    private boolean onLine;
    @SerializedName("h")
    private long lastUpdateTime = System.currentTimeMillis();
    @SerializedName("i")
    private transient BluetoothDevice realBluetoothDevice;

    /**
     * bluetoothDevice must be non-null, because its address is read at once.
     */
    public DeviceLocInfo(double lat, double lng, String name, BluetoothDevice bluetoothDevice, String address, String street) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.realBluetoothDevice = bluetoothDevice;
        // Only the address goes into the stored form; the live device stays in the transient
        // field.
        this.bluetoothDevice = new BluetoothEntity(bluetoothDevice.getAddress());
        this.address = address;
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public BluetoothEntity getBluetoothEntity() {
        return bluetoothDevice;
    }

    public BluetoothDevice getDeviceAddress() {
        // The lookup runs only while no live device is held. Any failure, such as a missing
        // default adapter, is printed and null is returned, so the next call tries again.
        if (realBluetoothDevice == null) {
            try {
                realBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothDevice.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return realBluetoothDevice;
    }

    public String getLastUpdateTime() {
        return TimeUtil.getTimeFormatText(lastUpdateTime);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setBluetoothEntity(BluetoothEntity bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    /**
     * Replaces every field the constructor sets and stamps the current time, but leaves onLine
     * unchanged.
     */
    public void update(double lat, double lng, String name, BluetoothDevice bluetoothDevice, String address, String street) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.realBluetoothDevice = bluetoothDevice;
        this.bluetoothDevice = new BluetoothEntity(bluetoothDevice.getAddress());
        this.address = address;
        this.street = street;
        this.lastUpdateTime = System.currentTimeMillis();
    }
}
