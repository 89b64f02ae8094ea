/*
 * A CardView that first fills a white shape with rounded left corners and a slanted right edge,
 * then lets CardView draw on top. Every constructor calls init, so paint and path exist before the
 * first draw.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class CustomCardView extends CardView {
    private Paint paint;
    private Path path;
    private float cornerRadius = 30;
    private int slantOffset = 20;

    public CustomCardView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(android.R.color.white));
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The slant is 12% of the current height, so a view 200 px tall moves the top-right corner
        // 24 px left. The starting value of 20 is always replaced before use.
        slantOffset = (int) (height * 0.12);

        // The same path is reset on every draw. It traces the top edge, a rounded top-right corner
        // set in by the slant, a diagonal down to the right edge, a rounded bottom-right corner,
        // the bottom edge, and two left corners of radius 30.
        path.reset();
        path.moveTo(cornerRadius, 0);
        path.lineTo(width - slantOffset - cornerRadius, 0);
        path.quadTo(width - slantOffset, 0, width - slantOffset, cornerRadius); // 右上圆角
        path.lineTo(width, height - cornerRadius); // 斜边
        path.quadTo(width, height, width - slantOffset, height); // 右下圆角
        path.lineTo(cornerRadius, height);
        path.quadTo(0, height, 0, height - cornerRadius);
        path.lineTo(0, cornerRadius);
        path.quadTo(0, 0, cornerRadius, 0);
        path.close();

        canvas.drawPath(path, paint);

        super.onDraw(canvas);
    }

    public CustomCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
