/*
 * Draws its text itself instead of through TextView's normal rendering. It paints the text twice
 * with the view's own paint: first a bold pass widened by a stroke in one colour, then a plain
 * bold pass in the opposite colour on top, so the first pass shows as an outline. The colour pair
 * comes from themeEnum. FOLLOW_SYSTEM reads the configuration's night flag, DARK gives black under
 * white, and any other value gives white under black. setTextColor(ThemeEnum) switches the theme
 * and requests a redraw.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import cn.galvito.andpodsop.entity.ThemeEnum;

public class StrokeTextView extends AppCompatTextView {

    /**
     * This is the TextPaint that getPaint returns, so the style, colour and stroke set on it in
     * drawText also change the paint TextView itself uses.
     */
    TextPaint m_TextPaint;

    private ThemeEnum themeEnum = ThemeEnum.FOLLOW_SYSTEM;

    public StrokeTextView(Context context) {
        super(context);
        m_TextPaint = getPaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_TextPaint = getPaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_TextPaint = getPaint();
    }

    private void drawText(Canvas canvas) {
        float size = getTextSize();
        // Places the baseline at half the height plus 40% of the text size, which roughly centres
        // the glyphs vertically. For example, a 100 px tall view with 40 px text gets 50 + (int)
        // 16.0 = 66.
        int baseLine = getHeight() / 2 + (int) (size * 0.4f);
        m_TextPaint.setColor(getTextColor());
        m_TextPaint.setTextSize(getTextSize());
        // The stroke is 4% of the text size, e.g. 1.6 px for 40 px text. With FILL_AND_STROKE,
        // this makes the first pass wider than the glyphs.
        m_TextPaint.setStrokeWidth(m_TextPaint.getTextSize() * 0.04f);
        m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        m_TextPaint.setFakeBoldText(true);
        // Horizontal centring happens only when the gravity is exactly Gravity.CENTER. Any other
        // value, such as CENTER_HORIZONTAL on its own or CENTER_VERTICAL|START, draws from x = 0.
        canvas.drawText(getText().toString(), getGravity() == Gravity.CENTER ? (getWidth() - m_TextPaint.measureText(getText().toString())) / 2.0f : 0.0f, baseLine, m_TextPaint);
        m_TextPaint.setColor(getStrokeColor());
        // Zero stroke width draws the glyphs at their plain fake-bold size in the contrasting
        // colour. The wider first pass then shows only as a rim around them.
        m_TextPaint.setStrokeWidth(0.0f);
        m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        m_TextPaint.setFakeBoldText(true);
        canvas.drawText(getText().toString(), getGravity() == Gravity.CENTER ? (getWidth() - m_TextPaint.measureText(getText().toString())) / 2.0f : 0.0f, baseLine, m_TextPaint);
    }

    /**
     * Colour of the top, narrower pass. For every theme it is the opposite of getTextColor: white
     * in night or DARK mode, black otherwise.
     */
    private int getStrokeColor() {
        if (themeEnum == ThemeEnum.FOLLOW_SYSTEM) {
            boolean nightMode = isNightMode();
            if (nightMode) {
                return Color.WHITE;
            } else {
                return Color.BLACK;
            }
        }
        if (themeEnum == ThemeEnum.DARK) {
            return Color.WHITE;
        }
        return Color.BLACK;
    }

    /**
     * Colour of the wider underlying pass that forms the outline.
     */
    private int getTextColor() {
        if (themeEnum == ThemeEnum.FOLLOW_SYSTEM) {
            boolean nightMode = isNightMode();
            if (nightMode) {
                return Color.BLACK;
            } else {
                return Color.WHITE;
            }
        }
        if (themeEnum == ThemeEnum.DARK) {
            return Color.BLACK;
        }
        return Color.WHITE;

    }

    public boolean isNightMode() {
        Configuration configuration = this.getContext().getResources().getConfiguration();
        int uiMode = configuration.uiMode;
        // Masking uiMode down to its night bits keeps other flags packed into the same int, such
        // as the UI type, out of the comparison.
        return ((uiMode &
                Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the two single-line passes appear. TextView's own
        // layout drawing, including wrapping, ellipsizing and spans, is not used.
        this.drawText(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
    }

    public void setTextColor(ThemeEnum themeEnum) {
        this.themeEnum = themeEnum;
        // postInvalidate, unlike invalidate, can be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public void setTextSize(int unit, float textSize) {
        super.setTextSize(unit, textSize);
        Resources r;
        Context context = getContext();
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        m_TextPaint.setTextSize(TypedValue.applyDimension(unit, textSize, r.getDisplayMetrics()));
    }
}
