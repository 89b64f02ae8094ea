package cn.galvito.andpodsop.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AboutActivity;
import cn.galvito.andpodsop.activity.LauncherActivity;
import cn.galvito.andpodsop.activity.OpenClickActivity;
import cn.galvito.andpodsop.activity.PermissionGuideActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.activity.SystemSettingActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.util.SystemUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issues 12 and 13: every layout inflates under the app's theme, grouped by what uses it, the
 * app-widget and notification layouts as RemoteViews; the screens of a group open with their views.
 */
@RunWith(RobolectricTestRunner.class)
public class InflateTest {
    private Activity host;

    @Before
    public void setUp() {
        Screens.install();
        SystemUtil.cacheConfig(new SystemConfig());
        host = Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    /** Inflates each layout whose name the group takes; returns how many. */
    private int inflate(Predicate<String> group, boolean remote) throws IllegalAccessException {
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            // the app's own layouts, not those of the libraries
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists() || !group.test(field.getName())) {
                continue;
            }
            count++;
            try {
                if (remote) {
                    new RemoteViews(host.getPackageName(), field.getInt(null)).apply(host, new FrameLayout(host));
                } else {
                    LayoutInflater.from(host).inflate(field.getInt(null), new FrameLayout(host), false);
                }
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
        return count;
    }

    @Test
    public void screenLayoutsInflate() throws Exception {
        assertTrue(inflate(name -> name.startsWith("activit"), false) > 50);
    }

    @Test
    public void fragmentDialogAndPopupLayoutsInflate() throws Exception {
        assertTrue(inflate(name -> name.matches("(fragment|dialog|popup|input|layout_(headset_select|more|unlock|member_.*|time_limite_discount))_.*|webview_layout"), false) > 30);
    }

    @Test
    public void listRowAndViewLayoutsInflate() throws Exception {
        assertTrue(inflate(name -> !name.matches("activit.*|(fragment|dialog|popup|input|app_widget|layout_notify)_.*|webview_layout"), false) > 80);
    }

    @Test
    public void widgetAndNotificationLayoutsApplyAsRemoteViews() throws Exception {
        assertTrue(inflate(name -> name.matches("(app_widget|layout_notify)_.*"), true) > 15);
    }

    /** The start and settings screens open with the views their code finds. */
    @Test
    public void startAndSettingScreensOpen() {
        Class<?>[] screens = {LauncherActivity.class, SettingActivity2.class, SystemSettingActivity.class,
                AboutActivity.class, WebActivity.class, OpenClickActivity.class, PermissionGuideActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Screens.start(new Intent(host, screen));
            assertTrue(screen.getName(), activity.getWindow().getDecorView().isAttachedToWindow());
        }
    }
}
