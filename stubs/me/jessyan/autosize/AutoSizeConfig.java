/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize; library not served).
 * Holds the global switches the app sets: excluding the system font scale, honouring
 * CustomAdapt on fragments, and the stop/restart switch (tablets stop adaptation). stop(activity)
 * puts the activity's display metrics back to the system density.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private boolean excludeFontScale;
    private boolean customFragment;
    private volatile boolean stop;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    public boolean isCustomFragment() {
        return customFragment;
    }

    public boolean isStop() {
        return stop;
    }

    /** Stops adaptation and restores the system density on the given activity. */
    public void stop(Activity activity) {
        stop = true;
        if (activity != null) {
            DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            metrics.density = system.density;
            metrics.densityDpi = system.densityDpi;
            metrics.scaledDensity = system.scaledDensity;
        }
    }

    public void restart() {
        stop = false;
    }
}
