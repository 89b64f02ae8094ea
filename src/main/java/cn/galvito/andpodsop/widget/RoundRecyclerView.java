/*
 * Clips a RecyclerView, including every item that scrolls through it, to a rectangle with 15 dp
 * rounded corners. An integer attribute picks whether both the top and bottom corners are rounded
 * or only one of the two pairs. The constructor fills radiusArray to match, onSizeChanged sizes
 * the rectangle, and draw clips to a freshly built path before the list draws.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class RoundRecyclerView extends RecyclerView {

    /**
     * Values of the round-type attribute; any value other than ONLY_TOP or ONLY_BOTTOM rounds all
     * four corners.
     */
    public interface RoundType {
        int DEFAULT = 0;
        int ONLY_TOP = 1;
        int ONLY_BOTTOM = 2;
    }

    private float mRadius = 200f;
    private final float[] radiusArray = {0, 0, 0, 0, 0, 0, 0, 0};
    private final Path mPath;
    private final Paint mPaint;
    private final RectF mRectF;

    public RoundRecyclerView(@NonNull Context context) {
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
        // Because the clip is set in draw, items scrolling past the rounded corners are cut off as
        // well.
        canvas.clipPath(genPath());
        super.draw(canvas);
        canvas.restore();
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectF.set(0, 0, w, h);
    }

    public RoundRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int type = RoundType.DEFAULT;
        // Without attributes, the type stays DEFAULT and all corners are rounded.
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundRecyclerView);
            // index 0 of the RoundRecyclerView styleable is the round type
            type = styledAttrs.getInteger(0, RoundType.DEFAULT);
            styledAttrs.recycle();
        }
        mPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectF = new RectF();
        mRadius = AutoSizeUtils.dp2px(context, 15);
        // Slots 0 to 3 are the top-left and top-right x/y pairs, so ONLY_BOTTOM leaves them at 0
        // and those corners square.
        if (type != RoundType.ONLY_BOTTOM) {
            radiusArray[0] = mRadius;
            radiusArray[1] = mRadius;
            radiusArray[2] = mRadius;
            radiusArray[3] = mRadius;
        }
        // Slots 4 to 7 are the bottom-right and bottom-left pairs. For example, ONLY_TOP passes
        // the first check, fails this one, and rounds only the top edge.
        if (type != RoundType.ONLY_TOP) {
            radiusArray[4] = mRadius;
            radiusArray[5] = mRadius;
            radiusArray[6] = mRadius;
            radiusArray[7] = mRadius;
        }
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }
}
