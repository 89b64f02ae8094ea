/*
 * Clips an AppCompatImageView, including its drawable and background, to a rectangle of the view's
 * size with equally rounded corners. The radius comes from the uniform-radius attribute shared
 * with RoundFrameLayout and defaults to 16 dp. setRadius replaces it at runtime, and each draw
 * rebuilds the path from the current rectangle and radii.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.galvito.andpodsop.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class RoundImageView extends AppCompatImageView {
    private float mRadius = 200f;
    private final float[] radiusArray = {0, 0, 0, 0, 0, 0, 0, 0};
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by onSizeChanged; before the first layout it is empty, so nothing is visible through the
     * clip.
     */
    private final RectF mRectF;

    public RoundImageView(@NonNull Context context) {
        this(context, null);
    }

    private Path genPath() {
        mPath.reset();
        mPath.addRoundRect(mRectF, radiusArray, Path.Direction.CW);
        return mPath;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Clipping happens in draw rather than onDraw, so the background is cut to the shape as
        // well as the image.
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
     * Sets all eight x/y slots to the same value; the path picks it up the next time the view is
     * drawn.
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

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        // index 2 of the RoundFrameLayout styleable is the uniform radius
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout, 0, 0);
        final float radius = typedArray.getDimensionPixelSize(2, AutoSizeUtils.dp2px(context, 16));
        typedArray.recycle();
        mRadius = radius;
        radiusArray[0] = radius;
        radiusArray[1] = radius;
        radiusArray[2] = radius;
        radiusArray[3] = radius;
        radiusArray[4] = radius;
        radiusArray[5] = radius;
        radiusArray[6] = radius;
        radiusArray[7] = radius;
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

}
