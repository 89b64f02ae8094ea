package cn.galvito.andpodsop.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvito.andpodsop.db.AppDatabase;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SystemUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.api.ApiStandIn;

/** Screens of the theme store and the plaza as the app starts them, and what they show. */
final class Store {
    static final String ADDRESS = "0C:3B:50:11:22:33";

    /** The screens a test started; destroyed after it (they stay registered on EventBus). */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Store() {
    }

    /** The app online against the API stand-in, with a saved headset selected. */
    static HeadsetDataConfig install() {
        StandIn.api();
        HeadsetDataConfig headset = new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, ADDRESS, "Pods");
        HeadsetUtil.cacheConfig(headset);
        HeadsetUtil.setsSelectHeadsetDataConfig(headset);
        return headset;
    }

    /**
     * Destroys the screens and forgets the saved headset, the settings and what the test stored
     * (HeadsetUtil, SystemUtil and the database stay in static fields from test to test).
     */
    static void uninstall() throws Exception {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        HeadsetUtil.removeDevice(new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, ADDRESS, "Pods"));
        SystemUtil.cacheConfig(new SystemConfig());
        io(() -> {
            AppDatabase db = AppDatabaseFactory.getInstance();
            for (String code : new String[]{"TSTAR1", "TCAT02", "TMEC04"}) {
                PopupThemeDO theme = db.getPopupThemeDao().getByCode(code);
                if (theme != null) {
                    db.getPopupThemeDao().delete(theme);
                }
            }
            for (PopupStyle style : db.getPopupStyleDao().queryPopupStyleByShareCode("SUPER1")) {
                db.getPopupStyleDao().delete(style);
            }
            return null;
        });
    }

    /**
     * The login of LoginActivity; a member is one on the stand-in too (set as only a paid order,
     * or a test, may) and is cached as the login caches an active account.
     */
    static void login(String weChatCode, boolean member) {
        AccountInfo info = StandIn.login(weChatCode);
        if (member) {
            try {
                Field accounts = ApiStandIn.class.getDeclaredField("accounts");
                accounts.setAccessible(true);
                Object all = accounts.get(StandIn.api());
                Method byId = all.getClass().getDeclaredMethod("byId", int.class);
                byId.setAccessible(true);
                Object onServer = byId.invoke(all, info.getId());
                Field expired = onServer.getClass().getDeclaredField("expired");
                expired.setAccessible(true);
                expired.setLong(onServer, System.currentTimeMillis() + 24 * 3600 * 1000L);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            AccountInfo account = AccountManager.getInstance().getAccountInfoFromCache();
            account.active = true;
            account.setCurMill(System.currentTimeMillis());
            AccountManager.getInstance().cacheAccountInfo(account);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The screen that the last tap asked for, started as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Runs the main looper for a while (requests, images and animations settle). */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        StandIn.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The visible texts of a view tree, joined with "|". */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder("|");
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Taps the text as a person would: the nearest clickable view that holds it. */
    static boolean clickText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            for (View view = root; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                if (view.hasOnClickListeners()) {
                    return view.performClick();
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the view with this id in the item that shows the text. */
    static boolean clickNear(View root, String text, int id) {
        TextView label = find(root, text);
        for (View view = label; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            View target = view.findViewById(id);
            if (target != null) {
                return target.performClick();
            }
        }
        return false;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many views with this id are shown in the tree. */
    static int visible(View view, int id) {
        int n = view.getId() == id && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += visible(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return n;
    }

    /** Room refuses the main thread; the app reads it on io threads too. */
    static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
