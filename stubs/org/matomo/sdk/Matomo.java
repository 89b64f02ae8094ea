/*
 * Stand-in for the Matomo SDK's Matomo (org.matomo.sdk; the tracker is replaced here): the
 * process-wide instance trackers are built with.
 */
package org.matomo.sdk;

import android.content.Context;

public final class Matomo {
    private static volatile Matomo sInstance;

    private final Context context;

    private Matomo(Context context) {
        this.context = context;
    }

    public static Matomo getInstance(Context context) {
        if (sInstance == null) {
            synchronized (Matomo.class) {
                if (sInstance == null) {
                    Context app = context.getApplicationContext();
                    sInstance = new Matomo(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return context;
    }
}
