/*
 * Robolectric tests for the permission list and the guide screen. Each test first sets platform
 * state through shadows: denied Bluetooth permissions, the adapter switched off, or settings
 * intents made resolvable. It then clicks views and delivers the platform's answers by hand with
 * onRequestPermissionsResult or receiveResult. Finally it checks finishing, result codes and the
 * activities or services started. openList reaches the list through the setting hub's own launch
 * intent, so that path is covered too. The app object and the idle helpers come from
 * HeadsetsTestBase.
 */
package cn.galvito.andpodsop.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MainActivity;
import cn.galvito.andpodsop.activity.PermissionGuideActivity;
import cn.galvito.andpodsop.activity.PermissionListActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.headsets.HeadsetsTestBase;
import cn.galvito.andpodsop.service.BackgroundService;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The permission list of the headset tab, and the guide it and the launcher open. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest extends HeadsetsTestBase {
    /**
     * Address under which the headset config is cached; the list test reads the stored config back
     * by this key.
     */
    private static final String POD = "00:11:22:33:44:42";
    /**
     * The two permissions the guide requests together; the request assertion expects exactly this
     * order.
     */
    private static final String[] SCAN = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    /** The headset tab's setting icon opens the list, as the hub starts it. */
    private PermissionListActivity openList() {
        // setup() takes the hub through create, start and resume, so its views exist before the
        // click.
        SettingActivity2 hub = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        idle();
        hub.findViewById(R.id.img_setting).performClick();
        // The hub starts the list for a result, so the intent is taken from the for-result queue,
        // not from getNextStartedActivity.
        ShadowActivity.IntentForResult list = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(PermissionListActivity.class.getName(), list.intent.getComponent().getClassName());
        // The captured intent is replayed into a new list activity, so whatever the hub put on it
        // reaches the list.
        return Robolectric.buildActivity(PermissionListActivity.class, list.intent).setup().get();
    }

    /** The scan permission is missing and Bluetooth is off: two cards, granted one after the other. */
    @Test
    public void guideAsksForEachMissingPermissionAndMovesOnWhenGranted() {
        // Denied before the list is built, because the state row is asserted straight after setup.
        shadowOf(app).denyPermissions(SCAN);
        // With Bluetooth also off, two items are missing, which gives the guide its two cards.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        PermissionListActivity list = openList();
        assertEquals(list.getString(R.string.permission_no_access), text(list, R.id.tvBluetoothPermissionState));
        // The row starts the guide with a plain start, which is why the next test line reads
        // getNextStartedActivity.
        list.findViewById(R.id.rlBluetoothPermission).performClick();
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView cards = guide.findViewById(R.id.rvGuide);
        assertEquals(2, cards.getAdapter().getItemCount());
        // The permission card comes first, so the guide asks for the permissions before it turns
        // Bluetooth on.
        assertEquals(guide.getString(R.string.allow_bluetooth_permission),
                ((TextView) cards.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // "allow" asks the platform; the grant moves on to the Bluetooth card, whose "allow" turns it on
        guide.findViewById(R.id.tvNext).performClick();
        // The shadow records the permission request instead of showing a dialog; its request code
        // is the one to answer with.
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(SCAN, asked.requestedPermissions);
        // Granted in the shadow before the answer arrives, so a re-check by the guide against the
        // platform also sees the grant.
        shadowOf(app).grantPermissions(SCAN);
        guide.onRequestPermissionsResult(asked.requestCode, SCAN, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Not finishing yet, because the Bluetooth card is still left.
        assertFalse(guide.isFinishing());
        // The second "allow" acts on the Bluetooth card: it switches the adapter on, then the
        // guide finishes with RESULT_OK.
        guide.findViewById(R.id.tvNext).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    /** A refusal sends the user to the app's settings page; granted there, the guide moves on. */
    @Test
    public void refusedScanPermissionIsCheckedAgainAfterAppSettings() {
        shadowOf(app).denyPermissions(SCAN);
        // Registers an activity for the app-details intent with the package URI, so that intent
        // has something to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri()), settingsPage());
        // Built directly with a bundle for the scan permission only, without passing through the
        // list.
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class,
                new Intent(app, PermissionGuideActivity.class).putExtras(PermissionGuideActivity.buildBundle(PermissionGuideActivity.PERMISSION_SCAN))).setup().get();
        guide.findViewById(R.id.tvNext).performClick();
        // The request code is read from the for-result queue and used to answer the permission
        // request below.
        int code = shadowOf(guide).getNextStartedActivityForResult().requestCode;
        // Both denied: the guide responds by starting the app's details page for a result.
        guide.onRequestPermissionsResult(code, SCAN, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The grant happens while the settings page is "open", before its result comes back.
        shadowOf(app).grantPermissions(SCAN);
        // Settings returns CANCELED, yet the guide finishes with RESULT_OK, so on return it
        // re-checks the permission rather than trusting the result code.
        shadowOf(guide).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    /** A request that comes back with no results (interrupted) grants nothing: the guide stays. */
    @Test
    public void interruptedScanRequestDoesNotMoveOn() {
        shadowOf(app).denyPermissions(SCAN);
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class,
                new Intent(app, PermissionGuideActivity.class).putExtras(PermissionGuideActivity.buildBundle(PermissionGuideActivity.PERMISSION_SCAN))).setup().get();
        guide.findViewById(R.id.tvNext).performClick();
        // Empty arrays, as delivered for an interrupted request; with nothing granted, the guide
        // must stay open.
        guide.onRequestPermissionsResult(shadowOf(guide).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertFalse(guide.isFinishing());
    }

    /** From the launcher (startMain): skip returns CANCELED and opens the pop-up with the service. */
    @Test
    public void skipFromTheLauncherOpensThePopupAndTheService() {
        // A cached headset marked as last connected, so one exists when skip opens the pop-up.
        HeadsetUtil.cacheConfig(new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, POD, "Pods"));
        HeadsetUtil.setLastConnectHeadset(HeadsetUtil.getHeadsetDataConfigByAddress(POD));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The true flag is the launcher (startMain) case; PERMISSION_ALL asks the guide for every
        // item.
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class,
                new Intent(app, PermissionGuideActivity.class).putExtras(PermissionGuideActivity.buildBundle(true, PermissionGuideActivity.PERMISSION_ALL))).setup().get();
        // Clears the services started during setup, so the check below sees only what skip
        // started.
        shadowOf(app).clearStartedServices();
        guide.findViewById(R.id.tvSkip).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The list: the battery whitelist row asks the system and restarts the service; swap L/R is stored. */
    @Test
    public void listWhitelistsBatteryRestartsServiceAndStoresSwap() {
        HeadsetUtil.cacheConfig(new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, POD, "Pods"));
        // Makes the battery-optimisation request intent resolvable for this package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri()), settingsPage());
        PermissionListActivity list = openList();
        assertEquals(list.getString(R.string.permission_no_access), text(list, R.id.tvIgnoreBatteryState));

        list.findViewById(R.id.rlIgnoreBattery).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.intent.getAction());
        // Whitelisted before the result is delivered, so the list's re-check on return sees it.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Clears earlier starts, so the stop/start checks below see only the restart.
        shadowOf(app).clearStartedServices();
        shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // The result first stops BackgroundService; the start that follows is delayed.
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Advances the clock by one second, by which time the delayed start has run.
        idleFor(1000);
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(list.getString(R.string.permission_access), text(list, R.id.tvIgnoreBatteryState));
        // The outcome is also stored in the "battery-ignore" preference.
        assertEquals(Boolean.TRUE, SPHelp.getAppParam("battery-ignore", Boolean.FALSE));

        list.findViewById(R.id.rlBatteryExchange).performClick();
        assertTrue(list.findViewById(R.id.rlBatteryExchange).isSelected());
        // The swap flag is written into the cached JSON config under POD, not only into the row's
        // selected state.
        assertTrue(HeadsetUtil.jsonToMap((String) SPHelp.getAppParam("headset-config-cache", "")).get(POD).isBatteryExchange());
    }

    /**
     * The package URI the settings intents carry; each registered ResolveInfo must be keyed by an
     * intent with this exact data.
     */
    private Uri packageUri() {
        return Uri.parse("package:" + app.getPackageName());
    }

    /**
     * Names an activity in the settings package; only the package and class names are set, which
     * is enough for the intent to resolve.
     */
    private static ResolveInfo settingsPage() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "com.android.settings.Settings";
        return info;
    }

    /**
     * Reads a TextView's text as a String for equality checks.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
