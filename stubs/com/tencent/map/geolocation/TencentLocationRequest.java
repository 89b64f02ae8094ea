/*
 * Stand-in for the Tencent location SDK's TencentLocationRequest (com.tencent.map.geolocation; the
 * location SDK is replaced here): how often fixes are wanted (default every 10 s) and how.
 */
package com.tencent.map.geolocation;

/**
 * Builder of request settings whose setters return this; the interval starts at 10,000 ms, the
 * level at REQUEST_LEVEL_GEO, and GPS is allowed.
 */
public final class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_NAME = 1;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
    public static final int REQUEST_LEVEL_POI = 4;

    private long interval = 10_000;
    private int requestLevel = REQUEST_LEVEL_GEO;
    private boolean allowGps = true;
    private boolean gpsFirst;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGps) {
        this.allowGps = allowGps;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGps;
    }

    public TencentLocationRequest setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }
}
