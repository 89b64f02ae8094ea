/*
 * Shows nearby Bluetooth LE headsets found by a scan, and lets active accounts open a status
 * dialog for each device. bleScan starts two scans on the same filter with different settings.
 * Both feed parserResult, which stores results by device address in scanResultMap. A main-thread
 * task runs once a second: it copies that map, drops unnamed generic devices, and pushes the list
 * to the adapter and to the open status dialog. The account's "active" flag, parsed from stored
 * JSON, gates the dialog and the upgrade popup. Scanning stops in onStop and onDestroy and
 * restarts from onResume when isScanning is false.
 */
package cn.galvito.andpodsop.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.DeviceAdapter;
import cn.galvito.andpodsop.bluetooth.ble.BleSearcher;
import cn.galvito.andpodsop.dialog.DeviceStatusDialog;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.popup.PopupUpgradePro;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.UmEventUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看耳机信息
 */
public class DeviceListActivity extends BaseThemeActivity {
    /**
     * Latest scan result per device address; a repeat sighting of the same address overwrites the
     * earlier entry, so the list holds one row per device.
     */
    private final HashMap<String, ScanResult> scanResultMap = new HashMap<>();
    private View contentView;
    private DeviceAdapter deviceAdapter;
    private RecyclerView rvDeviceList;
    private HintDialog hintDialog;
    private ImageView ivRight, ivBack;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    private ScanCallback scanCallbackVer1;
    /**
     * Callback for the scan started with the delayed settings; both callbacks route into
     * parserResult, so the two scans share one map.
     */
    private ScanCallback scanCallbackVer2;
    private DeviceStatusDialog deviceStatusDialog;
    /**
     * Starts true so the first onResume, which follows onCreate's own bleScan, does not start a
     * second scan; onStop sets it false so a later onResume restarts scanning.
     */
    private boolean isScanning = true;
    private PopupUpgradePro popupUpgradePro;
    private FrameLayout rootView;
    private final Handler handler = new Handler();
    /**
     * Loading overlay added in onCreate; it is nulled once removed, so the removal in parserResult
     * and in the 8-second timeout runs at most once.
     */
    private View errorView;
    private TextView tvHint;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void bleScan() {
        // Both callbacks are created together on the first call and reused afterwards, so stopScan
        // in onStop and onDestroy receives the same instances that were started.
        if (scanCallbackVer1 == null) {
            scanCallbackVer1 = new ScanCallBackImpl();
            scanCallbackVer2 = new ScanCallBackImpl();
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        BleSearcher bleSearcher = new BleSearcher();
        // Returns without scanning if Bluetooth is off or no LE scanner is available; isScanning
        // keeps its old value and no refresh task is posted, so the loading view stays until the
        // timeout.
        if (!bluetoothAdapter.isEnabled() || bluetoothLeScanner == null) {
            return;
        }
        // Missing scan permission also returns early; onResume is where the permission screen gets
        // launched.
        if (PermissionManager.isLackBleScanPermission(this)) {
            return;
        }
        bluetoothLeScanner.startScan(bleSearcher.getScanFilter(),
                bleSearcher.getScanSettings(),
                scanCallbackVer1);
        bluetoothLeScanner.startScan(bleSearcher.getScanFilter(),
                bleSearcher.getScanSettingsDelay(),
                scanCallbackVer2);
        isScanning = true;
        // Refreshes the list (and the open status dialog) once a second
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                // Runs only while the status dialog is showing a device: it finds that device's
                // newest result by address and passes it in, so the dialog stays current; break
                // stops after the single match.
                if (deviceStatusDialog != null
                        && deviceStatusDialog.isShowing()
                        && deviceStatusDialog.getScanResult() != null) {
                    for (ScanResult scanResult : scanResultMap.values()) {
                        String address = scanResult.getDevice().getAddress();
                        String selectedAddress = deviceStatusDialog.getScanResult().getDevice().getAddress();
                        if (address.equals(selectedAddress)) {
                            deviceStatusDialog.setData(scanResult);
                            break;
                        }
                    }
                }
                // Works on a copy, so filtering never removes entries from scanResultMap itself.
                ArrayList<ScanResult> scanResults = new ArrayList<>(scanResultMap.values());
                filterScanResult(scanResults);
                tvHint.setVisibility(View.GONE);
                deviceAdapter.setScanResults(scanResults);
                // Re-posts itself, so the refresh repeats every 1000 ms on the main thread.
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(refreshTask);
    }

    /**
     * Removes, in place, results whose HeadsetUtil type is COMMON or UNKNOWN and whose device name
     * is empty; a named device or a device of any other type is kept.
     */
    private void filterScanResult(List<ScanResult> scanResults) {
        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult sr = scanResults.get(i);
            HeadsetEnum headsetEnum = HeadsetUtil.getDeviceEnum(sr);
            String name = sr.getDevice().getName();
            if ((headsetEnum == HeadsetEnum.COMMON || headsetEnum == HeadsetEnum.UNKNOWN)
                    && TextUtils.isEmpty(name)) {
                // The post-decrement keeps i on the same index after a removal; e.g. removing
                // index 2 of [a,b,c,d] shifts d to index 2, and i-- followed by the loop's i++
                // makes d the next one checked.
                scanResults.remove(i--);
            }
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View customView = getLayoutInflater().inflate(R.layout.layout_actionbar,
                    (ViewGroup) contentView, false);
            actionBar.setCustomView(customView);
            TextView tvTitle = customView.findViewById(R.id.tvTitle);
            ivRight = customView.findViewById(R.id.ivBtnRight);
            ivRight.setImageResource(R.drawable.ic_faq);
            tvTitle.setText(getResources().getString(R.string.setting_surround_headset_title));
            // ivBack and ivRight are assigned only when an action bar exists, yet setListener uses
            // both.
            ivBack = actionBar.getCustomView().findViewById(R.id.ivBtnLeft);
        }
    }

