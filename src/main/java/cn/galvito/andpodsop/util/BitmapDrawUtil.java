/*
 * Renders a battery level as a ring bitmap: first a full background ring, then a gradient arc
 * whose length matches the level, starting at the top and running clockwise. When charging, a
 * pre-rendered lightning bitmap is drawn at the top of the ring, and a notch is clipped around it
 * so the ring does not cover it. The paints and the lightning bitmap are built once in the
 * constructor and reused. drawCircle resets the shader and color filter on these shared paints
 * every call, so calls must not overlap.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.widget.RadarView;

/**
 * 绘制图片
 */
public class BitmapDrawUtil {

    private final int mWidth;
    private final int mHeight;
    private final Paint mArcCirclePaint;
    private final Context mContext;
    private final Paint bgCirClePaint;

    public BitmapDrawUtil(Context context) {
        mContext = context;
        // The background ring and the level arc share this stroke width, so the arc exactly covers
        // the ring.
        int strokeWidth = RadarView.dp2px(context, 8);
        mHeight = RadarView.dp2px(context, 80);
        mWidth = mHeight;
        mArcCirclePaint = new Paint();
        mArcCirclePaint.setDither(true);
        mArcCirclePaint.setFilterBitmap(true);
        mArcCirclePaint.setAntiAlias(true);
        mArcCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mArcCirclePaint.setStrokeWidth(strokeWidth);
        mArcCirclePaint.setStyle(Paint.Style.STROKE);

        mBatteryPaint = new Paint();
        mBatteryPaint.setDither(true);
        mBatteryPaint.setFilterBitmap(true);
        mBatteryPaint.setAntiAlias(true);
        mBatteryPaint.setStrokeWidth(1);
        mBatteryPaint.setColor(context.getResources().getColor(R.color.red));

        bgCirClePaint = new Paint();
        bgCirClePaint.setDither(true);
        bgCirClePaint.setFilterBitmap(true);
        bgCirClePaint.setAntiAlias(true);
        bgCirClePaint.setStrokeWidth(strokeWidth);
        bgCirClePaint.setStyle(Paint.Style.STROKE);
        bgCirClePaint.setColor(context.getResources().getColor(R.color.widget_for_color));

        mFlashPaint = new Paint();
        mFlashPaint.setDither(true);
        mFlashPaint.setFilterBitmap(true);
        mFlashPaint.setAntiAlias(true);
        Drawable drawable = context.getDrawable(R.drawable.ic_battery_flash);
        // Rasterizes the drawable once at its intrinsic size. Bitmap.createBitmap throws if either
        // size is not positive.
        flash = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(flash);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

    }

    private final Paint mBatteryPaint;
    private final Paint mFlashPaint;
    private final Bitmap flash;

    public Bitmap drawCircle(int battery, boolean isCharging, ThemeEnum mThemeEnum) {
        // Example: 45% gives (45/100)*360 = 162 degrees, and 100 gives a full 360.
        int sweepAngle = (int) (((double) battery / 100) * 360);
        Bitmap mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap); // 创建Canvas完成绘制
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = mWidth * 0.1f;
        rectF.right = mWidth;
        rectF.bottom = mWidth * 0.9f;
        // Turns the rect into a centered square. With mWidth 200 it starts as (0,20,200,180); diff
        // is 20, so it becomes (20,20,180,180).
        if (rectF.right - rectF.left > rectF.bottom - rectF.top) {
            float diff = ((rectF.right - rectF.left) - (rectF.bottom - rectF.top)) / 2;
            rectF.left = rectF.left + diff;
            rectF.right = rectF.right - diff;
        }
        if (isCharging) {
            int arcW = (int) (rectF.right - rectF.left);
            int color = mContext.getResources().getColor(R.color.flash_color);
            if (battery < 100) {// 未满电时闪电按主题取色
                if (mThemeEnum == ThemeEnum.DARK) {
                    color = mContext.getResources().getColor(R.color.widget_bg_color_light);
                } else if (mThemeEnum == ThemeEnum.LIGHT) {
                    color = mContext.getResources().getColor(R.color.widget_bg_color_dark);

                } else {
                    color = mContext.getResources().getColor(R.color.widget_text_color_follow_system);
                }
            }
            mFlashPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            // With arcW 160 the flash is about 33 wide and 41.6 tall (arcW*0.26). It is centered
            // horizontally and drawn from the top edge of the bitmap across the ring.
            float w = arcW * 0.20799999f;// 闪电图片宽
            float x = rectF.centerX() - w / 2;
            RectF rectF2 = new RectF(x, 0, x + w, arcW * 0.26f);
            canvas.drawBitmap(flash, null, rectF2, mFlashPaint);
            // 在圆环顶部为闪电图标挖出缺口
            Path path = new Path();
            path.moveTo((float) (rectF.centerX() - arcW * 0.1), (float) (rectF.top - arcW * 0.05));
            path.quadTo((float) (rectF.centerX() - arcW * 0.25), (float) (rectF.top + arcW * 0.1), (float) (rectF.centerX() + arcW * 0.1), (float) (rectF.top + arcW * 0.08));
            path.quadTo((float) (rectF.centerX() + arcW * 0.2), (float) (rectF.top - arcW * 0.04), (float) (rectF.centerX() + arcW * 0.05), (float) (rectF.top - arcW * 0.08));
            path.close();
            // DIFFERENCE removes the path area only from draws made after it. The flash drawn
            // above stays whole, while both arcs below skip the notch.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }
        // Start angle 270 is the 12 o'clock position, because Android angles run clockwise from 3
        // o'clock. This full ring is the empty track.
        canvas.drawArc(rectF, 270, 360, false, bgCirClePaint);
        // A level of 0 returns just the track (plus the flash when charging), skipping the
        // gradient work.
        if (sweepAngle == 0) {
            return mBitmap;
        }
        float[] positions = new float[]{0, 1};
        int[] colors;
        // Below 72 degrees (20%) the low palette is used: 19% gives 68 degrees and the low colors,
        // while 20% gives exactly 72 and the full palette.
        if (sweepAngle < (360 * 0.20)) {
            colors = new int[]{mContext.getResources().getColor(R.color.colorBatteryLowDark), mContext.getResources().getColor(R.color.colorBatteryLow)};
        } else {
            colors = new int[]{mContext.getResources().getColor(R.color.colorBatteryFullDark), mContext.getResources().getColor(R.color.colorBatteryFull)};
        }
        // SweepGradient colors run around the ring center. The matrix below rotates the gradient
        // by -90 degrees before it is attached to the arc paint.
        Shader mLinearGradient = new SweepGradient(rectF.centerX(), rectF.centerY(), colors, positions);
        Matrix m = new Matrix();
        m.setRotate(-90, rectF.centerX(), rectF.centerY());
        mLinearGradient.setLocalMatrix(m);
        mArcCirclePaint.setShader(mLinearGradient);
        // Round caps extend each end of the arc by half the stroke width, so the drawn arc looks
        // slightly longer than sweepAngle.
        canvas.drawArc(rectF, 270, sweepAngle, false, mArcCirclePaint);
        return mBitmap;
    }
}
