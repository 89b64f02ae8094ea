/*
 * Holds the application Context and a shared audio Equalizer in static fields, so code without its
 * own Context can reach resources, network state and the EQ. init must run before getContext,
 * getString or isNetworkAvailable; until then they work on a null context.
 */
package cn.galvito.andpodsop.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.audiofx.Equalizer;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.entity.EQConfig;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.SystemUtil;

/**
 * @Description： 全局Application-Context容器
 */

@SuppressLint("StaticFieldLeak")
public class AppContext {


    private AppContext() {
    }

    private static volatile AppContext appContext;

    private static Context context;

    /**
     * Shared by every caller of equalizer(). It is null until first created and becomes null again
     * after a release.
     */
    private static Equalizer equalizer;


    public static Context getContext() {
        return context;
    }


    public static synchronized AppContext getInstance() {
        if (appContext == null) {
            synchronized (AppContext.class) {
                if (appContext == null) {
                    appContext = new AppContext();
                }
            }
        }
        return appContext;
    }

    public synchronized void init(Context context) {
        AppContext.context = context;
    }

    /**
     * 根据资源id获取字符串
     */
    public static String getString(int strId) {
        // Throws NullPointerException if init has not run yet.
        return getContext().getResources().getString(strId);
    }

    public static boolean isNetworkAvailable() {
        return AppUtil.isNetworkAvailable(context);
    }


    public void eqForceRelease() {
        try {
            if (equalizer != null) {
                equalizer.release();
                equalizer = null;
            }
        } catch (Exception e) {
        }
    }


    public void eqRelease() {
        try {
            if (equalizer != null) {
                EQConfig eqConfig = SystemUtil.getCacheConfig().getEqConfig();
                // Releases only when the cached config says EQ is off. If EQ is enabled or no EQ
                // config is cached, the instance is kept.
                if (eqConfig != null && !eqConfig.getEnableEQ()) {
                    equalizer.release();
                    equalizer = null;
                }
            }
        } catch (Exception e) {
        }

    }

    @Nullable
    public Equalizer equalizer() {
        try {
            if (equalizer == null) {
                // Priority Integer.MAX_VALUE on audio session 0. If construction throws, the catch
                // returns null and the field stays null, so the next call tries again.
                equalizer = new Equalizer(Integer.MAX_VALUE, 0);
            }
            return equalizer;
        } catch (Exception e) {
            return null;
        }

    }
}
