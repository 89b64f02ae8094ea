/*
 * Robolectric tests drive LauncherActivity from the package's launch intent through its agreement
 * dialog and splash countdown. The Screens helpers start each activity, list the dialogs now
 * showing and hand back the intents an activity started. agree() is the shared prefix of two
 * tests: start, consent, then run the countdown so the launcher has moved on. The tests check the
 * agreement's links and what declining leaves, that a second start skips the agreement, and a
 * table of inputs against the screen reached after the splash.
 */
package cn.galvito.andpodsop.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import cn.galvito.andpodsop.BuildConfig;
import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.LauncherActivity;
import cn.galvito.andpodsop.activity.MainActivity;
import cn.galvito.andpodsop.activity.PermissionGuideActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.activity.SystemSettingActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.entity.FirstActivityEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.util.ClickSpanUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's agreement, and where it goes after it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Replaces whatever config the cache holds with a default one, so a first-page choice written
     * by one test is not what the next test starts from.
     */
    @Before
    public void setUp() {
        SystemUtil.cacheConfig(new SystemConfig());
    }

    /**
     * Consents on the first start and lets the five-second splash run, so by the time it returns
     * the launcher is finishing and has started its next screen.
     */
    private static LauncherActivity agree() {
        LauncherActivity launcher = Screens.start(Screens.launchIntent());
        Screens.dialogs().get(0).findViewById(R.id.tvSubmit).performClick();
        Screens.splash();
        return launcher;
    }

    @Test
    public void linksOpenTheAgreementsAndDecliningLeaves() {
        LauncherActivity launcher = Screens.start(Screens.launchIntent());
        TextView content = Screens.dialogs().get(0).findViewById(R.id.tvContent);
        // The agreement text carries clickable spans; the second span found is the one that opens
        // the privacy-policy URL, as the asserts below check.
        ClickSpanUtil.Clickable[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickSpanUtil.Clickable.class);
        links[1].onClick(content);
        Intent web = Screens.next(launcher);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(launcher.getString(R.string.privacy_policy_url), web.getStringExtra(WebActivity.KEY_URL));

        // Declining after the link: the launcher finishes, starts nothing more, and the
        // agreement-change key still reads its default of 0.
        Screens.dialogs().get(0).findViewById(R.id.tvCancel).performClick();
        Screens.idle();
        assertTrue(launcher.isFinishing());
        assertNull(Screens.next(launcher));
        assertEquals(0, (int) (Integer) SPHelp.getAppParam(BuildConfig.KEY_AGREEMENET_CHANGE, 0));
    }

    @Test
    public void secondStartSkipsTheAgreement() {
        LauncherActivity first = agree();
        assertTrue(first.isFinishing());
        assertTrue(Screens.next(first) != null);
        // Same launch intent again; the consent given by agree() is remembered, so no agreement
        // dialog is showing on this start.
        LauncherActivity second = Screens.start(Screens.launchIntent());
        assertTrue(Screens.dialogs().isEmpty() || !Screens.dialogs().get(0).isShowing());
        // no ad shows: the splash stays until the countdown's fifth second
        assertNull(Screens.next(second));
        // Running the countdown is what makes the second launcher finish and start its next
        // screen.
        Screens.splash();
        assertTrue(second.isFinishing());
        assertTrue(Screens.next(second) != null);
    }

    /** After the splash: the permission guide, the pop-up or the hub, as PermissionGuideActivity decides. */
    @Test
    public void movesOnByPermissionsFirstPageAndHeadset() {
        agree();
        // Each row is skip-permission flag, headset cached, FirstActivityEnum name, extra to add,
        // expected class; for example "no,no,POPUP" lands on the permission guide, while
        // "no,yes,POPUP,fromMain" reaches the hub despite the unskipped guide.
        String[][] cases = {
                // skip guide, headset, first page, extras -> screen
                {"no", "no", "POPUP", "", PermissionGuideActivity.class.getName()},
                {"yes", "no", "POPUP", "", SettingActivity2.class.getName()},
                {"yes", "yes", "POPUP", "", MainActivity.class.getName()},
                {"yes", "yes", "SETTINGS", "", SettingActivity2.class.getName()},
                {"yes", "yes", "POPUP", "restartApp", SettingActivity2.class.getName()},
                {"no", "yes", "POPUP", "fromMain", SettingActivity2.class.getName()},
        };
        HeadsetDataConfig headset = new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, "00:11:22:33:44:55", "Pods");
        for (String[] c : cases) {
            // Every input is set on each row because the flag, headset cache and config all
            // persist from the row before.
            SPHelp.setAppParam(BuildConfig.KEY_SKIP_PERMISSION_CHECK, c[0].equals("yes"));
            if (c[1].equals("yes")) {
                HeadsetUtil.cacheConfig(headset);
            } else {
                // "No headset" needs both the cached list emptied and the selected config cleared.
                HeadsetUtil.getCacheHeadsetConfigs().clear();
                HeadsetUtil.setsSelectHeadsetDataConfig(null);
            }
            SystemConfig config = SystemUtil.getCacheConfig();
            config.setFirstActivity(FirstActivityEnum.valueOf(c[2]));
            SystemUtil.cacheConfig(config);
            // A fresh launch intent per row, so an extra added for one row never reaches the next.
            Intent intent = Screens.launchIntent();
            if (c[3].equals("restartApp")) {
                intent.putExtra(SystemSettingActivity.RESTART_APP, true);
            } else if (c[3].equals("fromMain")) {
                intent.putExtras(LauncherActivity.buildBundle(true));
            }
            LauncherActivity launcher = Screens.start(intent);
            Screens.splash();
            Intent next = Screens.next(launcher);
            // Intents without a component are passed over until the first explicit start, which is
            // the screen the row names.
            while (next != null && next.getComponent() == null) {
                next = Screens.next(launcher);
            }
            // The row joined by commas, e.g. "yes,yes,SETTINGS,,…", names the failing case in the
            // assert messages.
            String name = String.join(",", c);
            assertEquals(name, c[4], next.getComponent().getClassName());
            // Only the row started from the hub's bundle expects FLAG_ACTIVITY_FORWARD_RESULT on
            // the next intent.
            assertEquals(name, c[3].equals("fromMain"), (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
            assertTrue(name, launcher.isFinishing());
        }
        // Drops the headset cached by the rows so later tests begin without it.
        HeadsetUtil.removeDevice(headset);
    }
}
