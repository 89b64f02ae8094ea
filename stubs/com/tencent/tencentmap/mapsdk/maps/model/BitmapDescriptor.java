/*
 * Stand-in for the Tencent Map SDK's BitmapDescriptor (com.tencent.tencentmap.mapsdk.maps.model;
 * the map SDK is replaced here): the image of a marker.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
