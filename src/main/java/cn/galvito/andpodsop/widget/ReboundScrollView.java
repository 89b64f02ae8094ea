/*
 * A ScrollView that stretches at its ends: dragging further down at the top, or further up at the
 * bottom, moves the content with the finger at half speed, and on release the content springs
 * back into place. Inside the scroll range it scrolls as a normal ScrollView.
 */
package cn.galvito.andpodsop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {

    /**
     * Share of the finger movement that moves the content past an end.
     */
    private static final float DAMPING = 0.5f;
    private float lastY;
    private boolean rebounding;

    public ReboundScrollView(Context context) {
        this(context, null);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                content.animate().cancel();
                rebounding = content.getTranslationY() != 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                float translation = content.getTranslationY();
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                // Stretch when pulling past an end, or while an earlier stretch is not yet undone.
                if (rebounding || (atTop && dy > 0) || (atBottom && dy < 0)) {
                    float next = translation + dy * DAMPING;
                    // Never let the stretch cross back over the resting position.
                    if (translation != 0 && Math.signum(next) != Math.signum(translation)) {
                        next = 0;
                    }
                    content.setTranslationY(next);
                    rebounding = next != 0;
                    if (rebounding || translation != 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content.getTranslationY() != 0) {
                    content.animate().translationY(0).setDuration(300)
                            .setInterpolator(new DecelerateInterpolator()).start();
                }
                rebounding = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
