/*
 * A radar drawn around the view centre in one colour (setColor): three guide rings and a cross of
 * lines, rings that start at the centre, grow to the edge and fade out (startScan), and a sector
 * with a fading tail that turns around the centre (startSweep). Both animations repeat until the
 * view leaves the window and start again when it is attached once more.
 */
package cn.galvito.andpodsop.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class RadarScanView extends View {

    /**
     * Number of growing rings on screen at a time, evenly spread over one wave period.
     */
    private static final int WAVE_COUNT = 3;
    private int color = Color.parseColor("#3F51B5");
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator scanAnimator;
    private ValueAnimator sweepAnimator;
    private float waveFraction;
    private float sweepDegree;
    private float centerX;
    private float centerY;
    private float radius;

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(2 * density);
        sweepPaint.setStyle(Paint.Style.FILL);
        applyColor();
    }

    /**
     * Sets the colour of the rings, lines and sweep.
     */
    public void setColor(int color) {
        this.color = color;
        applyColor();
        invalidate();
    }

    /**
     * Starts the rings that grow from the centre and fade out.
     */
    public void startScan() {
        if (scanAnimator == null) {
            scanAnimator = ValueAnimator.ofFloat(0f, 1f);
            scanAnimator.setDuration(3000);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.addUpdateListener(animation -> {
                waveFraction = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        if (!scanAnimator.isStarted()) {
            scanAnimator.start();
        }
    }

    /**
     * Starts the sector that turns around the centre, one turn every 3 s.
     */
    public void startSweep() {
        if (sweepAnimator == null) {
            sweepAnimator = ValueAnimator.ofFloat(0f, 360f);
            sweepAnimator.setDuration(3000);
            sweepAnimator.setInterpolator(new LinearInterpolator());
            sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
            sweepAnimator.addUpdateListener(animation -> {
                sweepDegree = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        if (!sweepAnimator.isStarted()) {
            sweepAnimator.start();
        }
    }

    /**
     * Whether the guide rings and the cross are drawn.
     */
    protected boolean drawGuideLines() {
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f;
        updateSweepShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        if (drawGuideLines()) {
            for (int i = 1; i <= 3; i++) {
                canvas.drawCircle(centerX, centerY, radius * i / 3f, linePaint);
            }
            canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, linePaint);
            canvas.drawLine(centerX, centerY - radius, centerX, centerY + radius, linePaint);
        }
        if (scanAnimator != null && scanAnimator.isStarted()) {
            for (int i = 0; i < WAVE_COUNT; i++) {
                float fraction = (waveFraction + (float) i / WAVE_COUNT) % 1f;
                // Rings fade from 60 % opacity at the centre to nothing at the edge.
                wavePaint.setAlpha((int) ((1f - fraction) * 153));
                canvas.drawCircle(centerX, centerY, radius * fraction, wavePaint);
            }
        }
        if (sweepAnimator != null && sweepAnimator.isStarted()) {
            canvas.save();
            canvas.rotate(sweepDegree, centerX, centerY);
            canvas.drawCircle(centerX, centerY, radius, sweepPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scanAnimator != null && !scanAnimator.isStarted()) {
            scanAnimator.start();
        }
        if (sweepAnimator != null && !sweepAnimator.isStarted()) {
            sweepAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void applyColor() {
        linePaint.setColor(color);
        linePaint.setAlpha(64);
        wavePaint.setColor(color);
        updateSweepShader();
    }

    /**
     * The sector is a sweep gradient: clear for most of the turn, then rising to 60 % of the
     * colour at the leading edge (angle 0 before rotation).
     */
    private void updateSweepShader() {
        int clear = color & 0x00FFFFFF;
        int lead = (color & 0x00FFFFFF) | 0x99000000;
        sweepPaint.setShader(new SweepGradient(centerX, centerY,
                new int[]{clear, clear, lead}, new float[]{0f, 0.75f, 1f}));
    }
}
