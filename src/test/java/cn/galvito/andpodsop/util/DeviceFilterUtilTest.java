/*
 * Tests how DeviceFilterUtil picks among adverts that reach it from different addresses. isValid
 * keeps state across calls: a weaker advert is refused while a stronger one from another address
 * was seen within a window that depends on the headset model, and the saved address always passes.
 * dataFilter is checked on one batch, keeping only results of the saved headset's model ordered by
 * signal strength. The cache is cleared before each test and between model cases.
 */
package cn.galvito.andpodsop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which advert from a rotating address is taken for our headset. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFilterUtilTest {
    /**
     * Scan result timestamps are in nanoseconds, so one second is 10^9.
     */
    private static final long SECOND = 1_000_000_000L;

    /**
     * Builds a scan result whose raw record is fixed apart from the model byte, so tests vary only
     * address, signal strength, time and model.
     */
    private static ScanResult advert(String address, int rssi, long timeNanos, int model) {
        byte[] record = {30, (byte) 0xFF, 0x4C, 0x00, 0x07, 0x19, 0x01, (byte) model, 0x20,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                ScanRecord.parseFromBytes(record), rssi, timeNanos);
    }

    @Before
    public void setUp() {
        // isValid remembers earlier adverts in static state, which would otherwise leak between
        // tests.
        DeviceFilterUtil.clearCache();
    }

    @Test
    public void nearestCandidateWithinTheWindow() {
        HeadsetEnum pro = HeadsetEnum.AIRPODSPRO; // H1 chip: 10 s
        assertTrue(DeviceFilterUtil.isValid(advert("11:11:11:11:11:11", -60, 0, 0x0E), pro, false));
        // -40 dBm is stronger than -60, so this address becomes the one to beat.
        assertTrue(DeviceFilterUtil.isValid(advert("22:22:22:22:22:22", -40, SECOND, 0x0E), pro, false));
        // a weaker one while a nearer one was seen 1 s ago
        assertFalse(DeviceFilterUtil.isValid(advert("11:11:11:11:11:11", -60, 2 * SECOND, 0x0E), pro, false));
        // the saved address always passes
        assertTrue(DeviceFilterUtil.isValid(advert("11:11:11:11:11:11", -90, 3 * SECOND, 0x0E), pro, true));
        // the nearer one was last seen more than 10 s ago
        assertTrue(DeviceFilterUtil.isValid(advert("11:11:11:11:11:11", -60, 12 * SECOND, 0x0E), pro, false));

        // W1 chips advertise more often: a 2 s window
        DeviceFilterUtil.clearCache();
        HeadsetEnum w1 = HeadsetEnum.AIRPODS;
        assertTrue(DeviceFilterUtil.isValid(advert("11:11:11:11:11:11", -60, 0, 0x02), w1, false));
        assertTrue(DeviceFilterUtil.isValid(advert("22:22:22:22:22:22", -40, SECOND, 0x02), w1, false));
        // At 3.5 s the stronger advert from 1 s is 2.5 s old, outside the 2 s window, so the
        // weaker address passes.
        assertTrue(DeviceFilterUtil.isValid(advert("11:11:11:11:11:11", -60, 3 * SECOND + SECOND / 2, 0x02), w1, false));
    }

    @Test
    public void batchKeepsTheSavedModelStrongestFirst() {
        HeadsetDataConfig saved = new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, "AA:BB:CC:DD:EE:FF", "pods");
        HeadsetUtil.cacheConfig(saved);
        // dataFilter is run with this headset both cached and set as last connected.
        HeadsetUtil.setLastConnectHeadset(saved);
        ScanResult weak = advert("11:11:11:11:11:11", -80, 0, 0x0E);
        ScanResult strong = advert("22:22:22:22:22:22", -45, 0, 0x0E);
        // Strongest signal of the batch but a different model byte, so it is left out.
        ScanResult otherModel = advert("33:33:33:33:33:33", -30, 0, 0x14);
        List<ScanResult> kept = DeviceFilterUtil.dataFilter(Arrays.asList(weak, otherModel, strong));
        // Removed before the assert, so a failure does not leave the saved headset for later
        // tests.
        HeadsetUtil.removeDevice(saved);
        // -45 before -80: the kept results are ordered strongest first, regardless of input order.
        assertEquals(Arrays.asList(strong, weak), kept);
    }
}
