package cn.galvito.andpodsop.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.service.AppWidgetHelper;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.SPHelp;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Shared steps of the widget tests: fresh singletons per test, io work, waiting on the app's threads. */
final class WidgetTestSupport {
    private WidgetTestSupport() {
    }

    /** Robolectric keeps app statics between tests: start each test with a new helper and database. */
    static void freshProcessState() throws Exception {
        clearStatic(AppWidgetHelper.class, "instance");
        clearStatic(AppDatabaseFactory.class, "sInstance");
        Constant.isConnected = false;
        // an installed app has a signing certificate; the base activity reads it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00")};
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Writes the account cache as the app's login does (AccountManager.cacheAccountInfo). */
    static void cacheAccount(boolean active) {
        AccountInfo info = new AccountInfo();
        info.active = active;
        SPHelp.setUserParam("key_account_info", new Gson().toJson(info));
    }

    /** Room refuses the main thread; the app queries on its io threads too. */
    static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Runs the main looper while the app's io threads work, until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
