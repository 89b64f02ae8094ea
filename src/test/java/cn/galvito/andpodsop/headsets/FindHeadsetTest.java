/*
 * Exercises finding a headset in five tests: recording its location on disconnect, keeping a short
 * location history, showing distance and navigation on the map screen, listing a nearby device
 * from a BLE scan, and turning signal strength into a distance. Location fixes come from a system
 * property that fixAt sets and noFix clears after each test. Privacy agreement is reset before
 * each test and is given only through the launcher dialog. The first test relies on that order: a
 * disconnect before agree() records nothing.
 */
package cn.galvito.andpodsop.headsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.LauncherActivity;
import cn.galvito.andpodsop.activity.LocationActivity;
import cn.galvito.andpodsop.activity.MapActivity;
import cn.galvito.andpodsop.activity.NearbyDeviceActivity;
import cn.galvito.andpodsop.entity.DeviceLocInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.event.BlueScanEvent;
import cn.galvito.andpodsop.service.BackgroundService;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.LocationUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import androidx.recyclerview.widget.RecyclerView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Find my headset, home in on a nearby device, record the last location. */
@RunWith(RobolectricTestRunner.class)
public class FindHeadsetTest extends HeadsetsTestBase {
    private static final String POD = "00:11:22:33:44:99";
    /**
     * Model byte that appleAdvert writes into every advert built in this class.
     */
    private static final int POWERBEATS_PRO = 0x0B;

    /** As in a new process, nobody has agreed yet (the SDKs' flags outlive one test's application). */
    @Before
    public void noAgreement() throws Exception {
        // thirdSdkInit is static, so reflection with a null target resets it to false for the next
        // test.
        Field init = AppUtil.class.getDeclaredField("thirdSdkInit");
        init.setAccessible(true);
        init.setBoolean(null, false);
        TencentLocationManager.setUserAgreePrivacy(false);
        TencentMapInitializer.setAgreePrivacy(false);
    }

