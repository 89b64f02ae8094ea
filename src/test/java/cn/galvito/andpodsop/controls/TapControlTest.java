/*
 * Tests for AirPods tap mappings set in TapSettingActivity. Before each test an AIRPODS2 headset
 * is cached as last connected; each test opens the screen with its bundle, picks from the
 * TapControlEnum rows and reads the headset back by address. One test follows a double-tap mapping
 * through a listener rebind request, a connect and a key press. The other checks the two gates on
 * storing a choice: listener access and membership.
 */
package cn.galvito.andpodsop.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.TapSettingActivity;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.TapControlEnum;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationListenerService;

/** AirPods double/four tap mappings, from TapSettingActivity to the player. */
@RunWith(RobolectricTestRunner.class)
public class TapControlTest {
    private static final List<TapControlEnum> ITEMS = Arrays.asList(TapControlEnum.values());
    private static final String ADDRESS = "11:22:33:44:55:66";
    /**
     * Holds the headset cached in setUp; open() builds its bundle from this object.
     */
    private HeadsetDataConfig airPods;

    @After
    public void tearDown() {
        Controls.cleanUp();
    }

    @Before
    public void setUp() throws Exception {
        Controls.freshState();
        airPods = new HeadsetDataConfig(HeadsetEnum.AIRPODS2, ADDRESS, "AirPods");
        airPods.setLastConnect(true);
        HeadsetUtil.cacheConfig(airPods);
    }

    private TapSettingActivity open() {
        Intent intent = new Intent(Controls.app(), TapSettingActivity.class).putExtras(TapSettingActivity.buildBundle(airPods));
        return Controls.open(TapSettingActivity.class, intent);
    }

    private static HeadsetDataConfig stored() {
        return HeadsetUtil.jsonToMap((String) SPHelp.getAppParam("headset-config-cache", "")).get(ADDRESS);
    }

    @Test
    public void doubleTapMappedToNextReachesThePlayer() throws Exception {
        // Access is granted before the pick; without it the second test shows that nothing is
        // stored.
        Controls.grantListenerAccess();
        open().findViewById(R.id.rlDoubleTap).performClick();
        Controls.pick(ITEMS, TapControlEnum.NEXT);

        assertEquals(TapControlEnum.NEXT, stored().getDoubleTap());
        // The shadow counts exactly one notification-listener rebind request after the change is
        // saved.
        assertEquals(1, ShadowNotificationListenerService.getRebindRequestCount());

        // The listener service starts key handling when the headset connects.
        Controls.Player player = new Controls.Player();
        Controls.connect();
        Controls.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

        // awaitKeys(1) waits for one key to arrive instead of reading player.keys at once.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_NEXT), player.awaitKeys(1));
    }

    @Test
    public void memberOnlyActionsAndMissingListenerAccessStoreNothing() {
        TapSettingActivity activity = open();
        // No listener access: a tips dialog instead of a change.
        activity.findViewById(R.id.rlFourTap).performClick();
        // The pick is made with no listener access, so four-tap must stay DEFAULT.
        Controls.pick(ITEMS, TapControlEnum.NEXT);
        assertEquals(TapControlEnum.DEFAULT, stored().getFourTap());

        // Not a member: the upgrade hint for an action valued 100000 or more.
        Controls.grantListenerAccess();
        activity.findViewById(R.id.rlFourTap).performClick();
        // The same activity stays open across all three attempts; only access and membership
        // change between them.
        Controls.pick(ITEMS, TapControlEnum.VOICE_ASSISTANT);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
        assertEquals(TapControlEnum.DEFAULT, stored().getFourTap());

        // After Controls.loginMember the identical pick is stored.
        Controls.loginMember();
        activity.findViewById(R.id.rlFourTap).performClick();
        Controls.pick(ITEMS, TapControlEnum.VOICE_ASSISTANT);
        assertEquals(TapControlEnum.VOICE_ASSISTANT, stored().getFourTap());
    }
}
