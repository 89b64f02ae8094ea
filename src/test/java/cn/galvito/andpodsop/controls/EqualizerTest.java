/*
 * Tests EQActivity with the AudioEngine shadows answering the reads of the equalizer, bass boost
 * and reverb as a 5-band device. Each test starts from Controls.freshState and a forced release of
 * AppContext's effects, and Controls.cleanUp destroys the opened activity afterwards. The tests
 * tap the EQ switch (ivBtnRight2) and the preset row. They then check the live effects, held by
 * AppContext or by the activity's fields, against the EQConfig stored as JSON under
 * "system-config-cache".
 */
package cn.galvito.andpodsop.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.EQActivity;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.EQConfig;
import cn.galvito.andpodsop.entity.EqualizerEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The system-wide equalizer, bass boost and reverb of EQActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioEngine.EngineEqualizer.class, AudioEngine.EngineBassBoost.class, AudioEngine.EngineReverb.class})
public class EqualizerTest {
    // Controls.pick uses indexOf in this list as the row position, so the dialog rows must follow
    // EqualizerEnum.values() order.
    private static final List<EqualizerEnum> PRESETS = Arrays.asList(EqualizerEnum.values());

    @After
    public void tearDown() {
        Controls.cleanUp();
    }

    @Before
    public void setUp() throws Exception {
        Controls.freshState();
        // Releases AppContext's effects so that no equalizer from an earlier test is seen by this
        // one.
        AppContext.getInstance().eqForceRelease();
    }

    private static EQActivity open() {
        return Controls.open(EQActivity.class, new Intent(Controls.app(), EQActivity.class));
    }

    private static EQConfig stored() {
        // Gson returns null for an empty string, so this is only valid once a config has been
        // cached; freshState caches one.
        return new Gson().fromJson((String) SPHelp.getAppParam("system-config-cache", ""), SystemConfig.class).getEqConfig();
    }

    @Test
    public void memberPresetIsAppliedToTheSharedEqualizerAndStored() {
        Controls.loginMember();
        EQActivity activity = open();
        // EQ starts off after freshState, so this tap switches it on.
        activity.findViewById(R.id.ivBtnRight2).performClick();
        activity.findViewById(R.id.rlEqualizer).performClick();
        Controls.pick(PRESETS, EqualizerEnum.ROCK);

        Equalizer equalizer = AppContext.getInstance().equalizer();
        assertTrue(equalizer.getEnabled());
        assertEquals(EqualizerEnum.ROCK.getCode().shortValue(), equalizer.getCurrentPreset());
        EQConfig config = stored();
        assertTrue(config.getEnableEQ());
        assertEquals(EqualizerEnum.ROCK, config.getEqualizer());
        List<Short> bands = new ArrayList<>();
        // Bands 0 to 4 match the five bands that AudioEngine reports, and the stored custom levels
        // must equal the live levels after the preset is applied.
        for (short band = 0; band < 5; band++) {
            bands.add(equalizer.getBandLevel(band));
        }
        assertEquals(bands, config.getCustomEqLevel());
    }

    @Test
    public void nonMemberGetsTheUpgradeHintForAMemberPreset() {
        EQActivity activity = open();
        activity.findViewById(R.id.ivBtnRight2).performClick();
        // Without membership the band slider stays disabled even with EQ switched on.
        assertFalse(activity.findViewById(R.id.vsbEQ1).isEnabled());
        activity.findViewById(R.id.rlEqualizer).performClick();
        Controls.pick(PRESETS, EqualizerEnum.JAZZ);

        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
        // FLAT is still stored, so the refused preset was never saved.
        assertEquals(EqualizerEnum.FLAT, stored().getEqualizer());
    }

    @Test
    public void switchingEqOffDisablesTheRunningEqualizer() {
        // Stores enableEQ as true before opening, so the activity starts with the equalizer on and
        // the tap then switches it off.
        SystemConfig config = SystemUtil.getCacheConfig();
        config.getEqConfig().setEnableEQ(true);
        SystemUtil.cacheConfig(config);
        EQActivity activity = open();
        assertTrue(AppContext.getInstance().equalizer().getEnabled());
        activity.findViewById(R.id.ivBtnRight2).performClick();

        assertFalse(stored().getEnableEQ());
        assertFalse(AppContext.getInstance().equalizer().getEnabled());
    }

    /** Each switch rebuilds both effects, on as the switch is; the replaced ones are released. */
    @Test
    public void switchingReleasesTheReplacedBassBoostAndReverb() throws Exception {
        Controls.loginMember();
        EQActivity activity = open();
        // The effects are captured before the tap, so the later assertions can tell the replaced
        // objects from the new ones.
        AudioEffect bass = effect(activity, "bassBoost");
        AudioEffect reverb = effect(activity, "presetReverb");
        activity.findViewById(R.id.ivBtnRight2).performClick();

        assertNotSame(bass, effect(activity, "bassBoost"));
        // A released AudioEffect throws IllegalStateException on getEnabled, which proves that the
        // replaced effects were released.
        assertThrows(IllegalStateException.class, bass::getEnabled);
        assertThrows(IllegalStateException.class, reverb::getEnabled);
        assertTrue(effect(activity, "bassBoost").getEnabled());
        assertTrue(effect(activity, "presetReverb").getEnabled());
    }

    // Reads a private field by name; renaming the field in EQActivity makes this throw
    // NoSuchFieldException.
    private static AudioEffect effect(EQActivity activity, String name) throws Exception {
        Field field = EQActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (AudioEffect) field.get(activity);
    }
}
