/*
 * Stand-in for the Tencent Map SDK's Circle (com.tencent.tencentmap.mapsdk.maps.model; the map SDK
 * is replaced here): a circle on the map; remove() takes it off.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class Circle {
    private final String id;
    private final CircleOptions options;
    private final Runnable onRemove;
    private boolean removed;

    /** Made by TencentMap.addCircle, which is told of the removal. */
    public Circle(String id, CircleOptions options, Runnable onRemove) {
        this.id = id;
        this.options = options;
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public float getStrokeWidth() {
        return options.strokeWidth;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public int getLevel() {
        return options.level;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }
}
