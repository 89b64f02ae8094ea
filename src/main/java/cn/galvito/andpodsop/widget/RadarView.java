/*
 * Holds the dp-to-pixel conversion that the radar drawing code and the pairing list use.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;

public class RadarView {

    private RadarView() {
    }

    /**
     * Converts dp to whole pixels with the screen density, rounding to the nearest pixel; for
     * example 8 dp at density 2.75 gives 22.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
