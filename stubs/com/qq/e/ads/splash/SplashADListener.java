/*
 * Stand-in for the Tencent GDT ads SDK's SplashADListener (com.qq.e.ads.splash; the ads SDK is
 * replaced here).
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
