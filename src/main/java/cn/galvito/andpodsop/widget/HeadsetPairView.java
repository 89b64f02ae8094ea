/*
 * Drives the pairing screen for a headset: it swaps a pair layout into a host frame, finds a
 * nearby device from BLE advertisements, asks HeadsetPairManager to connect, and reports the
 * outcome to a HeadsetPairState callback. A receiver registered in the constructor passes ACL,
 * bond and pairing-request broadcasts to pairSuccess and the callback. A Handler timeout runs
 * checkConnectState if no success arrives within 10 seconds. changeViewToPairView must run before
 * any connect or broadcast handling, because it creates the handler and views and sets the
 * callback those paths use. onDestroy releases the player, cancels the pending timeout and
 * unregisters the receiver.
 */
package cn.galvito.andpodsop.widget;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.ChipEnum;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.receiver.HeadsetStateReceiver;
import cn.galvito.andpodsop.util.HeadsetPairManager;
import cn.galvito.andpodsop.util.HeadsetPlayerManager;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.UmEventUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

public class HeadsetPairView {

    /**
     * Passed in by the caller; supplies connectDevice and the BLE scanner used by
     * changeViewToPairView.
     */
    private final HeadsetPairManager headsetPairManager;
    private TextView tvTitle, tvPairHint, tvRepair;
    private ImageView ivPairHint, ivPairHintAttention;
    private ProgressBar pgLoading;
    /**
     * Set by checkResultValid. Broadcast handlers and the timeout check compare addresses against
     * it, so events for any other device are ignored.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Scan result accepted by setMatchScanResult. reConnect reuses it, changeViewToPairView uses
     * it to skip a new scan, and pairSuccess needs it to derive the HeadsetEnum.
     */
    private ScanResult matchScanResult;
    private CustomPlayerView pvPairLoop;
    private HeadsetStateReceiver headsetStateReceiver;
    private Handler handler;
    /**
     * Set by connect and read by connect(ScanResult), which drops further attempts while it is
     * true; reConnect passes false to bypass it.
     */
    private boolean onConnecting = false;
    private final Activity mContext;
    private final HeadsetPlayerManager mVideoPlayerHelper;
    private HeadsetPairState mHeadsetPairState;
    /**
     * String resource for the retry button after a timeout; each connect attempt replaces it with
     * whatever connectDevice returns.
     */
    private int connectFailButtonRes = R.string.text_repair;

    /**
     * Host callbacks: pairSuccess once the scanned device is bonded, onDisConnect when its ACL
     * link drops, onPairFail when its bond state becomes BOND_NONE.
     */
    public interface HeadsetPairState {

        void pairSuccess(BluetoothDevice mBluetoothDevice, HeadsetEnum mHeadsetEnum, ScanResult matchScanResult);

        void onDisConnect();

        void onPairFail();
    }

    /**
     * A single instance is used for every postDelayed and removeCallbacks, so reposting or
     * cancelling always targets the same pending run.
     */
    private final Runnable mOutOfTimeRunnable = this::checkConnectState;

    /**
     * The receiver is registered on the application context here and stays registered until
     * onDestroy.
     */
    public HeadsetPairView(Activity mContext, HeadsetPairManager headsetPairManager) {
        this.headsetPairManager = headsetPairManager;
        this.mContext = mContext;
        mVideoPlayerHelper = new HeadsetPlayerManager(mContext);
        //蓝牙监听
        initReceiver();
    }

