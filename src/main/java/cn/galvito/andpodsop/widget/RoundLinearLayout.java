/*
 * Clips a LinearLayout and everything it draws to a rectangle with all four corners rounded by 15
 * dp converted to pixels. The radius is fixed in the constructor, with no attribute or setter to
 * change it. onSizeChanged keeps the rectangle equal to the view's bounds, and draw rebuilds the
 * path every frame and clips to it before the layout draws.
 */
package cn.galvito.andpodsop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class RoundLinearLayout extends LinearLayout {

    private float mRadius = 200f;
    /**
     * x/y radius pairs for top-left, top-right, bottom-right and bottom-left.
     */
    private final float[] radiusArray = {0, 0, 0, 0, 0, 0, 0, 0};
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF;

    public RoundLinearLayout(@NonNull Context context) {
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
        // Setting the clip before super.draw cuts the background and the children to the shape;
        // restore drops the clip afterwards.
        canvas.clipPath(genPath());
        super.draw(canvas);
        canvas.restore();
    }



    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle starts at 0,0 because the canvas handed to draw is already in the view's
        // own coordinates.
        mRectF.set(0, 0, w, h);
    }



    public RoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRectF = new RectF();
        // Replaces the 200f field default, so the radius used is always 15 dp.
        mRadius = AutoSizeUtils.dp2px(context, 15);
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
