package cn.galvito.andpodsop.popup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/** Shared set-up of the pop-up tests. */
final class PopupTests {
    private PopupTests() {
    }

    /**
     * What an installed app already has: a signed package, Bluetooth on with its permissions and
     * the headset catalogue cached by an earlier start, so the screens ask the API for nothing;
     * any request would reach the API stand-in.
     */
    static void installedApp() {
        StandIn.api();
        Context context = AppContext.getContext();
        shadowOf((Application) context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SPHelp.setAppParam("headset_pre_data", "[]");
        SystemConfig config = SystemUtil.getCacheConfig();
        config.setCacheHeadsetVersion(5);
        SystemUtil.cacheConfig(config);
    }

    /** A headset cached and selected as BackgroundService leaves it once connected. */
    static HeadsetDataConfig connectedHeadset(String address, String name) {
        HeadsetDataConfig config = new HeadsetDataConfig(HeadsetEnum.UNKNOWN, address, name);
        HeadsetUtil.cacheConfig(config);
        HeadsetUtil.setLastConnectHeadset(config);
        HeadsetUtil.setsSelectHeadsetDataConfig(config);
        Constant.isConnected = true;
        return config;
    }

    /** Lets the app's io work finish and its main-thread answers run, until done holds (2 s at most). */
    static <A> A waitFor(A subject, Predicate<A> done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.test(subject); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return subject;
    }

    /** Room refuses the main thread; the app queries on an io thread too. */
    static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
