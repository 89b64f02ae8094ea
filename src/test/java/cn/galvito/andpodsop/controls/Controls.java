package cn.galvito.andpodsop.controls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.event.BluetoothStateEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.media.event.KeyEventManager;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.service.NotificationService;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.TTSSpeaker;
import cn.galvito.andpodsop.util.VolumeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Shared steps of the controls tests: fresh app state, listener access, membership, a player. */
final class Controls {
    private static final List<ActivityController<?>> ACTIVITIES = new ArrayList<>();
    private static final List<ServiceController<?>> SERVICES = new ArrayList<>();

    private Controls() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app keeps these in static fields; the preferences behind them are new in each test. */
    static void freshState() throws Exception {
        clear(HeadsetUtil.class, "headsetDataConfigMap");
        clear(HeadsetUtil.class, "sSelectHeadsetDataConfig");
        clear(SystemUtil.class, "cacheConfig");
        clear(KeyEventManager.class, "instance");
        clear(TTSSpeaker.class, "ttsSpeaker");
        clear(VolumeUtil.class, "VolumeUtil");
        // No notification-listener access yet.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", "");
        // The silent clip of KeyEventManager plays for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The app already holds its headset list, so no screen asks the API for it.
        SPHelp.setAppParam("headset_pre_data", "[]");
        SystemConfig config = new SystemConfig();
        config.setCacheHeadsetVersion(4);
        SystemUtil.cacheConfig(config);
    }

    /** A new TTSSpeaker and speech engine. */
    static void resetSpeech() throws Exception {
        clear(TTSSpeaker.class, "ttsSpeaker");
        ShadowTextToSpeech.reset();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The user granted notification-listener access to NotificationService. */
    static void grantListenerAccess() {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(app(), NotificationService.class).flattenToString());
    }

    /** As the app's login caches an active account (AccountManager.cacheAccountInfo). */
    static void loginMember() {
        AccountInfo info = new AccountInfo();
        info.active = true;
        info.setCurMill(System.currentTimeMillis());
        AccountManager.getInstance().cacheAccountInfo(info);
    }

    /** Taps the row of `item` in the choice dialog on screen. */
    static void pick(List<?> items, Object item) {
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rvItems);
        row(rv, items.indexOf(item)).performClick();
    }

    /** The laid-out row at `position` of a list. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAdapterPosition(rv.getChildAt(i)) == position) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + position);
    }

    /** Started as the app starts it; cleanUp destroys it again. */
    static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        ACTIVITIES.add(controller);
        return controller.get();
    }

    /** The system binds the listener service once access is granted; cleanUp destroys it. */
    static NotificationService listener() {
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
        SERVICES.add(controller);
        return controller.get();
    }

    /** The headset connects while NotificationService listens (BackgroundService posts the event). */
    static void connect() {
        listener();
        Constant.isConnected = true;
        EventBus.getDefault().post(new BluetoothStateEvent(true));
    }

    /**
     * Leaves no screen or service subscribed to EventBus, no key handling running and no headset
     * connected for the tests that follow.
     */
    static void cleanUp() {
        for (ActivityController<?> controller : ACTIVITIES) {
            controller.pause().stop().destroy();
        }
        ACTIVITIES.clear();
        for (ServiceController<?> controller : SERVICES) {
            controller.destroy();
        }
        SERVICES.clear();
        if (KeyEventManager.getInstance() != null) {
            KeyEventManager.getInstance().stop();
        }
        Constant.isConnected = false;
        Constant.sAppControl = false;
    }

    /** The platform hands a headset button to KeyEventManager's session. */
    static boolean press(int keyCode) {
        return KeyEventManager.getInstance().new ButtonsCallback().onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    /** Another app's player session, seen by the app through the session manager. */
    static final class Player {
        final List<Integer> keys = new CopyOnWriteArrayList<>();
        final MediaController controller;

        Player() {
            // The player's side of the session: it records the media buttons sent to it.
            ISessionController binder = (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                    new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                        if (method.getName().equals("sendMediaButton")) {
                            KeyEvent keyEvent = (KeyEvent) args[1];
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                keys.add(keyEvent.getKeyCode());
                            }
                            return true;
                        }
                        if (method.getName().equals("getPackageName")) {
                            return "com.example.player";
                        }
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "player";
                        }
                        return method.getReturnType() == boolean.class ? false : null;
                    });
            controller = new MediaController(app(), new MediaSession.Token(10123, binder));
            shadowOf(controller).setPackageName("com.example.player");
            MediaSessionManager manager = (MediaSessionManager) app().getSystemService(Context.MEDIA_SESSION_SERVICE);
            shadowOf(manager).addController(controller);
        }

        /** KeyEventManager dispatches AirPods taps from its own thread. */
        List<Integer> awaitKeys(int count) throws InterruptedException {
            for (int i = 0; i < 100 && keys.size() < count; i++) {
                Thread.sleep(20);
            }
            return keys;
        }
    }
}
