/*
 * Tests AutoAudioSettingActivity and the code that acts on its settings for one AirPods Pro
 * config, cached under ADDRESS before each test. Member-only in-ear detection is checked through
 * the stored config, the in-ear test popup and MediaControl's pause and play keys. The chosen
 * music volume is checked end to end: it is set in the dialog, stored, applied by
 * BackgroundService on an ACL connect and restored on the disconnect. MediaControl.resetPlayNew
 * takes the new bud reading first and the previous one second. Sent keys are read back from the
 * shadow AudioManager's dispatched media key events.
 */
package cn.galvito.andpodsop.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AutoAudioSettingActivity;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.InEarTestPopup;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.SingleItem;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.media.MediaControl;
import cn.galvito.andpodsop.service.BackgroundService;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** In-ear detection and the lowered music volume of AutoAudioSettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class InEarAndVolumeTest {
    /**
     * Serves both as the key of the cached headset map and as the address of the Bluetooth device
     * that connects.
     */
    private static final String ADDRESS = "44:55:66:77:88:99";
    private HeadsetDataConfig pro;

    @After
    public void tearDown() {
        Controls.cleanUp();
    }

    @Before
    public void setUp() throws Exception {
        Controls.freshState();
        // The config is cached before each test so that the activity, stored() and the service all
        // find it under ADDRESS.
        pro = new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, ADDRESS, "Pro");
        HeadsetUtil.cacheConfig(pro);
    }

    private AutoAudioSettingActivity open() {
        Bundle bundle = AutoAudioSettingActivity.buildBundle(pro);
        return Controls.open(AutoAudioSettingActivity.class, new Intent(Controls.app(), AutoAudioSettingActivity.class).putExtras(bundle));
    }

    private static HeadsetDataConfig stored() {
        // Parses the "headset-config-cache" JSON map and picks ADDRESS; callers get null, and then
        // fail, if nothing was stored for it.
        return HeadsetUtil.jsonToMap((String) SPHelp.getAppParam("headset-config-cache", "")).get(ADDRESS);
    }

    @Test
    public void inEarChangesPauseAndResumeTheMusic() throws Exception {
        Controls.loginMember();
        AutoAudioSettingActivity activity = open();
        // For a member this tap turns in-ear detection on and saves it at once.
        activity.findViewById(R.id.rlAutoEar).performClick();
        assertTrue(stored().isInEarDetector());

        // The test popup follows the service's broadcasts.
        activity.findViewById(R.id.tv_inear_test).performClick();
        // The broadcast reports the left bud in and the right bud out.
        LocalBroadcastManager.getInstance(Controls.app()).sendBroadcast(
                new Intent(Constant.ACTION_DEVICE_INFO).putExtra("deviceInfo", buds(true, false)));
        // Receivers run on the main looper, so it is idled before the popup is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is held in a private field, so it is read by reflection.
        Field field = AutoAudioSettingActivity.class.getDeclaredField("inEarTestPopup");
        field.setAccessible(true);
        View popup = ((InEarTestPopup) field.get(activity)).getContentView();
        // The left icon is shown and the right one is invisible, matching buds(true, false).
        assertEquals(View.VISIBLE, popup.findViewById(R.id.img_in_ear_left).getVisibility());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.img_in_ear_right).getVisibility());

        // BackgroundService hands each in-ear change of this headset to MediaControl.
        AudioManager audio = Controls.app().getSystemService(AudioManager.class);
        // With music playing, the right bud going from in to out sends PAUSE. With music stopped,
        // it coming back in sends PLAY, since MediaControl remembers that it paused.
        shadowOf(audio).setIsMusicActive(true);
        MediaControl control = new MediaControl(Controls.app());
        control.resetPlayNew(buds(true, false), buds(true, true));
        shadowOf(audio).setIsMusicActive(false);
        control.resetPlayNew(buds(true, true), buds(true, false));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY), keysSent(audio));
    }

    @Test
    public void nonMemberCannotTurnOnInEarDetection() {
        // Without membership the tap shows the upgrade hint and the stored flag stays false.
        AutoAudioSettingActivity activity = open();
        activity.findViewById(R.id.rlAutoEar).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
        assertFalse(stored().isInEarDetector());
    }

    /**
     * The level chosen in the dialog is what the service lowers the music to on a connect; keep
     * silence turns the notifications down to 1. Both come back on the disconnect.
     */
    @Test
    public void chosenVolumeIsAppliedOnConnectAndRestoredAfter() {
        // Music is set to its maximum and notifications to 5, so the restore after the disconnect
        // can be checked against known values.
        AudioManager audio = Controls.app().getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);

        AutoAudioSettingActivity activity = open();
        // Keep silence is turned on, which is what lowers notifications to 1 on the connect.
        activity.findViewById(R.id.rlKeepSilence).performClick();
        activity.findViewById(R.id.rlLowVolume).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The volume switch in the dialog is turned on before the level is set.
        dialog.findViewById(R.id.ivVolumeSwitch).performClick();
        SeekBar bar = dialog.findViewById(R.id.sbVolume);
        bar.setProgress(40);
        // setProgress alone does not save; the level is stored when tracking stops, so that
        // callback is invoked by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        String json = (String) SPHelp.getAppParam("system-config-cache", "");
        assertEquals(40, new Gson().fromJson(json, SystemConfig.class).getMusicVolume());

        // Grants the Bluetooth permissions, enables the adapter and bonds the device at ADDRESS
        // before the connect broadcast is sent.
        shadowOf(Controls.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        Controls.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // The clock is advanced 500 ms so that the service's delayed work after the connect can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The stored 40 is taken as a percentage of the maximum and rounded; for a maximum of 15,
        // Math.round(15 * 0.4f) gives 6.
        assertEquals(Math.round(max * 0.4f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        Controls.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // The disconnect needs 300 ms of looper time before both volumes are back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        // The service was built here, not through Controls, so cleanUp does not destroy it and
        // this test does.
        service.destroy();
    }

    /** An advert's reading of the buds, as the parsers make it. */
    private HeadsetInfo buds(boolean leftIn, boolean rightIn) {
        // leftIn and rightIn fill the third SingleItem argument, the in-ear flag that the popup
        // and MediaControl react to; left is 80 and right is 70, and the other fields are fixed.
        return new HeadsetInfo(null, new SingleItem(80, false, leftIn, false, true, 1L),
                new SingleItem(70, false, rightIn, false, false, 1L), pro, 1L, false);
    }

    private static List<Integer> keysSent(AudioManager audio) {
        List<Integer> keys = new ArrayList<>();
        // Only ACTION_DOWN events are counted, so each key sent appears once in the list.
        for (KeyEvent event : shadowOf(audio).getDispatchedMediaKeyEvents()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(event.getKeyCode());
            }
        }
        return keys;
    }

    /** BackgroundService hands each in-ear change to MediaControl; it resumes only what it paused. */
    @Test
    public void onlyMusicPausedByARemovedBudIsResumed() {
        AudioManager audio = Controls.app().getSystemService(AudioManager.class);
        MediaControl control = new MediaControl(Controls.app());
        // the user had paused: a bud out and back in sends nothing
        control.resetPlayNew(buds(true, false), buds(true, true));
        control.resetPlayNew(buds(true, true), buds(true, false));
        assertEquals(Collections.emptyList(), keysSent(audio));

        // playing: out pauses; a new connection forgets it, so back in does not play
        shadowOf(audio).setIsMusicActive(true);
        // The left bud goes out while music plays, so PAUSE is sent.
        control.resetPlayNew(buds(false, true), buds(true, true));
        shadowOf(audio).setIsMusicActive(false);
        // resetMusicActive makes MediaControl forget that it paused, so the left bud going back in
        // sends no PLAY.
        control.resetMusicActive();
        control.resetPlayNew(buds(true, true), buds(false, true));
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_MEDIA_PAUSE), keysSent(audio));
    }
}
