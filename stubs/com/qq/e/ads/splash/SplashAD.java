/*
 * Stand-in for the Tencent GDT ads SDK's SplashAD (com.qq.e.ads.splash; the ads SDK is replaced
 * here). No ad network is reachable from this build: every fetch reports onNoAD with
 * AdError.NO_AD on the main thread and nothing is shown in the container.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this(context, posId, listener, 0);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        reportNoAd();
    }

    public void fetchAdOnly() {
        reportNoAd();
    }

    /** Nothing was fetched, so nothing is shown. */
    public void showAd(ViewGroup container) {
    }

    private void reportNoAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }
}
