/*
 * Stand-in for YImagePicker's PDateUtil (com.ypx.imagepicker.utils; library not served): formats
 * a video duration in milliseconds as "mm:ss" (minutes may exceed 59).
 */
package com.ypx.imagepicker.utils;

import java.util.Locale;

public final class PDateUtil {
    private PDateUtil() {
    }

    public static String getVideoDuration(long timeMs) {
        long seconds = Math.max(0, timeMs) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
