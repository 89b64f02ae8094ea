/*
 * Drives the add-headset flow inside one FrameLayout, replacing its children as the user moves
 * from scanning to discovery, then pairing, then the battery screen. A BLE scan run through the
 * shared HeadsetPairManager stops at the first close enough result and switches to the discovery
 * view. The discovery view's bind button leads to the pair view, whose success callback records
 * the headset configuration and hands off to BatteryViewManager. The scan result, the pair manager
 * and the lazily created sub-views are kept in fields so later screens and onDestroy can reach
 * them. setNightMode must be called before the discovery view is built to affect its animation.
 */
package cn.galvito.andpodsop.widget;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.BrandListActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HttpUrl;
import cn.galvito.andpodsop.entity.event.HeadsetAddEvent;
import cn.galvito.andpodsop.network.WebhookUtil;
import cn.galvito.andpodsop.network.manager.PreDataManager;
import cn.galvito.andpodsop.util.BatteryViewManager;
import cn.galvito.andpodsop.util.BluetoothUtil;
import cn.galvito.andpodsop.util.HeadsetPairManager;
import cn.galvito.andpodsop.util.HeadsetPlayerManager;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.UmEventUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * 控制AddHeadset的View切换
 */
public class AddHeadsetViewManager {

    private FrameLayout mFlContent;
    private Activity mContext;
    private boolean nightMode;

    /**
     * Plays the looping open animation on the discovery screen; it is released when leaving that
     * screen and in onDestroy.
     */
    private HeadsetPlayerManager mVideoPlayerHelper;

    /**
     * Set by the first single scan result that passes the signal check. Once it is non-null, both
     * scan callbacks return early, and it is passed to the pair view as its match result.
     */
    private ScanResult mDiscoveryScanResult;
    /**
     * Kept in a field so the bind button and onDestroy can release the player attached to it.
     */
    private CustomPlayerView pvHeadsetOpenLoop;

    //音频蓝牙链接管理
    private HeadsetPairManager headSetPairManager;

    /**
     * Created on first use by changeViewToPairView and reused on later calls.
     */
    private HeadsetPairView headsetPairView;


    /**
     * 是否从设置里面进来
     */
    private final boolean startFromSetting;
    /**
     * Created on the first switch to the battery screen. Once it is non-null, a disconnect
     * reported by the pair view also finishes the activity.
     */
    private BatteryViewManager batteryViewManager;
    /**
     * 是否在显示电池状态界面
     */
    private boolean onBatteryDisplay;

    /**
     * Builds the player and the pair manager eagerly, while the pair and battery views wait until
     * first needed. nightMode starts as false.
     */
    public AddHeadsetViewManager(Activity mContext, FrameLayout container, boolean startFromSetting) {
        this.mContext = mContext;
        this.mFlContent = container;
        this.mVideoPlayerHelper = new HeadsetPlayerManager(mContext);
        headSetPairManager = new HeadsetPairManager(mContext);
        this.startFromSetting = startFromSetting;
    }

