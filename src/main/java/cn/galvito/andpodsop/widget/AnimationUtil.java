/*
 * Small view animations shared by the popup screens and the drop-down popups. alphaAnimation and
 * popupAnimation reveal a view (fade in, or fade in while scaling up with a little overshoot);
 * alphaAnimationGone fades a view out and then sets it GONE. The create* methods slide a popup's
 * content view in or out: createAnimation from the top (drop-downs), createAnimationBottom and
 * createAnimationBottom2 from the bottom. The end runnable, when given, runs once the animation
 * has finished, which is how the drop-downs remove their window only after sliding out.
 */
package cn.galvito.andpodsop.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class AnimationUtil {

    private static final long DURATION = 300L;

    private AnimationUtil() {
    }

    /**
     * Makes the view visible and fades it from transparent to opaque. A null view is ignored.
     */
    public static void alphaAnimation(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION).setListener(null).start();
    }

    /**
     * Fades the view out and sets it GONE at the end; the alpha is restored afterwards so the next
     * reveal starts from a clean state.
     */
    public static void alphaAnimationGone(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
    }

    /**
     * Makes the view visible and pops it up: it fades in while growing from 80 % to full size,
     * overshooting slightly.
     */
    public static void popupAnimation(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(DURATION)
                .setInterpolator(new OvershootInterpolator()).setListener(null).start();
    }

    /**
     * Drop-down animation: show slides the target down from above its own top edge while fading it
     * in; !show slides it back up and fades it out. The optional background view fades with it.
     */
    public static void createAnimation(boolean show, View background, View target, Runnable end) {
        float distance = -heightOf(target);
        slide(show, background, target, distance, end);
    }

    /**
     * Bottom-edge animation. toBottom moves the target down out of sight and fades it out;
     * !toBottom brings it up from below its bottom edge (so a popup shows with false and leaves
     * with true).
     */
    public static void createAnimationBottom(boolean toBottom, View background, View target, Runnable end) {
        float distance = heightOf(target);
        slide(!toBottom, background, target, distance, end);
    }

    /**
     * Slides a view that floats above a bottom container: show brings the target up from behind
     * the container, !show moves it down behind it. The distance is from the target's top to the
     * container's bottom on screen, and at least the target's height.
     */
    public static void createAnimationBottom2(boolean show, View container, View target, Runnable end) {
        float distance = heightOf(target);
        if (container != null) {
            int[] containerLoc = new int[2];
            int[] targetLoc = new int[2];
            container.getLocationOnScreen(containerLoc);
            target.getLocationOnScreen(targetLoc);
            // The target may already be shifted; measure from its resting position.
            float targetTop = targetLoc[1] - target.getTranslationY();
            distance = Math.max(distance, containerLoc[1] + container.getHeight() - targetTop);
        }
        slide(show, null, target, distance, end);
    }

    /**
     * The target's height; a view not laid out yet (a popup that was just shown) is measured.
     */
    private static int heightOf(View target) {
        if (target.getHeight() > 0) {
            return target.getHeight();
        }
        if (target.getMeasuredHeight() == 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            target.measure(unspecified, unspecified);
        }
        return target.getMeasuredHeight();
    }

    /**
     * Moves the target between translationY 0 (shown) and distance (hidden), fading alpha along,
     * then runs end.
     */
    private static void slide(boolean show, View background, View target, float distance, Runnable end) {
        float fromY = show ? distance : target.getTranslationY();
        float toY = show ? 0f : distance;
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator move = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, fromY, toY);
        ObjectAnimator fade = ObjectAnimator.ofFloat(target, View.ALPHA, show ? 0f : target.getAlpha(), show ? 1f : 0f);
        if (background != null) {
            set.playTogether(move, fade, ObjectAnimator.ofFloat(background, View.ALPHA, show ? 0f : 1f, show ? 1f : 0f));
        } else {
            set.playTogether(move, fade);
        }
        set.setDuration(DURATION);
        set.setInterpolator(show ? new DecelerateInterpolator() : new AccelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null) {
                    end.run();
                }
            }
        });
        set.start();
    }
}
