/*
 * Paints a white, anti-aliased shape behind the layout's children. init converts the corner radius
 * to pixels once per instance. Each onDraw then rebuilds one shared Path from a slanted polygon
 * plus four corner circles, and fills it before the children draw.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinear extends LinearLayout {
    private Paint paint;
    private Path path;
    private float cornerRadius = 15f; // 圆角半径

    public CustomLinear(Context context) {
        super(context);
        init(context);
    }

    public CustomLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE); // 设置背景颜色
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        // 将圆角半径从dp转换为px
        float scale = context.getResources().getDisplayMetrics().density;
        // With a density of 2.0, the 15 becomes 30 px; init runs once per constructor, so the
        // scaling is never compounded.
        cornerRadius = cornerRadius * scale;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The Path field is reused on every draw, so it is cleared first; otherwise each frame
        // would add onto the previous outline.
        path.reset();
        path.moveTo(cornerRadius, 0);
        // The right edge is inset by a fixed 40 px that is not density-scaled. With width 300,
        // height 100 and r 30, the top runs from x 30 to 230 and then slants down to (260,100);
        // the left side slants from (30,100) up to (0,30).
        path.lineTo(width - 40 - cornerRadius, 0);
        path.lineTo(width - 40, height);
        path.lineTo(cornerRadius, height);
        path.lineTo(0, cornerRadius);
        path.close();

        // 添加圆角效果
        RectF rectTopLeft = new RectF(0, 0, 2 * cornerRadius, 2 * cornerRadius);
        RectF rectBottomLeft = new RectF(0, height - 2 * cornerRadius, 2 * cornerRadius, height);
        RectF rectTopRight = new RectF(width - 2 * cornerRadius - 40, 0, width - 40, 2 * cornerRadius);
        RectF rectBottomRight = new RectF(width - 2 * cornerRadius - 40, height - 2 * cornerRadius, width - 40, height);

        // Each 2r square with radius r is a full circle, added to the same path so that one
        // drawPath fills the outline and the corners together.
        path.addRoundRect(rectTopLeft, cornerRadius, cornerRadius, Path.Direction.CW);
        path.addRoundRect(rectBottomLeft, cornerRadius, cornerRadius, Path.Direction.CW);
        path.addRoundRect(rectTopRight, cornerRadius, cornerRadius, Path.Direction.CW);
        path.addRoundRect(rectBottomRight, cornerRadius, cornerRadius, Path.Direction.CW);

        canvas.drawPath(path, paint);

        // Calling super after drawPath keeps the layout's own drawing above the white fill.
        super.onDraw(canvas);
    }


}
