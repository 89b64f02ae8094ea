/*
 * Lets the user choose a headset for the StickInfo passed in the launching intent, showing bonded
 * headsets in one list and newly discovered ones in a second. Tapping a bonded entry caches a
 * HeadsetDataConfig, posts a HeadsetAddEvent and finishes with RESULT_HEADSET_PAIRED. Tapping a
 * discovered entry starts a connection through HeadsetPairManager and then waits for broadcasts. A
 * HeadsetStateReceiver routes connect, disconnect, bond and pairing-request broadcasts into
 * pairSuccess and pairFail, which use currentConnectHeadset to tell an attempt started here from
 * any other device; a 10-second Handler timeout reports failure unless a pairing request cancels
 * it first.
 */
package cn.galvito.andpodsop.activity;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.HeadsetPairAdapter;
import cn.galvito.andpodsop.bluetooth.ble.BluetoothItem;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.StickInfo;
import cn.galvito.andpodsop.entity.event.HeadsetAddEvent;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.receiver.HeadsetStateReceiver;
import cn.galvito.andpodsop.util.BluetoothUtil;
import cn.galvito.andpodsop.util.HeadsetConnectStateEvent;
import cn.galvito.andpodsop.util.HeadsetPairManager;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.widget.RadarView;


import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HeadsetPairListActivity extends BaseThemeActivity {
    public static final String KEY_STICK_INFO = "KEY_STICK_INFO";
    /**
     * Result code sent back on both success paths; only the pairSuccess path also attaches the
     * device under EXTRA_HEADSET_DEVICE.
     */
    public static final int RESULT_HEADSET_PAIRED = 1669;
    public static final String EXTRA_HEADSET_DEVICE = "headsetDevice";
    private RecyclerView rvHeadsetPaired;
    private RecyclerView rvHeadsetDiscovery;
    private HeadsetPairAdapter mHeadsetPairedAdapter;
    private HeadsetPairAdapter mHeadsetDiscoveryAdapter;
    private HeadsetStateReceiver headsetStateReceiver;
    private StickInfo stickInfo;
    private BluetoothUtil bluetoothUtil;
    /**
     * Non-null only while a connection attempt started from the discovery list is pending; it
     * blocks a second attempt, and only pairFail clears it.
     */
    private BluetoothItem currentConnectHeadset;
    private int mProfile;
    private BluetoothProfile mBluetoothProfile;
    private HeadsetPairManager headSetPairManager;
    private Handler mPairWaitingHandler;
    private Runnable mPairWaitingRunnable;
    /**
     * Pixel height of one row of the paired list, measured lazily on the first expand tap; 0 means
     * not measured yet.
     */
    private int itemHeight;
    private TextView tvAppend;
    private LinearLayout llAppend;
    private ImageView ivArrow;

    /**
     * initData reads the StickInfo with getIntent().getSerializableExtra(KEY_STICK_INFO), so this
     * bundle must be added to the launching intent as extras to be found.
     */
    public static Bundle buildBundle(StickInfo stickInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_STICK_INFO, stickInfo);
        return bundle;
    }

    private void connectHeadset(BluetoothItem bluetoothItem, HeadsetConnectStateEvent stateEvent) {
        // Taps while an attempt is pending are ignored, so at most one device is connecting and at
        // most one timeout is scheduled at a time.
        if (currentConnectHeadset == null) {
            headSetPairManager.connectDevice(bluetoothItem.getBluetoothDevice());
            currentConnectHeadset = bluetoothItem;
            stateEvent.onConnecting();
            // Report a failure if no pairing request arrives within 10 seconds
            mPairWaitingHandler = new Handler();
            mPairWaitingRunnable = () -> stateEvent.onConnectFail();
            // When this fires it runs onConnectFail, which calls pairFail; onHeadsetPairingRequest
            // and onDestroy remove it first.
            mPairWaitingHandler.postDelayed(mPairWaitingRunnable, 10000L);
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.text_choose_headset_add);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.text_choose_headset_add));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headset_pair);
        initActionBar();
        initView();
        initData();
        initReceiver();
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initData() {
        headSetPairManager = new HeadsetPairManager(this);
        stickInfo = (StickInfo) getIntent().getSerializableExtra(KEY_STICK_INFO);
        bluetoothUtil = headSetPairManager.getBluetoothUtil();
        bluetoothUtil.searchBlueTooth(BluetoothUtil.ALL_HEADSET, new BluetoothUtil.OnSearchListener() {
            @Override
            public void onHeadSetSearch(BluetoothItem bluetoothItem) {
                // Reveals the divider as soon as the first headset is found; later calls repeat
                // the same visibility setting with no further effect.
                findViewById(R.id.vDiscoveryDivider).setVisibility(View.VISIBLE);
                bluetoothItem.setConnectState(-1);
                mHeadsetDiscoveryAdapter.addBluetoothDevice(bluetoothItem);
            }

            @Override
            public void onSearchFinish(Map<String, BluetoothItem> headSets) {
            }
        });
        mHeadsetDiscoveryAdapter.setOnItemClickListener(view -> {
            BluetoothItem bluetoothItem = (BluetoothItem) view.getTag();
            connectHeadset(bluetoothItem, new HeadsetConnectStateEvent() {

                @Override
                public void onConnectFail() {
                    pairFail();
                }

                @Override
                public void onConnecting() {
                    // The value equals BluetoothProfile.STATE_CONNECTING, so the tapped row is
                    // shown as connecting until pairFail resets it.
                    bluetoothItem.setConnectState(1);
                    mHeadsetDiscoveryAdapter.notifyDataSetChanged();
                }
            });
        });
        // The proxy is closed inside onServiceConnected right after initPairData, so the paired
        // list starts from a one-time snapshot; later changes arrive only through the receiver.
        bluetoothUtil.getConnectState(new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                initPairData(proxy);
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }
        });
    }

    private void initPairData(BluetoothProfile proxy) {
        // The map is keyed by device address, so connected devices are matched by getAddress();
        // connected devices that are not in this map are ignored.
        Map<String, BluetoothItem> pairHeadSetList = bluetoothUtil.getPairHeadSetList(BluetoothUtil.ALL_HEADSET);
        List<BluetoothDevice> bluetoothDevices = proxy.getConnectedDevices();
        for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
            if (pairHeadSetList.containsKey(bluetoothDevice.getAddress())) {
                pairHeadSetList.get(bluetoothDevice.getAddress()).setConnectState(BluetoothProfile.STATE_CONNECTED);
            }
        }
        if (pairHeadSetList.size() > 0) {
            findViewById(R.id.vSavedDivider).setVisibility(View.VISIBLE);
            mHeadsetPairedAdapter.setPaired(true);
            // The map's values are copied into a new list, so the display order is the map's
            // iteration order until pairSuccess moves a connected entry to the front.
            mHeadsetPairedAdapter.setBluetoothDevices(new ArrayList<>(pairHeadSetList.values()));
            mHeadsetPairedAdapter.setOnItemClickListener(view -> {
                BluetoothItem bluetoothItem = (BluetoothItem) view.getTag();
                // Unlike pairSuccess, no intent is attached here; the caller receives only the
                // code, and the choice travels through the cached config and the event.
                setResult(RESULT_HEADSET_PAIRED);
                HeadsetDataConfig headsetDataConfig = new HeadsetDataConfig(stickInfo, bluetoothItem.getBluetoothDevice().getAddress(),
                        HeadsetUtil.getAliasName(bluetoothItem.getBluetoothDevice()));
                headsetDataConfig.setRecognize(false);
                headsetDataConfig.setDeviceConfig(HeadsetDataConfig.DeviceConfigFactory.createDeviceConfigByStick(stickInfo));
                HeadsetUtil.cacheConfig(headsetDataConfig);
                EventBus.getDefault().post(new HeadsetAddEvent(bluetoothItem.getBluetoothDevice()));
                finish();
            });
            // With more than three bonded headsets the list starts collapsed to three rows and the
            // expand toggle stays visible; with five, for example, two rows are hidden until the
            // toggle is tapped.
            if (pairHeadSetList.size() > 3) {
                findViewById(R.id.vAppendDivider).setVisibility(View.VISIBLE);
                mHeadsetPairedAdapter.setLimitShow(true);
                llAppend.setOnClickListener(v -> {
                    if (itemHeight == 0) {
                        // Measured on the first tap, while the list still shows three rows; for
                        // example, a measured height of 360 px gives 120 px per row.
                        itemHeight = rvHeadsetPaired.getMeasuredHeight() / 3;
                    }
                    setAppend(itemHeight);

                });
            } else {
                findViewById(R.id.vAppendDivider).setVisibility(View.GONE);
                llAppend.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.vSavedDivider).setVisibility(View.GONE);
            findViewById(R.id.tvPaired).setVisibility(View.GONE);
            rvHeadsetPaired.setVisibility(View.GONE);
            llAppend.setVisibility(View.GONE);
        }
    }

    private void initReceiver() {
        headsetStateReceiver = new HeadsetStateReceiver(new HeadsetStateReceiver.DeviceSearchListener() {
            @Override
            public void onBluetoothOn() {

            }

            @Override
            public void onBluetoothOff() {

            }

            @Override
            public void onBluetoothConnected(BluetoothDevice bluetoothDevice) {
                // Only bonded devices count here; an ACL connection from a device that is not
                // bonded does nothing.
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    pairSuccess(bluetoothDevice);
                }
            }

            @Override
            public void onBluetoothDisConnected(BluetoothDevice bluetoothDevice) {
                // Only the paired list is searched; a discovery entry for the same address keeps
                // its state.
                List<BluetoothItem> bluetoothItems = mHeadsetPairedAdapter.getBluetoothDevices();
                for (BluetoothItem bluetoothItem : bluetoothItems) {
                    if (bluetoothItem.getBluetoothDevice().getAddress().equals(bluetoothDevice.getAddress())) {
                        bluetoothItem.setConnectState(BluetoothProfile.STATE_DISCONNECTED);
                        mHeadsetPairedAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onHeadsetBondStateChanged(BluetoothDevice bluetoothDevice) {
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    pairSuccess(bluetoothDevice);
                } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE && (currentConnectHeadset == null
                        || currentConnectHeadset.getBluetoothDevice().getAddress().equals(bluetoothDevice.getAddress()))) {
                    pairFail();
                }
            }

            @Override
            public void onHeadsetPairingRequest(BluetoothDevice bluetoothDevice) {
                // A pairing request means the attempt moved forward, so the 10-second failure
                // timeout is cancelled; the handler is null if no attempt was ever started.
                if (mPairWaitingHandler != null) {
                    mPairWaitingHandler.removeCallbacks(mPairWaitingRunnable);
                }
            }
        });
        // These five actions are the broadcasts HeadsetStateReceiver turns into the listener
        // callbacks above; onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(headsetStateReceiver, intentFilter);
    }

    private void initView() {
        rvHeadsetPaired = findViewById(R.id.rvHeadsetPaired);
        rvHeadsetPaired.setItemAnimator(new DefaultItemAnimator());
        rvHeadsetDiscovery = findViewById(R.id.rvHeadsetDiscovery);
        ivArrow = findViewById(R.id.ivArrow);
        llAppend = findViewById(R.id.llAppend);
        tvAppend = findViewById(R.id.tvAppend);
        mHeadsetPairedAdapter = new HeadsetPairAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvHeadsetPaired.setLayoutManager(layoutManager);
        rvHeadsetPaired.setAdapter(mHeadsetPairedAdapter);

        mHeadsetDiscoveryAdapter = new HeadsetPairAdapter();
        rvHeadsetDiscovery.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvHeadsetDiscovery.setAdapter(mHeadsetDiscoveryAdapter);
        rvHeadsetDiscovery.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Always shows the toast. If an attempt is pending, it marks that item disconnected, refreshes
     * both lists, cancels its pending timeout and clears currentConnectHeadset so a new tap can
     * start another attempt.
     */
    private void pairFail() {
        showToast(getString(R.string.text_connect_fail));
        if (currentConnectHeadset != null) {
            currentConnectHeadset.setConnectState(BluetoothProfile.STATE_DISCONNECTED);
            mHeadsetPairedAdapter.notifyDataSetChanged();
            mHeadsetDiscoveryAdapter.notifyDataSetChanged();
            if (mPairWaitingHandler != null) {
                mPairWaitingHandler.removeCallbacks(mPairWaitingRunnable);
            }
            currentConnectHeadset = null;
        }
    }

    private void pairSuccess(BluetoothDevice bluetoothDevice) {
        // While an attempt is pending, the attempted device reporting connected or bonded ends the
        // screen with that device.
        if (currentConnectHeadset != null && bluetoothDevice != null
                && currentConnectHeadset.getBluetoothDevice().getAddress().equals(bluetoothDevice.getAddress())) {
            setResult(RESULT_HEADSET_PAIRED, getIntent().putExtra(EXTRA_HEADSET_DEVICE, bluetoothDevice));
            // Cached and announced as the bonded-list tap does.
            HeadsetDataConfig headsetDataConfig = new HeadsetDataConfig(stickInfo, bluetoothDevice.getAddress(), HeadsetUtil.getAliasName(bluetoothDevice));
            headsetDataConfig.setDeviceConfig(HeadsetDataConfig.DeviceConfigFactory.createDeviceConfigByStick(stickInfo));
            HeadsetUtil.cacheConfig(headsetDataConfig);
            EventBus.getDefault().post(new HeadsetAddEvent(bluetoothDevice));
            finish();
        } else {
            // Otherwise, a bonded headset that connects is marked connected and
            // moved to the top of the paired list; for example, [A, B, C] becomes [C, A, B] when C
            // connects. This path reads bluetoothDevice's address, so it needs a non-null device.
            List<BluetoothItem> mBluetoothItems = mHeadsetPairedAdapter.getBluetoothDevices();
            for (BluetoothItem bluetoothItem : mBluetoothItems) {
                if (bluetoothItem.getBluetoothDevice().getAddress().equals(bluetoothDevice.getAddress())) {
                    bluetoothItem.setConnectState(BluetoothProfile.STATE_CONNECTED);
                    mHeadsetPairedAdapter.getBluetoothDevices().remove(bluetoothItem);
                    mHeadsetPairedAdapter.getBluetoothDevices().add(0, bluetoothItem);
                    mHeadsetPairedAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Animates the paired list's height. Collapsing goes from all rows (size × itemHeight) down to
     * three rows. Expanding goes from three rows to all rows, capped at the screen height minus
     * RadarView.dp2px(this, 180). For example, with 6 rows of 120 px, expanding runs from 360 to
     * 720 unless the cap is lower.
     */
    private void performAnim2(boolean isPack, int itemHeight) {
        ValueAnimator anim;
        if (isPack) {
            anim = ValueAnimator.ofInt(mHeadsetPairedAdapter.getBluetoothDevices().size() * itemHeight,
                    itemHeight * 3);
        } else {
            int currentHeight = mHeadsetPairedAdapter.getBluetoothDevices().size() * itemHeight;
            anim = ValueAnimator.ofInt(itemHeight * 3, currentHeight >
                    getResources().getDisplayMetrics().heightPixels - RadarView.dp2px(this, 180.0F) ?
                    getResources().getDisplayMetrics().heightPixels - RadarView.dp2px(this, 180.0F) : currentHeight);
        }
        anim.addUpdateListener(valueAnimator -> {
            int curValue = (Integer) valueAnimator.getAnimatedValue();
            // The height is written straight into the existing layout params, and requestLayout is
            // needed on every frame for the new height to take effect.
            rvHeadsetPaired.getLayoutParams().height = curValue;
            rvHeadsetPaired.requestLayout();
        });
        anim.setDuration(500L);
        anim.start();
    }

    private void setAppend(int itemHeight) {
        // The adapter's limit flag holds the toggle state. It is flipped after the animation
        // starts, so the first tap expands and the next tap collapses.
        if (mHeadsetPairedAdapter.isLimitShow()) {
            ivArrow.setRotation(90.0F);
            performAnim2(false, itemHeight);
            tvAppend.setText(R.string.text_pack_up);
            mHeadsetPairedAdapter.setLimitShow(false);
        } else {
            performAnim2(true, itemHeight);
            ivArrow.setRotation(0.0F);
            tvAppend.setText(R.string.text_append);
            mHeadsetPairedAdapter.setLimitShow(true);
        }
    }

    @Override
    public void onDestroy() {
        // Stops discovery and cancels any pending timeout so that onConnectFail cannot run after
        // the screen is destroyed.
        unregisterReceiver(headsetStateReceiver);
        bluetoothUtil.stopSearch();
        if (mPairWaitingHandler != null) {
            mPairWaitingHandler.removeCallbacks(mPairWaitingRunnable);
        }
        if (mBluetoothProfile != null) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(mProfile, mBluetoothProfile);
            mProfile = 0;
            mBluetoothProfile = null;
        }
        super.onDestroy();
    }
}
