/*
 * Stand-in for the Tencent Map SDK's CircleOptions (com.tencent.tencentmap.mapsdk.maps.model; the
 * map SDK is replaced here): centre, radius in metres, stroke, fill and drawing level of a circle.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class CircleOptions {
    LatLng center;
    double radius;
    float strokeWidth = 10;
    int strokeColor = 0xFF000000;
    int fillColor;
    int level;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    /** Drawing order: higher levels are drawn above lower ones. */
    public CircleOptions level(int level) {
        this.level = level;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
