package cn.galvito.andpodsop.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.galvito.andpodsop.db.AppDatabase;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.service.AppWidgetHelper;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.SPHelp;

import com.google.gson.Gson;

import io.reactivex.plugins.RxJavaPlugins;


import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Shared steps of the widget tests: fresh singletons per test, io work, waiting on the app's threads. */
final class WidgetTestSupport {
    private WidgetTestSupport() {
    }

    /** Tasks handed to the app's Rx schedulers (io and main) that have not finished yet; a periodic task of an
     * earlier test may take it below zero. */
    private static final AtomicInteger rxTasks = new AtomicInteger();

    /** Robolectric keeps app statics between tests: start each test with a new helper and database. */
    static void freshProcessState() throws Exception {
        rxTasks.set(0);
        RxJavaPlugins.setScheduleHandler(task -> {
            rxTasks.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    rxTasks.decrementAndGet();
                }
            };
        });
        clearStatic(AppWidgetHelper.class, "instance");
        clearStatic(AppDatabaseFactory.class, "sInstance");
        Constant.isConnected = false;
        // the screens' own requests (catalogue, account) are answered at once by the API stand-in
        StandIn.api();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        if (field.get(null) instanceof AppDatabase) {
            ((AppDatabase) field.get(null)).close();
        }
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
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(work).get();
        } finally {
            thread.shutdown();
        }
    }

    /** The stored row of a home-screen widget, or null. */
    static AppWidgetEntity widgetRow(int widgetId) {
        try {
            return io(() -> AppDatabaseFactory.getInstance().getAppWidgetEntityDao().queryById(widgetId));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper while the app's io threads work, until their work is done and the
     * condition holds (10 s at most).
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (rxTasks.get() <= 0 && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
