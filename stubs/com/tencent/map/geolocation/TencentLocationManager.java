/*
 * Stand-in for the Tencent location SDK's TencentLocationManager (com.tencent.map.geolocation; the
 * location SDK is replaced here). This machine has no location service the app can reach, so the
 * position comes from a setting: the Java system property "andpods.location" or the environment
 * variable ANDPODS_LOCATION, as "lat,lng" or "lat,lng,address". requestLocationUpdates delivers a
 * fix at once and then every request interval through the listener, on the given looper (else the
 * calling thread's, else the main one); the setting is read again for each fix. With no (or a
 * malformed) setting the listener gets ERROR_UNKNOWN and a fix of 0,0. As the SDK does, it locates
 * nothing until setUserAgreePrivacy(true).
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class TencentLocationManager {
    public static final String PROPERTY = "andpods.location";
    public static final String ENV = "ANDPODS_LOCATION";

    private static volatile TencentLocationManager sInstance;
    private static volatile boolean sUserAgreePrivacy;

    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();
    private final Map<TencentLocationListener, Handler> handlers = new HashMap<>();

    private TencentLocationManager() {
    }

    public static TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TencentLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new TencentLocationManager();
                }
            }
        }
        return sInstance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        sUserAgreePrivacy = agree;
    }

    public static boolean getUserAgreePrivacy() {
        return sUserAgreePrivacy;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        Looper looper = Looper.myLooper();
        return requestLocationUpdates(request, listener, looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Returns 0 (registered), or 1 with nothing registered before the user agreed to the privacy
     * terms. A listener registered again replaces its earlier registration.
     */
    public synchronized int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        if (!sUserAgreePrivacy) {
            return 1;
        }
        removeUpdates(listener);
        Handler handler = new Handler(looper);
        long interval = request.getInterval() > 0 ? request.getInterval() : 10_000;
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                synchronized (TencentLocationManager.this) {
                    if (updates.get(listener) != this) {
                        return;
                    }
                    handler.postDelayed(this, interval);
                }
                deliver(listener);
            }
        };
        updates.put(listener, tick);
        handlers.put(listener, handler);
        handler.post(tick);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Runnable tick = updates.remove(listener);
        Handler handler = handlers.remove(listener);
        if (tick != null && handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    public void removeLocationListener(TencentLocationListener listener) {
        removeUpdates(listener);
    }

    private static void deliver(TencentLocationListener listener) {
        String setting = System.getProperty(PROPERTY);
        if (setting == null || setting.trim().isEmpty()) {
            setting = System.getenv(ENV);
        }
        Fix fix = Fix.parse(setting);
        if (fix == null) {
            listener.onLocationChanged(new Fix(0, 0, ""), TencentLocation.ERROR_UNKNOWN,
                    "no location: set " + PROPERTY + " or " + ENV + " to lat,lng");
        } else {
            listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
        }
    }

    /** A fix read from the setting. */
    private static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String address;
        private final long time = System.currentTimeMillis();

        Fix(double latitude, double longitude, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
        }

        static Fix parse(String setting) {
            if (setting == null) {
                return null;
            }
            String[] parts = setting.split(",", 3);
            if (parts.length < 2) {
                return null;
            }
            try {
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                    return null;
                }
                return new Fix(lat, lng, parts.length > 2 ? parts[2].trim() : "");
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public float getAccuracy() {
            return 0f;
        }

        @Override
        public String getProvider() {
            return TencentLocation.GPS_PROVIDER;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public String getProvince() {
            return "";
        }

        @Override
        public String getCity() {
            return "";
        }

        @Override
        public String getDistrict() {
            return "";
        }

        @Override
        public String getTown() {
            return "";
        }

        @Override
        public String getStreet() {
            return "";
        }
    }
}
