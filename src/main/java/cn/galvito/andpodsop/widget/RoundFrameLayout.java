/*
 * Clips a FrameLayout and its children to a rectangle with rounded corners whose radius can differ
 * for each corner. The constructor reads four corner radii and one uniform radius from the
 * RoundFrameLayout styleable. If all four corner radii are 0, the uniform radius is used for every
 * corner. onSizeChanged sizes the rectangle, and each draw rebuilds the path and clips to it
 * before the frame layout draws.
 */
package cn.galvito.andpodsop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class RoundFrameLayout extends FrameLayout {


    private float mRadius = 200f;
    /**
     * Corner radii are in pixels and are only read once, in the constructor, to fill radiusArray;
     * setRadius does not update them.
     */
    private float blRadius;
    private float brRadius;
    private float trRadius;
    private float tlRadius;
    /**
     * Pairs of x/y radii in the order top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] radiusArray = {0, 0, 0, 0, 0, 0, 0, 0};
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();

    public RoundFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    private Path genPath() {
        mPath.reset();
        mPath.addRoundRect(mRectF, radiusArray, Path.Direction.CW);
        return mPath;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        canvas.save();
        // Clipping before super.draw cuts the background and all children to the shape.
        canvas.clipPath(genPath());
        super.draw(canvas);
        canvas.restore();
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectF.set(0, 0, w, h);
    }

    /**
     * Overwrites every corner, discarding any per-corner radii read from XML; the new shape takes
     * effect on the next draw.
     */
    public void setRadius(int radius) {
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

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RoundFrameLayout, 0, 0);
        // styleable indices: 0 bottom-left, 1 bottom-right, 2 radius, 3 top-left, 4 top-right
        mRadius = styledAttrs.getDimensionPixelSize(2,
                AutoSizeUtils.dp2px(context, 15f));
        tlRadius = styledAttrs.getDimensionPixelSize(3, 0);
        trRadius = styledAttrs.getDimensionPixelSize(4, 0);
        brRadius = styledAttrs.getDimensionPixelSize(1, 0);
        blRadius = styledAttrs.getDimensionPixelSize(0, 0);
        styledAttrs.recycle();
        // The fallback applies only when every corner is 0. For example, if only top-left is set
        // to 8 px, the other three corners stay square and the uniform radius is not used at all.
        if (tlRadius == 0f && brRadius == 0f && trRadius == 0f && blRadius == 0f) {
            tlRadius = trRadius = brRadius = blRadius = mRadius;
        }
        // Each corner radius is written to both its x and its y slot, so every corner is circular,
        // not elliptical.
        radiusArray[0] = tlRadius;
        radiusArray[1] = tlRadius;
        radiusArray[2] = trRadius;
        radiusArray[3] = trRadius;
        radiusArray[4] = brRadius;
        radiusArray[5] = brRadius;
        radiusArray[6] = blRadius;
        radiusArray[7] = blRadius;
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Without a background the group skips draw(), and with it the clip.
        setWillNotDraw(false);
    }
}
