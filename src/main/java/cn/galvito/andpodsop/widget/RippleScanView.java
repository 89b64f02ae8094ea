/*
 * Draws a filled circle at the view centre with rings that grow and fade around it, driven by two
 * animators that repeat without end. onSizeChanged fixes the centre and the small background
 * radius, and builds the sweep shader for the scan paint. onDraw paints the background first and
 * then every live ring. startScan starts one animator that turns a rotation angle and one that
 * spawns, grows, fades and drops rings, and each of them calls invalidate on every frame. stopScan
 * cancels both and empties the ring list, which the wave animator edits and onDraw reads.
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

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发射波的扫描系统雷达波的view
 */
public class RippleScanView extends View {

    // 雷达背景颜色
    private int radarColor;
    // 波纹颜色
    private int waveColor;
    // 扫描线起始颜色
    private int scanStartColor;
    // 扫描线结束颜色
    private int scanEndColor;

    // 雷达背景画笔
    private Paint radarPaint;
    // 波纹画笔
    private Paint wavePaint;
    // 扫描线画笔
    private Paint scanPaint;

    // 扫描线旋转角度
    private float scanRotateDegree = 0;

    // 动画
    private ValueAnimator scanAnimator;
    /**
     * Both animators are created inside startScan and stay null until it has run, which is why
     * stopScan checks them before cancelling.
     */
    private ValueAnimator waveAnimator;

    // 波纹列表
    private List<Wave> waves = new ArrayList();

    // 雷达的圆心坐标
    private int centerX;
    /**
     * centerX, centerY and radarRadius stay 0 until onSizeChanged runs after the first layout, so
     * anything drawn before then sits at the origin with radius 0.
     */
    private int centerY;

    // 雷达的半径
    private int radarRadius;

    public RippleScanView(Context context) {
        this(context, null);
    }

    public RippleScanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The two scan colours are the background blue with an alpha byte in front: half-opaque at
        // the start and fully transparent at the end.
        radarColor = Color.parseColor("#3F51B5");
        waveColor = Color.parseColor("#3F51B5");
        scanStartColor = Color.parseColor("#803F51B5");
        scanEndColor = Color.parseColor("#003F51B5");


        // Must come after the colour fields are set, because init copies them into the paints;
        // changing a colour field later does not change a paint.
        init();
    }

    // 初始化
    private void init() {
        radarPaint = new Paint();
        radarPaint.setAntiAlias(true);
        radarPaint.setStyle(Paint.Style.FILL);
        radarPaint.setColor(radarColor);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(SizeUtils.dp2px(20.0F));
        wavePaint.setColor(waveColor);

        scanPaint = new Paint();
        scanPaint.setAntiAlias(true);
        // No colour is set here; the paint takes its colours from the SweepGradient installed in
        // onSizeChanged.
        scanPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Background first, so the rings are painted over it.
        super.onDraw(canvas);

        // 绘制雷达背景
        drawRadarBackground(canvas);
        // 绘制波
        drawWaves(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 计算雷达的圆心坐标
        centerX = w / 2;
        // Example: a 300x200 view gives centre (150, 100), min 100, and radius (int) 10.0 = 10, so
        // the rings fade out at radius 30.
        centerY = h / 2;

        // 计算雷达的半径
        radarRadius = (int) (Math.min(centerX, centerY) * 0.1);

        // 设置扫描线的渐变色
        SweepGradient shader = new SweepGradient(centerX, centerY,
                new int[]{scanStartColor, scanEndColor},
                new float[]{0, 0.8f});
        // The gradient is anchored to the centre, so it has to be rebuilt whenever the size
        // changes: full start colour at angle 0, fading to the end colour by 0.8 of the turn and
        // holding it after that.
        scanPaint.setShader(shader);
    }

    // 绘制雷达背景
    private void drawRadarBackground(Canvas canvas) {
        // 绘制雷达背景
        canvas.drawCircle(centerX, centerY, radarRadius, radarPaint);
    }

    // 绘制扫描线
    private void drawScanLine(Canvas canvas) {
        // save/restore keeps the rotation from leaking into anything drawn after the scan circle.
        canvas.save();

        // 设置扫描线的旋转角度
        canvas.rotate(scanRotateDegree, centerX, centerY);

        // 绘制扫描线
        canvas.drawCircle(centerX, centerY, radarRadius, scanPaint);

        canvas.restore();
    }

    // 绘制波
    private void drawWaves(Canvas canvas) {
        for (Wave wave : waves) {
            // One paint is shared by all rings, so alpha is reset before each ring is drawn.
            wavePaint.setAlpha(wave.alpha);

            // 绘制波
            canvas.drawCircle(centerX, centerY, wave.radius, wavePaint);
        }
    }

    // 开始扫描
    public void startScan() {


        // 先停止之前的动画
        stopScan();

        // 雷达扫描线动画
        scanAnimator = ValueAnimator.ofFloat(0, 360);
        scanAnimator.setDuration(2000);
        scanAnimator.setInterpolator(new LinearInterpolator());
        // One full turn every 2000 ms, with linear timing so the speed is constant; it runs until
        // stopScan cancels it.
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);

        scanAnimator.addUpdateListener(animation -> {
            scanRotateDegree = (float) animation.getAnimatedValue();
            invalidate();
        });

        scanAnimator.start();

        // 波纹动画
        waveAnimator = ValueAnimator.ofFloat(0, 1);
        waveAnimator.setDuration(3000);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);

        final int[] lastWaveSlot = {-1};
        waveAnimator.addUpdateListener(animation -> {
            // 添加新的波
            int waveSlot = (int) (animation.getAnimatedFraction() * 3000 / 500) % 6;
            if (waveSlot != lastWaveSlot[0]) {
                lastWaveSlot[0] = waveSlot;
                waves.add(new Wave());
            }

            // 更新波的半径和透明度
            List<Wave> toRemove = new ArrayList();
            // Each ring grows by 2 px per animation frame, not per unit of time, so how fast rings
            // spread depends on the frame rate.
            for (Wave wave : waves) {
                wave.radius += 2;
                // Alpha falls linearly to 0 at three times the background radius; with radarRadius
                // 50, radius 75 gives (1 - 0.5) * 255 = 127. If radarRadius is still 0, the
                // division gives infinity, alpha becomes negative and the ring is dropped at once.
                wave.alpha = (int) ((1 - wave.radius / (radarRadius * 3.0f)) * 255);
                if (wave.alpha <= 0) {
                    toRemove.add(wave);
                }
            }
            // Rings are collected first and removed after the loop, because removing them from the
            // list during the for-each would throw ConcurrentModificationException.
            waves.removeAll(toRemove);

            invalidate();
        });

        waveAnimator.start();
    }

    // 结束扫描
    public void stopScan() {
        if (scanAnimator != null) {
            // cancel stops the animator where it is, so the last rotation angle stays in
            // scanRotateDegree.
            scanAnimator.cancel();
        }

        if (waveAnimator != null) {
            waveAnimator.cancel();
        }

        // Clearing the list and redrawing leaves only the background circle instead of rings
        // frozen mid-fade.
        waves.clear();
        invalidate();
    }

    // 波的定义
    public class Wave {
        // 半径
        float radius = 0;

        // 透明度
        int alpha = 255;

        /**
         * The private constructor lets only RippleScanView create rings; every ring starts at
         * radius 0 and full opacity.
         */
        private Wave() {
        }
    }
}
