/*
 * Keeps a FrameLayout showing the current headset battery, fed by two sources: BLE scan results
 * parsed by BatteryDataManager, and a level polled from the connected BluetoothDevice. Every
 * parsed result pushes the poll back by 60 seconds, so polling only fills in while scan data is
 * absent; otherwise hqbRunnable reposts itself each minute. changeViewToBatteryView must run first
 * to set the container, device and headset type that both sources use. onDestroy stops the polling
 * and releases the displayers.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.widget.FrameLayout;

import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.widget.SingleHeadsetViewDisPlayer;
import cn.galvito.andpodsop.widget.TwsViewDisPlayer;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 电池视图管理
 */
public class BatteryViewManager {
    private final SingleHeadsetViewDisPlayer singleHeadsetViewDisPlayer;
    private final BatteryDataManager batteryDataManager;
    private final TwsViewDisPlayer twsViewDisPlayer;

    private BluetoothDevice mConnectHeadset;
    private HeadsetEnum mSelectHeadsetEnum;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this object, and the polled view updates run on that thread.
     */
    private final Handler hqbHandler = new Handler();
    private FrameLayout flContent;
    private HeadsetPairManager headsetPairManager;


    public BatteryViewManager(Activity context, HeadsetPairManager headsetPairManager) {
        singleHeadsetViewDisPlayer = new SingleHeadsetViewDisPlayer(context);
        twsViewDisPlayer = new TwsViewDisPlayer(context);
        this.headsetPairManager = headsetPairManager;
        if (this.headsetPairManager == null) {
            this.headsetPairManager = new HeadsetPairManager(context);
        }
        batteryDataManager = new BatteryDataManager();
        // The first poll fires after 6 seconds, unless a parsed scan result arrives first and
        // pushes it out to 60 seconds.
        hqbHandler.removeCallbacks(hqbRunnable);
        hqbHandler.postDelayed(hqbRunnable, 6000);
        batteryDataManager.setResultParserListener(headsetInfo -> {
            hqbHandler.removeCallbacks(hqbRunnable);
            // Each result restarts the one-minute wait, so the poll stays idle while scan results
            // keep arriving less than a minute apart.
            hqbHandler.postDelayed(hqbRunnable, (60 * 1000));
            setBatteryDataToView(flContent, headsetInfo);

        });
    }

    private void setBatteryDataToView(FrameLayout flContent, HeadsetInfo headsetInfo) {
        // TWS models get the two-earbud display and all others get the single-headset display;
        // both draw into the same container.
        if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
            twsViewDisPlayer.setDataView(flContent, headsetInfo);
        } else {
            singleHeadsetViewDisPlayer.setDataView(flContent, headsetInfo);
        }
    }

    private final Runnable hqbRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts before doing the work, which keeps the minute cycle going even when
            // startBatteryMode returns early.
            hqbHandler.postDelayed(hqbRunnable, (60 * 1000));
            startBatteryMode();
        }
    };

    /**
     * 设置耳机电池，电池模式
     */
    private void startBatteryMode() {
        // A level of 0 means the read failed or returned nothing, and the view is then left
        // unchanged.
        int bluetoothDeviceBattery = getBluetoothDeviceBattery(mConnectHeadset);
        if (bluetoothDeviceBattery > 0) {
            HeadsetInfo headsetInfo = DeviceInfoCreator.createBluetoothDevice(bluetoothDeviceBattery, new HeadsetDataConfig(mSelectHeadsetEnum));
            // The device reports only one level, so both sides get it, with in-ear and charging
            // cleared, and the info is flagged to show only the master battery.
            headsetInfo.getLeft().setInEar(false);
            headsetInfo.getRight().setInEar(false);
            headsetInfo.getLeft().setCharging(false);
            headsetInfo.getRight().setCharging(false);
            headsetInfo.getLeft().setBattery(bluetoothDeviceBattery);
            headsetInfo.getRight().setBattery(bluetoothDeviceBattery);
            headsetInfo.setOnlyMasterBattery(true);
            setBatteryDataToView(flContent, headsetInfo);
        }
    }

    private void startBleScan() {
        headsetPairManager.getBleScanUtil().bleScan(new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                for (ScanResult result : results) {
                    batteryDataManager.parserResult(mSelectHeadsetEnum, 0, result);
                }
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                batteryDataManager.parserResult(mSelectHeadsetEnum, 0, result);
            }
        });
    }


    public void changeViewToBatteryView(FrameLayout flContent, HeadsetEnum headsetEnum, ScanResult scanResult,
                                        BluetoothDevice connectedHeadset, boolean hideWidgetSetting) {
        mConnectHeadset = connectedHeadset;
        this.flContent = flContent;
        // Hands the scan result and device to the parser before the first parse below.
        batteryDataManager.setPreData(scanResult, mConnectHeadset);
        mSelectHeadsetEnum = headsetEnum;
        singleHeadsetViewDisPlayer.hideMoreBtn(hideWidgetSetting);
        singleHeadsetViewDisPlayer.setConnectHeadset(mConnectHeadset);
        twsViewDisPlayer.hideMoreBtn(hideWidgetSetting);
        twsViewDisPlayer.setConnectHeadset(mConnectHeadset);
        // With a scan result, the view fills at once from it. Without one, the polled level is
        // shown immediately and the next poll is pulled in to 4 seconds.
        if (scanResult != null) {
            batteryDataManager.parserResult(headsetEnum, 0, scanResult);

        } else {
            startBatteryMode();
            hqbHandler.removeCallbacks(hqbRunnable);
            hqbHandler.postDelayed(hqbRunnable, 4000);
        }
        // The BLE scan starts in both cases, so later advertisements keep updating the view.
        startBleScan();

    }


    public void changeViewToPreBatteryView(FrameLayout flContent, HeadsetEnum selectHeadsetEnum) {
        this.flContent = flContent;
        // Runs a poll synchronously on the caller's thread, which also queues the next poll a
        // minute later.
        mSelectHeadsetEnum = selectHeadsetEnum;
        hqbRunnable.run();
    }


    public int getBluetoothDeviceBattery(BluetoothDevice in) {
        try {
            // getBatteryLevel is reached by reflection. Any failure, such as a null device, a
            // missing method or a refused call, is caught and ends in 0.
            Method method = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel");
            method.setAccessible(true);
            int battery = (int) method.invoke(in);
            if (in != null && battery > 0) {
                return battery;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public void onDestroy() {
        // Removing the callback first stops further polls from reaching the released displayers.
        hqbHandler.removeCallbacks(hqbRunnable);
        twsViewDisPlayer.releaseData();
        headsetPairManager.onDestroy();
        singleHeadsetViewDisPlayer.releaseData();
    }
}
