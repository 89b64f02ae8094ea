package cn.galvito.andpodsop.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.api.ApiStandIn;

/**
 * For tests that reach the app's HTTP API: one API stand-in (stubs/standin/api) per test class
 * loader, started on a free port on first use, with the system properties that point the app's
 * base URL, its COS client and its webhooks at it, and the salt both sides sign with (the pom's
 * Surefire setting). The app's own calls (DataManager, presenters) then run against it; await and
 * idleUntil run the main looper while they work.
 */
public final class StandIn {
    private static ApiStandIn server;

    private StandIn() {
    }

    /**
     * The running stand-in; the first call starts it and sets the settings. Each call also gives
     * the test's device an internet connection (Robolectric's default network has none, and the
     * presenters send nothing without one).
     */
    public static synchronized ApiStandIn api() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        if (server == null) {
            try {
                server = ApiStandIn.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Map.Entry<String, String> setting : server.settings().entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first value of an app Observable (its error fails the test). */
    public static <T> T await(Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        idleUntil(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        if (observer.errorCount() > 0) {
            throw new AssertionError("request failed", observer.errors().get(0));
        }
        return observer.values().get(0);
    }

    /** The error of an app Observable (a value fails the test). */
    public static Throwable awaitError(Observable<?> observable) {
        TestObserver<?> observer = observable.test();
        idleUntil(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        if (observer.valueCount() > 0) {
            throw new AssertionError("expected an error, got " + observer.values().get(0));
        }
        return observer.errors().get(0);
    }

    /**
     * Signs in as LoginPresenter.getWeChatInfo does: user/token.json with the WeChat code (the
     * stand-in's WeChat user of that code), then user/info.json, which caches the account.
     */
    public static AccountInfo login(String weChatCode) {
        api();
        await(TokenManager.getInstance().getTokenFromNet(weChatCode, "", ""));
        return await(DataManager.getUserInfo());
    }

    /** A presenter's view: each call is recorded; methods answer null, false or 0. */
    public static <V> V view(Class<V> type, Calls calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, calls));
    }

    /** The calls a view() received. */
    public static final class Calls implements InvocationHandler {
        private final List<Object[]> calls = new CopyOnWriteArrayList<>();

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == args[0]
                        : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : "view";
            }
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            Class<?> r = method.getReturnType();
            if (r == boolean.class) {
                return Boolean.FALSE;
            }
            return r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
        }

        /** Waits until the view got this call; returns its arguments. */
        public Object[] await(String method) {
            idleUntil(() -> find(method) != null);
            Object[] call = find(method);
            Object[] args = new Object[call.length - 1];
            System.arraycopy(call, 1, args, 0, args.length);
            return args;
        }

        public boolean received(String method) {
            return find(method) != null;
        }

        private Object[] find(String method) {
            for (Object[] call : calls) {
                if (call[0].equals(method)) {
                    return call;
                }
            }
            return null;
        }
    }
}