    /**
     * Resolves a device address from the manufacturer data under ID 0x004C and stores it in
     * mBluetoothDevice as a side effect. It returns false for null results, data shorter than 11
     * bytes, or data matched by isAirTag. Data of 11 to 19 bytes carries the address in bytes 5 to
     * 10, and exactly 20 bytes is rejected. Longer data uses the advertiser's own address, but
     * only when the model in byte 3 has an H2 or H2B chip and byte 2 is not 0x1.
     */
    private boolean checkResultValid(ScanResult result) {
        if (result == null) {
            return false;
        }
        byte[] bytes = result.getScanRecord().getManufacturerSpecificData(0x004C);
        String mac = "";
        if (bytes != null && bytes.length >= 11) {
            if (isAirTag(bytes)) {
                return false;
            }
            if (bytes.length < 20) {
                // Each byte becomes two upper-case hex digits plus a colon. For example, byte 0x0A
                // gives "a", which is padded to "0A", so six bytes produce "0A:1B:2C:3D:4E:5F:".
                for (int i = 5; i < 11; i++) {
                    String string = Integer.toHexString(bytes[i] & 0xFF);
                    if (string.length() < 2) {
                        mac += "0";
                    }
                    mac += string.toUpperCase() + ":";
                }
                // This check always passes because the loop appends six groups; cutting the
                // trailing colon leaves a 17-character address.
                if (mac.length() > 0) {
                    mac = mac.substring(0, mac.length() - 1);
                }
            } else {
                if (bytes.length > 20) {
                    if (HeadsetEnum.deviceEnumCreator.getDevice(bytes[3]).getChip() == ChipEnum.H2 || HeadsetEnum.deviceEnumCreator.getDevice(bytes[3]).getChip() == ChipEnum.H2B) {
                        if (bytes[2] == 0x1) {
                            return false;
                        } else {
                            mac = result.getDevice().getAddress();
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // Only reached on acceptance, so a rejected result leaves the previous
            // mBluetoothDevice in place.
            mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            return mBluetoothDevice != null;
        } else {
            return false;
        }
    }

    /**
     * The guard reads the parameter rather than the field, so each caller decides whether an
     * attempt in progress blocks this one. The animation starts before the device check, so it can
     * play even when no device was resolved.
     */
    private void connect(ScanResult result, boolean onConnecting) {
        if (onConnecting) {
            return;
        }
        this.onConnecting = true;
        // The model taken from the scan result decides whether an animation plays and which one,
        // with isNightMode choosing the day or night variant.
        HeadsetEnum mHeadsetEnum = HeadsetUtil.getDeviceEnum(result);
        if (HeadsetEnum.isOpenAnimationDevice(mHeadsetEnum)) {
            if (mVideoPlayerHelper != null) {
                mVideoPlayerHelper.playWhenReadyPairing(
                        mContext, pvPairLoop, HeadsetEnum.getPairAnimation(mHeadsetEnum, isNightMode()), new HeadsetPlayerManager.PlayCallBack() {
                            @Override
                            public void onInitSuccess() {
                                // The video replaces the static image only after the player is
                                // ready; on failure the image stays visible and the player is
                                // released.
                                ivPairHint.setVisibility(View.INVISIBLE);
                                pvPairLoop.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onInitFail() {
                                ivPairHint.setVisibility(View.VISIBLE);
                                mVideoPlayerHelper.release(pvPairLoop);
                            }

                            @Override
                            public void onPlayPosition(int position) {

                            }

                            @Override
                            public void onPlayEnd() {

                            }
                        });
            }
        }
        // Without a resolved device, no connection is attempted and no timeout is posted.
        if (mBluetoothDevice == null) {
            return;
        }
        // Saved so that checkConnectState can label the retry button if this attempt times out.
        connectFailButtonRes = headsetPairManager.connectDevice(mBluetoothDevice);
        tvRepair.setVisibility(View.GONE);
        tvTitle.setText("");
        ivPairHintAttention.setVisibility(View.GONE);
        tvPairHint.setText(R.string.text_connecting);
        // 10000 ms timeout: pairSuccess cancels it, otherwise checkConnectState runs on the
        // handler's thread and shows success or failure.
        handler.postDelayed(mOutOfTimeRunnable, 10000);
        pgLoading.setVisibility(View.VISIBLE);
    }


    private void initReceiver() {
        //蓝牙监听
        IntentFilter headsetFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);//断开连接监听
        headsetFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//连接上监听
        headsetFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙开关监听
        headsetFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");//配对中监听
        headsetFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//配对监听
        // The null check limits registration to once per instance; onDestroy unregisters this same
        // receiver.
        if (headsetStateReceiver == null) {
            headsetStateReceiver = new HeadsetStateReceiver(new HeadsetStateReceiver.DeviceSearchListener() {
                @Override
                public void onBluetoothOff() {

                }

                @Override
                public void onBluetoothOn() {

                }

                @Override
                public void onBluetoothDisConnected(BluetoothDevice device) {
                    // Only a disconnect of the scanned device is reported to the host.
                    if (mBluetoothDevice != null && device.getAddress().equals(mBluetoothDevice.getAddress())) {
                        mHeadsetPairState.onDisConnect();
                    }
                }

                @Override
                public void onBluetoothConnected(BluetoothDevice device) {
                    // Every connected device is forwarded, because pairSuccess does its own
                    // address and bond filtering.
                    pairSuccess(device);
                }

                @Override
                public void onHeadsetPairingRequest(BluetoothDevice device) {
                    UmEventUtil.eventPageView(mContext.getString(R.string.page_allow_pair), "");
                    tvTitle.setText(R.string.text_allow_pair);
                    tvPairHint.setText(R.string.text_pair_request);
                    // Restarting the timeout gives the user another 10 seconds to answer the
                    // system pairing prompt.
                    handler.removeCallbacks(mOutOfTimeRunnable);
                    handler.postDelayed(mOutOfTimeRunnable, 10000);
                }

                @Override
                public void onHeadsetBondStateChanged(BluetoothDevice device) {
                    // Bonded leads to success and BOND_NONE to failure; BOND_BONDING is ignored.
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        pairSuccess(device);
                    } else if (device.getBondState() == BluetoothDevice.BOND_NONE && mBluetoothDevice != null && device.getAddress().equals(mBluetoothDevice.getAddress())) {
                        mHeadsetPairState.onPairFail();
                    }

                }

                @Override
                public void onPairCancel(BluetoothDevice device) {
                    super.onPairCancel(device);
                }
            });
            mContext.getApplicationContext().registerReceiver(headsetStateReceiver, headsetFilter);
        }
    }

    /**
     * checkResultValid rejects any data whose bytes 1 and 2 match these fixed values.
     */
    private boolean isAirTag(byte[] d) {
        return d[1] == 25 && d[2] == 5;
    }

    /**
     * Both state calls go through reflection. Any exception is printed and yields false, as does
     * an adapter state other than STATE_CONNECTED.
     */
    private boolean isConnected(BluetoothAdapter adapter, BluetoothDevice device) {
        try {
            Method isConnectedMethod = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            isConnectedMethod.setAccessible(true);
            int state = (int) isConnectedMethod.invoke(adapter, (Object[]) null);

            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Method deviceConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected",
                        (Class[]) null);
                deviceConnectedMethod.setAccessible(true);
                return (boolean) deviceConnectedMethod.invoke(device, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Success is reported only for the scanned device and only once it is bonded; other calls
     * leave the screen unchanged. The page-view event is logged before these checks, so it fires
     * on every call. Removing the timeout stops checkConnectState from later showing the failure
     * state.
     */
    private void pairSuccess(BluetoothDevice device) {
        UmEventUtil.eventPageView(mContext.getString(R.string.page_recognize), "");
        if (matchScanResult == null || mBluetoothDevice == null || !device.getAddress().equals(mBluetoothDevice.getAddress())) {
            return;
        }
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            return;
        }
        tvTitle.setText(R.string.text_discern_headset_title);
        tvPairHint.setText(R.string.text_discern_headset);
        tvRepair.setVisibility(View.GONE);
        handler.removeCallbacks(mOutOfTimeRunnable);
        mHeadsetPairState.pairSuccess(device, HeadsetUtil.getDeviceEnum(matchScanResult), matchScanResult);
    }


    /**
     * Replaces the frame's contents with the pair layout, binds the views and creates the Handler.
     * If a match was stored earlier, it connects at once. Otherwise it starts a BLE scan and
     * connects to the first result whose RSSI is above -46 dBm and that passes checkResultValid.
     */
    public void changeViewToPairView(FrameLayout mFrDataInfo, HeadsetEnum mHeadsetEnum, DeviceConfig config, HeadsetPairState mHeadsetPairState) {
        UmEventUtil.eventPageView(mContext.getString(R.string.page_press_button), "");
        this.mHeadsetPairState = mHeadsetPairState;
        mFrDataInfo.removeAllViews();
        View pairView = LayoutInflater.from(mContext).inflate(R.layout.layout_headset_pair, null);
        pairView.findViewById(R.id.ivClose).setOnClickListener((v) -> {
            mContext.finish();
        });
        mFrDataInfo.addView(pairView);
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one.
        handler = new Handler();
        ivPairHint = pairView.findViewById(R.id.ivPairHint);
        ImageLoadUtil.loadImage(config.getPairImage(), ivPairHint);
        tvTitle = pairView.findViewById(R.id.tvTitle);
        tvPairHint = pairView.findViewById(R.id.tvPairHint);
        tvPairHint.setText(HeadsetUtil.getPairTextRes(mHeadsetEnum));
        pgLoading = pairView.findViewById(R.id.pgLoading);
        tvRepair = pairView.findViewById(R.id.tvRePair);
        pvPairLoop = pairView.findViewById(R.id.pvPairLoop);
        ivPairHintAttention = pairView.findViewById(R.id.ivPairHintAttention);
        tvRepair.setOnClickListener((v) -> {
            reConnect();
        });
        if (matchScanResult != null) {
            connect(matchScanResult);
        } else {
            headsetPairManager.getBleScanUtil().bleScan(new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    for (ScanResult sr : results) {
                        // The break takes the first qualifying result in a batch; connect would
                        // drop later ones anyway while onConnecting is set.
                        if (sr.getRssi() > -46 && setMatchScanResult(sr)) {
                            connect(sr);
                            break;
                        }
                    }
                }

                @Override
                public void onScanResult(int callbackType, ScanResult sr) {
                    super.onScanResult(callbackType, sr);
                    // Each qualifying result still replaces matchScanResult and mBluetoothDevice,
                    // even after a connection has started and connect returns early.
                    if (sr.getRssi() > -46 && setMatchScanResult(sr)) {
                        connect(sr);
                    }
                }
            });
        }

    }


    /**
     * Run by the timeout. It looks for the resolved device among bonded devices and asks
     * isConnected. A connected device goes through pairSuccess; anything else shows the failure
     * state, with the retry button labelled by connectFailButtonRes.
     */
    public void checkConnectState() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isConnect = false;
        BluetoothDevice bluetoothDeviceTmp = null;
        Set<BluetoothDevice> bluetoothDevices = defaultAdapter.getBondedDevices();
        for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
            if (mBluetoothDevice != null && bluetoothDevice.getAddress().equals(mBluetoothDevice.getAddress())) {
                isConnect = isConnected(defaultAdapter, bluetoothDevice);
                bluetoothDeviceTmp = bluetoothDevice;
                break;
            }
        }
        if (isConnect) {
            pairSuccess(bluetoothDeviceTmp);
        } else {
            tvRepair.setVisibility(View.VISIBLE);
            tvRepair.setText(connectFailButtonRes);
            pgLoading.setVisibility(View.GONE);
            ivPairHintAttention.setVisibility(View.VISIBLE);
            tvPairHint.setText(R.string.text_pair_fail);
        }
    }

