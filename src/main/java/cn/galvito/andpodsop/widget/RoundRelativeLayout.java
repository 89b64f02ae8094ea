/*
 * Clips a MoveCloseRelativeLayout and all its children to a rectangle with equally rounded
 * corners, 16 dp in pixels by default. setRadius changes all four corners at once, and getRadius
 * returns the current value. onSizeChanged keeps the rectangle equal to the view's size, and draw
 * rebuilds the path from the rectangle and radii every frame, then clips to it before the parent
 * draws.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class RoundRelativeLayout extends MoveCloseRelativeLayout {
    private float mRadius = 200f;
    /**
     * Eight values, an x and a y radius for each corner from top-left clockwise, as
     * Path.addRoundRect reads them.
     */
    private final float[] radiusArray = {0, 0, 0, 0, 0, 0, 0, 0};

    private final Path mPath;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Stays empty until onSizeChanged gives it the view's width and height.
     */
    private final RectF mRectF;

    public RoundRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(@NonNull Context context,
                               @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(@NonNull Context context,
                               @Nullable AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        mPath = new Path();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);

        mRectF = new RectF();
        // Replaces the 200f field default, so the default radius is always 16 dp.
        mRadius = AutoSizeUtils.dp2px(context, 16);
        radiusArray[0] = mRadius;
        radiusArray[1] = mRadius;
        radiusArray[2] = mRadius;
        radiusArray[3] = mRadius;
        radiusArray[4] = mRadius;
        radiusArray[5] = mRadius;
        radiusArray[6] = mRadius;
        radiusArray[7] = mRadius;
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    private Path genPath() {
        // Reset first so the previous frame's rectangle does not stay in the path alongside the
        // new one.
        mPath.reset();
        mPath.addRoundRect(mRectF, radiusArray, Path.Direction.CW);
        return mPath;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Clipping before super.draw cuts the background and the children to the rounded shape;
        // restore removes the clip for anything drawn after.
        canvas.clipPath(genPath());
        super.draw(canvas);
        canvas.restore();
    }


    public float getRadius() {
        return mRadius;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectF.set(0, 0, w, h);
    }

    /**
     * Writes the same value to all eight slots; the change shows on the next draw, since genPath
     * reads the array each time.
     */
    public void setRadius(float radius) {
        mRadius = radius;
        radiusArray[0] = radius;
        radiusArray[1] = radius;
        radiusArray[2] = radius;
        radiusArray[3] = radius;
        radiusArray[4] = radius;
        radiusArray[5] = radius;
        radiusArray[6] = radius;
        radiusArray[7] = radius;
    }
}
