/*
 * Runs as a long-lived Android service that follows a known headset's connection and turns its
 * Bluetooth LE advertisements into battery, charging and in-ear state. That state is shown in the
 * notification and the home-screen widget, sent as local broadcasts and used for spoken alerts.
 * Connection changes arrive through the HeadSetDeviceSearcher callback set up in onCreate: a
 * connect runs doWhenConnect, which starts two scans, and a disconnect runs stopScan, which
 * removes them after a delay. Each scan result goes through parserResult to a model-specific
 * parser, which updates the shared currentHeadsetInfo and publishes it through dataTransfer when
 * checkRequestRefresh asks for it. A self-rescheduling fallback (hqbRunnable) reads the system
 * battery level whenever no parser has pushed it back, and a 20-second timer reports a timeout if
 * nothing was published after connecting.
 */
package cn.galvito.andpodsop.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AddHeadsetActivity;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.bluetooth.ble.BleSearcher;
import cn.galvito.andpodsop.bluetooth.ble.HeadSetDeviceSearcher;
import cn.galvito.andpodsop.entity.ChipEnum;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.EQConfig;
import cn.galvito.andpodsop.entity.EqualizerEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.PopupConfig;
import cn.galvito.andpodsop.entity.ProtocolEnum;
import cn.galvito.andpodsop.entity.TTSConfig;
import cn.galvito.andpodsop.entity.TTSSwitchEnum;
import cn.galvito.andpodsop.entity.event.BluetoothStateEvent;
import cn.galvito.andpodsop.media.MediaControl;
import cn.galvito.andpodsop.notification.NotificationHelper;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.CompareUtil;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.DeviceFilterUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.LocationUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.ServiceUtil;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.TTSSpeaker;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.util.VolumeUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.List;

import io.reactivex.functions.Function;

public class BackgroundService extends Service {
    /**
     * Clears the flag that makes parserResult ignore 27-byte payloads from the connected headset's
     * own address.
     */
    private final Runnable scanPairModeIn30SecondRunnable = () -> scanPairModeIn30Second = false;
    /**
     * Timeout task that doWhenConnect posts 20 s after a connect; sendData(HeadsetInfo) and
     * stopScan cancel it. If it still fires while the headset is connected, no battery data was
     * published in time, so it shows a placeholder state on the widget, sets Constant.outOfTime
     * and broadcasts state 6 through sendOutOfTime.
     */
    private final Runnable canBatteryTransfer = () -> {
        if (HeadsetUtil.getLastConnectHeadset() != null && HeadsetUtil.getLastConnectHeadset().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
            AppWidgetHelper.getInstance().updateWidget(new HeadsetInfo(BluetoothProfile.STATE_CONNECTED), this.aliasName);
            Constant.outOfTime = true;
            sendOutOfTime();
            UmEventUtil.customEventBatteryGet(false, getString(R.string.battery_loading_out_of_time));
        }
    };
    /**
     * Latest parsed headset state, static so other code can read it. It is null until the first
     * parse or after stopScanRunnable, and onStartCommand republishes it when the service is
     * started again.
     */
    public static HeadsetInfo currentHeadsetInfo;
    /**
     * Snapshot taken at the last publish; checkRequestRefresh compares the new state against it,
     * and mediaControl receives it as the previous state.
     */
    private HeadsetInfo lastHeadsetInfo;
    /**
     * When true, the next parsed result is published even if it matches lastHeadsetInfo. It starts
     * true and is set again by onStartCommand, bleScan, checkHeadsetIsSupport and
     * checkRequestRefresh; only dataTransfer clears it.
     */
    private boolean requestRefresh = true;
    private MediaControl mediaControl;
    /**
     * Becomes true once an immediate (non-batched) scan result arrives, and from then on
     * onBatchScanResults skips batches for W1-chip or HQB-protocol headsets; doWhenConnect resets
     * it for each connection.
     */
    private boolean noDelay = false;
    /**
     * True once any scan result has arrived. bleScan then reuses the running scans instead of
     * restarting them, and onStartCommand only schedules the fallback. stopScanRunnable clears it.
     */
    private boolean scanSuccess = false;
    private boolean scanPairModeIn30Second = false;
    private boolean lowBatteryHint;
    private boolean isPopUp;
    /**
     * Wall-clock time of the last connect, used by dataTransfer to report how long the first
     * publish took; 0 means already reported.
     */
    long curTime;
    private String aliasName;
    /**
     * new Handler() binds each one to the looper of the thread that runs onCreate. Keeping one
     * handler per kind of task lets removeCallbacks cancel one pending task without touching the
     * others.
     */
    private Handler sanHandler, hqbHandler, lastScanHandler, scanPairModeIn30SecondHandler, batteryTransferHandler;
    private HeadSetDeviceSearcher headSetDeviceSearcher;
    private NotificationHelper notificationHelper;
    private BleSearcher bleSearcher;
    /**
     * Two separate callback objects are needed because a scanner keys each running scan by its
     * callback; one runs with the normal settings and one with the delayed (batched) settings.
     */
    private ScanCallBackImpl scanCallBack, scanCallBackDelay;

    public BackgroundService() {
    }

