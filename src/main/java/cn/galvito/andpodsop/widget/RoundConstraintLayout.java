/*
 * Clips everything a MoveCloseConstraintLayout draws, including its children, to a rectangle of
 * the view's size with rounded corners. The constructor fills all eight corner radii with 16 dp
 * converted to pixels, onSizeChanged resizes the rectangle, and draw rebuilds the path from the
 * rectangle and radii on every frame before handing off to the parent.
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

public class RoundConstraintLayout extends MoveCloseConstraintLayout {
    private float mRadius = 200f;
    /**
     * Eight values as x/y pairs in the order top-left, top-right, bottom-right, bottom-left, as
     * Path.addRoundRect expects.
     */
    private final float[] radiusArray = {0, 0, 0, 0, 0, 0, 0, 0};
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until onSizeChanged runs, so the clip covers nothing before the first layout.
     */
    private final RectF mRectF;

    public RoundConstraintLayout(@NonNull Context context) {
        this(context, null);
    }

    private Path genPath() {
        // The path object is reused and reset on every frame, so drawing allocates no new path.
        mPath.reset();
        mPath.addRoundRect(mRectF, radiusArray, Path.Direction.CW);
        return mPath;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The clip is set before super.draw so that the background, content and children are all
        // cut to the rounded shape; restore then removes the clip.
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

    public void setRadius(float radius) {
        // Only the stored values change here; genPath reads them on the next draw, so the new
        // radius shows once the view is redrawn.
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

    public RoundConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

}
