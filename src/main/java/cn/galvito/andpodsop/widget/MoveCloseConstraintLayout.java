/*
 * A ConstraintLayout that can be swiped down to close (the popup cards). The gesture lives in
 * MoveCloseHelper: a downward drag moves the layout with the finger, and a long enough drag or a
 * fling slides it out and calls the listener from setOnFinishListener. setEnableSliding(false)
 * turns the gesture off for screens that only preview the card.
 */
package cn.galvito.andpodsop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class MoveCloseConstraintLayout extends ConstraintLayout {

    private final MoveCloseHelper moveCloseHelper = new MoveCloseHelper(this);

    public MoveCloseConstraintLayout(@NonNull Context context) {
        this(context, null);
    }

    public MoveCloseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveCloseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
