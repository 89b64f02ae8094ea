/*
 * The splash ad of the launch screen behind ILauncherADState. showAD fetches a splash ad into the
 * given container; showADDelayed does the same after a short delay on the main thread. The
 * finish callback runs once, when the ad is dismissed or no ad can be shown. When the user opens
 * the ad and comes back (onStop, then onRestart), the screen moves on as well. adShow and adClick
 * record, for the launch screen's log, whether an ad was shown and clicked.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class TCLauncherADStateImpl implements ILauncherADState {
    private static final String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    /**
     * How long the SDK may take to fetch the ad, in milliseconds.
     */
    private static final int FETCH_DELAY = 5000;
    private static final long SHOW_DELAY = 500;

    public static boolean adShow = false;
    public static boolean adClick = false;

    private final Activity activity;
    private final ViewGroup adContainer;
    private final Runnable onADFinish;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAD splashAD;
    private boolean stopped;
    private boolean finished;
    private final Runnable showRunnable = this::showAD;

    public TCLauncherADStateImpl(Activity activity, ViewGroup adContainer, Runnable onADFinish) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.onADFinish = onADFinish;
        adShow = false;
        adClick = false;
    }

    private void finishAD() {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(showRunnable);
        if (onADFinish != null) {
            onADFinish.run();
        }
    }

    @Override
    public void onRestart() {
        // Back from the ad's landing page: continue instead of showing the ad again.
        if (stopped && adClick) {
            finishAD();
        }
        stopped = false;
    }

    @Override
    public void onStop() {
        stopped = true;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(showRunnable);
        finished = true;
        splashAD = null;
    }

    @Override
    public void showADDelayed() {
        handler.removeCallbacks(showRunnable);
        handler.postDelayed(showRunnable, SHOW_DELAY);
    }

    @Override
    public void showAD() {
        if (finished || activity.isFinishing() || adContainer == null) {
            finishAD();
            return;
        }
        splashAD = new SplashAD(activity, SPLASH_POS_ID, new SplashADListener() {
            @Override
            public void onADDismissed() {
                finishAD();
            }

            @Override
            public void onNoAD(AdError error) {
                // adShow stays false: the launcher's countdown moves on from its fifth second
                LogUtil.d("splash ad: no ad " + (error == null ? "" : error.getErrorMsg()));
            }

            @Override
            public void onADPresent() {
                adShow = true;
            }

            @Override
            public void onADClicked() {
                adClick = true;
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
                adShow = true;
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
            }
        }, FETCH_DELAY);
        splashAD.fetchAndShowIn(adContainer);
    }
}
