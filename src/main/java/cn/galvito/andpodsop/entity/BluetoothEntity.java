/*
 * Wraps a Bluetooth address for JSON storage and accepts it under either the key a or the key
 * mAddress.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BluetoothEntity implements Serializable {
    @SerializedName(value = "a")
    private String mAddress;
    @SerializedName(value = "mAddress")
    private String maybeAddress;

    public BluetoothEntity(String address) {
        mAddress = address;
    }

    public String getAddress() {
        // Prefers the value read from key a and falls back to key mAddress, so an entry holding
        // only mAddress still yields an address; null if neither is set.
        return mAddress == null ? maybeAddress : mAddress;
    }

    /**
     * Writes only the a slot, which getAddress then prefers.
     */
    public void setAddress(String address) {
        this.mAddress = address;
    }
}
