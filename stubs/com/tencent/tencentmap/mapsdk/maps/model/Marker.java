/*
 * Stand-in for the Tencent Map SDK's Marker (com.tencent.tencentmap.mapsdk.maps.model; the map SDK
 * is replaced here): a marker on the map; remove() takes it off.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {
    private final String id;
    private final Runnable onChange;
    private final Runnable onRemove;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private boolean visible = true;
    private boolean removed;

    /** Made by TencentMap.addMarker, which is told of changes and removal. */
    public Marker(String id, MarkerOptions options, Runnable onChange, Runnable onRemove) {
        this.id = id;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }
}
