/*
 * Tests that cache a headset as last connected, open PressControlSettingActivity or
 * ControlSettingActivity with that headset's bundle, and pick an action from a list of
 * TapControlEnum values. The headset is then read back by address from the "headset-config-cache"
 * preference. Several tests go on to create a Controls.Player, call Controls.connect and press a
 * media key, checking which key the player receives. Because setUp grants listener access right
 * after resetting state, every test here runs with that access.
 */
package cn.galvito.andpodsop.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.ControlSettingActivity;
import cn.galvito.andpodsop.activity.PressControlSettingActivity;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.TapControlEnum;
import cn.galvito.andpodsop.media.event.KeyEventManager;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Press counts (PressControlSettingActivity) and button slots (ControlSettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class PressControlTest {
    /**
     * Controls.pick locates an action by its position in this list, which follows
     * TapControlEnum.values().
     */
    private static final List<TapControlEnum> ITEMS = Arrays.asList(TapControlEnum.values());
    /**
     * Every headset in this class uses this address, which is how stored() finds it again.
     */
    private static final String ADDRESS = "22:33:44:55:66:77";

    @After
    public void tearDown() {
        Controls.cleanUp();
    }

    @Before
    public void setUp() throws Exception {
        Controls.freshState();
        Controls.grantListenerAccess();
    }

    /**
     * Marks the headset as last connected and caches it before any screen opens. It returns the
     * same object so a test can change it and cache it again.
     */
    private static HeadsetDataConfig headset(HeadsetEnum model) {
        HeadsetDataConfig config = new HeadsetDataConfig(model, ADDRESS, "buds");
        config.setLastConnect(true);
        HeadsetUtil.cacheConfig(config);
        return config;
    }

    private static <A extends Activity> A open(Class<A> type, android.os.Bundle bundle) {
        return Controls.open(type, new Intent(Controls.app(), type).putExtras(bundle));
    }

    /**
     * Parses the stored JSON map of headsets and takes the entry for ADDRESS.
     */
    private static HeadsetDataConfig stored() {
        return HeadsetUtil.jsonToMap((String) SPHelp.getAppParam("headset-config-cache", "")).get(ADDRESS);
    }

    @Test
    public void singlePressMappedToNextReachesThePlayer() {
        PressControlSettingActivity activity = open(PressControlSettingActivity.class,
                PressControlSettingActivity.buildBundle(headset(HeadsetEnum.AIRPODSPRO)));
        activity.findViewById(R.id.rlPressOnce).performClick();
        Controls.pick(ITEMS, TapControlEnum.NEXT);
        assertEquals(TapControlEnum.NEXT, stored().getPressControlOnce());

        // The player is set up before connecting. A play/pause press must then be reported as
        // handled and arrive as a single NEXT key.
        Controls.Player player = new Controls.Player();
        Controls.connect();
        assertTrue(Controls.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_MEDIA_NEXT), player.keys);
    }

    @Test
    public void nonMemberCannotPickAMemberAction() {
        PressControlSettingActivity activity = open(PressControlSettingActivity.class,
                PressControlSettingActivity.buildBundle(headset(HeadsetEnum.AIRPODSPRO)));
        // Picking TTS_BATTERY for the third press without membership shows a HintDialog, and the
        // third slot stays DEFAULT.
        activity.findViewById(R.id.rlPressThird).performClick();
        Controls.pick(ITEMS, TapControlEnum.TTS_BATTERY);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
        assertEquals(TapControlEnum.DEFAULT, stored().getPressControlThird());
    }

    /** VIVO_TWS2 is set up in ControlSettingActivity, so its play/pause slot must be the one used. */
    @Test
    public void vivoPlayPauseSlotReachesThePlayer() {
        // VIVO_TWS2 is configured through ControlSettingActivity, so the choice goes into the
        // play/pause slot via rlPlayPause.
        ControlSettingActivity activity = open(ControlSettingActivity.class,
                ControlSettingActivity.buildBundle(headset(HeadsetEnum.VIVO_TWS2)));
        activity.findViewById(R.id.rlPlayPause).performClick();
        Controls.pick(ITEMS, TapControlEnum.PREVIOUS);
        assertEquals(TapControlEnum.PREVIOUS, stored().getPressControlPlayPause());

        Controls.Player player = new Controls.Player();
        Controls.connect();
        Controls.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_MEDIA_PREVIOUS), player.keys);
    }

    /** An HQB headset uses the button slots too; unchanged slots need no key handling. */
    @Test
    public void hqbButtonSlotsStartKeyHandlingOnlyWhenChanged() {
        // With every slot unchanged, connecting leaves KeyEventManager.getInstance() null.
        HeadsetDataConfig hqb = headset(HeadsetEnum.AIRPODSHQB);
        Controls.connect();
        assertNull(KeyEventManager.getInstance());

        // After the next slot is changed and cached again, a second connect creates the manager,
        // and a NEXT key comes out as PLAY_PAUSE.
        hqb.setPressControlNext(TapControlEnum.PLAY_PAUSE);
        HeadsetUtil.cacheConfig(hqb);
        Controls.Player player = new Controls.Player();
        Controls.connect();
        assertNotNull(KeyEventManager.getInstance());
        Controls.press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), player.keys);
    }
}
