/*
 * Stand-in for the Tencent GDT ads SDK's RewardVideoAD (com.qq.e.ads.rewardvideo; the ads SDK is
 * replaced here). No ad network is reachable from this build: loadAD reports onError with
 * AdError.NO_AD on the main thread, no video is ever cached or shown and no reward is granted.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, posId, listener);
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }

    /** Nothing was loaded, so nothing is shown. */
    public void showAD() {
    }

    public void showAD(Activity activity) {
    }

    public boolean hasShown() {
        return false;
    }

    public boolean isValid() {
        return false;
    }
}
