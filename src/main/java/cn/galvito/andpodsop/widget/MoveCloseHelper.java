/*
 * The swipe-down-to-close gesture shared by MoveCloseConstraintLayout, MoveCloseRelativeLayout
 * and MoveCloseLinearLayout. The host layout hands its intercept and touch events here. A drag
 * that starts downward and passes the touch slop is taken from the children; the host then
 * follows the finger through translationY (never above its origin). On release, a drag past a
 * quarter of the host's height or a fast downward fling slides the host out and calls the finish
 * listener; anything shorter springs back to the origin. Without a listener it always springs
 * back, and with sliding disabled no event is taken at all.
 */
package cn.galvito.andpodsop.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class MoveCloseHelper {

    /**
     * Called once the host has slid out after a swipe down.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    private static final long ANIM_DURATION = 200L;
    private final View host;
    private final int touchSlop;
    private final int minFlingVelocity;
    private OnFinishListener onFinishListener;
    private boolean enableSliding = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    MoveCloseHelper(View host) {
        this.host = host;
        ViewConfiguration configuration = ViewConfiguration.get(host.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    void setEnableSliding(boolean enable) {
        enableSliding = enable;
        if (!enable) {
            dragging = false;
            scrollOrigin(false);
        }
    }

    /**
     * Returns true once a downward drag has begun, so the host takes the rest of the gesture.
     */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableSliding) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                track(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                track(ev, false);
                float dy = ev.getRawY() - downY;
                if (dy > touchSlop && dy > Math.abs(ev.getRawX() - downX)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleTracker();
                break;
            default:
                break;
        }
        return dragging;
    }

    /**
     * Moves the host with the finger and settles it on release. Returns false when sliding is off.
     */
    boolean onTouchEvent(MotionEvent ev) {
        if (!enableSliding) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch reached the host itself (no child took it): a drag may start here.
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                track(ev, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                track(ev, false);
                float dy = ev.getRawY() - downY;
                if (!dragging && dy > touchSlop && dy > Math.abs(ev.getRawX() - downX)) {
                    dragging = true;
                }
                if (dragging) {
                    host.animate().cancel();
                    host.setTranslationY(Math.max(0f, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                track(ev, false);
                float velocityY = 0f;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityY = velocityTracker.getYVelocity();
                }
                recycleTracker();
                if (dragging) {
                    dragging = false;
                    boolean farEnough = host.getTranslationY() > host.getHeight() / 4f;
                    boolean flung = velocityY > minFlingVelocity;
                    if (onFinishListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP && (farEnough || flung)) {
                        slideOut();
                    } else {
                        scrollOrigin(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Puts the host back at its origin, animated or at once.
     */
    void scrollOrigin(boolean animate) {
        host.animate().cancel();
        if (animate) {
            host.animate().translationY(0f).setDuration(ANIM_DURATION).setListener(null).start();
        } else {
            host.setTranslationY(0f);
        }
    }

    private void slideOut() {
        host.animate().translationY(host.getHeight()).setDuration(ANIM_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        host.animate().setListener(null);
                        if (onFinishListener != null) {
                            onFinishListener.onFinish();
                        }
                    }
                }).start();
    }

    private void track(MotionEvent ev, boolean restart) {
        if (restart || velocityTracker == null) {
            recycleTracker();
            velocityTracker = VelocityTracker.obtain();
        }
        // Raw coordinates: the host moves under the finger, so its own coordinates would lag.
        MotionEvent raw = MotionEvent.obtain(ev);
        raw.setLocation(ev.getRawX(), ev.getRawY());
        velocityTracker.addMovement(raw);
        raw.recycle();
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
