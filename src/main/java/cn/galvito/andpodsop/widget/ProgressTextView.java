/*
 * A text button that doubles as a download progress bar. setProgress takes 0 to 100; from the
 * left edge that share of the view is overlaid with the text colour at 30 % opacity (lighter on
 * a dark button, darker on a light one), with the corners rounded to half the view's height, and
 * the text is drawn on top. 0 shows no fill.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ProgressTextView extends AppCompatTextView {

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param progress percentage, clamped to 0..100
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            float radius = getHeight() / 2f;
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            progressPaint.setColor(getCurrentTextColor());
            progressPaint.setAlpha(0x4D);
            canvas.save();
            // TextView scrolls its canvas for long text; the fill stays on the view itself.
            canvas.translate(getScrollX(), getScrollY());
            canvas.clipPath(clipPath);
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
