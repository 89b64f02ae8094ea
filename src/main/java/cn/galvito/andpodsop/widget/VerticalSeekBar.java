/*
 * A vertical slider: 0 at the bottom, max at the top. It draws a rounded track, the filled part
 * from the bottom up to the progress, and a round thumb at the progress. Dragging it reports
 * startChange on touch down, onProgress for every change, and stopChange with the final value on
 * release. setProgress moves it without reporting. A disabled bar is drawn faded, does not move,
 * and reports a touch through onProgressUnEnable instead.
 */
package cn.galvito.andpodsop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;

/**
 * A vertical slider that keeps its value in progress, always within 0..max. onDraw and trackTouch
 * share one geometry from trackTop and trackBottom: onDraw turns progress into a thumb y, and
 * trackTouch turns a touch y back into progress. onTouchEvent routes each touch through
 * trackTouch, which calls onProgress only when the rounded value changes. startChange comes before
 * the first trackTouch of a drag, and stopChange comes after the last one.
 */
public class VerticalSeekBar extends View {

    public interface StartAndStopListener {
        void startChange(VerticalSeekBar seekBar);

        void stopChange(VerticalSeekBar seekBar, int progress);

        void onProgress(VerticalSeekBar seekBar, int progress);

        /**
         * The bar was touched while disabled.
         */
        void onProgressUnEnable();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackWidth;
    private final float thumbRadius;
    /**
     * setMax never lets this drop below 1, so the divisions in onDraw and trackTouch never divide
     * by zero.
     */
    private int max = 100;
    private int progress;
    private StartAndStopListener startAndStopListener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackWidth = 4 * density;
        thumbRadius = 10 * density;
        int mainColor = ContextCompat.getColor(context, R.color.main_blue);
        trackPaint.setColor(Color.parseColor("#33888888"));
        trackPaint.setStrokeWidth(trackWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(mainColor);
        progressPaint.setStrokeWidth(trackWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        thumbStrokePaint.setColor(mainColor);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(2 * density);
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        // Lowering max pulls progress down so the thumb stays on the track, and no listener is
        // told.
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setStartAndStopListener(StartAndStopListener startAndStopListener) {
        this.startAndStopListener = startAndStopListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the thumb diameter plus its ring stroke on both sides, and the height
        // fits four thumb diameters. For example, at density 2 the radius is 20 and the stroke 4,
        // so the minimums are 48 by 80 plus padding.
        int minWidth = (int) (thumbRadius * 2 + thumbStrokePaint.getStrokeWidth() * 2) + getPaddingLeft() + getPaddingRight();
        int minHeight = (int) (thumbRadius * 8) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(minWidth, widthMeasureSpec), resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int alpha = isEnabled() ? 255 : 100;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float top = trackTop();
        float bottom = trackBottom();
        // Progress is linear from the bottom up. For example, with top 24, bottom 224 and progress
        // 25 of 100, the thumb sits at 224 - 200 * 0.25 = 174.
        float thumbY = bottom - (bottom - top) * progress / max;
        // The track colour carries its own alpha, so the alpha is set again on every draw rather
        // than taken from alpha.
        trackPaint.setAlpha(isEnabled() ? 0x33 : 0x1A);
        canvas.drawLine(x, top, x, bottom, trackPaint);
        progressPaint.setAlpha(alpha);
        // The filled part is drawn after the grey track so it covers it from the thumb down to the
        // bottom.
        canvas.drawLine(x, thumbY, x, bottom, progressPaint);
        thumbPaint.setAlpha(alpha);
        thumbStrokePaint.setAlpha(alpha);
        canvas.drawCircle(x, thumbY, thumbRadius, thumbPaint);
        canvas.drawCircle(x, thumbY, thumbRadius, thumbStrokePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar still returns true to take the whole gesture, so the listener hears
        // onProgressUnEnable once per touch-down and not for each move.
        if (!isEnabled()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && startAndStopListener != null) {
                startAndStopListener.onProgressUnEnable();
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This keeps a scrolling parent from taking over the vertical drag until the
                // finger lifts.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (startAndStopListener != null) {
                    startAndStopListener.startChange(this);
                }
                trackTouch(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point is applied first, so stopChange receives the final value.
                trackTouch(event.getY());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (startAndStopListener != null) {
                    startAndStopListener.stopChange(this, progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Maps a touch y to a progress (top = max, bottom = 0) and reports a change.
     */
    private void trackTouch(float y) {
        float top = trackTop();
        float bottom = trackBottom();
        // When the view is too short for any track, bottom is not above top and the fraction falls
        // back to 0. For example, with top 24 and bottom 224, a touch at y 74 gives (224 - 74) /
        // 200 = 0.75, which is 75 of 100. A touch above the top clamps to max.
        float fraction = bottom > top ? (bottom - y) / (bottom - top) : 0f;
        int newProgress = Math.round(Math.max(0f, Math.min(1f, fraction)) * max);
        // Moves that round to the same step report nothing, so onProgress fires once per distinct
        // value.
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (startAndStopListener != null) {
                startAndStopListener.onProgress(this, progress);
            }
        }
    }

    /**
     * Both ends are inset by the thumb radius and stroke so the thumb never reaches into the
     * padding.
     */
    private float trackTop() {
        return getPaddingTop() + thumbRadius + thumbStrokePaint.getStrokeWidth();
    }

    private float trackBottom() {
        return getHeight() - getPaddingBottom() - thumbRadius - thumbStrokePaint.getStrokeWidth();
    }
}
