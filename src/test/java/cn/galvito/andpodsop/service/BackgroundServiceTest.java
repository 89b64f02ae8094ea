/*
 * Drives BackgroundService end to end under Robolectric. startAndConnect caches a logged-in
 * member, a headset catalogue and a saved headset, and starts the service from the intent the app
 * queues. It then sends an ACL connect for a bonded device. One test feeds a proximity advert into
 * the scan callback the service registered and checks the levels in the local broadcast, the
 * notification, the pop-up screen and the quick-settings tile. The other test sends no advert and
 * checks that the device's system battery level is published after six seconds. Teardown destroys
 * the service and removes the saved headset.
 */
package cn.galvito.andpodsop.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MainActivity;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.PreDataManager;
import cn.galvito.andpodsop.notification.NotificationHelper;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * BackgroundService started as the app starts it; the saved headset connects and its levels
 * reach the broadcast, the notification, the pop-up and the quick-settings tile.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    /**
     * The same address is used for the remote device and the saved config, so the connected device
     * is the saved headset.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every HeadsetInfo carried by the local ACTION_DEVICE_INFO broadcast, in arrival order. The
     * tests read the last one.
     */
    private final List<HeadsetInfo> broadcasts = new ArrayList<>();
    private ServiceController<BackgroundService> service;
    private HeadsetDataConfig saved;
    private BluetoothDevice device;

    /** A member with a saved headset and a fetched catalogue, then the service and the connect. */
    private void startAndConnect(HeadsetEnum model, String catalogue, int systemLevel) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // a member who has just logged in, cached as the login caches it
        AccountInfo member = new AccountInfo();
        member.active = true;
        // setCurMill stamps the cached account with the current time.
        member.setCurMill(System.currentTimeMillis());
        SPHelp.setUserParam("key_account_info", new Gson().toJson(member));
        // the catalogue as PreDataManager stores it, and auto pop-up on as its settings screen saves it
        SystemConfig systemConfig = SystemUtil.getCacheConfig();
        PreDataManager.getInstance().cacheHeadsetPreData(catalogue);
        systemConfig.setCacheHeadsetVersion(4);
        systemConfig.getPopupConfig().setAutoPopup(true);
        SystemUtil.cacheConfig(systemConfig);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled and the device is bonded, with systemLevel as the battery level
        // the shadow device reports. The tests pass 0 and 60.
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setBatteryLevel(systemLevel);
        saved = new HeadsetDataConfig(model, ADDRESS, "Pods");
        HeadsetUtil.cacheConfig(saved);

        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getParcelableExtra(Constant.EXTRA_DEVICE_INFO));
            }
        }, new IntentFilter(Constant.ACTION_DEVICE_INFO));
        // Under Robolectric, starting a service only records the intent on the shadow application.
        // buildService takes that recorded intent, so the service gets exactly what the app sent,
        // and create and startCommand run its lifecycle.
        AppUtil.startService(app);
        service = Robolectric.buildService(BackgroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The connect goes out as the system ACL_CONNECTED broadcast with the device extra. Idling
        // the main looper then runs the receiver and any work it posts before the method returns.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // service stays null if startAndConnect threw before building it, and then there is
        // nothing to destroy.
        if (service != null) {
            service.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (saved != null) {
            HeadsetUtil.removeDevice(saved);
        }
    }

    /**
     * Reads the notification posted under NotificationHelper.ID and applies its contentView
     * RemoteViews into a throwaway FrameLayout, so its texts can be read like ordinary views.
     */
    private View notificationView() {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHelper.ID);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void advertReachesBroadcastNotificationPopupAndTile() {
        // Passes an empty catalogue and system level 0, so the 80/70/50 levels checked below can
        // only come from the advert.
        startAndConnect(HeadsetEnum.AIRPODSPRO, "[]", 0);

        // the connect opens the pop-up for this headset
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(device, popup.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        // The activity is built from the exact intent the service started, so it receives the same
        // device extra.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, popup).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the scanner hands over an Apple proximity-pairing advert from the left bud:
        // left 8 (in ear), right 7 (charging), case 5 (charging), lid open
        byte[] record = new byte[31];
        byte[] advert = {30, (byte) 0xFF, 0x4C, 0x00, 0x07, 0x19, 0x01, 0x0E, 0x20, 0x22, 0x78, 0x65, 0x00};
        // The advert fills the front of a 31-byte record, with the rest left zero, and
        // ScanRecord.parseFromBytes turns it into the record the scan result carries.
        System.arraycopy(advert, 0, record, 0, advert.length);
        // Takes the first callback registered with the shadow LE scanner. This only works if the
        // service started a scan during the connect.
        ScanCallback scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scanner.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 1_000_000L));
        shadowOf(Looper.getMainLooper()).idle();

        // The last broadcast is read because earlier ones may be from before the advert.
        HeadsetInfo sent = broadcasts.get(broadcasts.size() - 1);
        assertEquals(80, sent.getLeft().getBattery());
        assertEquals(70, sent.getRight().getBattery());
        assertEquals(50, sent.getCaseDevice().getBattery());

        View notification = notificationView();
        assertEquals("80%", text(notification, R.id.tvBatteryTextLeft));
        assertEquals("70%", text(notification, R.id.tvBatteryTextRight));
        assertEquals("50%", text(notification, R.id.tvBatteryTextCase));

        View popupView = activity.getWindow().getDecorView();
        assertEquals("80%", text(popupView, R.id.tvBatteryTextLeft));
        assertEquals("70%", text(popupView, R.id.tvBatteryTextRight));
        assertEquals("50%", text(popupView, R.id.tvBatteryTextCase));

        // The quick-settings tile shows the same levels
        QuickSettingService tile = Robolectric.buildService(QuickSettingService.class).create().get();
        tile.onStartListening();
        // The tile label joins the left, right and case levels with "|", so 80, 70 and 50 read
        // "80|70|50".
        assertEquals("80|70|50", tile.getQsTile().getLabel().toString());
    }

    /** No advert: 6 s after the connect the system level is published to every reader. */
    @Test
    public void systemLevelReachesSingleUnitReaders() {
        String image = DataGenerateUtil.resTranslateUri(app, R.mipmap.ic_tws_display);
        // One catalogue entry of style AIRPODSMAX and type 0, whose image is a URI built from a
        // bundled mipmap resource.
        startAndConnect(HeadsetEnum.AIRPODSMAX, "[{\"style\":\"AIRPODSMAX\",\"type\":0,\"headsetImg\":\"" + image + "\"}]", 60);
        // idleFor moves the main looper's clock forward six seconds, so work the connect posted
        // with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        HeadsetInfo sent = broadcasts.get(broadcasts.size() - 1);
        // For this single-unit headset, the one level of 60 fills the battery item, the right slot
        // and the case slot. The notification shows it in the headset text.
        assertEquals(60, sent.getBatteryItem().getBattery());
        assertEquals(60, sent.getRight().getBattery());
        assertEquals(60, sent.getCaseDevice().getBattery());
        assertEquals("60%", text(notificationView(), R.id.tvBatteryTextHeadSet));
    }
}
