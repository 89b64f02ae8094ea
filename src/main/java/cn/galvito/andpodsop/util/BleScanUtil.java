/*
 * Runs a Bluetooth LE scan for Apple devices and passes the results to one ScanCallback supplied
 * by the caller. bleScan registers two internal ScanCallBackImpl instances with the same filter
 * but different BleSearcher settings, and both forward to the stored callback. A retry posted on a
 * Handler calls reScan after seven seconds unless a non-empty result cancels it first. stopScan
 * resets isScanning and the scanner so that bleScan can start again.
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.bluetooth.ble.BleSearcher;

import java.util.List;

public class BleScanUtil {
    private final Handler scanningHandler;
    private final Runnable scanningRunnable;
    private ScanCallback mUserScanCallback;
    private ScanCallback mScanCallback;
    private ScanCallback mScanCallbackDelay;
    private BluetoothLeScanner bluetoothLeScanner;
    private BluetoothAdapter bluetoothAdapter;
    private boolean isScanning;

    public BleScanUtil() {
        // Uses the Looper of the constructing thread, so the object must be built on a Looper
        // thread, and the retry runs there.
        scanningHandler = new Handler(Looper.myLooper());
        scanningRunnable = new Runnable() {
            @Override
            public void run() {
                if (mUserScanCallback != null) {
                    reScan();
                }
            }
        };

    }

    public void bleScan(ScanCallback scanCallback) {
        // Stored before the isScanning check, so a call during a running scan only changes who
        // receives the results.
        this.mUserScanCallback = scanCallback;
        if (isScanning) {
            return;
        }
        // Created once and reused, so stopScan unregisters the same objects that were started.
        if (mScanCallback == null) {
            mScanCallback = new ScanCallBackImpl();
            mScanCallbackDelay = new ScanCallBackImpl();

        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

        BleSearcher bleSearcher = new BleSearcher();

        

            if (bluetoothAdapter.isEnabled() && bluetoothLeScanner != null) {
                // retry after 7s unless a scan result arrives first
                scanningHandler.postDelayed(scanningRunnable, 7000);

                // Without permission isScanning stays false, so the retry posted above calls
                // bleScan again in seven seconds.
                if (PermissionManager.isLackBleScanPermission(AppContext.getContext()))
                    return;

                // Stopping first clears any earlier registration of the same callback, which
                // startScan would otherwise reject.
                bluetoothLeScanner.stopScan(mScanCallback);
                bluetoothLeScanner.startScan(bleSearcher.getScanFilterAppleDevice(), bleSearcher.getScanSettings(), mScanCallback);

                bluetoothLeScanner.stopScan(mScanCallbackDelay);
                bluetoothLeScanner.startScan(bleSearcher.getScanFilterAppleDevice(), bleSearcher.getScanSettingsDelay(), mScanCallbackDelay);

                // While this is true, every bleScan call returns at the guard until stopScan runs,
                // including the timed retry.
                isScanning = true;

            } 
    }


    /**
     * scan again with the last user callback
     */
    public void reScan() {
        bleScan(mUserScanCallback);
    }


    public void stopScan() {
        scanningHandler.removeCallbacks(scanningRunnable);
        if (bluetoothLeScanner == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        if (!PermissionManager.isLackBleScanPermission(AppContext.getContext())) {
            bluetoothLeScanner.stopScan(mScanCallback);
            bluetoothLeScanner.stopScan(mScanCallbackDelay);
        }

        isScanning = false;
        bluetoothLeScanner = null;
    }


    public class ScanCallBackImpl extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Results without a scan record are dropped and leave the retry pending.
            if (result == null || result.getScanRecord() == null)
                return;
            if (mUserScanCallback != null) {
                mUserScanCallback.onScanResult(callbackType, result);
            }
            scanningHandler.removeCallbacks(scanningRunnable);

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (mUserScanCallback != null) {
                mUserScanCallback.onBatchScanResults(results);
            }
            // An empty batch is still forwarded, but it does not cancel the retry.
            if (results.size() > 0) {
                scanningHandler.removeCallbacks(scanningRunnable);
            }

        }


    }

    private void parserResult(ScanResult result) {

    }


}
