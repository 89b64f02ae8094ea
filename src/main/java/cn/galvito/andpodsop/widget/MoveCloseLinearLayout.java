/*
 * A LinearLayout that can be swiped down to close (the content of the play-sound sheet). The
 * gesture lives in MoveCloseHelper: a downward drag moves the layout with the finger, and a long
 * enough drag or a fling slides it out and calls the listener from setOnFinishListener.
 * scrollOrigin puts a slid-out layout back in place, for a dialog shown again after closing.
 */
package cn.galvito.andpodsop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MoveCloseLinearLayout extends LinearLayout {

    private final MoveCloseHelper moveCloseHelper = new MoveCloseHelper(this);

    public MoveCloseLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public MoveCloseLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveCloseLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFinishListener(MoveCloseHelper.OnFinishListener onFinishListener) {
        moveCloseHelper.setOnFinishListener(onFinishListener);
    }

    /**
     * Puts the layout back at its origin at once.
     */
    public void scrollOrigin() {
        moveCloseHelper.scrollOrigin(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return moveCloseHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return moveCloseHelper.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
