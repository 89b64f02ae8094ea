/*
 * An EditText that treats a press on its right compound drawable as a click. It reports that press
 * to the listener given to setOnDrawableClickListener; every other touch goes to the normal
 * AppCompatEditText handling.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

//带有监听事件的editText
public class DrawableClickEditText extends androidx.appcompat.widget.AppCompatEditText {

    /**
     * Kept apart from the listener that setOnClickListener stores, so the whole-view click and the
     * drawable click can differ.
     */
    private OnClickListener mOnClickListener;

    public DrawableClickEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableClickEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableClickEditText(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 判断按压操作
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取右边drawable
            final Drawable drawableRight = getCompoundDrawables()[2];
            // 判断 右边drawable不为null 且点击 drawableright
            // ps: 由于官方并未提供 getDrawableRight() 所以此处getCompoundDrawables()[2] 其中 0 左边   1 上边 2 右边 3 下边
            if (drawableRight != null && event.getX() >= (getWidth() - getPaddingRight() - drawableRight.getBounds().width())) {
                // 设置点击之后对应的 逻辑处理
                if (mOnClickListener != null) {
                    // The hit area runs from the drawable's left edge to the right edge of the
                    // view, over the full height. Example: view width 600, right padding 24 and
                    // drawable width 48 give x ≥ 528.
                    mOnClickListener.onClick(this);
                    // 返回true 代表只执行 自定义的逻辑，不执行 系统的默认逻辑
                    return true;
                }
            }
        }
        // Presses outside the drawable, or any press when no listener is set, get the default
        // handling, such as cursor placement.
        return super.onTouchEvent(event);
    }

    /**
     * Passing null turns the drawable click off, so presses on it act like the rest of the field.
     */
    public void setOnDrawableClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
