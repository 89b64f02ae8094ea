package cn.galvito.andpodsop.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AutoAudioSettingActivity;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.VolumeUtil;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J20: in-ear detection and the lowered music volume of AutoAudioSettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class InEarAndVolumeTest {
    private static final String ADDRESS = "44:55:66:77:88:99";
    private HeadsetDataConfig pro;

    @Before
    public void setUp() throws Exception {
        Controls.freshState();
        pro = new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, ADDRESS, "Pro");
        HeadsetUtil.cacheConfig(pro);
    }

    private AutoAudioSettingActivity open() {
        Bundle bundle = AutoAudioSettingActivity.buildBundle(pro);
        return Robolectric.buildActivity(AutoAudioSettingActivity.class,
                new Intent(Controls.app(), AutoAudioSettingActivity.class).putExtras(bundle)).setup().get();
    }

    private static HeadsetDataConfig stored() {
        return HeadsetUtil.jsonToMap((String) SPHelp.getAppParam("headset-config-cache", "")).get(ADDRESS);
    }

    @Test
    public void nonMemberCannotTurnOnInEarDetection() {
        AutoAudioSettingActivity activity = open();
        activity.findViewById(R.id.rlAutoEar).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
        assertFalse(stored().isInEarDetector());
    }

    /** The level chosen in the dialog is what the service lowers the music to on a connect. */
    @Test
    public void chosenVolumeIsAppliedOnConnectAndRestoredAfter() {
        AudioManager audio = Controls.app().getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

        AutoAudioSettingActivity activity = open();
        activity.findViewById(R.id.rlLowVolume).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivVolumeSwitch).performClick();
        SeekBar bar = dialog.findViewById(R.id.sbVolume);
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        String json = (String) SPHelp.getAppParam("system-config-cache", "");
        assertEquals(40, new Gson().fromJson(json, SystemConfig.class).getMusicVolume());

        VolumeUtil.getInstance().lowMusicVolume();
        assertEquals(Math.round(max * 0.4f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        VolumeUtil.getInstance().resetMusicVolume();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
