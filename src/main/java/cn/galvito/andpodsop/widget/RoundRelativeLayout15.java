/*
 * Clips a RelativeLayout, and everything drawn inside it, to a rectangle whose four corners are
 * rounded by 15 dp converted to pixels through AutoSizeUtils. The constructor fills the
 * corner-radius array once. onSizeChanged keeps the bounds rectangle equal to the view's size. On
 * every frame, draw rebuilds the rounded path from both values and clips the canvas to it before
 * the normal drawing runs.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class RoundRelativeLayout15 extends RelativeLayout {
    /**
     * The starting value never reaches the clip, because every constructor chains into the
     * three-argument one, which overwrites it with the dp-derived radius.
     */
    private float mRadius = 200;
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    /**
     * Holds an x and a y radius for each of the four corners, in the pairs Path.addRoundRect
     * reads: top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] radiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public RoundRelativeLayout15(@NonNull Context context) {
        this(context, null);
    }

    public RoundRelativeLayout15(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout15(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    private Path genPath() {
        // The single Path is reused, and addRoundRect appends to it, so without reset each frame
        // would stack one more contour onto the clip.
        mPath.reset();
        mPath.addRoundRect(mRectF, radiusArray, Path.Direction.CW);
        return mPath;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        // save and restore bracket the clip so that it only limits this view's drawing and not
        // what the parent draws afterwards on the same canvas. Before onSizeChanged has run,
        // mRectF is empty, so the clip hides everything.
        canvas.save();
        canvas.clipPath(genPath());
        super.draw(canvas);
        canvas.restore();

    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // 当布局大小发生变化时更新RectF
        mRectF.set(0, 0, w, h);
    }

}
