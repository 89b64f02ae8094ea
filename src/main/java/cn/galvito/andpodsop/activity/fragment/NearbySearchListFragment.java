/*
 * Runs a Bluetooth LE scan for nearby devices and refreshes a device list from it once per second.
 * Two scan callbacks run with the same filter but different settings, and both pass each result to
 * parserResult. parserResult keeps the latest nearby result per device address in scanResultMap. A
 * SafeRunnable posted on the handler calls postDelayed every second, which snapshots and filters
 * the map, shows the list and posts the results over EventBus. The adapter made in initView must
 * exist before the first refresh runs, and onDestroy stops both scans, removes the pending
 * runnable and unregisters from EventBus.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.LocationActivity;
import cn.galvito.andpodsop.activity.NearbyDeviceActivity;
import cn.galvito.andpodsop.activity.ProRightActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.adapter.NearbyDeviceListAdapter;
import cn.galvito.andpodsop.bluetooth.ble.BleSearcher;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.event.BlueScanEvent;
import cn.galvito.andpodsop.entity.event.HeadsetFindEvent;
import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.event.NearbyScanEvent;
import cn.galvito.andpodsop.presenter.PNearbySearchList;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.view.INearbySearchList;
import cn.galvito.andpodsop.widget.HintPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbySearchListFragment extends BaseTypeFragment<INearbySearchList, PNearbySearchList> implements INearbySearchList, HintPopup.IClick {


    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * Holds the latest ScanResult per device address, so a newer result for the same address
     * replaces the older one and each device appears once. Scan callbacks write it and postDelayed
     * reads it. Nothing here removes entries, so a device stays listed after it stops advertising.
     */
    private final HashMap<String, ScanResult> scanResultMap = new HashMap<>();
    private NearbyDeviceListAdapter listAdapter;
    private CountDownTimer countDownTimer;
    private TextView tvRescan, tvCount;
    private RecyclerView rvNearbyList;
    private ScanCallback scanCallbackVer1;
    private ScanCallback scanCallbackVer2;
    private boolean isScanning = false;
    private SafeRunnable safeRunnable;
    private HintPopup hintPopup;
    private BluetoothAdapter bluetoothAdapter;
    private View footView;
    private boolean isCountdownRunning;


    /**
     * Created without a Looper argument, so it is bound to the thread that creates the fragment;
     * it drives the one-second refresh loop.
     */
    private final Handler handler = new Handler();

    /**
     * 设备扫描相关
     */

    public static class SafeRunnable implements Runnable {
        /**
         * Weak reference so that a runnable waiting in the handler queue does not keep the
         * fragment reachable.
         */
        private final WeakReference<NearbySearchListFragment> fragmentRef;

        public SafeRunnable(NearbySearchListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            NearbySearchListFragment fragment = fragmentRef.get();
            // Returning without calling postDelayed means nothing is re-posted, which ends the
            // refresh loop.
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            fragment.postDelayed();
        }
    }

    /**
     * Forwards every scan result to parserResult of the referenced fragment; batch results are
     * handled one at a time, and null or empty batches are ignored.
     */
    public static class ScanCallBackImpl extends ScanCallback {
        private WeakReference<NearbySearchListFragment> weakReference = null;

        public ScanCallBackImpl(NearbySearchListFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (results == null || results.isEmpty()) {
                return;
            }
            for (ScanResult each : results) {
                weakReference.get().parserResult(each);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            weakReference.get().parserResult(result);
        }
    }

    /**
     * Both callbacks are created once and reused on later calls. If Bluetooth is off, there is no
     * LE scanner, or scan permission is missing, it returns before any scan starts, and the
     * refresh loop is not started either.
     */
    private void bleScan() {
        if (scanCallbackVer1 == null) {
            scanCallbackVer1 = new ScanCallBackImpl(this);
            scanCallbackVer2 = new ScanCallBackImpl(this);
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        BleSearcher bleSearcher = new BleSearcher();
        if (!bluetoothAdapter.isEnabled() || null == bluetoothLeScanner) {
            return;
        }
        if (PermissionManager.isLackBleScanPermission(requireActivity())) {
            return;
        }
        // 扫描设置
        bluetoothLeScanner.startScan(bleSearcher.getScanFilter(), bleSearcher.getScanSettings(), scanCallbackVer1);
        // The second scan differs only in its settings; because both callbacks write into the same
        // address-keyed map, a device reported by both appears once.
        bluetoothLeScanner.startScan(bleSearcher.getScanFilter(), bleSearcher.getScanSettingsDelay(), scanCallbackVer2);
        isScanning = true;
        safeRunnable = new SafeRunnable(this);
        // The first list refresh happens about one second after the scans start; after that
        // postDelayed re-posts the same runnable.
        handler.postDelayed(safeRunnable, 1000);
    }

    /**
     * Removes, in place, entries classed as COMMON or UNKNOWN that have no device name; recognised
     * headsets are kept even without a name. For example, with [A (COMMON, no name), B (named)],
     * i=0 removes A, and i-- sets i to -1, so the loop increment rechecks index 0, which is now B.
     * Without the decrement, B would be skipped.
     */
    private void filterScanResult(List<ScanResult> list) {
        for (int i = 0; i < list.size(); i++) {
            ScanResult scanResult = list.get(i);
            HeadsetEnum deviceEnum = HeadsetUtil.getDeviceEnum(scanResult);
            String name = scanResult.getDevice().getName();
            if (deviceEnum == HeadsetEnum.COMMON || deviceEnum == HeadsetEnum.UNKNOWN) {
                if (TextUtils.isEmpty(name)) {
                    list.remove(i);
                    i--;
                }
            }
        }
    }

    private void parserResult(ScanResult scanResult) {
        // Only results whose estimated distance is below 20 are stored. If getDistance returns 25
        // for a weak RSSI, the result is dropped and any earlier entry for that address stays as
        // it was.
        double distance = HeadsetUtil.getDistance(scanResult.getRssi());
        if (distance < 20) {
            BluetoothDevice device = scanResult.getDevice();
            scanResultMap.put(device.getAddress(), scanResult);
        }
    }

    private void postDelayed() {
        // Copies the map values so that filtering removes items from the copy only, and the map
        // keeps every in-range device for the next pass.
        List<ScanResult> list = new ArrayList<>(scanResultMap.values());
        filterScanResult(list);
        listAdapter.setNewData(list);
        // The count is read after setNewData, so it reflects the filtered list rather than the raw
        // map size.
        EventBus.getDefault().post(new HeadsetFindEvent(isScanning, "已找到" + listAdapter.getData().size() + "个附近设备"));
        EventBus.getDefault().post(new BlueScanEvent(true, null, list));
        // Re-posts itself, which keeps the one-second loop going until SafeRunnable finds the
        // fragment gone or onDestroy removes the callback.
        handler.postDelayed(safeRunnable, 1000);
    }

    private HintDialog hintDialog;

    /**
     * The dialog is built once and reused; the submit button is hidden again on every show, not
     * only when the dialog is built.
     */
    private void showHintDialog() {
        if (null == hintDialog) {
            hintDialog = new HintDialog(requireActivity());
            hintDialog.setTitle(getResources().getString(R.string.setting_surround_headset_title));
            hintDialog.setButtonText(getResources().getString(R.string.text_go_next), getResources().getString(R.string.pref_upgrade_pro));
            hintDialog.setSubmitButtonVisible(false);
            hintDialog.setContent(Html.fromHtml(getResources().getString(R.string.device_list_hint)));
            hintDialog.setOnSubmitClickListener(v -> {
                UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro), getPageName());
                ProRightActivity.intentAct(requireActivity(), getClass().getSimpleName());
                hintDialog.dismiss();
            });
            hintDialog.setOnCancelClickListener(v -> hintDialog.dismiss());
        }
        hintDialog.setSubmitButtonVisible(false);
        hintDialog.show();
    }

    @Override
    public String getPageName() {
        return getString(R.string.str_nearby_devices);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        startAll();
        bleScan();
    }


    @Override
    public void initListener(View rootView) {
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only active accounts open the device detail screen with the clicked result; other
            // accounts get a popup whose submit opens a help page through iSubmitClick.
            if (getAccountInfo().active) {
                ScanResult scanResult = listAdapter.getData().get(position);
                NearbyDeviceActivity.intent(requireActivity(), scanResult);
            } else {
                hintPopup.setData(getString(R.string.str_nearby_device_find), getString(R.string.str_read_detail_doc), getString(R.string.dialog_cancel), Arrays.asList(LocationActivity.NEARBY_FIND), true);
                hintPopup.showPopupWindow();
            }
        });
        tvRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rescan clears the footer count, posts NearbyScanEvent(false) and calls startAll;
                // it does not restart the BLE scans, which keep running.
                tvCount.setText("");
                EventBus.getDefault().post(new NearbyScanEvent(false));
                startAll();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearby_search_list;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        rvNearbyList = view.findViewById(R.id.rv_nearby_list);
        listAdapter = new NearbyDeviceListAdapter();
        rvNearbyList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rvNearbyList.setAdapter(listAdapter);
        // Inflated without a parent and added as the adapter footer; tvCount lives in this footer,
        // while tvRescan comes from the fragment layout.
        footView = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_foot_scan_list, null);
        tvCount = footView.findViewById(R.id.tvCount);
        tvRescan = view.findViewById(R.id.tvRescan);
        listAdapter.addFooterView(footView);
        hintPopup = new HintPopup(requireActivity(), this);
        // Registered here and unregistered in onDestroy after an isRegistered check.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Scans are stopped only if a scanner exists and Bluetooth is still enabled; if Bluetooth
        // was switched off, the scanner and callback fields are left set.
        if (null != bluetoothLeScanner && bluetoothAdapter.isEnabled()) {
            if (!PermissionManager.isLackBleScanPermission(requireActivity())) {
                bluetoothLeScanner.stopScan(scanCallbackVer1);
                bluetoothLeScanner.stopScan(scanCallbackVer2);
            }
            isScanning = false;
            bluetoothLeScanner = null;
            scanCallbackVer1 = null;
            scanCallbackVer2 = null;
        }
        // Removing the pending runnable ends the refresh loop even if the scans were not stopped
        // above.
        handler.removeCallbacks(safeRunnable);
        safeRunnable = null;
        cancelCountdown();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void iSubmitClick(String tag) {
        WebActivity.launch(requireActivity(), getString(R.string.str_nearby_find_url), "");
    }

    @Override
    public void iCancelClick(String tag) {

    }

    /**
     * Runs on the main thread, so the adapter can refresh its member-dependent rows directly after
     * a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLogInView(LoginSuccessEvent bean) {
        listAdapter.notifyMember();
    }


    public void startAll() {
        // Does nothing until the created flag is set.
        if (created) {
            startCountdown();
            isCountdownRunning = true;
        }
    }

    public void stopAll() {

    }

    public void startCountdown() {

    }

    public void cancelCountdown() {

    }

    @Override
    public PNearbySearchList initPresenter() {
        return new PNearbySearchList(this);
    }
}
