/*
 * Stand-in for the Tencent Map SDK's LatLng (com.tencent.tencentmap.mapsdk.maps.model; the map SDK
 * is replaced here): a latitude/longitude pair in degrees.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.Objects;

/**
 * Mutable degree pair; equals compares each field with Double.compare, so NaN equals NaN while 0.0
 * and -0.0 differ.
 */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng() {
    }

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
