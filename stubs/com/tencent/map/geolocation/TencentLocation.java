/*
 * Stand-in for the Tencent location SDK's TencentLocation (com.tencent.map.geolocation; the
 * location SDK is replaced here): one position fix.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_BAD_JSON = 2;
    int ERROR_WGS84 = 4;
    int ERROR_UNKNOWN = 404;

    String GPS_PROVIDER = "gps";
    String NETWORK_PROVIDER = "network";

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getProvider();

    long getTime();

    String getAddress();

    String getName();

    String getProvince();

    String getCity();

    String getDistrict();

    String getTown();

    String getStreet();
}
