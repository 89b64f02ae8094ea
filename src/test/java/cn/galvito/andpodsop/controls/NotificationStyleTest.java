/*
 * Robolectric tests that drive NotificationSettingActivity by clicking rows in its layout-style
 * and status-bar-icon lists. They then check the result in two places: the SystemConfig JSON saved
 * in shared preferences, and the next service the application started. Each test starts from
 * Controls.freshState and ends with Controls.cleanUp. Both open helpers build the intent from
 * NotificationSettingActivity.buildBundle, so the screen always receives a headset; when none is
 * given, an AIRPODSPRO is used.
 */
package cn.galvito.andpodsop.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.NotificationSettingActivity;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.LayoutStyleEnum;
import cn.galvito.andpodsop.entity.NotificationConfig;
import cn.galvito.andpodsop.entity.StatusBarIconEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.service.BackgroundService;
import cn.galvito.andpodsop.util.BatteryUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battery notification's layout and status-bar icon. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStyleTest {

    /**
     * Runs Controls.cleanUp after every test, pairing with Controls.freshState in setUp so no test
     * sees another's state.
     */
    @After
    public void tearDown() {
        Controls.cleanUp();
    }

    @Before
    public void setUp() throws Exception {
        Controls.freshState();
    }

    /**
     * Opens the screen for an AIRPODSPRO headset with a fixed address and name.
     */
    private static NotificationSettingActivity open() {
        return open(new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, "33:44:55:66:77:88", "Pro"));
    }

    private static NotificationSettingActivity open(HeadsetDataConfig headset) {
        Intent intent = new Intent(Controls.app(), NotificationSettingActivity.class)
                .putExtras(NotificationSettingActivity.buildBundle(headset));
        return Controls.open(NotificationSettingActivity.class, intent);
    }

    /**
     * Parses the "system-config-cache" preference directly, so the assertions check what was
     * persisted rather than the activity's in-memory copy. If nothing was saved, Gson returns null
     * for the empty string and the getNotificationConfig call fails.
     */
    private static NotificationConfig stored() {
        String json = (String) SPHelp.getAppParam("system-config-cache", "");
        return new Gson().fromJson(json, SystemConfig.class).getNotificationConfig();
    }

    /**
     * getNextStartedService takes the next start from the shadow's queue, so successive calls
     * return successive starts; the test calls it once after each change.
     */
    private static String startedService() {
        return shadowOf(Controls.app()).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void chosenLayoutAndIconAreSavedAndTheServiceRestarted() {
        NotificationSettingActivity activity = open();
        RecyclerView styles = activity.findViewById(R.id.rvNotifyStyle);
        // Style rows are addressed by LayoutStyleEnum ordinal, and the click goes to the row's
        // child R.id.cl rather than to the row itself.
        Controls.row(styles, LayoutStyleEnum.TEXT.ordinal()).findViewById(R.id.cl).performClick();
        assertEquals(LayoutStyleEnum.TEXT, stored().getLayoutStyleEnum());
        assertEquals(BackgroundService.class.getName(), startedService());

        RecyclerView icons = activity.findViewById(R.id.rvStatusBarIcon);
        // Icon rows follow the order of StatusBarIconEnum.values(), so indexOf gives MUSIC's row;
        // here the row view itself takes the click.
        Controls.row(icons, Arrays.asList(StatusBarIconEnum.values()).indexOf(StatusBarIconEnum.MUSIC)).performClick();
        assertEquals(StatusBarIconEnum.MUSIC, stored().getStatusBarIcon());
        assertEquals(BackgroundService.class.getName(), startedService());
    }

    @Test
    public void everyStyleRowShowsAPreviewForAHeadsetThatIsNotTws() {
        // The factory's DeviceConfig gets type 0 and is attached before the screen opens, so the
        // style previews are built from this configuration.
        HeadsetDataConfig max = new HeadsetDataConfig(HeadsetEnum.AIRPODSMAX, "33:44:55:66:77:99", "Max");
        DeviceConfig config = HeadsetDataConfig.DeviceConfigFactory.createDeviceConfigByHeadsetEnum();
        config.setType(0);
        max.setDeviceConfig(config);
        RecyclerView styles = open(max).findViewById(R.id.rvNotifyStyle);
        // For each layout style, this counts the row's direct children that are visible
        // ImageViews, and a row passes with at least one. Images nested deeper in the row are not
        // counted.
        for (LayoutStyleEnum style : LayoutStyleEnum.values()) {
            ViewGroup row = (ViewGroup) Controls.row(styles, style.ordinal());
            int shown = 0;
            for (int i = 0; i < row.getChildCount(); i++) {
                View child = row.getChildAt(i);
                if (child instanceof ImageView && child.getVisibility() == View.VISIBLE) {
                    shown++;
                }
            }
            assertTrue(style + " row shows nothing", shown > 0);
        }
    }

    @Test
    public void previewOpensWithTheSavedIcon() {
        // EGG is written to the cached config before the screen opens, so the preview icon can
        // only come from storage.
        SystemConfig config = SystemUtil.getCacheConfig();
        config.getNotificationConfig().setStatusBarIcon(StatusBarIconEnum.EGG);
        SystemUtil.cacheConfig(config);
        ImageView icon = open().findViewById(R.id.ivStatusBarIcon);
        // Compares the resource id that BatteryUtil picks for EGG at level 100 with the id the
        // shown drawable was created from.
        assertEquals(BatteryUtil.getBatterIcon(StatusBarIconEnum.EGG, 100), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
