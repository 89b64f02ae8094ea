/*
 * The radar of RadarScanView without the guide rings and the cross: only the growing rings
 * (startScan) and the turning sector (startSweep), in the colour given to setColor.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class NoLineRadarScanView extends RadarScanView {

    public NoLineRadarScanView(Context context) {
        this(context, null);
    }

    public NoLineRadarScanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoLineRadarScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean drawGuideLines() {
        return false;
    }
}
