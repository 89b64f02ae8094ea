/*
 * Stand-in for BannerViewPager 3.x OverlapPageTransformer (com.zhpan.bannerview.transform; library
 * not served): side pages are scaled down to minScale, rotated by unSelectedItemRotation, faded to
 * unSelectedItemAlpha and shifted by itemGap pixels per page away from the centre page (a negative
 * itemGap pulls them in under it, so that they overlap).
 */
package com.zhpan.bannerview.transform;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class OverlapPageTransformer implements ViewPager2.PageTransformer {
    private final int orientation;
    private final float minScale;
    private final float unSelectedItemRotation;
    private final float unSelectedItemAlpha;
    private final float itemGap;

    public OverlapPageTransformer(int orientation, float minScale, float unSelectedItemRotation,
                                  float unSelectedItemAlpha, float itemGap) {
        this.orientation = orientation;
        this.minScale = minScale;
        this.unSelectedItemRotation = unSelectedItemRotation;
        this.unSelectedItemAlpha = unSelectedItemAlpha;
        this.itemGap = itemGap;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // 0 = centred page, +-1 = neighbours; clamp so far pages look like neighbours.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - unSelectedItemAlpha) * distance);
        float sign = Math.signum(position);
        page.setTranslationZ(-distance);
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            page.setRotationY(-sign * unSelectedItemRotation * distance);
            page.setTranslationX(position * itemGap);
        } else {
            page.setRotationX(sign * unSelectedItemRotation * distance);
            page.setTranslationY(position * itemGap);
        }
    }
}
