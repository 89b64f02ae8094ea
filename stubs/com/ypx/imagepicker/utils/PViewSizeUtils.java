/*
 * Stand-in for YImagePicker's PViewSizeUtils (com.ypx.imagepicker.utils; library not served): dp
 * to pixels.
 */
package com.ypx.imagepicker.utils;

import android.content.Context;
import android.util.TypedValue;

public final class PViewSizeUtils {
    private PViewSizeUtils() {
    }

    public static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
