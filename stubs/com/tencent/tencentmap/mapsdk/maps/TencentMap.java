/*
 * Stand-in for the Tencent Map SDK's TencentMap (com.tencent.tencentmap.mapsdk.maps; the map SDK
 * is replaced here): the map of a MapView. It keeps the markers and circles added to it, the
 * camera, the map style and the marker click listener; the MapView draws them (no map tiles) and
 * calls the listener when a marker is tapped.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the camera's tilt and bearing, but Projection and MapView ignore them, unlike the SDK,
 * which draws the map tilted and rotated. setMapStyle here changes only the background colour that
 * MapView paints, while the SDK restyles the map itself.
 */
public class TencentMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final Projection projection = new Projection(this);
    private CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.397470), 11f, 0f, 0f);
    private CameraUpdate pendingUpdate;
    private OnMarkerClickListener onMarkerClickListener;
    private int mapStyle;
    private int nextId;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] holder = new Marker[1];
        holder[0] = new Marker("Marker" + nextId++, options, mapView::invalidate, () -> {
            markers.remove(holder[0]);
            mapView.invalidate();
        });
        markers.add(holder[0]);
        mapView.invalidate();
        return holder[0];
    }

    public Circle addCircle(CircleOptions options) {
        Circle[] holder = new Circle[1];
        holder[0] = new Circle("Circle" + nextId++, options, () -> {
            circles.remove(holder[0]);
            mapView.invalidate();
        });
        circles.add(holder[0]);
        mapView.invalidate();
        return holder[0];
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null && (viewWidth() == 0 || viewHeight() == 0)) {
            pendingUpdate = update;
            return;
        }
        pendingUpdate = null;
        camera = update.position != null ? clampZoom(update.position) : fit(update);
        mapView.invalidate();
    }

    /** Moves the camera (this stand-in does not animate). */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setMapStyle(int style) {
        mapStyle = style;
        mapView.invalidate();
    }

    public int getMapStyle() {
        return mapStyle;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        mapView.invalidate();
    }

    // ---- used by MapView ----

    List<Marker> markers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    List<Circle> circles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    /** Calls the click listener for marker; returns its answer (false when none is set). */
    boolean dispatchMarkerClick(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    void onViewSized() {
        if (pendingUpdate != null) {
            moveCamera(pendingUpdate);
        }
    }

    void panTo(LatLng target) {
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        mapView.invalidate();
    }

    int viewWidth() {
        return mapView.getWidth();
    }

    int viewHeight() {
        return mapView.getHeight();
    }

    double worldSize(float zoom) {
        return 256.0 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private CameraPosition clampZoom(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        return new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    private CameraPosition fit(CameraUpdate update) {
        double spanX = Projection.mercatorX(update.bounds.northeast.longitude) - Projection.mercatorX(update.bounds.southwest.longitude);
        double spanY = Projection.mercatorY(update.bounds.southwest.latitude) - Projection.mercatorY(update.bounds.northeast.latitude);
        // A padding larger than the view leaves at least a quarter of each side to fit into.
        double width = Math.max(viewWidth() - 2.0 * update.padding, viewWidth() / 4.0);
        double height = Math.max(viewHeight() - 2.0 * update.padding, viewHeight() / 4.0);
        double base = worldSize(0);
        double zoomX = spanX <= 0 ? MAX_ZOOM : Math.log(width / (spanX * base)) / Math.log(2);
        double zoomY = spanY <= 0 ? MAX_ZOOM : Math.log(height / (spanY * base)) / Math.log(2);
        float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        double centerY = (Projection.mercatorY(update.bounds.southwest.latitude) + Projection.mercatorY(update.bounds.northeast.latitude)) / 2;
        LatLng center = new LatLng(Projection.latitudeOf(centerY),
                (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
        return new CameraPosition(center, zoom, camera.tilt, camera.bearing);
    }
}
