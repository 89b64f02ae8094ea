package cn.galvito.andpodsop.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.activity.LauncherActivity;
import cn.galvito.andpodsop.activity.PermissionGuideActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.app.App;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.widget.bottomnavigation.BottomNavigationBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): boots the app as Android does on a fresh install, the Application
 * of the manifest, then the activity of the launch intent, and follows every activity started,
 * acting as the user only where a screen waits for one (agree, skip the permission guide, the hub's
 * tabs). Each screen reached is written to -Dstart.dir (default target/start) as NN-Name.png and
 * NN-Name.txt. It is a plain test too: the first start shows the agreement, consent leads to the hub.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h720dp-xhdpi")
public class StartAppTest {

    @Test
    public void firstStartShowsAgreementThenHub() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        SystemUtil.cacheConfig(new SystemConfig());
        Screens screens = new Screens(new File(System.getProperty("start.dir", "target/start")));
        // the API stand-in on this machine, with the settings that point the app at it
        StandIn.api();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Screens.start(launch);
        assertTrue(activity instanceof LauncherActivity);
        String agreement = screens.shot(activity, "LauncherActivity");
        assertTrue(agreement, agreement.contains(app.getString(R.string.str_agreement_title)));
        assertEquals(1, Screens.dialogs().size());

        Dialog dialog = Screens.dialogs().get(0);
        dialog.findViewById(R.id.tvSubmit).performClick();
        Screens.splash();

        for (Intent next = Screens.next(activity); next != null && next.getComponent() != null; next = Screens.next(activity)) {
            activity = Screens.start(next);
            String name = activity.getClass().getSimpleName();
            if (activity instanceof SettingActivity2) {
                BottomNavigationBar bar = activity.findViewById(R.id.bottomNavigationBar);
                StringBuilder tabs = new StringBuilder();
                for (int tab = 0; tab < bar.getmBottomNavigationItems().size(); tab++) {
                    bar.selectTab(tab);
                    Screens.idle();
                    screens.shot(activity, name + "-" + tab);
                    tabs.append(bar.getmBottomNavigationItems().get(tab).getTitle(activity)).append(' ');
                }
                // headset, theme, listen, mine: the default SystemConfig in a Chinese locale
                assertEquals(app.getString(R.string.headset) + " " + app.getString(R.string.personal) + " "
                        + app.getString(R.string.str_xmly_listen) + " " + app.getString(R.string.mine) + " ", tabs.toString());
                break;
            }
            screens.shot(activity, name);
            if (activity instanceof PermissionGuideActivity) {
                activity.findViewById(R.id.tvSkip).performClick();
                Screens.idle();
            }
        }
        assertTrue(activity instanceof SettingActivity2);
        assertNotNull(activity.findViewById(R.id.bottomNavigationBar));
    }
}
