/*
 * Stand-in for WheelPicker (com.aigestudio.wheelpicker.WheelPicker; library not served): a
 * vertical wheel of text items. It is dragged or flung and always settles with one item in the
 * centre; that item is drawn in the selected colour and reported to the OnItemSelectedListener.
 * Curved: items are drawn on a rotating drum. Atmospheric: items fade toward the edges.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;
    private int visibleItemCount = 7;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int itemTextSize;
    private int itemSpace;
    private boolean curved;
    private boolean atmospheric;

    private int itemHeight;
    /** Scroll offset in pixels: item i is centred when offset == i * itemHeight. */
    private int offset;
    private int selectedPosition;
    private float lastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * attrs is only handed to View here; no wheel settings are read from the XML attributes,
     * unlike the library's WheelPicker, which reads them, so every setting must come through the
     * setters.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        float density = getResources().getDisplayMetrics().density;
        itemTextSize = (int) (18 * density);
        itemSpace = (int) (12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        updateItemHeight();
    }

    /**
     * A null list becomes an empty one here, unlike the library, which throws a
     * NullPointerException for null data.
     */
    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        selectedPosition = Math.min(selectedPosition, Math.max(0, this.data.size() - 1));
        scroller.forceFinished(true);
        offset = selectedPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        offset = selectedPosition * itemHeight;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    /**
     * A count below 1 becomes 1 and an even count stays even here, unlike the library, which
     * throws for a count below 2 and adds one to an even count.
     */
    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        updateItemHeight();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        updateItemHeight();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        requestLayout();
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    private void updateItemHeight() {
        paint.setTextSize(itemTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        itemHeight = (int) Math.ceil(fm.descent - fm.ascent) + itemSpace;
        offset = selectedPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(itemTextSize);
        float maxWidth = 0;
        for (Object item : data) {
            maxWidth = Math.max(maxWidth, paint.measureText(String.valueOf(item)));
        }
        int width = (int) maxWidth + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItemCount;
        if (curved) {
            height = (int) (2 * itemHeight * visibleItemCount / Math.PI);
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty() || itemHeight == 0) {
            return;
        }
        paint.setTextSize(itemTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float halfHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int first = Math.max(0, offset / itemHeight - visibleItemCount);
        int last = Math.min(data.size() - 1, offset / itemHeight + visibleItemCount);
        for (int i = first; i <= last; i++) {
            float distance = i * itemHeight - offset;
            float y = centerY + distance;
            float ratio;
            if (curved) {
                double radius = halfHeight;
                double angle = distance / radius;
                if (Math.abs(angle) >= Math.PI / 2) {
                    continue;
                }
                y = (float) (centerY + radius * Math.sin(angle));
                ratio = (float) (Math.abs(angle) / (Math.PI / 2));
            } else {
                ratio = Math.min(1f, Math.abs(distance) / halfHeight);
                if (Math.abs(distance) > halfHeight + itemHeight) {
                    continue;
                }
            }
            boolean selected = Math.abs(distance) < itemHeight / 2f;
            paint.setColor(selected ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                paint.setAlpha((int) (255 * Math.max(0f, 1f - ratio)));
            }
            canvas.save();
            if (curved) {
                camera.save();
                camera.rotateX((float) Math.toDegrees(-distance / halfHeight));
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(-centerX, -y);
                matrix.postTranslate(centerX, y);
                canvas.concat(matrix);
            }
            canvas.drawText(String.valueOf(data.get(i)), centerX, y - (fm.ascent + fm.descent) / 2f, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                    int target = Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight;
                    scroller.setFinalY(clamp(target));
                } else {
                    settle();
                }
                invalidate();
                break;
            default:
        }
        return true;
    }

    private void settle() {
        int target = clamp(Math.round((float) offset / itemHeight) * itemHeight);
        scroller.startScroll(0, offset, 0, target - offset, 200);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clamp(scroller.getCurrY());
            invalidate();
            if (scroller.isFinished()) {
                onSettled();
            }
        }
    }

    private void onSettled() {
        int position = Math.round((float) offset / itemHeight);
        if (offset != position * itemHeight) {
            settle();
            invalidate();
            return;
        }
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onItemSelectedListener != null && position < data.size()) {
                onItemSelectedListener.onItemSelected(this, data.get(position), position);
            }
        }
    }

    private int maxOffset() {
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(value, maxOffset()));
    }
}
