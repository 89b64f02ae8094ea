/*
 * Holds the live state of one item: battery level, charging, in-ear and open flags, whether it is
 * the master, and the time of its last update. It is Parcelable so it can be passed between
 * components, which means writeToParcel and the Parcel constructor must keep the same field order.
 * stateChange is not written to the parcel, so a copy read from one always has stateChange false.
 * setOpen records in stateChange whether its most recent call actually changed the open flag.
 */
package cn.galvito.andpodsop.entity;

import android.os.Parcel;
import android.os.Parcelable;

public final class SingleItem implements Parcelable {
    private int battery;
    private boolean charging;
    private boolean inEar;
    private boolean open;
    private boolean isMaster;
    private long lastUpdate;
    private boolean stateChange;

    public SingleItem(int battery, boolean charging, boolean inEar, boolean open, boolean isMaster, long lastUpdate) {
        this.battery = battery;
        this.charging = charging;
        this.inEar = inEar;
        this.open = open;
        this.isMaster = isMaster;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: an int, four bytes read as
     * booleans, then a long. Any byte other than 0 counts as true.
     */
    public SingleItem(Parcel in) {
        battery = in.readInt();
        charging = in.readByte() != 0;
        inEar = in.readByte() != 0;
        open = in.readByte() != 0;
        isMaster = in.readByte() != 0;
        lastUpdate = in.readLong();
    }

    /**
     * Required by the Parcelable contract; Android looks up this field by the name CREATOR to
     * rebuild instances and arrays.
     */
    public static final Creator<SingleItem> CREATOR = new Creator<SingleItem>() {
        @Override
        public SingleItem createFromParcel(Parcel in) {
            return new SingleItem(in);
        }

        @Override
        public SingleItem[] newArray(int size) {
            return new SingleItem[size];
        }
    };

    public final long getLastUpdate() {
        return this.lastUpdate;
    }

    // Compares lastUpdate against the given time, with the window given in seconds
    public final boolean timeIn(long currentTimeMillis, long seconds) {
        return currentTimeMillis - ((long) this.lastUpdate) < ((long) 1000) * seconds;
    }

    public final boolean isMaster() {
        return this.isMaster;
    }

    public final void setMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public void setLastUpdateTime(long currentTimeMillis) {
        this.lastUpdate = currentTimeMillis;
    }

    public int getBattery() {
        return battery;
    }

    public boolean isCharging() {
        return charging;
    }

    public boolean isInEar() {
        return inEar;
    }

    public boolean isOpen() {
        return open;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public void setInEar(boolean inEar) {
        this.inEar = inEar;
    }

    /**
     * Sets stateChange to true only when the value differs. For example, calling setOpen(true)
     * twice starting from false gives true after the first call and false after the second, so the
     * flag reflects only the latest call.
     */
    public void setOpen(boolean open) {
        if (this.open != open) {
            this.open = open;
            this.stateChange = true;
        } else {
            this.stateChange = false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match SingleItem(Parcel): battery, charging, inEar, open, isMaster,
     * lastUpdate. Booleans are written as bytes 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(battery);
        dest.writeByte((byte) (charging ? 1 : 0));
        dest.writeByte((byte) (inEar ? 1 : 0));
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeByte((byte) (this.isMaster ? 1 : 0));
        dest.writeLong(this.lastUpdate);
    }

    public boolean isStateChange() {
        return stateChange;
    }

    public void setStateChange(boolean stateChange) {
        this.stateChange = stateChange;
    }
}
