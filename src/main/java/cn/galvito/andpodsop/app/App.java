/*
 * Application subclass that sets up process-wide services once at startup. The static block
 * installs SmartRefreshLayout's default header and footer builders before any layout exists.
 * onCreate then runs extracted(): on Android P and later only in the main process, and before P in
 * every process, because the process name cannot be read this way there. getTracker lazily builds
 * a single Matomo tracker on first use.
 */
package cn.galvito.andpodsop.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.network.NetworkConfig;
import cn.galvito.andpodsop.util.ActivityManager;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.CrashHandler;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.ThemeHelper;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.umeng.umcrash.UMCrash;

import io.reactivex.plugins.RxJavaPlugins;

import me.jessyan.autosize.AutoSizeConfig;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;

/**
 * Desc: Application基类
 */
public class App extends Application {
    /**
     * Built on the first getTracker call and reused afterwards. It is guarded by that method's
     * lock.
     */
    private Tracker tracker;

    static {
        /*配置全局刷新*/
        // 设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs for every refresh layout that falls back to the default header, passing the
                // background and tertiary text color resources to setPrimaryColorsId.
                layout.setPrimaryColorsId(R.color.backgroundColor, R.color.color_text_3_f);
                return new ClassicsHeader(context);
            }
        });
        // 设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.backgroundColor, R.color.color_text_3_f);
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 只在主进程中初始化
            if ("cn.galvito.andpodsop".equals(Application.getProcessName())) {
                extracted();
            }
        } else {
            extracted();
        }

    }

    private void extracted() {
        // AppContext is initialized first so that code run by the later steps can reach the
        // context through AppContext.getContext().
        AppContext.getInstance().init(this);
        SPHelp.init(this);
        ActivityManager.getInstance().init(this);
        /*配置网络服务*/
        NetworkConfig.setBaseUrl("https://api.example/");
        AutoSizeConfig.getInstance().setExcludeFontScale(true).setCustomFragment(true);

        // RxJava hands errors it cannot deliver to this handler. They are logged to UMCrash as
        // custom logs rather than rethrown by RxJava's default handling.
        RxJavaPlugins.setErrorHandler(throwable -> {
            UMCrash.generateCustomLog(throwable, "UnCatchException");
        });

        /*配置第三方SDK*/
        AppUtil.initThirdSDK(this);
        CrashHandler.getInstance().init(this);
        ThemeHelper.getThemeDataForRandom();

    }

    /**
     * Synchronized so that concurrent first calls build only one tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = TrackerBuilder.createDefault("https://tracker.example/matomo.php", 3).build(Matomo.getInstance(this));
        }
        return tracker;
    }

}
