/*
 * Tests the headset tab of the settings hub. The first test shows a cached headset's name and
 * connection state, follows A2DP state broadcasts after the connect tap, and shows battery levels
 * from a device-info broadcast. The second test checks that, with no headset, the add dialog
 * starts the brand list for a result with the hub's pairing request code. a2dp sends one state
 * broadcast and runs the looper; text reads one TextView.
 */
package cn.galvito.andpodsop.headsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.BrandListActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.SingleItem;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The headset tab of the settings hub. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetTabTest extends HeadsetsTestBase {
    private static final String POD = "00:11:22:33:44:55";

    @Test
    public void showsSelectedHeadsetFollowsA2dpConnectAndShowsBattery() {
        BluetoothDevice pod = device(POD, BluetoothDevice.BOND_BONDED);
        // The config is only cached, never selected, yet the hub is expected to show it by name
        // and as not connected.
        HeadsetUtil.cacheConfig(new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, POD, "My Pods"));
        SettingActivity2 hub = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        idle();
        assertEquals("My Pods", text(hub, R.id.tvHeadsetName));
        assertEquals(hub.getString(R.string.device_no_connect), text(hub, R.id.tvConnectState));

        // connect tap on a bonded headset: the system then reports the A2DP link
        hub.findViewById(R.id.tvConnectDevice).performClick();
        // The tap alone is not asserted on; the label follows the A2DP broadcasts below, first
        // connecting and then connected.
        idle();
        a2dp(pod, BluetoothProfile.STATE_CONNECTING);
        assertEquals(hub.getString(R.string.text_connecting), text(hub, R.id.tvConnectState));
        a2dp(pod, BluetoothProfile.STATE_CONNECTED);
        assertEquals(hub.getString(R.string.text_connected), text(hub, R.id.tvConnectState));

        // the service marks the headset connected and sends its battery reading
        HeadsetUtil.getsSelectHeadsetDataConfig().setConnectState(BluetoothProfile.STATE_CONNECTED);
        // Two readings, 80 and 70; the left one is passed twice to the HeadsetInfo constructor,
        // and only its 80% is checked.
        SingleItem left = new SingleItem(80, false, true, false, true, 0L);
        SingleItem right = new SingleItem(70, false, true, false, false, 0L);
        HeadsetInfo info = new HeadsetInfo(left, left, right, HeadsetUtil.getsSelectHeadsetDataConfig(), 0L, false);
        // Battery data arrives as a local broadcast, not a system one, with the info under the
        // deviceInfo extra.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constant.ACTION_DEVICE_INFO).putExtra("deviceInfo", info));
        idle();
        // The battery row becomes visible and the left level shows as a percentage.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.llBatteryView).getVisibility());
        assertEquals("80%", text(hub, R.id.tvLeftBattery));
    }

    /** Without a headset the tab offers scanning or the brand list; the hub gets the result. */
    @Test
    public void withoutHeadsetOffersScanOrBrandList() {
        SettingActivity2 hub = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        idle();
        hub.findViewById(R.id.llWithoutHeadset).performClick();
        // The dialog's common add option starts the brand list for a result, which is why the
        // for-result record is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.llCommonAdd).performClick();
        ShadowActivity.IntentForResult brands = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(BrandListActivity.class.getName(), brands.intent.getComponent().getClassName());
        assertEquals(SettingActivity2.REQUEST_CODE_PAIR_HEADSET, brands.requestCode);
    }

    /**
     * Sends one A2DP state change for the device, then runs the looper so the hub has handled it
     * before the caller asserts.
     */
    private void a2dp(BluetoothDevice device, int state) {
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothProfile.EXTRA_STATE, state));
        idle();
    }

    private static String text(SettingActivity2 hub, int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }
}