    private void initDialog() {
        deviceStatusDialog = new DeviceStatusDialog(this);
        popupUpgradePro = new PopupUpgradePro(this);
    }

    private void parserResult(ScanResult sr) {
        double distance = HeadsetUtil.getDistance(sr.getRssi());
        // Only results whose RSSI-derived value from HeadsetUtil.getDistance is below 20 are
        // stored; all others are dropped without notice.
        if (distance < 20) {
            scanResultMap.put(sr.getDevice().getAddress(), sr);
            // The first accepted result removes the loading overlay, which can happen before the
            // 8-second timeout.
            if (errorView != null) {
                rootView.removeView(errorView);
                errorView = null;
            }
        }
    }

    private void setListener() {
        deviceAdapter.setOnItemClickListener(v -> {
            // Reads the stored account JSON, defaulting to an inactive account; an empty string
            // also yields active=false, and any other string is parsed by Gson.
            String json = (String) SPHelp.getUserParam("key_account_info",
                    "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            accountInfo = TextUtils.isEmpty(json)
                    ? accountInfo
                    : gson.fromJson(json, AccountInfo.class);
            // Active accounts see the tapped device's status, read from the row's tag; other
            // accounts get the hint dialog.
            if (accountInfo.active) {
                ScanResult scanResult = (ScanResult) v.getTag();
                deviceStatusDialog.setData(scanResult);
                deviceStatusDialog.show();
            } else {
                showHintDialog(false);
            }
        });
        ivBack.setOnClickListener(v -> {
            finish();
        });
        ivRight.setOnClickListener(v -> {
            String json = (String) SPHelp.getUserParam("key_account_info",
                    "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            accountInfo = TextUtils.isEmpty(json)
                    ? accountInfo
                    : gson.fromJson(json, AccountInfo.class);
            // The FAQ button opens the same hint dialog; showHintDialog's body does not use its
            // argument.
            showHintDialog(accountInfo.active);
        });
    }

    private void showHintDialog(boolean isPro) {
        // The dialog is built once and reused; title, button texts, content and listeners are set
        // only on first creation.
        if (hintDialog == null) {
            hintDialog = new HintDialog(DeviceListActivity.this);
            hintDialog.setTitle(
                    getResources().getString(R.string.setting_surround_headset_title));
            hintDialog.setButtonText(
                    getResources().getString(R.string.text_go_next),
                    getResources().getString(R.string.pref_upgrade_pro));
            hintDialog.setSubmitButtonVisible(false);
            hintDialog.setContent(
                    Html.fromHtml(getResources().getString(R.string.device_list_hint)));
            hintDialog.setOnSubmitClickListener(view -> {
                // The upgrade button logs a click event with this page's name, then opens
                // ProRightActivity with this class's simple name.
                UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro),
                        getPageName());
                ProRightActivity.intentAct(DeviceListActivity.this,
                        getClass().getSimpleName());
                hintDialog.dismiss();
            });
            hintDialog.setOnCancelClickListener(view -> {
                hintDialog.dismiss();
            });
        }
        // The submit button is hidden on every show, not only when the dialog is first created.
        hintDialog.setSubmitButtonVisible(false);
        hintDialog.show();
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.setting_surround_headset_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(R.layout.activity_devicelist, null);
        setContentView(contentView);
        initActionBar();
        rvDeviceList = findViewById(R.id.rvDeviceList);
        rootView = findViewById(R.id.rootView);
        tvHint = findViewById(R.id.tvHint);
        // The loading view stays visible until the first in-range result arrives or the 8-second
        // timeout below fires, whichever comes first.
        errorView = LayoutInflater.from(this).inflate(R.layout.loading_view, rootView, false);
        rootView.addView(errorView);
        errorView.setVisibility(View.VISIBLE);

        deviceAdapter = new DeviceAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        rvDeviceList.setLayoutManager(layoutManager);
        rvDeviceList.setAdapter(deviceAdapter);
        initDialog();
        // The scan starts before setListener, but both run in the same main-thread pass, so
        // listeners are attached before the first posted refresh runs.
        bleScan();
        setListener();

        // After 8 seconds the loading view is removed if still present, and the hint text switches
        // to the no-device message; each later refresh hides tvHint again.
        new Handler().postDelayed(() -> {
            if (errorView != null) {
                rootView.removeView(errorView);
                errorView = null;
            }
            tvHint.setText(R.string.pref_hint_no_device);
        }, 8000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupUpgradePro != null && popupUpgradePro.isShowing()) {
            popupUpgradePro.dismiss();
        }
        if (deviceStatusDialog != null) {
            deviceStatusDialog.dismiss();
        }
        // Stops only if a scanner is still held and Bluetooth is on; without permission stopScan
        // is skipped, but the scanner is still released and isScanning cleared.
        handler.removeCallbacksAndMessages(null);
        if (bluetoothLeScanner != null && bluetoothAdapter.isEnabled()) {
            if (!PermissionManager.isLackBleScanPermission(this)) {
                bluetoothLeScanner.stopScan(scanCallbackVer1);
                bluetoothLeScanner.stopScan(scanCallbackVer2);
            }
            isScanning = false;
            bluetoothLeScanner = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Missing permission opens the permission screen instead of scanning; otherwise a scan
        // stopped by onStop is restarted.
        if (PermissionManager.isLackBleScanPermission(this)) {
            PermissionManager.startPermissionActivity(this, false, 0);
        } else if (!isScanning) {
            bleScan();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bluetoothLeScanner != null && bluetoothAdapter.isEnabled()) {
            handler.removeCallbacksAndMessages(null);
            if (!PermissionManager.isLackBleScanPermission(this)) {
                bluetoothLeScanner.stopScan(scanCallbackVer1);
                bluetoothLeScanner.stopScan(scanCallbackVer2);
            }
            isScanning = false;
            bluetoothLeScanner = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On gaining focus, shows the upgrade popup anchored to the root view for inactive
        // accounts and dismisses it for active ones, so the flag is checked again when the user
        // returns to the screen.
        if (hasFocus) {
            String json = (String) SPHelp.getUserParam("key_account_info",
                    "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            accountInfo = TextUtils.isEmpty(json)
                    ? accountInfo
                    : gson.fromJson(json, AccountInfo.class);
            boolean isPro = accountInfo.active;
            if (!isPro) {
                popupUpgradePro.show(findViewById(R.id.rootView));
            } else {
                popupUpgradePro.dismiss();
            }
        }
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen uses no presenter.
        return null;
    }

    /**
     * One callback type serves both scans: batch and single results all go through parserResult,
     * and scan failures get only the superclass call.
     */
    public class ScanCallBackImpl extends ScanCallback {

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // Null or empty batches are skipped.
            if (null != results && results.size() > 0) {
                for (ScanResult sr : results) {
                    parserResult(sr);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult sr) {
            super.onScanResult(callbackType, sr);
            parserResult(sr);
        }
    }

}