    /**
     * Masking with UI_MODE_NIGHT_MASK keeps only the night bits, so other uiMode flags don't
     * affect the comparison.
     */
    public boolean isNightMode() {
        int currentNightMode = mContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The receiver is held by the application context, so unregistering here is what stops it
     * outliving the activity.
     */
    public void onDestroy() {
        if (mVideoPlayerHelper != null) {
            mVideoPlayerHelper.release(pvPairLoop);
        }
        if (handler != null) {
            handler.removeCallbacks(mOutOfTimeRunnable);
        }
        if (headsetStateReceiver != null) {
            mContext.getApplicationContext().unregisterReceiver(headsetStateReceiver);
        }
    }


    /**
     * Passes false so a retry proceeds while onConnecting is still true. Returns false, without
     * changing the screen, when no scan result was ever matched.
     */
    public boolean reConnect() {
        UmEventUtil.eventModularClick(mContext.getString(R.string.event_reconnect_click), "");
        if (matchScanResult != null) {
            connect(matchScanResult, false);
            return true;
        }
        return false;
    }

    /**
     * Validation sets mBluetoothDevice as a side effect, and the result is stored only when valid.
     */
    public boolean setMatchScanResult(ScanResult sr) {
        if (this.checkResultValid(sr)) {
            matchScanResult = sr;
            return true;
        }
        return false;
    }

    /**
     * Uses the current onConnecting field, so scan callbacks and the stored-match path start at
     * most one connection while it is set.
     */
    private void connect(ScanResult matchScanResult) {
        connect(matchScanResult, onConnecting);
    }
}
