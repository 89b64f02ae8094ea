/*
 * Stand-in for the Tencent Map SDK's Projection (com.tencent.tencentmap.mapsdk.maps; the map SDK
 * is replaced here): converts between map coordinates and pixels of the map view (Web Mercator at
 * the camera's zoom, the camera target at the view's centre).
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class Projection {
    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double world = map.worldSize(map.getCameraPosition().zoom);
        LatLng target = map.getCameraPosition().target;
        double x = map.viewWidth() / 2.0 + (mercatorX(latLng.longitude) - mercatorX(target.longitude)) * world;
        double y = map.viewHeight() / 2.0 + (mercatorY(latLng.latitude) - mercatorY(target.latitude)) * world;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = map.worldSize(map.getCameraPosition().zoom);
        LatLng target = map.getCameraPosition().target;
        double mx = mercatorX(target.longitude) + (point.x - map.viewWidth() / 2.0) / world;
        double my = mercatorY(target.latitude) + (point.y - map.viewHeight() / 2.0) / world;
        return new LatLng(latitudeOf(my), mx * 360.0 - 180.0);
    }

    /** Ground metres covered by one pixel at the given latitude. */
    public double metersPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0 / map.worldSize(map.getCameraPosition().zoom);
    }

    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        double n = Math.PI - 2.0 * Math.PI * mercatorY;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
