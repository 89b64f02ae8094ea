/*
 * A RelativeLayout that can be swiped down to close, like MoveCloseConstraintLayout. The gesture
 * lives in MoveCloseHelper: a downward drag moves the layout with the finger, and a long enough
 * drag or a fling slides it out and calls the listener from setOnFinishListener.
 * setEnableSliding(false) turns the gesture off.
 */
package cn.galvito.andpodsop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MoveCloseRelativeLayout extends RelativeLayout {

    private final MoveCloseHelper moveCloseHelper = new MoveCloseHelper(this);

    public MoveCloseRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public MoveCloseRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveCloseRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFinishListener(MoveCloseHelper.OnFinishListener onFinishListener) {
        moveCloseHelper.setOnFinishListener(onFinishListener);
    }

    public void setEnableSliding(boolean enableSliding) {
        moveCloseHelper.setEnableSliding(enableSliding);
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