    /**
     * 更换到扫描的页面
     *
     * @param rescan 是否重新搜索
     */
    public void changeViewToAddHeadsetView(boolean rescan) {
        // Any exception while building the scan screen or starting the scan is caught below and
        // only reported with its message, so the activity stays open with whatever was already
        // added.
        try {
            //统计
            UmEventUtil.eventPageView(mContext.getString(R.string.page_scan_headset), "");
            // Clears the previous screen, so a rescan replaces the current view rather than
            // stacking a second one on top.
            mFlContent.removeAllViews();
            View root = LayoutInflater.from(mContext).inflate(R.layout.layout_add_headset, null);
            mFlContent.addView(root);
            TextView tvShowType = root.findViewById(R.id.tvChooseType);
            TextView tvScanning = root.findViewById(R.id.tvScanning);
            root.findViewById(R.id.ivClose).setOnClickListener(v -> mContext.finish());
            tvShowType.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, BrandListActivity.class);
                // The brand list's result comes back to the activity under
                // REQUEST_CODE_PAIR_HEADSET, not to this class.
                mContext.startActivityForResult(intent, SettingActivity2.REQUEST_CODE_PAIR_HEADSET);
            });
            if (headSetPairManager == null) {
                headSetPairManager = new HeadsetPairManager(mContext);
            }
            ScanCallback scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    // Ignores further batches once a single-result callback has already picked a
                    // device.
                    if (mDiscoveryScanResult != null) {
                        return;
                    }
                    for (ScanResult result : results) {
                        int rssi = result.getRssi();
                        // A batch accepts a weaker signal than a single result: -50 dBm passes
                        // here because it is above -56, but onScanResult would skip it because it
                        // needs more than -40.
                        if (rssi > -56) {
                            headSetPairManager.getBleScanUtil().bleScan(null);//停止搜索
                            mDiscoveryScanResult = result;
                            HeadsetEnum headsetEnum = HeadsetUtil.getDeviceEnum(result);
                            changeViewToDiscoveryView(headsetEnum);
                            // Only the first qualifying result in the batch switches the view.
                            break;
                        }
                    }
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    if (mDiscoveryScanResult != null) {
                        return;
                    }
                    int rssi = result.getRssi();
                    // Requires more than -40 dBm, so the headset must be very close. The scan is
                    // stopped and mDiscoveryScanResult is set before switching, so any callback
                    // already queued returns early instead of switching again.
                    if (rssi > -40) {
                        headSetPairManager.getBleScanUtil().bleScan(null);
                        mDiscoveryScanResult = result;
                        HeadsetEnum headsetEnum = HeadsetUtil.getDeviceEnum(result);
                        changeViewToDiscoveryView(headsetEnum);
                    }
                }
            };
            mDiscoveryScanResult = null;
            headSetPairManager.getBleScanUtil().bleScan(scanCallback);
            //搜索了5s了 显示类型选择
            if (!rescan) {
                // Runs only on the first scan. After 5000 ms, unless the activity was started with
                // a headsetConfig extra, it shows the brand chooser and the empty-search text. The
                // task still runs after a device is found, but the views it changes are then no
                // longer attached.
                new Handler(Looper.myLooper()).postDelayed(() -> {
                    HeadsetDataConfig headSetConfig = (HeadsetDataConfig) mContext.getIntent().getSerializableExtra("headsetConfig");
                    if (headSetConfig == null) {
                        tvShowType.setVisibility(View.VISIBLE);
                        tvScanning.setText(R.string.add_headset_search_empty);
                    }
                }, 5 * 1000);
            }
        } catch (Exception e) {
            WebhookUtil.send("添加耳机异常捕获:" + e.getMessage());
        }

    }

    /**
     * Marks the battery screen as shown, which isOnBatteryDisplay reports; the flag is never
     * cleared here. One BatteryViewManager is reused, and it shares this class's pair manager.
     */
    public void changeViewToBatteryView(HeadsetEnum headsetEnum, ScanResult result, BluetoothDevice bluetoothDevice) {
        UmEventUtil.eventPageView(mContext.getString(R.string.page_recognize_finish), "");
        onBatteryDisplay = true;
        if (batteryViewManager == null) {
            this.batteryViewManager = new BatteryViewManager(mContext, headSetPairManager);
        }

        batteryViewManager.changeViewToBatteryView(mFlContent, headsetEnum, result, bluetoothDevice, startFromSetting);
    }

    /**
     * 搜索到一个设备 把UI更新到展示页面
     */
    public void changeViewToDiscoveryView(HeadsetEnum headsetEnum) {
        UmEventUtil.eventPageView(mContext.getString(R.string.page_discovery_headset), "");
        mFlContent.removeAllViews();
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_discover_headset, null);
        mFlContent.addView(root);
        root.findViewById(R.id.ivClose).setOnClickListener(v -> mContext.finish());
        TextView tvBind = root.findViewById(R.id.tvBindHeadSet);
        TextView tvTitle = root.findViewById(R.id.tvTitle);
        // Both the title and the fallback image come from the DeviceConfig for this enum.
        DeviceConfig deviceConfig = PreDataManager.getInstance().getStickInfoByHeadsetEnum(headsetEnum);
        // Drops the " 1代" and " 2代" suffixes so the title names the model without its generation.
        tvTitle.setText(mContext.getString(R.string.discover_headset, deviceConfig.getHeadsetName()).replace(" 1代", "").replace(" 2代", ""));
        pvHeadsetOpenLoop = root.findViewById(R.id.pvHeadsetOpenLoop);

        ImageView ivHeadSet = root.findViewById(R.id.ivHeadset);
        // Headsets with an open animation play a looping clip picked by nightMode. The player view
        // only becomes visible when the player reports init success.
        if (HeadsetEnum.isOpenAnimationDevice(headsetEnum)) {
            mVideoPlayerHelper.playWhenReadyLooper(mContext, pvHeadsetOpenLoop, HeadsetEnum.getPairAnimation(headsetEnum, nightMode).getOpenLooperResId(), new HeadsetPlayerManager.PlayCallBack() {
                @Override
                public void onInitSuccess() {
                    pvHeadsetOpenLoop.setVisibility(View.VISIBLE);
                }

                @Override
                public void onInitFail() {
                    // If the player cannot start, this falls back to the static image, as for
                    // devices without an animation, and frees the player.
                    ivHeadSet.setVisibility(View.VISIBLE);
                    ImageLoadUtil.loadImage(deviceConfig.getHeadsetImageItem().getDisplayImage(), ivHeadSet);
                    mVideoPlayerHelper.release(pvHeadsetOpenLoop);

                }

                @Override
                public void onPlayEnd() {

                }

                @Override
                public void onPlayPosition(int position) {

                }
            });
        } else {
            ivHeadSet.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(deviceConfig.getHeadsetImageItem().getDisplayImage(), ivHeadSet);
        }

        tvBind.setOnClickListener(v -> {
            UmEventUtil.eventModularClick(mContext.getString(R.string.event_discovery_click), "");
            // Releases the looping clip before the pair screen replaces this view.
            mVideoPlayerHelper.release(pvHeadsetOpenLoop);
            changeViewToPairView(headsetEnum, deviceConfig);
        });
    }

    /**
     * 更换到配对耳机的页面
     */
    public void changeViewToPairView(HeadsetEnum headsetEnum, DeviceConfig deviceConfig) {
        if (headsetPairView == null) {
            headsetPairView = new HeadsetPairView(mContext, headSetPairManager);
        }
        // Passed again on every call, because the same pair view instance is reused.
        headsetPairView.setMatchScanResult(mDiscoveryScanResult);
        headsetPairView.changeViewToPairView(mFlContent, headsetEnum, deviceConfig, new HeadsetPairView.HeadsetPairState() {
            @Override
            public void onDisConnect() {
                // A disconnect only closes the activity once the battery screen has been reached;
                // while pairing it is ignored.
                if (batteryViewManager != null) {
                    mContext.finish();
                }
            }

            @Override
            public void onPairFail() {
                // A pair failure makes the pair view re-check the connection instead of leaving
                // this flow.
                headsetPairView.checkConnectState();
            }

            @Override
            public void pairSuccess(BluetoothDevice curConnectBluetoothDevice, HeadsetEnum headsetEnum, ScanResult scanResult) {
                // Preloads the headset and case GIFs for later screens, skipping empty URLs.
                if (!TextUtils.isEmpty(deviceConfig.getHeadsetGifStick().getHeadsetGif())) {
                    ImageLoadUtil.preLoadEncryptGif(new HttpUrl(deviceConfig.getHeadsetGifStick().getHeadsetGif()));
                }
                if (!TextUtils.isEmpty(deviceConfig.getHeadsetGifStick().getCaseGif())) {
                    ImageLoadUtil.preLoadEncryptGif(new HttpUrl(deviceConfig.getHeadsetGifStick().getCaseGif()));
                }
                //配对成功
                //如果这个耳机是需要特殊判定的 那就看这里真实读取的电量
                if (Arrays.asList(HeadsetEnum.realMapping).contains(headsetEnum)) {
                    //如果有可以读电量的接口 就可以有更准确的判断
                    //延时12秒
                    new Handler(Looper.myLooper()).postDelayed(() -> {
                        // After 12000 ms the battery level is read from the connected device. A
                        // value above 0 swaps AIRPODS and AIRPODS2 to AIRPODSHQB and the other
                        // listed models to their HQB enum. Other realMapping entries, or a battery
                        // of 0 or less, keep the original enum.
                        HeadsetEnum realHeadsetEnum = headsetEnum;
                        int battery = BluetoothUtil.getBluetoothDeviceBattery(curConnectBluetoothDevice);
                        //如果真的连接上了
                        if (battery > 0) {
                            // AIRPOD 1 2 的话换成对应的 HQB版本
                            if (realHeadsetEnum == HeadsetEnum.AIRPODS || realHeadsetEnum == HeadsetEnum.AIRPODS2) {
                                realHeadsetEnum = HeadsetEnum.AIRPODSHQB;
                            } else if (realHeadsetEnum == HeadsetEnum.AIRPODS3) {
                                realHeadsetEnum = HeadsetEnum.AIRPODS3HQB;
                            } else if (realHeadsetEnum == HeadsetEnum.AIRPODS4_ANC) {
                                realHeadsetEnum = HeadsetEnum.AIRPODS4HQB;
                            } else if (realHeadsetEnum == HeadsetEnum.AIRPODSPRO) {
                                realHeadsetEnum = HeadsetEnum.AIRPODSPROHQB;
                            } else if (realHeadsetEnum == HeadsetEnum.AIRPODSPRO2) {
                                realHeadsetEnum = HeadsetEnum.AIRPODSPRO2HQB;
                            }
                        }
                        recognizeSuccess(realHeadsetEnum, scanResult, curConnectBluetoothDevice);
                    }, 12000);
                } else {
                    // Headsets outside realMapping skip the delay and use the enum from pairing.
                    recognizeSuccess(headsetEnum, scanResult, curConnectBluetoothDevice);
                }

            }

            private void recognizeSuccess(HeadsetEnum realHeadsetEnum, ScanResult scanResult, BluetoothDevice curConnectBluetoothDevice) {
                // Looks up any cached config by device address, so re-adding a known headset
                // updates that object rather than building a new one.
                HeadsetDataConfig config = HeadsetUtil.getHeadsetDataConfigByAddress(curConnectBluetoothDevice.getAddress());
                if (config == null) {
                    config = new HeadsetDataConfig(realHeadsetEnum, curConnectBluetoothDevice.getAddress(), HeadsetUtil.getAliasName(curConnectBluetoothDevice));
                } else {
                    config.setHeadsetEnum(realHeadsetEnum);
                    config.setHeadsetName(HeadsetUtil.getAliasName(curConnectBluetoothDevice));
                }
                config.setConnectState(2);
                config.setRecognize(true);
                // Fetched again for the final enum, which may differ from the one shown on the
                // discovery screen after the HQB swap.
                config.setDeviceConfig(PreDataManager.getInstance().getStickInfoByHeadsetEnum(realHeadsetEnum));
                HeadsetUtil.cacheConfig(config);
                // Reports the add with the model name and the count of valid configs, which is
                // read after this config was cached.
                UmEventUtil.customEventHeadsetAdd(true, config.getDeviceConfig().getHeadsetName(), HeadsetUtil.getValidConfigs().size());
                // Switching here also creates batteryViewManager, which changes how onDisConnect
                // behaves from now on. Skipped once the activity is destroyed, since onDestroy can
                // no longer release it.
                if (!mContext.isDestroyed()) {
                    changeViewToBatteryView(realHeadsetEnum, scanResult, curConnectBluetoothDevice);
                }
                EventBus.getDefault().post(new HeadsetAddEvent(curConnectBluetoothDevice));
            }
        });
    }

    public boolean isOnBatteryDisplay() {
        return onBatteryDisplay;
    }

    /**
     * Releases each helper only if it was created; the player is released only if the discovery
     * screen was shown.
     */
    public void onDestroy() {
        if (pvHeadsetOpenLoop != null) {
            mVideoPlayerHelper.release(pvHeadsetOpenLoop);
        }
        if (headsetPairView != null) {
            headsetPairView.onDestroy();
        }
        if (headSetPairManager != null) {
            headSetPairManager.onDestroy();
        }
        if (batteryViewManager != null) {
            batteryViewManager.onDestroy();
        }
    }

    /**
     * Only read when the discovery view picks its animation, so it must be set before
     * changeViewToDiscoveryView to take effect.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
