/*
 * Stand-in for MagicIndicator's FragmentContainerHelper (net.lucode.hackware.magicindicator;
 * library not served): drives the attached MagicIndicators when pages are switched without a
 * ViewPager. handlePageSelected selects the new index and either slides the indicator there
 * (reported as page scrolls of an animated float index) or jumps at once.
 */
package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private static final int STATE_IDLE = 0;
    private static final int STATE_SETTLING = 2;
    private static final long DURATION_MS = 150;

    private final List<MagicIndicator> indicators = new ArrayList<>();
    private ValueAnimator animator;
    private float currentPosition;
    private int selectedIndex;

    public FragmentContainerHelper() {
    }

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        indicators.add(magicIndicator);
    }

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        indicators.add(magicIndicator);
    }

    public void handlePageSelected(int index) {
        handlePageSelected(index, true);
    }

    public void handlePageSelected(int index, boolean smooth) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // An index equal to the one already selected still goes out here as a selection and an
        // idle jump to it, whereas MagicIndicator's own helper returns at once when the index has
        // not changed.
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        for (MagicIndicator indicator : indicators) {
            indicator.onPageSelected(index);
        }
        if (!smooth || !changed) {
            scrollTo(index);
            for (MagicIndicator indicator : indicators) {
                indicator.onPageScrollStateChanged(STATE_IDLE);
            }
            return;
        }
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrollStateChanged(STATE_SETTLING);
        }
        ValueAnimator slide = ValueAnimator.ofFloat(currentPosition, index);
        slide.setDuration(DURATION_MS);
        slide.setInterpolator(new DecelerateInterpolator());
        slide.addUpdateListener(a -> scrollTo((float) a.getAnimatedValue()));
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                    scrollTo(selectedIndex);
                    for (MagicIndicator indicator : indicators) {
                        indicator.onPageScrollStateChanged(STATE_IDLE);
                    }
                }
            }
        });
        animator = slide;
        slide.start();
    }

    private void scrollTo(float position) {
        currentPosition = position;
        int page = (int) Math.floor(position);
        float offset = position - page;
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrolled(page, offset, 0);
        }
    }
}