    /**
     * Started, not bound: no client can bind, so all output leaves through broadcasts, the
     * notification and the widget.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shared by both scans. Batched and immediate results end up in the same parserResult path,
     * and either kind marks the scan as successful.
     */
    public class ScanCallBackImpl extends ScanCallback {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // An empty batch changes nothing, not even scanSuccess.
            if (results.size() > 0) {
                scanSuccess = true;
                if (HeadsetUtil.getLastConnectHeadset() != null
                        && (HeadsetUtil.getLastConnectHeadset().getHeadsetEnum().getChip() == ChipEnum.W1
                        || HeadsetUtil.getLastConnectHeadset().getHeadsetEnum().getProtocolEnum() == ProtocolEnum.HQB)) {
                    if (noDelay) {
                        return;
                    }
                }
                // Batches can hold several adverts, so they are filtered by DeviceFilterUtil
                // first; each remaining result is parsed with the fixed callback type 102, which
                // the parsers pass along but do not branch on.
                List<ScanResult> scanResults = DeviceFilterUtil.dataFilter(results);
                for (ScanResult result : scanResults) {
                    parserResult(102, result);
                }
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            scanSuccess = true;
            // Set before parsing, so any batch that arrives later for a W1 or HQB headset is
            // dropped at the noDelay check above.
            noDelay = true;
            parserResult(callbackType, result);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = NotificationHelper.getInstance().init(this);
        bleSearcher = new BleSearcher();
        scanCallBack = new ScanCallBackImpl();
        scanCallBackDelay = new ScanCallBackImpl();
        sanHandler = new Handler();
        hqbHandler = new Handler();
        lastScanHandler = new Handler();
        scanPairModeIn30SecondHandler = new Handler();
        batteryTransferHandler = new Handler();
        mediaControl = new MediaControl(this);
        // The connection callback runs for every status change, and every status is broadcast
        // afterwards by sendData. Status 3 starts LocationUtil and schedules the scan shutdown 30
        // s later, giving checkHeadsetConnectState time to find a still-connected headset; status
        // 4 stops the scans at once.
        headSetDeviceSearcher = new HeadSetDeviceSearcher(getApplicationContext(), (device, connectStatus) -> {
            switch (connectStatus) {
                case BluetoothProfile.STATE_CONNECTED:
                    checkHeadsetIsSupport(device);
                    break;
                case 3:
                    LocationUtil.start(device);
                    stopScan(30000);
                    notificationHelper.clear();
                    // When a popup is showing, status 3 is reported to listeners as
                    // STATE_CONNECTED instead.
                    if (isPopUp) {
                        connectStatus = BluetoothProfile.STATE_CONNECTED;
                    }
                    break;
                case 4:
                    stopScan(0);
                    break;
                default:
                    break;
            }
            sendData(device, connectStatus);
        });
        AppWidgetHelper.getInstance().initComponent(this);
        // The equalizer settings are applied once per service creation, not per connection.
        initEQSetting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down in reverse of onCreate; stopScan(0) posts stopScanRunnable with no delay so
        // the scans and snapshots are cleared.
        headSetDeviceSearcher.disconnected();
        notificationHelper.clear();
        stopScan(0);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promotes the service to the foreground with an empty notification when PermissionManager
        // says the background-service permission is lacking.
        if (PermissionManager.lackBackgroundServicePermission(this)) {
            startForeground(NotificationHelper.ID, notificationHelper.getNotification(null, ""));
        }
        if (intent != null) {
            boolean reScan = intent.getBooleanExtra("EXTRA_RESCAN", false);
            // The profile query is delayed 500 ms and runs asynchronously; only the first
            // connected device with a cached config is handled, and the proxy is always closed
            // afterwards.
            new Handler().postDelayed(() -> {
                BluetoothAdapter.getDefaultAdapter().getProfileProxy(AppContext.getContext(), new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        if (proxy != null) {
                            if (PermissionManager.isLackBleScanPermission(BackgroundService.this)) {
                                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
                                return;
                            }
                            List<BluetoothDevice> devices = proxy.getConnectedDevices();
                            if (devices != null && devices.size() > 0) {
                                for (BluetoothDevice device : devices) {
                                    if (cacheConfigAndCheckValid(device) == null) {
                                        continue;
                                    }
                                    // Precedence is lastScanClose || (!reScan && scanSuccess) ||
                                    // adapter off. If a scan was started within the last 2 s,
                                    // results already flow without a rescan request, or the
                                    // adapter is off, only the fallback is rescheduled. Otherwise
                                    // the full connect path runs again.
                                    if (lastScanClose || !reScan && scanSuccess
                                            || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                        checkIsHQB();
                                    } else {
                                        doWhenConnect(device);
                                    }
                                    break;
                                }
                            }
                            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(int profile) {

                    }
                }, BluetoothProfile.HEADSET);
            }, 500);
        }

        // Replays state right away so a restarted UI does not wait for the next advert: the last
        // parsed info if there is one, otherwise the timeout state.
        if (Constant.isConnected) {
            if (currentHeadsetInfo != null) {
                dataTransfer(currentHeadsetInfo, false);
            } else if (Constant.outOfTime) {
                sendOutOfTime();
            }
        }
        // Forces the next parsed result to be published even if it matches the last snapshot.
        requestRefresh = true;
        return START_STICKY;
    }

