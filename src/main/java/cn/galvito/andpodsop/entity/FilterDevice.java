/*
 * Records a device address with its latest signal strength and timestamp. update changes the
 * record in place, and compareTo sorts records.
 */
package cn.galvito.andpodsop.entity;

import androidx.annotation.NonNull;

public class FilterDevice implements Comparable<FilterDevice> {

    private String address;
    private long timeNano;
    private int rssi;

    public FilterDevice(String address, int rssi, long timeNano) {
        this.address = address;
        this.rssi = rssi;
        this.timeNano = timeNano;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimeNano() {
        return timeNano;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setTimeNano(long timeNano) {
        this.timeNano = timeNano;
    }

    /**
     * Reading and time are replaced together, so the pair always describes the same sighting.
     */
    public void update(int rssi, long timeNano) {
        this.rssi = rssi;
        this.timeNano = timeNano;
    }

    // Orders by signal strength, strongest first.
    @Override
    public int compareTo(@NonNull FilterDevice o) {
        // Example: with this at -50 and o at -70, the result is -70 - (-50) = -20, so this sorts
        // first.
        return o.rssi - this.rssi;
    }
}
