/*
 * Tests for adding a headset through AddHeadsetActivity. They use HeadsetsTestBase's device,
 * appleAdvert, idle, idleFor and app. Each test starts the sheet with startFromSettingsRecognize,
 * takes the first BLE scan callback registered on the default adapter's scanner, and feeds it
 * adverts with chosen signal strengths. It then clicks bind and reads the pairing hint. The first
 * test also completes the bond by broadcast, then checks the cached headset and the
 * HeadsetAddEvent posted on EventBus.
 */
package cn.galvito.andpodsop.headsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AddHeadsetActivity;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.event.HeadsetAddEvent;
import cn.galvito.andpodsop.util.HeadsetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add a headset by scanning its advert, binding and pairing it. */
@RunWith(RobolectricTestRunner.class)
public class AddHeadsetTest extends HeadsetsTestBase {
    private static final String POD = "00:11:22:33:44:66";
    /**
     * Model byte passed to appleAdvert; the first test expects it to be stored as POWERBEATSPRO.
     */
    private static final int POWERBEATS_PRO = 0x0B;

    /**
     * Filled by onAdded, but only in the test that registers this instance on the default
     * EventBus.
     */
    private final List<HeadsetAddEvent> added = new ArrayList<>();

    @Subscribe
    public void onAdded(HeadsetAddEvent event) {
        added.add(event);
    }

    /**
     * setup() takes the activity through its lifecycle, and idle() lets posted work run so
     * scanning has begun before adverts are fed in.
     */
    private AddHeadsetActivity startScan() {
        AddHeadsetActivity sheet = Robolectric.buildActivity(AddHeadsetActivity.class,
                new Intent().putExtra("startFromSettingsRecognize", true)).setup().get();
        idle();
        return sheet;
    }

    /**
     * Takes the first registered scan callback; iterator().next() throws if scanning never
     * registered one.
     */
    private static ScanCallback scanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
    }

    @Test
    public void nearAdvertLeadsThroughBindAndPairToCachedHeadset() {
        EventBus.getDefault().register(this);
        BluetoothDevice pod = device(POD, BluetoothDevice.BOND_NONE);
        AddHeadsetActivity sheet = startScan();

        // An advert at −35 dBm is near enough, so after idling the bind view exists.
        scanner().onScanResult(ScanSettingsCallbackType.ALL, appleAdvert(POWERBEATS_PRO, POD, -35));
        idle();
        sheet.findViewById(R.id.tvBindHeadSet).performClick();
        idle();
        // binding starts pairing the headset named in the advert
        assertEquals(sheet.getString(R.string.text_connecting), pairHint(sheet));

        // The shadow's bond state is set to BONDED before the broadcast carrying the device and
        // state. After idling, exactly one headset is cached with the advert's model and exactly
        // one add event has been received.
        shadowOf(pod).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, pod)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        idle();

        HeadsetDataConfig cached = HeadsetUtil.getHeadsetDataConfigByAddress(POD);
        assertNotNull(cached);
        assertEquals(HeadsetEnum.POWERBEATSPRO, cached.getHeadsetEnum());
        assertEquals(1, added.size());
    }

    /** Another device losing its bond does not fail the pairing under way. */
    @Test
    public void otherDeviceUnbondingKeepsPairingGoing() {
        device(POD, BluetoothDevice.BOND_NONE);
        AddHeadsetActivity sheet = startScan();
        scanner().onScanResult(ScanSettingsCallbackType.ALL, appleAdvert(POWERBEATS_PRO, POD, -35));
        idle();
        sheet.findViewById(R.id.tvBindHeadSet).performClick();
        idle();

        // A different address reports BOND_NONE, and the hint must still say connecting.
        BluetoothDevice other = device("00:11:22:33:44:77", BluetoothDevice.BOND_NONE);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, other)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
        idle();
        assertEquals(sheet.getString(R.string.text_connecting), pairHint(sheet));
    }

    /**
     * A single advert must be nearer than −40 dBm, a batch entry than −56 dBm; the batch advert is
     * kept for pairing like a single one.
     */
    @Test
    public void scanTakesOnlyNearAdverts() {
        device(POD, BluetoothDevice.BOND_NONE);
        AddHeadsetActivity sheet = startScan();
        // −40 as a single result and −56 in a batch both fall on the rejected side of their
        // limits, so the bind view is still absent.
        scanner().onScanResult(ScanSettingsCallbackType.ALL, appleAdvert(POWERBEATS_PRO, POD, -40));
        scanner().onBatchScanResults(Collections.singletonList(appleAdvert(POWERBEATS_PRO, POD, -56)));
        idle();
        assertNull(sheet.findViewById(R.id.tvBindHeadSet));

        // −55 in a batch passes, and binding from it starts pairing just as a single advert does.
        scanner().onBatchScanResults(Collections.singletonList(appleAdvert(POWERBEATS_PRO, POD, -55)));
        idle();
        sheet.findViewById(R.id.tvBindHeadSet).performClick();
        idle();
        assertEquals(sheet.getString(R.string.text_connecting), pairHint(sheet));
    }

    /** With no advert near, the choice of type by hand is offered after 5 s of scanning, not before. */
    @Test
    public void chooseTypeShowsOnlyAfterFiveSecondsWithoutAdvert() {
        AddHeadsetActivity sheet = startScan();
        View chooseType = sheet.findViewById(R.id.tvChooseType);
        // The choose-type view is still GONE at 4900 ms and becomes VISIBLE after 100 ms more,
        // that is at 5000 ms.
        idleFor(4900);
        assertEquals(View.GONE, chooseType.getVisibility());
        idleFor(100);
        assertEquals(View.VISIBLE, chooseType.getVisibility());
    }

    private static String pairHint(AddHeadsetActivity sheet) {
        return ((TextView) sheet.findViewById(R.id.tvPairHint)).getText().toString();
    }

    /**
     * Gives CALLBACK_TYPE_ALL_MATCHES a short name for the onScanResult calls.
     */
    private static final class ScanSettingsCallbackType {
        static final int ALL = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }
}
