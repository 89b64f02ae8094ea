/*
 * Stand-in for the Tencent Map SDK's MapView (com.tencent.tencentmap.mapsdk.maps; the map SDK is
 * replaced here): a view that draws the circles and markers of its TencentMap over a plain
 * background (no map tiles). Dragging pans the camera; tapping a marker calls the map's marker
 * click listener. The lifecycle calls are accepted; onDestroy clears the map. As the SDK does, it
 * draws nothing until TencentMapInitializer.setAgreePrivacy(true).
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Handles only one-finger drags, which pan, and taps, which hit markers. Pinch zoom, rotation and
 * tilt gestures of the SDK's view are not recognised, and the camera's tilt and bearing are not
 * drawn. The lifecycle methods other than onDestroy do nothing in this stub, while the SDK's view
 * uses them to pause, resume and release its map rendering.
 */
public class MapView extends FrameLayout {
    private static final int STYLE_DARK = 1008;

    private final TencentMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean panning;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new TencentMap(this);
    }

    public TencentMap getMap() {
        return map;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.onViewSized();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TencentMapInitializer.getAgreePrivacy()) {
            return;
        }
        canvas.drawColor(map.getMapStyle() == STYLE_DARK ? Color.rgb(0x2b, 0x2d, 0x33) : Color.rgb(0xf2, 0xef, 0xe9));
        if (destroyed) {
            return;
        }
        Projection projection = map.getProjection();
        List<Circle> circles = new ArrayList<>(map.circles());
        circles.sort(Comparator.comparingInt(Circle::getLevel));
        for (Circle circle : circles) {
            Point center = projection.toScreenLocation(circle.getCenter());
            float radius = (float) (circle.getRadius() / projection.metersPerPixel(circle.getCenter().latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
            if (circle.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(center.x, center.y, radius, paint);
            }
        }
        for (Marker marker : map.markers()) {
            RectF rect = bounds(marker);
            if (rect != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), rect.left, rect.top, null);
            }
        }
    }

    /** Where the marker's image is drawn, or null when it has no image or position. */
    private RectF bounds(Marker marker) {
        if (!marker.isVisible() || marker.getIcon() == null || marker.getPosition() == null) {
            return null;
        }
        Bitmap bitmap = marker.getIcon().getBitmap();
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        float left = p.x - bitmap.getWidth() * marker.getAnchorU();
        float top = p.y - bitmap.getHeight() * marker.getAnchorV();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                panning = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    panning = true;
                }
                if (panning) {
                    Point center = new Point((int) (getWidth() / 2f - (event.getX() - lastX)),
                            (int) (getHeight() / 2f - (event.getY() - lastY)));
                    map.panTo(map.getProjection().fromScreenLocation(center));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!panning) {
                    List<Marker> markers = map.markers();
                    for (int i = markers.size() - 1; i >= 0; i--) {
                        RectF rect = bounds(markers.get(i));
                        if (rect != null && rect.contains(event.getX(), event.getY())) {
                            map.dispatchMarkerClick(markers.get(i));
                            break;
                        }
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
