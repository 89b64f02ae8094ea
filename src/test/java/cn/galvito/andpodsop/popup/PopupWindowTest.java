/*
 * Robolectric tests for the battery pop-up that MainActivity shows when started with the pop-up
 * intent and a Bluetooth device. setUp writes the close delay into the cached pop-up config before
 * the activity starts. The tests feed battery data through updateDataView and advance the main
 * looper clock to find when the pop-up closes. The last test stores a paid style in Room and waits
 * until the login overlay appears.
 */
package cn.galvito.andpodsop.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MainActivity;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.CustomPopupImageInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.SingleItem;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.SystemUtil;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The battery pop-up as BackgroundService starts it on the first connect. */
@RunWith(RobolectricTestRunner.class)
public class PopupWindowTest {

    /**
     * connectedHeadset sets this static flag; resetting it keeps it from leaking into other tests.
     */
    @After
    public void tearDown() {
        Constant.isConnected = false;
    }

    @Test
    public void showsNameAndBatteryThenClosesAfterConfiguredDelay() {
        // A stored delay of 2 means 10 s: still open at 9 s, closed by 11 s.
        HeadsetDataConfig headset = setUp("00:11:22:33:44:55", 2); // 2 x 5 s
        MainActivity activity = startPopup(headset);
        assertEquals("My Buds", text(activity, R.id.tvDeviceName));

        // the service's "deviceInfo" broadcast lands in updateDataView
        activity.updateDataView(battery(headset, 80, 70, 55));

        assertEquals("80%", text(activity, R.id.tvBatteryTextLeft));
        assertEquals("70%", text(activity, R.id.tvBatteryTextRight));
        assertEquals("55%", text(activity, R.id.tvBatteryTextCase));
        // Idles with the clock advanced, so the delayed close runs at its due time.
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    /** Stored delay 0 means never, 5 means 3 s (1-4 are multiples of 5 s). */
    @Test
    public void delayZeroNeverClosesAndFiveClosesAfterThreeSeconds() {
        // Each case uses its own address, so the two pop-ups do not share a cached headset.
        HeadsetDataConfig first = setUp("00:11:22:33:44:56", 0);
        MainActivity never = startPopup(first);
        never.updateDataView(battery(first, 50, 50, 50));
        // With delay 0, even a minute of idle time leaves the pop-up open.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertFalse(never.isFinishing());

        HeadsetDataConfig second = setUp("00:11:22:33:44:57", 5);
        MainActivity quick = startPopup(second);
        quick.updateDataView(battery(second, 50, 50, 50));
        // Delay 5 means 3 s: open at 2.9 s, closed once another 0.2 s passes.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertFalse(quick.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(quick.isFinishing());
    }

    /** A paid custom style is covered by the login overlay for a logged-out user. */
    @Test
    public void paidStyleShowsLoginOverlayWithoutAccount() throws Exception {
        HeadsetDataConfig headset = setUp("00:11:22:33:44:58", 0);
        PopupStyle paid = DataGenerateUtil.initPopupStyle(ThemeEnum.LIGHT, headset);
        // A GIF background at a path that does not exist, with style level 2, which makes the
        // style a paid one.
        paid.setBackgroundInfo(new CustomPopupImageInfo(0L, "image/gif", false, "/nonexistent/bg.gif", ""));
        paid.setStyleLevel(2);
        // The insert returns a long; it is unboxed and then narrowed to the int id the headset
        // stores.
        int id = (int) (long) PopupTests.io(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().insert(paid));
        headset.setPopupEnum(PopupEnum.CUSTOM);
        // Points the headset at the stored custom style, so the pop-up loads it from Room.
        headset.setPopupStyleId(id);

        // The style is loaded asynchronously, so the test polls until the overlay becomes visible.
        MainActivity activity = PopupTests.waitFor(startPopup(headset),
                a -> a.findViewById(R.id.fl_unlogin).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_unlogin).getVisibility());
        assertEquals(activity.getString(R.string.pref_login_account), text(activity, R.id.tvGoOn));
    }

    /**
     * Writes the close delay into the cached SystemConfig that the pop-up reads when it starts.
     */
    private static HeadsetDataConfig setUp(String address, int delayClose) {
        PopupTests.installedApp();
        HeadsetDataConfig headset = PopupTests.connectedHeadset(address, "My Buds");
        SystemConfig config = SystemUtil.getCacheConfig();
        config.getPopupConfig().setPopupDelayClose(delayClose);
        SystemUtil.cacheConfig(config);
        return headset;
    }

    private static MainActivity startPopup(HeadsetDataConfig headset) {
        // The device is rebuilt from the address and passed as EXTRA_DEVICE on the app's own
        // pop-up intent, as the service would start it.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headset.getHeadsetAddress());
        Intent intent = AppUtil.getPopupIntent(AppContext.getContext());
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the work posted during startup, so the name and the timers are in place.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static HeadsetInfo battery(HeadsetDataConfig headset, int left, int right, int box) {
        // The left and right levels go into the second and third items; the case level is set
        // afterwards through getCaseDevice.
        HeadsetInfo info = new HeadsetInfo(new SingleItem(0, false, false, false, false, 1L),
                new SingleItem(left, false, true, false, true, 1L),
                new SingleItem(right, false, true, false, false, 1L), headset, 1L, false);
        info.getCaseDevice().setBattery(box);
        return info;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
