/*
 * A signal-strength bar made of dashes: a row of short segments, at most 4 dp thick, across the
 * middle of the view (or up its height when the view is taller than wide). setProgress takes a
 * percentage, 0 to 100; the segments up to that share are drawn in the main colour, the rest
 * faded. The last segment reached is filled only in part, so small changes still show.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;

public class ProgressDashedLineView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dashLength;
    private final float dashGap;
    private final float maxThickness;
    private float progress;

    public ProgressDashedLineView(Context context) {
        this(context, null);
    }

    public ProgressDashedLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressDashedLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dashLength = 6 * density;
        dashGap = 4 * density;
        maxThickness = 4 * density;
        int color = ContextCompat.getColor(context, R.color.main_blue);
        progressPaint.setColor(color);
        backgroundPaint.setColor(color);
        backgroundPaint.setAlpha(0x33);
    }

    /**
     * @param progress percentage, clamped to 0..100
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        boolean vertical = contentHeight > contentWidth;
        float length = vertical ? contentHeight : contentWidth;
        float thickness = Math.min(maxThickness, vertical ? contentWidth : contentHeight);
        if (length <= 0 || thickness <= 0) {
            return;
        }
        backgroundPaint.setStrokeWidth(thickness);
        progressPaint.setStrokeWidth(thickness);
        float filled = length * progress / 100f;
        for (float start = 0; start < length; start += dashLength + dashGap) {
            float end = Math.min(start + dashLength, length);
            drawSegment(canvas, vertical, start, end, backgroundPaint);
            if (filled > start) {
                drawSegment(canvas, vertical, start, Math.min(end, filled), progressPaint);
            }
        }
    }

    /**
     * Draws one dash from start to end along the bar; vertical bars grow from the bottom.
     */
    private void drawSegment(Canvas canvas, boolean vertical, float from, float to, Paint paint) {
        if (vertical) {
            float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
            float bottom = getHeight() - getPaddingBottom();
            canvas.drawLine(x, bottom - from, x, bottom - to, paint);
        } else {
            float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            canvas.drawLine(getPaddingLeft() + from, y, getPaddingLeft() + to, y, paint);
        }
    }
}
