/*
 * Stand-in for the Tencent GDT ads SDK's GDTAdSdk (com.qq.e.comm.managers; the ads SDK is replaced
 * here). No ad network is reachable from this build: initialisation is recorded and reported as
 * started, and every ad request answers that there is no ad.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private static volatile String sAppId;

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static void initWithoutStart(Context context, String appId) {
        sAppId = appId;
    }

    public static void start(OnStartListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onStartSuccess);
        }
    }

    public static boolean isInitialized() {
        return sAppId != null;
    }
}