    /**
     * Anything other than landscape counts as portrait, including an undefined orientation.
     */
    private boolean isPortrait() {
        int mOrientation = getResources().getConfiguration().orientation;
        return mOrientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    private void notification(String name, HeadsetInfo headsetInfo) {
        notificationHelper.sendNotify(NotificationHelper.ID, headsetInfo, name);
    }


    // 在一段定时后发送一次硬件参数查询
    private void checkIsHQB() {
        // Default first delay of 6 s before the fallback battery read; parsers that get valid data
        // call the overload with a longer delay to push it back.
        checkIsHQB(6000);
    }

    /**
     * Restarts the countdown: any pending run is removed first, so repeated calls keep only the
     * latest delay. For example, a call with 15000 every few seconds means the fallback never
     * fires while adverts keep arriving.
     */
    private void checkIsHQB(long delayMillis) {
        hqbHandler.removeCallbacks(hqbRunnable);
        hqbHandler.postDelayed(hqbRunnable, delayMillis);
    }

    /**
     * Reposts itself for 60 s before doing the work, so once started it repeats every minute until
     * checkIsHQB reschedules it or stopScan removes it.
     */
    private final Runnable hqbRunnable = new Runnable() {
        @Override
        public void run() {
            hqbHandler.postDelayed(hqbRunnable, 60000);
            startBatteryMode();
        }
    };

    // 请求更新UI
    private void checkRequestRefresh() {
        // Marks a refresh when there is no previous snapshot or the case's lastUpdate values
        // differ by more than 50,000,000,000. With scan timestamps in nanoseconds that is 50 s: a
        // gap of 60,000,000,000 forces a publish even when nothing changed. Otherwise it publishes
        // only when CompareUtil sees a difference. It never clears the flag, and
        // currentHeadsetInfo must already be set.
        if (lastHeadsetInfo == null
                || currentHeadsetInfo.getCaseDevice().getLastUpdate() - lastHeadsetInfo.getCaseDevice().getLastUpdate() > 50000000000L) {
            requestRefresh = true;
        } else {
            if (!CompareUtil.deviceEquals(lastHeadsetInfo, currentHeadsetInfo)) {
                requestRefresh = true;
            }
        }
    }


    /**
     * Parser for the main-connect advert format. It updates currentHeadsetInfo on every advert,
     * but runs the in-ear media control, refreshes the snapshot and publishes only when a refresh
     * is due.
     */
    private void realParser(int callbackType, byte[] data, long timestampNanos, HeadsetDataConfig headsetDataConfig) {
        // 已连接状态才需要处理
        if (HeadsetUtil.getLastConnectHeadset() == null
                || HeadsetUtil.getLastConnectHeadset().getConnectState() != BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        // Shorter payloads cannot hold the main-connect fields that DeviceInfoCreator reads.
        if (data.length < 20) {
            return;
        }
        currentHeadsetInfo = DeviceInfoCreator.checkUnknownModeDateOrUpdate(DeviceInfoCreator.ParserEnum.MainConnect, currentHeadsetInfo, data, timestampNanos, headsetDataConfig);
        checkRequestRefresh();
        if (requestRefresh) {
            // In-ear playback control runs only for models with in-ear detection, or unknown
            // models, and only when the user enabled it for this headset. With no snapshot yet,
            // current is passed as previous as well, so the first advert is compared with itself.
            if ((headsetDataConfig.getHeadsetEnum().isInEarDetect() || headsetDataConfig.getHeadsetEnum() == HeadsetEnum.UNKNOWN)
                    && HeadsetUtil.getLastConnectHeadset().isInEarDetector()) {
                mediaControl.resetPlayNew(currentHeadsetInfo, lastHeadsetInfo != null ? lastHeadsetInfo : currentHeadsetInfo);
            }
            // The snapshot is updated only after mediaControl has compared old and new, and before
            // publishing.
            lastHeadsetInfo = DeviceInfoCreator.createModeDateOrUpdate(DeviceInfoCreator.ParserEnum.MainConnect, lastHeadsetInfo, data, timestampNanos, headsetDataConfig);

            if (HeadsetUtil.getLastConnectHeadset() != null && HeadsetUtil.getLastConnectHeadset().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                // When both sides read 100, a system battery level that is positive and not 100
                // takes precedence. For example, adverts of 100/100 with a system level of 70
                // publish 70 for both sides. Running hqbRunnable directly first also restarts the
                // one-minute fallback cycle.
                if (100 == currentHeadsetInfo.getLeft().getBattery()
                        && 100 == currentHeadsetInfo.getRight().getBattery()) {
                    int battery = getBluetoothDeviceBattery(HeadsetUtil.getLastConnectHeadset());
                    if (battery > 0 && 100 != battery) {
                        hqbHandler.removeCallbacks(hqbRunnable);
                        hqbRunnable.run();
                        currentHeadsetInfo.getLeft().setBattery(battery);
                        currentHeadsetInfo.getRight().setBattery(battery);
                        dataTransfer(currentHeadsetInfo, false);
                        return;
                    }
                }
                dataTransfer(currentHeadsetInfo, false);
            }
        }
    }

    /**
     * Broadcasts a connection status change with the device attached; sendOutOfTime uses the same
     * action with state 6 and no device.
     */
    private void sendData(BluetoothDevice device, int connectStatus) {
        Intent intent = new Intent();
        intent.setAction(Constant.ACTION_CONNECT_STATE);
        intent.putExtra("state", connectStatus);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The refresh request is cleared first, so even a null input uses it up.
     */
    private void dataTransfer(HeadsetInfo headsetInfo, boolean hint) {
        requestRefresh = false;
        if (headsetInfo == null) {
            return;
        }
        // The headset's alias is used as the title, with the alias saved at connect time as the
        // fallback when it is empty.
        String notificationTitle = HeadsetUtil.getAliasName(headsetInfo.getDeviceType().getBluetoothDevice());
        if (TextUtils.isEmpty(notificationTitle)) {
            notificationTitle = aliasName;
        }
        notification(notificationTitle, headsetInfo);
        AppWidgetHelper.getInstance().updateWidget(headsetInfo, notificationTitle);
        // Reports the connect-to-first-data time once per connection in whole seconds: 7400 ms
        // after doWhenConnect gives "7", and curTime is then reset to 0 so later publishes do not
        // report again.
        if (curTime > 0) {
            UmEventUtil.customEventBatteryGet(hint, "" + (System.currentTimeMillis() - curTime) / 1000);
            curTime = 0;
        }
        sendData(headsetInfo);
    }

    private void setVolume() {
        // Lowers the music volume and keeps notifications silent 500 ms later; stopScan resets
        // both on disconnect.
        new Handler().postDelayed(() -> {
            VolumeUtil.getInstance().lowMusicVolume();
            VolumeUtil.getInstance().keepSilence();
        }, 500);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void bleScan() {
        // Schedules the 6 s fallback on every call, whether or not a new scan is started.
        checkIsHQB();
        // Scans are still running from an earlier connection, so they are reused: only a publish
        // is forced, and a pending delayed stop from stopScan is cancelled.
        if (scanSuccess) {
            requestRefresh = true;
            sanHandler.removeCallbacks(stopScanRunnable);
            return;
        }
        // Marks a scan start for 2 s, during which onStartCommand only schedules the fallback
        // instead of connecting again.
        lastScanClose = true;
        lastScanHandler.postDelayed(() -> lastScanClose = false, 2000);
        BluetoothLeScanner bleScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (bleScanner != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (PermissionManager.isLackBleScanPermission(this)) {
                return;
            }
            // Each scan is stopped before it is started because the same callback cannot be
            // registered for two running scans.
            bleScanner.stopScan(scanCallBack);
            bleScanner.startScan(bleSearcher.getScanFilter(), bleSearcher.getScanSettings(), scanCallBack);
            bleScanner.stopScan(scanCallBackDelay);
            bleScanner.startScan(bleSearcher.getScanFilter(), bleSearcher.getScanSettingsDelay(), scanCallBackDelay);
            // After 3 s, results queued by the delayed scan are flushed so they reach
            // onBatchScanResults without waiting for the batch interval.
            new Handler().postDelayed(() -> {
                if (bleScanner != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    bleScanner.flushPendingScanResults(scanCallBackDelay);
                }
            }, 3000);
        }
    }


    /**
     * Handles a known headset being connected. It starts scanning and resets the per-connection
     * flags, arms the 20 s timeout, saves the alias and start time, and marks the service
     * connected. The widget placeholder and Constant.isConnected change only on the first call per
     * connection, so repeated calls from the recheck paths are harmless for those steps.
     */
    private void doWhenConnect(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        LocationUtil.start(device);
        // bleScan runs before noDelay and the other flags are reset, so its scanSuccess check
        // still sees the state from before this connect.
        bleScan();
        isPopUp = false;
        noDelay = false;
        lowBatteryHint = true;
        scanPairModeIn30Second = false;
        mediaControl.resetMusicActive();
        curTime = System.currentTimeMillis();
        batteryTransferHandler.postDelayed(canBatteryTransfer, 20_000);
        ServiceUtil.checkAndStartNotifyService(this);
        EventBus.getDefault().post(new BluetoothStateEvent(true));
        aliasName = HeadsetUtil.getAliasName(device);
        Constant.outOfTime = false;
        setVolume();
        connectTTSSpeak();
        if (!Constant.isConnected) {
            Constant.isConnected = true;
            AppWidgetHelper.getInstance().updateWidget(new HeadsetInfo(1), aliasName);
        }
    }

    /**
     * True for 2 s after bleScan starts scans.
     */
    private boolean lastScanClose = false;
    /**
     * Performs the delayed part of stopScan: clears both snapshots, the widget, the notification
     * and the media flag, then stops both scans. If the scan permission is lacking, it returns
     * before scanSuccess is reset.
     */
    Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            currentHeadsetInfo = null;
            AppWidgetHelper.getInstance().updateWidget("");
            if (notificationHelper != null) {
                notificationHelper.clear();
            }
            lastHeadsetInfo = null;
            if (mediaControl != null) {
                mediaControl.resetMusicActive();
            }
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                BluetoothLeScanner bleScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
                if (bleScanner != null) {
                    if (PermissionManager.isLackBleScanPermission(BackgroundService.this)) {
                        return;
                    }
                    bleScanner.stopScan(scanCallBack);
                    bleScanner.stopScan(scanCallBackDelay);
                }
            }
            // scanSuccess is cleared 20 ms later, not immediately.
            new Handler().postDelayed(() -> scanSuccess = false, 20);
        }
    };

    private void connectTTSSpeak() {
        TTSConfig ttsConfig = SystemUtil.getCacheConfig().getTtsConfig();
        TTSSwitchEnum ttsSwitchEnum = ttsConfig.getTtsSwitchEnum();
        // Speech is allowed when the switch is OPEN, or LOCK_ONLY while the screen is off;
        // sendData applies the same rule.
        if (ttsSwitchEnum != TTSSwitchEnum.OPEN && !(ttsSwitchEnum == TTSSwitchEnum.LOCK_ONLY && !AppUtil.isScreenOn())) {
            return;
        }
        if (ttsConfig.isConnectDisplay()) {
            // The connect announcement is spoken 5 s after the connect.
            new Handler().postDelayed(() -> TTSSpeaker.getInstance().speak(ttsConfig.getConnectTTSText()), 5000);
        }
    }

    /**
     * The delay only postpones stopScanRunnable; everything else here takes effect at once,
     * including clearing Constant.isConnected.
     */
    private void stopScan(int delay) {
        // 取消蓝牙耳机电量获取的监听
        batteryTransferHandler.removeCallbacks(canBatteryTransfer);
        sanHandler.postDelayed(stopScanRunnable, delay);
        Constant.isConnected = false;
        // With a delay, the connection is checked again. If a known headset is still connected,
        // doWhenConnect runs, and bleScan (with scanSuccess still true) cancels the pending
        // stopScanRunnable.
        if (delay > 0) {
            checkHeadsetConnectState();
        }
        new Handler().postDelayed(() -> {
            VolumeUtil.getInstance().resetMusicVolume();
            VolumeUtil.getInstance().resetOtherVolume();
        }, 300);
        EventBus.getDefault().post(new BluetoothStateEvent(false));
        mediaControl.resetMusicActive();
        Constant.outOfTime = false;
        DeviceFilterUtil.clearCache();

        HeadsetDataConfig lastConnectHeadset = HeadsetUtil.getLastConnectHeadset();
        if (lastConnectHeadset != null) {
            // The cached config is marked disconnected, so realParser ignores further main-connect
            // adverts until cacheConfigAndCheckValid marks it connected again.
            lastConnectHeadset.setConnectState(BluetoothProfile.STATE_DISCONNECTED);
            // 清楚耳机连接状态
            HeadsetUtil.cacheConfig(lastConnectHeadset);
        }
        // Ends the once-a-minute fallback battery reads.
        hqbHandler.removeCallbacks(hqbRunnable);
        if (!isPopUp) {
            notificationHelper.clear();
            AppWidgetHelper.getInstance().updateWidget("");
        }
    }

    // 扫描结果解析
    private void parserResult(int callbackType, ScanResult result) {
        // Dispatches on the model of the last connected headset: listed models go to their own
        // parsers, MTK-protocol models to mtkParser, and all others to the manufacturer-data path
        // below. Nothing is parsed without a cached headset.
        HeadsetDataConfig headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
        if (headsetDataConfig == null) {
            return;
        }
        switch (headsetDataConfig.getHeadsetEnum()) {
            case VIVO_TWS2:
            case VIVO_TWS3:
            case IQOOTWS1E:
                vivoTWSParser(result, headsetDataConfig);
                return;
            case FREEBUDSPRO:
                huaweiParser(result, headsetDataConfig);
                return;
            case OPPO_ENCO_X2:
                oppoParser(result, headsetDataConfig);
                return;
            case ONEPLUS_BUDS_ACE:
                onePlusParser(result, headsetDataConfig);
                return;
            case REDMIBUDS4QCB:
                redmiParser(result, headsetDataConfig);
                return;
            case SAMSUNG_GALAXY_BUDS2:
                samsungParser(result, headsetDataConfig);
                return;
        }
        if (headsetDataConfig.getHeadsetEnum().getProtocolEnum() == ProtocolEnum.MTK) {
            mtkParser(result, headsetDataConfig);
            return;
        }

        byte[] manufacturerSpecificData;
        if (result.getScanRecord() == null || result.getScanRecord().getManufacturerSpecificData() == null
                || (manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData(0x4C)) == null) {
            return;
        }
        if (isAirTag(manufacturerSpecificData)) {
            return;
        }
        // At least 11 bytes are needed, since byte 3 is read as the model index and the later
        // parsers need more.
        if (manufacturerSpecificData.length <= 10) {
            return;
        }
        // Byte 3, read unsigned, must match the configured model's index; for example 0x14 must
        // equal getIndex() of 20.
        int index = manufacturerSpecificData[3] & 0xFF;
        HeadsetEnum realHeadset = headsetDataConfig.getHeadsetEnum();
        if (realHeadset.getIndex() != index) {
            return;
        }
        if (!DeviceFilterUtil.isValid(result, realHeadset, result.getDevice().getAddress().equals(headsetDataConfig.getHeadsetAddress()))) {
            return;
        }
        // With no saved address, or an advert from another address for a non-HQB model, the
        // main-connect format is used. Only the headset's own address, or any address for HQB
        // models, reaches the length checks below.
        if (headsetDataConfig.getHeadsetAddress() == null || (!result.getDevice().getAddress().equals(headsetDataConfig.getHeadsetAddress())
                && realHeadset.getProtocolEnum() != ProtocolEnum.HQB)) {
            realParser(callbackType, manufacturerSpecificData, result.getTimestampNanos(), headsetDataConfig);
            return;
        }
        // A 27-byte payload is parsed in pair format for H2/H2B chips unless byte 0 is 1, and in
        // main-connect format otherwise; non-APPLE protocols use the Airoha format. Each case
        // pushes the fallback back to 15 s.
        if (manufacturerSpecificData.length == 27) {
            if (scanPairModeIn30Second) {
                return;
            }
            ProtocolEnum protocolEnum = realHeadset.getProtocolEnum();
            if (protocolEnum == ProtocolEnum.APPLE) {
                checkIsHQB(15000);
                if ((realHeadset.getChip() == ChipEnum.H2 || realHeadset.getChip() == ChipEnum.H2B)
                                && manufacturerSpecificData[0] != 1) {
                    pairModeParser(manufacturerSpecificData, result, headsetDataConfig);
                } else {
                    realParser(callbackType, manufacturerSpecificData, result.getTimestampNanos(), headsetDataConfig);
                }
            } else {
                checkIsHQB(15000);
                airohaParser(manufacturerSpecificData, headsetDataConfig, result.getTimestampNanos());
            }
            return;
        }
        if (ProtocolEnum.HQB.equals(headsetDataConfig.getHeadsetEnum().getProtocolEnum())) {
            checkIsHQB(15000);
        }
        // Payloads of any other length are parsed in pair format, which itself needs at least 15
        // bytes.
        pairModeParser(manufacturerSpecificData, result, headsetDataConfig);
    }

    // 耳机状态上报
    private void pairModeParser(byte[] manufacturerSpecificData, ScanResult result, HeadsetDataConfig headsetDataConfig) {
        if (manufacturerSpecificData.length < 15) {
            return;
        }
        // The same function builds both the current state and, when a refresh is due, the
        // snapshot, with ParserEnum.MainPair.
        normalParser(headsetDataConfig1 -> DeviceInfoCreator.createModeDateOrUpdate(DeviceInfoCreator.ParserEnum.MainPair,
                (HeadsetInfo) headsetDataConfig1, manufacturerSpecificData, result.getTimestampNanos(), headsetDataConfig));
        if (!requestRefresh) {
            return;
        }
        scanPairModeIn30Second = true;
        scanPairModeIn30SecondHandler.removeCallbacks(scanPairModeIn30SecondRunnable);
        scanPairModeIn30SecondHandler.postDelayed(scanPairModeIn30SecondRunnable, 2000);
    }

    private boolean isAirTag(byte[] data) {
        // Rejects payloads whose second and third bytes are 0x19 and 0x05; at least 3 bytes are
        // needed to test them.
        return data != null && data.length >= 3 && data[1] == 0x19 && data[2] == 0x05;
    }

    /**
     * Shared update step for the lambda-based parsers: apply to currentHeadsetInfo, check for a
     * change, then apply to the snapshot and publish only if a refresh is due. Any exception from
     * the function is rethrown unchecked.
     */
    private void normalParser(Function headsetInfoFunction) {
        try {
            currentHeadsetInfo = (HeadsetInfo) headsetInfoFunction.apply(currentHeadsetInfo);
            checkRequestRefresh();
            if (requestRefresh) {
                lastHeadsetInfo = (HeadsetInfo) headsetInfoFunction.apply(lastHeadsetInfo);
                dataTransfer(currentHeadsetInfo, false);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same flow as realParser but with the Airoha1562 format, gated on Constant.isConnected rather
     * than the cached connect state. A system battery override is published with hint true.
     */
    private void airohaParser(byte[] manufacturerSpecificData, HeadsetDataConfig headsetDataConfig, long timestamp) {
        if (manufacturerSpecificData.length < 20) {
            return;
        }
        currentHeadsetInfo = DeviceInfoCreator.checkUnknownModeDateOrUpdate(DeviceInfoCreator.ParserEnum.Airoha1562,
                currentHeadsetInfo, manufacturerSpecificData, timestamp, headsetDataConfig);
        checkRequestRefresh();
        if (requestRefresh) {
            lastHeadsetInfo = DeviceInfoCreator.createModeDateOrUpdate(DeviceInfoCreator.ParserEnum.Airoha1562,
                    lastHeadsetInfo, manufacturerSpecificData, timestamp, headsetDataConfig);
            if (Constant.isConnected) {
                if (100 == currentHeadsetInfo.getLeft().getBattery()
                        && 100 == currentHeadsetInfo.getRight().getBattery()) {
                    int battery = getBluetoothDeviceBattery(HeadsetUtil.getLastConnectHeadset());
                    if (battery > 0 && 100 != battery) {
                        hqbHandler.removeCallbacks(hqbRunnable);
                        hqbRunnable.run();
                        currentHeadsetInfo.getLeft().setBattery(battery);
                        currentHeadsetInfo.getRight().setBattery(battery);
                        dataTransfer(currentHeadsetInfo, true);
                        return;
                    }
                }
                dataTransfer(currentHeadsetInfo, false);
            }
        }
    }

    /**
     * Only adverts from the headset's own address are read, using the service data under
     * BleSearcher.uuidHW, which must be at least 16 bytes; valid data pushes the fallback back to
     * 15 s.
     */
    private void huaweiParser(ScanResult result, HeadsetDataConfig headsetDataConfig) {
        if (result.getScanRecord() == null) {
            return;
        }
        if (!result.getDevice().getAddress().equals(headsetDataConfig.getHeadsetAddress())) {
            return;
        }
        byte[] data = result.getScanRecord().getServiceData(BleSearcher.uuidHW);
        if (data == null || data.length < 16) {
            return;
        }
        checkIsHQB(15000);
        normalParser(headsetDataConfig1 -> DeviceInfoCreator.createModeDateOrUpdate(DeviceInfoCreator.ParserEnum.HuaweiFreeBuds,
                (HeadsetInfo) headsetDataConfig1, data, result.getTimestampNanos(), headsetDataConfig));
    }

    /**
     * Parses the whole raw scan record, not one field of it, so the 20-byte minimum covers all
     * advert structures together.
     */
    private void vivoTWSParser(ScanResult result, HeadsetDataConfig headsetDataConfig) {
        if (result.getScanRecord() == null) {
            return;
        }
        if (!result.getDevice().getAddress().equals(headsetDataConfig.getHeadsetAddress())) {
            return;
        }
        byte[] data = result.getScanRecord().getBytes();
        if (data == null || data.length < 20) {
            return;
        }
        checkIsHQB(15000);
        normalParser(headsetDataConfig1 -> DeviceInfoCreator.createViVoModeDateOrUpdate((HeadsetInfo) headsetDataConfig1, data, result.getTimestampNanos(), headsetDataConfig));
    }

    /**
     * Needs manufacturer data under ID 1946 of at least 18 bytes from the headset's own address;
     * onePlusParser applies the same checks and differs only in the parser enum.
     */
    private void oppoParser(ScanResult result, HeadsetDataConfig headsetDataConfig) {
        if (result.getScanRecord() == null) {
            return;
        }
        if (!result.getDevice().getAddress().equals(headsetDataConfig.getHeadsetAddress())) {
            return;
        }
        byte[] manufacturerSpecificData;
        manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData(1946);
        if (manufacturerSpecificData == null || manufacturerSpecificData.length < 18) {
            return;
        }
        checkIsHQB(15000);
        normalParser(headsetDataConfig1 -> DeviceInfoCreator.createModeDateOrUpdate(DeviceInfoCreator.ParserEnum.OppoEncoX2,
                (HeadsetInfo) headsetDataConfig1, manufacturerSpecificData, result.getTimestampNanos(), headsetDataConfig));
    }

    private void onePlusParser(ScanResult result, HeadsetDataConfig headsetDataConfig) {
        if (result.getScanRecord() == null) {
            return;
        }
        if (!result.getDevice().getAddress().equals(headsetDataConfig.getHeadsetAddress())) {
            return;
        }
        byte[] manufacturerSpecificData;
        manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData(1946);
        if (manufacturerSpecificData == null || manufacturerSpecificData.length < 18) {
            return;
        }
        checkIsHQB(15000);
        normalParser(headsetDataConfig1 -> DeviceInfoCreator.createModeDateOrUpdate(DeviceInfoCreator.ParserEnum.OnePlusBudsAce,
                (HeadsetInfo) headsetDataConfig1, manufacturerSpecificData, result.getTimestampNanos(), headsetDataConfig));
    }

    /**
     * There is no address check on the result. Instead, bytes 11 to 16 are each turned into
     * uppercase hex without zero padding and must each appear somewhere in the saved address,
     * which must not be null. For example, 0xAB gives "AB" and 0x0A gives "A"; position and order
     * are not checked. Valid data pushes the fallback back to 60 s.
     */
    private void redmiParser(ScanResult result, HeadsetDataConfig headsetDataConfig) {
        if (result.getScanRecord() == null) {
            return;
        }
        byte[] manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData(911);
        if (manufacturerSpecificData == null || manufacturerSpecificData.length < 17) {
            return;
        }
        String headsetAddress = headsetDataConfig.getHeadsetAddress();
        if (!headsetAddress.contains(Integer.toHexString(manufacturerSpecificData[11] & 255).toUpperCase())
                || !headsetAddress.contains(Integer.toHexString(manufacturerSpecificData[12] & 255).toUpperCase())
                || !headsetAddress.contains(Integer.toHexString(manufacturerSpecificData[13] & 255).toUpperCase())
                || !headsetAddress.contains(Integer.toHexString(manufacturerSpecificData[14] & 255).toUpperCase())
                || !headsetAddress.contains(Integer.toHexString(manufacturerSpecificData[15] & 255).toUpperCase())
                || !headsetAddress.contains(Integer.toHexString(manufacturerSpecificData[16] & 255).toUpperCase())) {
            return;
        }
        checkIsHQB(60_000);
        normalParser(headsetDataConfig1 -> DeviceInfoCreator.createModeDateOrUpdate(DeviceInfoCreator.ParserEnum.RedmiBuds4Lite,
                (HeadsetInfo) headsetDataConfig1, manufacturerSpecificData, result.getTimestampNanos(), headsetDataConfig));
    }

    /**
     * Accepts only manufacturer data under ID 0x75 of exactly 13 bytes, from any address; valid
     * data pushes the fallback back to 60 s.
     */
    private void samsungParser(ScanResult result, HeadsetDataConfig headsetDataConfig) {
        if (result.getScanRecord() == null) {
            return;
        }
        byte[] manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData(0x75);
        if (manufacturerSpecificData == null || manufacturerSpecificData.length != 13) {
            return;
        }
        checkIsHQB(60_000);
        normalParser(headsetDataConfig1 -> DeviceInfoCreator.createModeDateOrUpdate(DeviceInfoCreator.ParserEnum.SamsungBuds2,
                (HeadsetInfo) headsetDataConfig1, manufacturerSpecificData, result.getTimestampNanos(), headsetDataConfig));
    }

    /**
     * The model derived from the result itself must equal the configured one before
     * DeviceFilterUtil checks it. Valid data pushes the fallback back 10 minutes.
     */
    private void mtkParser(ScanResult result, HeadsetDataConfig headsetDataConfig) {
        if (result.getScanRecord() == null) {
            return;
        }
        byte[] data = result.getScanRecord().getServiceData(BleSearcher.uuid);
        if (data == null || data.length < 11) {
            return;
        }
        HeadsetEnum realHeadset = headsetDataConfig.getHeadsetEnum();
        HeadsetEnum currentDevice = HeadsetUtil.getDeviceEnum(result);
        if (currentDevice != realHeadset) {
            return;
        }
        if (!DeviceFilterUtil.isValid(result, currentDevice, result.getDevice().getAddress().equals(HeadsetUtil.getLastConnectHeadset().getHeadsetAddress()))) {
            return;
        }
        checkIsHQB(10 * 60_000);
        // This path updates only currentHeadsetInfo, not the lastHeadsetInfo snapshot, and
        // publishes only while Constant.isConnected is true.
        currentHeadsetInfo = DeviceInfoCreator.checkUnknownModeDateOrUpdate(DeviceInfoCreator.ParserEnum.Mtk,
                currentHeadsetInfo, data, result.getTimestampNanos(), headsetDataConfig);
        checkRequestRefresh();
        if (requestRefresh && Constant.isConnected) {
            dataTransfer(currentHeadsetInfo, false);
        }
    }

    /**
     * Entry point for a new connection. Unknown devices only force a publish for later data; a
     * known device gets the popup check before doWhenConnect, because doWhenConnect sets
     * Constant.isConnected, which would suppress the popup.
     */
    public void checkHeadsetIsSupport(BluetoothDevice device) {
        if (cacheConfigAndCheckValid(device) == null) {
            requestRefresh = true;
            return;
        }
        if (!PermissionManager.isLackBleScanPermission(this)) {
            ParcelUuid[] parcelUuids = device.getUuids();
            StringBuilder uuid = new StringBuilder();
            if (parcelUuids != null) {
                for (ParcelUuid parcelUuid : parcelUuids) {
                    uuid.append(parcelUuid.toString()).append("_");
                }
            }
        }
        // 检测到耳机连接成功时的处理区
        startActivity(device);
        doWhenConnect(device);
        if (PermissionManager.isLackBleScanPermission(this)) {
            return;
        }
        // 500 ms later the headset profile (1 is BluetoothProfile.HEADSET) is queried again, and
        // doWhenConnect runs for the first connected device with a cached config.
        new Handler().postDelayed(() -> BluetoothAdapter.getDefaultAdapter().getProfileProxy(AppContext.getContext(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
                if (bluetoothProfile != null) {
                    List<BluetoothDevice> ds = bluetoothProfile.getConnectedDevices();
                    if (ds != null && ds.size() > 0) {
                        for (BluetoothDevice bluetoothDevice : ds) {
                            if (cacheConfigAndCheckValid(bluetoothDevice) == null) {
                                continue;
                            }
                            doWhenConnect(bluetoothDevice);
                            break;
                        }
                    }
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, bluetoothProfile);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }
        }, 1), 500);
    }

    /**
     * Looks up the cached config by address. On a hit it marks it connected and stores it as the
     * last connected headset, which every parser reads. It returns null for a null device or an
     * unknown address, and callers use null to skip the device.
     */
    public HeadsetDataConfig cacheConfigAndCheckValid(BluetoothDevice device) {
        HeadsetDataConfig headsetDataConfig = null;
        if (device != null) {
            headsetDataConfig = HeadsetUtil.getHeadsetDataConfigByAddress(device.getAddress());
            if (headsetDataConfig != null) {
                headsetDataConfig.setConnectState(BluetoothProfile.STATE_CONNECTED);
                // 保存最近连接的耳机
                HeadsetUtil.cacheConfig(headsetDataConfig);
            }
        }
        return headsetDataConfig;
    }

    // 给广播接收方(耳机页面/桌面小部件等等)发送数据
    private void sendData(HeadsetInfo headsetInfo) {
        // Real data arrived, so the 20 s timeout is cancelled and any timeout state is cleared
        // before broadcasting.
        batteryTransferHandler.removeCallbacks(canBatteryTransfer);
        TTSConfig ttsConfig = SystemUtil.getCacheConfig().getTtsConfig();
        Constant.outOfTime = false;
        Intent intent = new Intent();
        intent.setAction(Constant.ACTION_DEVICE_INFO);
        intent.putExtra("deviceInfo", headsetInfo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        TTSSwitchEnum ttsSwitchEnum = ttsConfig.getTtsSwitchEnum();

        // The low-battery check runs once per connection: lowBatteryHint is cleared at the first
        // publish where speech is allowed, even if low-battery speech is turned off.
        if (lowBatteryHint && (ttsSwitchEnum == TTSSwitchEnum.OPEN || (ttsSwitchEnum == TTSSwitchEnum.LOCK_ONLY && !AppUtil.isScreenOn()))) {
            lowBatteryHint = false;
            Boolean lowBatteryTTS = ttsConfig.isLowBatteryTTS();
            if (!lowBatteryTTS) {
                return;
            }
            int leftBattery = headsetInfo.getLeft().getBattery();
            int rightBattery = headsetInfo.getRight().getBattery();

            // Only levels from 1 to 19 count as low. Both low gives one combined phrase; otherwise
            // each low side gets its own. For example, left 15 and right 0 speaks only the left
            // phrase.
            if (leftBattery < 20
                    && leftBattery > 0 && rightBattery > 0 && rightBattery < 20) {
                TTSSpeaker.getInstance().speak("耳机电量低");
            } else {
                if (leftBattery > 0 && leftBattery < 20) {
                    TTSSpeaker.getInstance().speak("左耳机电量低");
                }
                if (rightBattery > 0 && rightBattery < 20) {
                    TTSSpeaker.getInstance().speak("右耳机电量低");
                }
            }
        }
    }

    // 发送广播，
    private void sendOutOfTime() {
        // State 6 is the timeout signal on the connection-status action; no device extra is
        // attached.
        Intent intent = new Intent();
        intent.setAction(Constant.ACTION_CONNECT_STATE);
        intent.putExtra("state", 6);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shows the popup only on the first connect (Constant.isConnected is still false), when the
     * add-headset screen is not open, auto popup is on, the screen is on or lock-screen popup is
     * allowed, and the device is in portrait or landscape popup is allowed.
     */
    private void startActivity(BluetoothDevice device) {
        PopupConfig popupConfig = SystemUtil.getCacheConfig().getPopupConfig();
        if (Constant.isConnected
                || AppUtil.isActivityActive(this, AddHeadsetActivity.class.getName())) {
            return;
        }
        if (!popupConfig.isAutoPopup() || (!popupConfig.isPopupLockScreen() && !AppUtil.isScreenOn())) {
            return;
        }
        if (!popupConfig.isPopupHorizontalScreen() && !isPortrait()) {
            return;
        }
        Intent intent = AppUtil.getPopupIntent(getApplicationContext());
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Called when a delayed stop is scheduled. A known headset still on the headset profile runs
     * doWhenConnect again, which can cancel the stop. An empty list leaves Constant.isConnected
     * false; a list with only unknown devices leaves it as stopScan set it.
     */
    private void checkHeadsetConnectState() {
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(AppContext.getContext(), new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
                if (bluetoothProfile != null) {
                    List<BluetoothDevice> ds = bluetoothProfile.getConnectedDevices();
                    if (ds != null && ds.size() > 0) {
                        for (BluetoothDevice bluetoothDevice : ds) {
                            if (cacheConfigAndCheckValid(bluetoothDevice) == null) {
                                continue;
                            }
                            doWhenConnect(bluetoothDevice);
                            break;
                        }
                    } else {
                        // 无耳机连接
                        Constant.isConnected = false;
                    }
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, bluetoothProfile);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }
        }, 1);
    }

    /**
     * Fallback publish from the system battery level. The single value goes to both sides, with
     * in-ear and charging cleared, and the state is flagged as a Bluetooth battery reading.
     * Nothing is published when the level is 0 or unavailable.
     */
    private void startBatteryMode() {
        if (HeadsetUtil.getLastConnectHeadset() == null) {
            return;
        }
        int battery = getBluetoothDeviceBattery(HeadsetUtil.getLastConnectHeadset());
        if (battery > 0) {
            if (currentHeadsetInfo == null) {
                currentHeadsetInfo = DeviceInfoCreator.createBluetoothDevice(battery, HeadsetUtil.getLastConnectHeadset());
            } else {
                currentHeadsetInfo.setType(HeadsetUtil.getLastConnectHeadset());
                currentHeadsetInfo.getLeft().setInEar(false);
                currentHeadsetInfo.getRight().setInEar(false);
                currentHeadsetInfo.getLeft().setCharging(false);
                currentHeadsetInfo.getRight().setCharging(false);
                currentHeadsetInfo.getLeft().setBattery(battery);
                currentHeadsetInfo.getRight().setBattery(battery);
                currentHeadsetInfo.setBluetoothBattery(true);
            }
            // Single-unit screens read the level from the battery, right or case item.
            currentHeadsetInfo.getBatteryItem().setBattery(battery);
            currentHeadsetInfo.getRight().setBattery(battery);
            if (!currentHeadsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
                currentHeadsetInfo.getCaseDevice().setBattery(battery);
            }
            dataTransfer(currentHeadsetInfo, true);
        }
    }

    /**
     * Reads the level through the platform's getBatteryLevel method by reflection. Only a positive
     * level is returned; any failure, including a missing method, gives 0, which every caller
     * treats as no reading.
     */
    public int getBluetoothDeviceBattery(HeadsetDataConfig headsetDataConfig) {
        int battery = 0;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headsetDataConfig.getHeadsetAddress());
        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel");
            method.setAccessible(true);
            battery = (int) method.invoke(device);
            if (device != null && battery > 0) {
                return battery;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Applies the saved audio settings only when EQ is enabled and an Equalizer instance exists.
     * Bass boost and reverb are created with priority 0 on session 0. Custom mode sets band i to
     * level i in list order; other modes load the preset whose code the enum holds. Any failure
     * leaves the effects as they were.
     */
    private void initEQSetting() {
        EQConfig eqConfig = SystemUtil.getCacheConfig().getEqConfig();
        if (!eqConfig.getEnableEQ()) {
            return;
        }
        try {
            Equalizer equalizer = AppContext.getInstance().equalizer();
            if (equalizer == null) {
                return;
            }
            BassBoost mBassBoost = new BassBoost(0, 0);
            PresetReverb mPresetReverb = new PresetReverb(0, 0);
            equalizer.setEnabled(true);
            mBassBoost.setEnabled(true);
            mPresetReverb.setEnabled(true);
            List<Short> customEqLevel = eqConfig.getCustomEqLevel();
            if (eqConfig.getEqualizer() == EqualizerEnum.CUSTOM) {
                if (customEqLevel != null) {
                    for (short i = 0; i < customEqLevel.size(); i++) {
                        equalizer.setBandLevel(i, customEqLevel.get(i));
                    }
                }
            } else {
                equalizer.usePreset((short) eqConfig.getEqualizer().getCode().intValue());
            }
        } catch (Exception ignored) {
        }
    }
}