    /** The user agrees to the privacy terms on the launcher. */
    private static void agree() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        idle();
        // The launcher shows its dialog only once the looper runs, which is why idle() comes
        // first; clicking its submit button is the agreement.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
    }

    @After
    public void noFix() {
        // Clearing the property keeps one test's fix from reaching the next.
        System.clearProperty(TencentLocationManager.PROPERTY);
    }

    /**
     * The value is "lat,lng" with an optional third part; the first test reads that third part
     * back as the address.
     */
    private static void fixAt(String latLng) {
        System.setProperty(TencentLocationManager.PROPERTY, latLng);
    }

    @Test
    public void disconnectRecordsWhereTheHeadsetWas() {
        BluetoothDevice pod = device(POD, BluetoothDevice.BOND_BONDED);
        HeadsetUtil.cacheConfig(new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, POD, "Pods"));
        Robolectric.buildService(BackgroundService.class).create();
        // The fix is set before both disconnects, so only the missing agreement keeps the first
        // one from being recorded.
        fixAt("31.2304,121.4737,Huangpu");
        // no fix before the privacy agreement
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, pod));
        idle();
        assertNull(HeadsetUtil.getHeadsetDataConfigByAddress(POD).getDeviceLocInfo());
        agree();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, pod));
        idle();
        DeviceLocInfo last = HeadsetUtil.getHeadsetDataConfigByAddress(POD).getDeviceLocInfo();
        assertEquals(31.2304, last.getLat(), 1e-9);
        assertEquals("Huangpu", last.getAddress());
    }

    /** The history keeps the five newest fixes, newest first; a 0,0 fix is no fix. */
    @Test
    public void historyKeepsFiveNewest() {
        BluetoothDevice pod = device(POD, BluetoothDevice.BOND_BONDED);
        HeadsetUtil.cacheConfig(new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, POD, "Pods"));
        agree();
        // Six fixes are given, with latitudes 30.1 to 30.6 in order; keeping the five newest drops
        // 30.1, so the list runs from 30.6 down to 30.2.
        for (int i = 1; i <= 6; i++) {
            fixAt("30." + i + ",120.0");
            LocationUtil.start(pod);
            idle();
        }
        // The 0,0 fix comes last; had it been recorded, neither the newest entry nor the current
        // location would still be 30.6.
        fixAt("0,0");
        LocationUtil.start(pod);
        idle();
        HeadsetDataConfig config = HeadsetUtil.getHeadsetDataConfigByAddress(POD);
        // The history is stored as a JSON string, so it is parsed back with a TypeToken that
        // carries the element type.
        List<DeviceLocInfo> history = new Gson().fromJson(config.getDeviceLocInfoList(), new TypeToken<List<DeviceLocInfo>>() {
        }.getType());
        assertEquals(5, history.size());
        assertEquals(30.6, history.get(0).getLat(), 1e-9);
        assertEquals(30.2, history.get(4).getLat(), 1e-9);
        assertEquals(30.6, config.getDeviceLocInfo().getLat(), 1e-9);
    }

    @Test
    public void mapShowsDistanceAndNavigatesToTheHeadset() {
        // Map features are checked as a member who has agreed, with the GPS provider enabled and a
        // maps package installed before the guide tap.
        member();
        agree();
        BluetoothDevice pod = device(POD, BluetoothDevice.BOND_BONDED);
        shadowOf(pod).setAlias("Pods");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(pod));
        HeadsetDataConfig config = new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, POD, "Pods");
        config.setDeviceLocInfo(new DeviceLocInfo(31.2304, 121.4737, "Pods", pod, "Huangpu", ""));
        HeadsetUtil.cacheConfig(config);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        // The phone is 0.001° of latitude north of the recorded spot at the same longitude, which
        // gives the distance checked below.
        fixAt("31.2314,121.4737");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // 600 ms of main-looper time let delayed work on the map screen run before the texts are
        // read.
        idleFor(600);
        assertEquals("Pods", ((TextView) map.findViewById(R.id.tv_name)).getText().toString());
        // 0.001° of latitude is about 111 m
        String distance = ((TextView) map.findViewById(R.id.tv_distance)).getText().toString();
        // Only "111." is required, so the exact decimals and the unit text may vary.
        assertTrue(distance, distance.contains("111."));

        map.findViewById(R.id.tvGuide).performClick();
        Intent navigation = shadowOf(map).getNextStartedActivity();
        // The navigation URI carries the recorded headset coordinates, not the phone's fix.
        assertEquals(Uri.parse("google.navigation:q=31.2304,121.4737"), navigation.getData());
    }

    @Test
    public void nearbyDeviceTapLeadsToItsDistance() {
        member();
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
        idle();
        // The nearby tab is found by its title text in the indicator's view tree.
        clickNearbyTab(map.findViewById(R.id.magicIndicator));
        idle();
        // An advert with RSSI -61 is fed straight into the first callback registered with the LE
        // scanner; 1100 ms of looper time then let the nearby list show it.
        ScanResult pod = appleAdvert(POWERBEATS_PRO, POD, -61);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, pod);
        idleFor(1100);
        RecyclerView nearby = map.findViewById(R.id.rv_nearby_list);
        nearby.getChildAt(0).performClick();

        // Worked: 10^((61 - 59) / 25) = 10^0.08 ≈ 1.202, shown with two decimals as 1.20.
        NearbyDeviceActivity detail = Robolectric.buildActivity(NearbyDeviceActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        // 10^((61 - 59) / 25) m
        assertEquals("距离你1.20m,请移动以增加信号的强度", ((TextView) detail.findViewById(R.id.tvDistance)).getText().toString());
    }

    /** Back leaves the map even when location permission is missing. */
    @Test
    public void mapBackWorksWithoutLocationPermission() {
        // All three location permissions are denied, so the map screen must build and go back
        // without them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        map.findViewById(R.id.ivBack).performClick();
        assertTrue(map.isFinishing());
    }

    /** The shown distance is the mean of the last five readings. */
    @Test
    public void distanceAveragesTheLastFiveReadings() {
        ScanResult first = appleAdvert(POWERBEATS_PRO, POD, -59);
        // The detail screen starts from the scan result passed in the extra named after the
        // activity; its RSSI of -59 gives 10^0 = 1 m.
        NearbyDeviceActivity detail = Robolectric.buildActivity(NearbyDeviceActivity.class,
                new Intent().putExtra("NearbyDeviceActivity", first)).setup().get();
        // distances 1 (the start), then 10, 10, 10, 10, 10 metres
        for (int i = 0; i < 5; i++) {
            // Each post carries RSSI -84, which gives 10^((84 - 59) / 25) = 10 m. After five posts
            // the first 1 m reading has left the window, so the mean is 50 / 5 = 10.00; after four
            // it would be (1 + 40) / 5 = 8.2.
            EventBus.getDefault().post(new BlueScanEvent(true, null, Collections.singletonList(appleAdvert(POWERBEATS_PRO, POD, -84))));
        }
        idle();
        assertEquals("距离你10.00m,请移动以增加信号的强度", ((TextView) detail.findViewById(R.id.tvDistance)).getText().toString());
    }

    /**
     * Walks the whole tree and clicks every title view that has the nearby tab text; it does not
     * stop at the first match.
     */
    private static void clickNearbyTab(View view) {
        if (view instanceof ClipPagerTitleView && "附近设备".equals(((ClipPagerTitleView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickNearbyTab(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
