/*
 * Stand-in for the Tencent Map SDK's CameraUpdate (com.tencent.tencentmap.mapsdk.maps; the map SDK
 * is replaced here): a camera move, either to a position or to fit a box (with a padding in
 * pixels) into the map view.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdate {
    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
