/*
 * The battery snapshot of one headset: the single-unit item, the left and right buds and the case,
 * plus the config of the headset it belongs to. It travels between the service and the screens
 * as the "deviceInfo" extra, so writeToParcel and the Parcel constructor must keep the same field
 * order. batteryState tells a parsed snapshot (0) from a loading one (1) and a timed-out one (2);
 * the widgets read the items only for state 0. The case item always exists, also when the info is
 * built from the one system battery level, so callers may set its battery at once.
 */
package cn.galvito.andpodsop.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HeadsetInfo implements Parcelable {
    private SingleItem batteryItem;
    private SingleItem left;
    private SingleItem right;
    private SingleItem caseDevice;
    private HeadsetDataConfig deviceType;
    private int batteryState;
    /**
     * True when only one merged level is known, so the UIs show one value instead of left and
     * right.
     */
    private boolean onlyMasterBattery;
    /**
     * True when the levels come from the system Bluetooth battery instead of a parsed advert.
     */
    private boolean bluetoothBattery;

    /**
     * The case item is created here with an unknown (0) battery, stamped with lastUpdate.
     */
    public HeadsetInfo(SingleItem batteryItem, SingleItem left, SingleItem right, HeadsetDataConfig deviceType, long lastUpdate, boolean onlyMasterBattery) {
        this.batteryItem = batteryItem;
        this.left = left;
        this.right = right;
        this.caseDevice = new SingleItem(0, false, false, false, false, lastUpdate);
        this.deviceType = deviceType;
        this.onlyMasterBattery = onlyMasterBattery;
        this.batteryState = 0;
    }

    /**
     * A snapshot that carries only a state (1 loading, 2 timed out); every item reads unknown.
     */
    public HeadsetInfo(int batteryState) {
        this.batteryItem = new SingleItem(0, false, false, false, false, 0L);
        this.left = new SingleItem(0, false, false, false, false, 0L);
        this.right = new SingleItem(0, false, false, false, false, 0L);
        this.caseDevice = new SingleItem(0, false, false, false, false, 0L);
        this.batteryState = batteryState;
    }

    protected HeadsetInfo(Parcel in) {
        batteryItem = in.readParcelable(SingleItem.class.getClassLoader());
        left = in.readParcelable(SingleItem.class.getClassLoader());
        right = in.readParcelable(SingleItem.class.getClassLoader());
        caseDevice = in.readParcelable(SingleItem.class.getClassLoader());
        deviceType = (HeadsetDataConfig) in.readSerializable();
        batteryState = in.readInt();
        onlyMasterBattery = in.readByte() != 0;
        bluetoothBattery = in.readByte() != 0;
    }

    public static final Creator<HeadsetInfo> CREATOR = new Creator<HeadsetInfo>() {
        @Override
        public HeadsetInfo createFromParcel(Parcel in) {
            return new HeadsetInfo(in);
        }

        @Override
        public HeadsetInfo[] newArray(int size) {
            return new HeadsetInfo[size];
        }
    };

    public SingleItem getBatteryItem() {
        return batteryItem;
    }

    public SingleItem getLeft() {
        return left;
    }

    public SingleItem getRight() {
        return right;
    }

    public SingleItem getCaseDevice() {
        return caseDevice;
    }

    /**
     * Returns the config instance the info was built with, so configs can be compared by
     * reference.
     */
    public HeadsetDataConfig getDeviceType() {
        return deviceType;
    }

    public void setType(HeadsetDataConfig deviceType) {
        this.deviceType = deviceType;
    }

    public int getBatteryState() {
        return batteryState;
    }

    public boolean isOnlyMasterBattery() {
        return onlyMasterBattery;
    }

    public void setOnlyMasterBattery(boolean onlyMasterBattery) {
        this.onlyMasterBattery = onlyMasterBattery;
    }

    public void setBluetoothBattery(boolean bluetoothBattery) {
        this.bluetoothBattery = bluetoothBattery;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match HeadsetInfo(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(batteryItem, flags);
        dest.writeParcelable(left, flags);
        dest.writeParcelable(right, flags);
        dest.writeParcelable(caseDevice, flags);
        dest.writeSerializable(deviceType);
        dest.writeInt(batteryState);
        dest.writeByte((byte) (onlyMasterBattery ? 1 : 0));
        dest.writeByte((byte) (bluetoothBattery ? 1 : 0));
    }
}
