/*
 * The vertical letter bar beside an alphabetical list: "A" to "Z" top to bottom, plus any letter
 * put in with addLetter. The letters share the view height equally and are centred in their
 * cells. Touching or dragging over the bar highlights the letter under the finger and reports
 * it, with the cell height, the touch y and its index, to the OnStateChangeListener; the
 * highlight goes when the finger lifts.
 */
package cn.galvito.andpodsop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;

import java.util.ArrayList;
import java.util.List;

public class LetterIndexView extends View {

    public interface OnStateChangeListener {
        /**
         * @param letterHeight height of one letter cell in px
         * @param y            touch y in the view
         * @param letter       the letter under the finger
         * @param currentIndex its index in the bar
         */
        void onStateChange(int letterHeight, float y, String letter, int currentIndex);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectColor;
    private OnStateChangeListener onStateChangeListener;
    private int currentIndex = -1;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        normalColor = ContextCompat.getColor(context, R.color.normal_text_color);
        selectColor = ContextCompat.getColor(context, R.color.main_blue);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /**
     * Puts a letter into the bar at index (0 = top), moving the letters below it down.
     */
    public void addLetter(int index, String letter) {
        letters.add(Math.max(0, Math.min(index, letters.size())), letter);
        requestLayout();
        invalidate();
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap content: one letter column wide, one line per letter tall.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int lineHeight = (int) Math.ceil((fm.descent - fm.ascent) * 1.4f);
        int width = (int) Math.ceil(textPaint.measureText("W") * 2) + getPaddingLeft() + getPaddingRight();
        int height = lineHeight * letters.size() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float cellHeight = letterHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            textPaint.setColor(i == currentIndex ? selectColor : normalColor);
            textPaint.setFakeBoldText(i == currentIndex);
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2f;
            canvas.drawText(letters.get(i), x, centerY - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (letters.isEmpty()) {
                    return true;
                }
                float y = event.getY();
                int index = (int) ((y - getPaddingTop()) / letterHeight());
                index = Math.max(0, Math.min(index, letters.size() - 1));
                if (index != currentIndex) {
                    currentIndex = index;
                    invalidate();
                    if (onStateChangeListener != null) {
                        onStateChangeListener.onStateChange((int) letterHeight(), y, letters.get(index), index);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float letterHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) Math.max(1, letters.size());
    }
}
