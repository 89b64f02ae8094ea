/*
 * Runs the app's main settings screen: a bottom navigation bar switches among headset, theme,
 * listen and mine fragments, and a headset popup lets the user pick, edit or add a headset. Tabs
 * are built from the cached SystemConfig, so the same position maps to different fragments
 * depending on which optional tabs are enabled; onCreate and the tab listener share that mapping.
 * Creation runs in a fixed order: restore fragments, bind views, register a Bluetooth receiver,
 * build tabs, then load headset configs. The selected headset lives in HeadsetUtil and is pushed
 * to the popup and fragments by setSelectItemTo whenever Bluetooth state, events or child activity
 * results change it.
 */
package cn.galvito.andpodsop.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.fragment.HeadsetSettingFragment;
import cn.galvito.andpodsop.activity.fragment.MineFragment;
import cn.galvito.andpodsop.activity.fragment.ThemeEntryFragment;
import cn.galvito.andpodsop.activity.fragment.WebViewFragment;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.AddTypeChooseDialog;
import cn.galvito.andpodsop.dialog.popup.PopupHeadset;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.entity.event.HeadsetAddEvent;
import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.event.ThemeChangeEvent;
import cn.galvito.andpodsop.entity.event.VersionCheckEvent;
import cn.galvito.andpodsop.entity.net.ActiveInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.presenter.SettingPresenter;
import cn.galvito.andpodsop.receiver.HeadsetStateReceiver;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.OperationConfigUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.SystemPermissionHandler;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.util.VersionUtil;
import cn.galvito.andpodsop.view.ISettingView;
import cn.galvito.andpodsop.widget.AnimationUtil;
import cn.galvito.andpodsop.widget.bottomnavigation.BottomNavigationBar;
import cn.galvito.andpodsop.widget.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts up to four tab fragments inside R.id.fl, showing one and hiding the rest, and acts as the
 * ISettingView for SettingPresenter's config, version and activation callbacks.
 */
public class SettingActivity2 extends BaseThemeActivity<SettingPresenter> implements ISettingView {
    /**
     * Request code shared by both add-headset flows; it is public static but not final, so any
     * code can reassign it.
     */
    public static int REQUEST_CODE_PAIR_HEADSET = 1670;
    /**
     * Intent extra key under which the selected HeadsetDataConfig is passed to MainActivity.
     */
    public static final String KEY_HEADSET_CONFIG = "HeadsetConfig";
    private BottomNavigationBar bottomNavigationBar;
    private PopupHeadset popupHeadset;
    private TextView tvPopupPreview;
    private AddTypeChooseDialog addTypeChooseDialog;
    private HeadsetStateReceiver headsetStateReceiver;
    /**
     * Cached headset configs keyed by Bluetooth device address; replaced on every refreshData and
     * read by the receiver callbacks and the profile proxy callback.
     */
    Map<String, HeadsetDataConfig> mHeadsetDataConfigList;
    private HeadsetSettingFragment headsetSettingFragment = null;
    private ThemeEntryFragment themePlazaFragment = null;
    private WebViewFragment webViewFragment = null;
    private MineFragment mineFragment = null;
    /**
     * Sorted copy of the map's values used to feed the popup; it holds the same config objects as
     * the map, so state set through the map shows here too.
     */
    private final List<HeadsetDataConfig> headsetDataConfigs = new ArrayList<>();
    /**
     * Tab index restored from saved state; -1 means a fresh start, which initData clamps to tab 0.
     */
    private int position = -1;
    /**
     * True only after a restore from onSaveInstanceState; initFragment uses it to skip adding
     * fragments a second time.
     */
    private boolean recreate = false;
    /**
     * Optional-tab flags read once in onCreate; together they decide how many tabs exist and which
     * fragment each index maps to.
     */
    private boolean showTheme;
    private boolean showListen;
    /**
     * Kept so versionCheck can remove it and add a replacement item that carries a badge.
     */
    private BottomNavigationItem mineItem;
    private SystemConfig systemConfig;
    private ImageView ivActive;
    /**
     * Cleared when a launcher badge call throws.
     */
    private boolean mIsSupportedBade = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);
        // Config must be read before the restore block below, because the shown fragment for a
        // position depends on both tab flags.
        systemConfig = SystemUtil.getCacheConfig();
        showTheme = systemConfig.isShowThemeTab();
        showListen = systemConfig.isShowListenTab();
        // On a restore, fragments come back from the FragmentManager by the same keys
        // onSaveInstanceState wrote, then the one for the saved position is shown.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            recreate = savedInstanceState.getBoolean("recreate");
            headsetSettingFragment = (HeadsetSettingFragment) getSupportFragmentManager().getFragment(savedInstanceState, "headsetSettingFragment");
            themePlazaFragment = (ThemeEntryFragment) getSupportFragmentManager().getFragment(savedInstanceState, "themePlazaFragment");
            webViewFragment = (WebViewFragment) getSupportFragmentManager().getFragment(savedInstanceState, "webViewFragment");
            mineFragment = (MineFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mineFragment");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            hideFt(transaction);
            if (position == 0) {
                transaction.show(headsetSettingFragment);
            }
            // Index mapping: with showTheme=false and showListen=true the tabs are headset(0),
            // listen(1), mine(2), so position 1 goes to the web view fragment and position 2 to
            // mine.
            if (position == 1) {
                if (showTheme) {
                    transaction.show(themePlazaFragment);
                } else if (showListen) {
                    transaction.show(webViewFragment);
                } else {
                    transaction.show(mineFragment);
                }
            }
            if (position == 2) {
                if (showTheme && showListen) {
                    transaction.show(webViewFragment);
                } else {
                    transaction.show(mineFragment);
                }
            }
            // Index 3 only exists when both optional tabs are on, so it is always the mine
            // fragment.
            if (position == 3) {
                transaction.show(mineFragment);
            }
            transaction.commit();
        }
        // initView drives the rest of setup through runOther, including tab creation and the first
        // data load.
        initView();
        handleIntent();
        if (mIsSupportedBade) {
            // Called with zero, which clears any launcher badge count on supported devices.
            setBadgeNum(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in initReceiver; unregistering it here pairs with that
        // registration for this activity instance.
        if (headsetStateReceiver != null) {
            unregisterReceiver(headsetStateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(headsetStateReceiver);
        }
    }

    @Override
    public void versionCheck(VersionInfo versionInfo) {
        int version = VersionUtil.getVersionCode(this);
        // Only a server version code higher than the local one counts, and then only when the hint
        // is positive.
        if (versionInfo.getVersionCode() > version) {//如果服务器版本大于当前版本
            if (versionInfo.getHint() > 0) {
                // The mine item is replaced rather than changed: a new item with a small round
                // badge is added and the bar is rebuilt with initialise() on the tab shown now.
                bottomNavigationBar.removeItem(mineItem);
                BottomNavigationItem bottomNavigationItem = new BottomNavigationItem(R.mipmap.ic_mine_active, getString(R.string.mine))
                        .setInactiveIconResource(R.mipmap.ic_mine_inactive)
                        .setBadgeItem(new ShapeBadgeItem().setShape(0).setSizeInDp(SettingActivity2.this, 8, 8).setEdgeMarginInDp(SettingActivity2.this, 6))
                        .setActiveColor(getResources().getColor(R.color.main_blue))
                        .setInActiveColor(getResources().getColor(R.color.color_666));
                mineItem = bottomNavigationItem;
                bottomNavigationBar.addItem(mineItem);
                bottomNavigationBar.setFirstSelectedPosition(bottomNavigationBar.getCurrentSelectedPosition()).initialise();
                // Hands a VersionCheckEvent(true) to EventBus.getDefault().m; mineFragment, if already
                // created, is told directly as well.
                EventBus.getDefault().postSticky(new VersionCheckEvent(true));
                if (mineFragment != null) {
                    mineFragment.setShowUpgradeTips(true);
                }
                // Hint 2 also shows the base upgrade prompt unless the user dismissed this
                // version: local 10, server 12, noRemindCode 11 gives 11 < 12, so the prompt
                // appears; noRemindCode 12 suppresses it.
                if (versionInfo.getHint() == 2 && SystemUtil.getCacheConfig().getNoRemindCode() < versionInfo.getVersionCode()) {
                    versionInfo.setShowNoRemind(true);
                    super.versionCheck(versionInfo);
                }
            }
        }
    }


    /**
     * 数据初始化
     */
    private void initData() {
        // Clears the global selection first, so the first refreshData selects null and the profile
        // proxy callback later picks the top sorted headset.
        HeadsetUtil.setsSelectHeadsetDataConfig(null);
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Each switch hides every existing fragment, lazily creates and adds the target
                // fragment, then shows it in one faded transaction.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                hideFt(transaction);
                if (position == 0) {
                    if (headsetSettingFragment == null) {
                        headsetSettingFragment = new HeadsetSettingFragment();
                        transaction.add(R.id.fl, headsetSettingFragment);
                    }
                    transaction.show(headsetSettingFragment);
                } else if (position == 1) {
                    if (showTheme) {
                        if (themePlazaFragment == null) {
                            themePlazaFragment = new ThemeEntryFragment();
                            transaction.add(R.id.fl, themePlazaFragment);
                        }
                        transaction.show(themePlazaFragment);
                    } else if (showListen) {
                        if (webViewFragment == null) {
                            webViewFragment = new WebViewFragment();
                            transaction.add(R.id.fl, webViewFragment);
                        }
                        transaction.show(webViewFragment);
                    } else {
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                            transaction.add(R.id.fl, mineFragment);
                        }
                        transaction.show(mineFragment);
                    }
                } else if (position == 2) {
                    if (showTheme && showListen) {
                        if (webViewFragment == null) {
                            webViewFragment = new WebViewFragment();
                            transaction.add(R.id.fl, webViewFragment);
                        }
                        transaction.show(webViewFragment);
                    } else {
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                            transaction.add(R.id.fl, mineFragment);
                        }
                        transaction.show(mineFragment);
                    }
                } else if (position == 3) {
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        transaction.add(R.id.fl, mineFragment);
                    }
                    transaction.show(mineFragment);
                }
                transaction.commit();
                // The item at the selected index supplies the tab title for the analytics event;
                // the index is valid because tabs are added before selection.
                BottomNavigationItem bottomNavigationItem = bottomNavigationBar.getmBottomNavigationItems().get(position);
                MatomoLogUtil.even(bottomNavigationItem.getTitle(bottomNavigationBar.getContext()), "switch", "切换主页");
                // Slides the popup preview in or out depending on whether the headset tab is now
                // shown.
                changeTitleTo(position);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
        // Tabs must be added by initTab before selectTab, otherwise there is no item at the
        // selected index.
        bottomNavigationBar.setMode(1);
        initTab();
        // Restored position is reused on recreate; a fresh start gives -1, which Math.max turns
        // into 0.
        bottomNavigationBar.selectTab(Math.max(position, 0));
        String appAuth = getIntent().getStringExtra("app-auth");
        // An "app-auth" extra equal to "auth" opens notification settings for the last connected
        // headset, with request code 0x108.
        if (appAuth != null && appAuth.equals("auth")) {
            Intent intent = new Intent(this, NotificationSettingActivity.class);
            intent.putExtras(NotificationSettingActivity.buildBundle(HeadsetUtil.getLastConnectHeadset()));
            startActivityForResult(intent, 0x108);
        }
        // Presenter results arrive later through ISettingView methods such as versionCheck and
        // onGetActiveSuccess.
        presenter.getCommonConfig();
        presenter.versionCheck();
        presenter.giftNotify(this);
        OperationConfigUtil.init();
        initFragment();
    }

    /**
     * A non-empty "data" extra is treated as a URL and opened in WebActivity with an empty title.
     */
    private void handleIntent() {
        if (getIntent() != null) {
            String jumpUrl = getIntent().getStringExtra("data");
            if (!TextUtils.isEmpty(jumpUrl)) {
                WebActivity.launch(this, jumpUrl, "");
            }
        }
    }

    /**
     * On a fresh start this adds the web view fragment up front, hidden, unless it already exists;
     * after a restore it returns at once because the fragments come back from saved state.
     */
    private void initFragment() {
        if (recreate) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment();
            transaction.add(R.id.fl, webViewFragment);
            transaction.hide(webViewFragment);
        }
        transaction.commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the same URL-extra check as onCreate, on the new intent.
        setIntent(intent);
        handleIntent();
    }

    /**
     * Tabs are always added in this order: headset, theme if enabled, listen if enabled, then
     * mine. This ordering is what the index mapping in onCreate and onTabSelected assumes.
     */
    private void initTab() {
        BottomNavigationItem bottomNavigationItem = new BottomNavigationItem(R.mipmap.ic_device_active, getString(R.string.headset))
                .setInactiveIconResource(R.mipmap.ic_device_inactive)
                .setActiveColor(getResources().getColor(R.color.main_blue))
                .setInActiveColor(getResources().getColor(R.color.color_666));
        mineItem = new BottomNavigationItem(R.mipmap.ic_mine_active, getString(R.string.mine))
                .setInactiveIconResource(R.mipmap.ic_mine_inactive)
                .setActiveColor(getResources().getColor(R.color.main_blue))
                .setInActiveColor(getResources().getColor(R.color.color_666));
        BottomNavigationItem themeItem = new BottomNavigationItem(R.mipmap.ic_guide_active, getString(R.string.personal))
                .setInactiveIconResource(R.mipmap.ic_guide_inactive)
                .setActiveColor(getResources().getColor(R.color.main_blue))
                .setInActiveColor(getResources().getColor(R.color.color_666));
        BottomNavigationItem xmlyItem = new BottomNavigationItem(R.mipmap.ic_xmly_active, getString(R.string.str_xmly_listen))
                .setInactiveIconResource(R.mipmap.ic_xmly_inactive)
                .setActiveColor(getResources().getColor(R.color.main_blue))
                .setInActiveColor(getResources().getColor(R.color.color_666));

        bottomNavigationBar.addItem(bottomNavigationItem);
        if (showTheme) {
            bottomNavigationBar.addItem(themeItem);
        }
        if (showListen) {
            bottomNavigationBar.addItem(xmlyItem);
        }
        bottomNavigationBar.addItem(mineItem);
        bottomNavigationBar.setFirstSelectedPosition(0).initialise();
    }

    /**
     * Hides only fragments that have been created; a null transaction does nothing.
     */
    private void hideFt(FragmentTransaction transaction) {
        if (transaction != null) {
            if (headsetSettingFragment != null) {
                transaction.hide(headsetSettingFragment);
            }
            if (themePlazaFragment != null) {
                transaction.hide(themePlazaFragment);
            }
            if (webViewFragment != null) {
                transaction.hide(webViewFragment);
            }
            if (mineFragment != null) {
                transaction.hide(mineFragment);
            }
        }
    }

    /**
     * While the listen tab shows, BACK goes back in its page first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webViewFragment != null && webViewFragment.isVisible() && webViewFragment.onFtKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its fragments stay alive.
        moveTaskToBack(true);
    }

    private void initView() {
        tvPopupPreview = findViewById(R.id.tvPopupPreview);
        ivActive = findViewById(R.id.ivActive);
        bottomNavigationBar = findViewById(R.id.bottomNavigationBar);
        LinearLayout linearLayout = findViewById(R.id.llContent);
        ViewCompat.setOnApplyWindowInsetsListener(linearLayout, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsets) {
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Pad left, right and bottom by the system bars; the top stays unpadded
                view.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom);
                return windowInsets;
            }
        });
        // runOther must run after the views are bound, because it reads tvPopupPreview and
        // bottomNavigationBar.
        runOther();
    }

    /**
     * Registers the receiver, sets the popup preview's visibility from the valid configs, then
     * builds tabs, loads headsets and wires the preview click, in that order.
     */
    public void runOther() {
        initReceiver();
        // The preview's selected flag marks it as currently slid in; changeTitleTo reads it to
        // decide whether to animate.
        if (HeadsetUtil.getValidConfigs() != null && !HeadsetUtil.getValidConfigs().isEmpty()) {
            tvPopupPreview.setVisibility(View.VISIBLE);
            tvPopupPreview.setSelected(true);
        } else {
            tvPopupPreview.setVisibility(View.GONE);
            tvPopupPreview.setSelected(false);
        }
        initData();
        refreshData();
        setListener();
    }

    private void initReceiver() {
        headsetStateReceiver = new HeadsetStateReceiver(new HeadsetStateReceiver.DeviceSearchListener() {
            @Override
            public void onBluetoothConnected(BluetoothDevice device) {
                super.onBluetoothConnected(device);
                HeadsetDataConfig headsetDataConfig = mHeadsetDataConfigList.get(device.getAddress());
                if (headsetDataConfig != null) {
                    headsetDataConfig.setConnectState(2);
                    // A newly connected known headset becomes the global selection before the list
                    // is rebuilt and sorted.
                    HeadsetUtil.setsSelectHeadsetDataConfig(headsetDataConfig);
                    refreshData();
                }
            }

            @Override
            public void onBluetoothDisConnected(BluetoothDevice device) {
                HeadsetDataConfig headsetDataConfig = mHeadsetDataConfigList.get(device.getAddress());
                if (headsetDataConfig != null) {
                    // A disconnect sets state 0 but leaves the selection unchanged.
                    headsetDataConfig.setConnectState(0);
                    refreshData();
                }
            }

            @Override
            public void onNameChange(BluetoothDevice device) {
                refreshData();
            }
        });
        // Listens for adapter state, bond state, alias changes and an app-specific Bluetooth state
        // broadcast; the pairing-request action is added only on API 31 and above.
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ALIAS_CHANGED);
        intentFilter.addAction(Constant.ACTION_CONNECT_STATE);
        if (Build.VERSION.SDK_INT >= 31) {
            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        }
        // On API 31 and above, ACL connect and disconnect actions are added only if
        // BLUETOOTH_CONNECT is granted; older versions always get them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            }
        } else {
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        }
        // API 33 and above require an explicit exported or not-exported flag when registering a
        // dynamic receiver; this one is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(headsetStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(headsetStateReceiver, intentFilter);
        }
        // The service sends its state as a local broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(headsetStateReceiver, new IntentFilter(Constant.ACTION_CONNECT_STATE));
    }

    public void showHeadsetPopup(View view) {
        // Assumes popupHeadset was already created, which refreshData does through setSelectItemTo
        // during setup.
        popupHeadset.showOrHideOverflow(view);
    }

    private void setListener() {
        // Opens MainActivity flagged as started from the auto popup, passing the current selection
        // only when one exists.
        tvPopupPreview.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("startFromAutoPopup", true);
            if (HeadsetUtil.getsSelectHeadsetDataConfig() != null) {
                intent.putExtra(KEY_HEADSET_CONFIG, HeadsetUtil.getsSelectHeadsetDataConfig());
            }
            startActivity(intent);
        });
    }

    /**
     * Central place to change the selection: starts the app service, stores the config globally,
     * and pushes it to the popup and to whichever fragments exist. A null config is passed through
     * unchanged.
     */
    private void setSelectItemTo(HeadsetDataConfig headsetDataConfig) {
        AppUtil.startService(SettingActivity2.this);
        HeadsetUtil.setsSelectHeadsetDataConfig(headsetDataConfig);
        setPopupSelectItem(headsetDataConfig);
        if (headsetSettingFragment != null) {
            headsetSettingFragment.setData();
        }
        if (themePlazaFragment != null) {
            themePlazaFragment.setData(headsetDataConfig);
        }
    }

    private void setPopupSelectItem(HeadsetDataConfig headsetDataConfig) {
        // Creates the popup on first use.
        if (popupHeadset == null) {
            initPopupHeadset();
        }
        popupHeadset.setSelectItem(headsetDataConfig);
    }

    /**
     * Reloads configs from the cache, sorts them with connected headsets first, and re-applies the
     * current selection. It then queries the headset profile for live connections.
     */
    private void refreshData() {
        mHeadsetDataConfigList = HeadsetUtil.getCacheHeadsetConfigs();
        headsetDataConfigs.clear();
        headsetDataConfigs.addAll(mHeadsetDataConfigList.values());
        // Descending by connect state: a config with state 2 sorts before one with state 0.
        Collections.sort(headsetDataConfigs, (o1, o2) -> o2.getConnectState() - o1.getConnectState());
        setSelectItemTo(HeadsetUtil.getsSelectHeadsetDataConfig());
        refreshPopupList(headsetDataConfigs);
        // Without BLE scan permission the profile proxy step is skipped, so the popup keeps the
        // cached states only.
        if (PermissionManager.isLackBleScanPermission(this)) {
            return;
        }
        // getProfileProxy is asynchronous; the listener runs later, and the proxy is closed again
        // at the end of onServiceConnected.
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(AppContext.getContext(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                // Marks only the first connected device that has a cached config, then stops
                // looking.
                for (BluetoothDevice device : devices) {
                    if (mHeadsetDataConfigList.get(device.getAddress()) != null) {
                        mHeadsetDataConfigList.get(device.getAddress()).setConnectState(2);
                        break;
                    }
                }
                // After re-sorting, the first entry (a connected one if any) becomes the selection
                // and the popup is refreshed.
                if (headsetDataConfigs.size() > 0) {
                    Collections.sort(headsetDataConfigs, (o1, o2) -> o2.getConnectState() - o1.getConnectState());
                    refreshPopupList(headsetDataConfigs);
                    setSelectItemTo(headsetDataConfigs.get(0));
                    if (HeadsetUtil.getsSelectHeadsetDataConfig() == null)
                        HeadsetUtil.setsSelectHeadsetDataConfig(headsetDataConfigs.get(0));
                }
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }
        }, BluetoothProfile.HEADSET);
    }


    /**
     * Builds the popup and its three actions. Item and "more" views carry their HeadsetDataConfig
     * as the view tag.
     */
    public void initPopupHeadset() {
        popupHeadset = new PopupHeadset(this);
        popupHeadset.setHeadsetList(HeadsetUtil.getValidConfigs());
        popupHeadset.setOnItemClickListener(v -> {
            setSelectItemTo((HeadsetDataConfig) v.getTag());
            popupHeadset.dismiss();
        });
        popupHeadset.setMoreClickListener(v -> {
            HeadsetDataConfig headsetDataConfig = (HeadsetDataConfig) v.getTag();
            Intent intent = new Intent(this, HeadsetTypeActivity.class);
            intent.putExtra("headsetConfig", headsetDataConfig);
            // Request 0x42 opens the headset type editor; onActivityResult refreshes the popup
            // list when it returns RESULT_OK.
            startActivityForResult(intent, 0x42);
            popupHeadset.dismiss();
        });

        popupHeadset.setAddHeadsetClick(v -> {
            UmEventUtil.eventModularClick(getString(R.string.event_click_add_headset), getPageName());
            // Without scan permission, the permission screen opens with request 102; a RESULT_OK
            // for 102 in onActivityResult then opens the add dialog.
            if (PermissionManager.isLackScanPermission(this)) {
                showToast(getString(R.string.permission_lack_hint));
                PermissionManager.startPermissionActivity(this, 0, 102);
            } else {
                showAddTypeChooseDialog();
            }
        });
    }

    private void showAddTypeChooseDialog() {
        // The dialog is created once and reused, so its click listeners are only attached the
        // first time.
        if (addTypeChooseDialog == null) {
            addTypeChooseDialog = new AddTypeChooseDialog(this);
            addTypeChooseDialog.setOnScanAddClickListener(v -> {
                startAddHeadset();
            });
            addTypeChooseDialog.setOnCommonAddClickListener(v -> {
                startHeadsetBind();
            });
        }
        addTypeChooseDialog.show();
    }

    private void startAddHeadset() {
        Intent intent = new Intent(this, AddHeadsetActivity.class);
        // Both add flows share REQUEST_CODE_PAIR_HEADSET.
        intent.putExtra("startFromSettingsRecognize", true);
        startActivityForResult(intent, REQUEST_CODE_PAIR_HEADSET);
    }

    private void startHeadsetBind() {
        Intent intent = new Intent(this, BrandListActivity.class);
        startActivityForResult(intent, REQUEST_CODE_PAIR_HEADSET);
    }

    @Override
    public String getPageName() {
        // Page name is built from the setup label and is also used as the analytics page in the
        // add-headset click event.
        return getString(R.string.page, getString(R.string.setup));
    }

    @Override
    public SettingPresenter initPresenter() {
        return new SettingPresenter(SettingActivity2.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the service again on every resume and re-syncs the preview with the current tab.
        AppUtil.startService(SettingActivity2.this);
        changeTitleTo(bottomNavigationBar.getCurrentSelectedPosition());
    }

    private void setBadgeNum(int num) {
        try {
            // Only when SystemPermissionHandler.isHuawei() is true is the badge count sent through
            // a launcher content provider call; other devices do nothing.
            if (SystemPermissionHandler.isHuawei()) {
                Bundle bunlde = new Bundle();
                bunlde.putString("package", "cn.galvito.andpodsop");
                bunlde.putString("class", "cn.galvito.andpodsop.activity.SplashActivity");
                bunlde.putInt("badgenumber", num);
                this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge",
                        null, bunlde);
            }
        } catch (Exception ignored) {
            // Any failure of the provider call is swallowed and only clears mIsSupportedBade.
            mIsSupportedBade = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popupStyleChangeEvent(PopupStyleChangeEvent event) {
        // A popup style change re-applies the current selection so the popup and fragments pick up
        // the new style.
        setSelectItemTo(HeadsetUtil.getsSelectHeadsetDataConfig());
    }

    @Override
    public void onGetActiveSuccess(ActiveInfo info) {
        // Log status from the server is saved into the cached system config right away.
        systemConfig.setLogStatus(info.getLogStatus());
        SystemUtil.cacheConfig(systemConfig);

        // An active account with no remaining expiry value (expired <= 0) hides the activation
        // image; otherwise the image is shown only when the team entry is enabled.
        if (AccountManager.getInstance().getAccountInfoFromCache().isActive() && AccountManager.getInstance().getAccountInfoFromCache().getExpired() <= 0) {
            ivActive.setVisibility(View.GONE);
        } else if (info.getH5Team().isEnable()) {
            ImageLoadUtil.loadImage(info.getH5Team().getImg(), ivActive);
            ivActive.setVisibility(View.VISIBLE);
            ivActive.setOnClickListener(view -> {
                // Tapping it sends logged-out users to LoginActivity; logged-in users get the team
                // URL with "?token=" and the cached token appended.
                if (!AccountManager.getInstance().checkIsLogin()) {
                    showToast(getString(R.string.need_login));
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    WebActivity.launch(this, info.getH5Team().getUrl() + "?token=" + TokenManager.getInstance().getTokenFromCacheString(), "");
                }
            });
        }

        if (info.getH5Invite().isEnable()) {
            // Invitation info only reaches mineFragment if that fragment has already been created.
            if (mineFragment != null) {
                mineFragment.setCooperateVisibility(info.getH5Invite(), info.getUserInvite());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HeadsetAdd(HeadsetAddEvent addEvent) {
        // When the event carries a device whose address matches a saved config, that config
        // becomes the selection before the refresh.
        if (addEvent.getBluetoothDevice() != null) {
            HeadsetDataConfig headsetDataConfigByAddress = HeadsetUtil.getHeadsetDataConfigByAddress(addEvent.getBluetoothDevice().getAddress());
            if (headsetDataConfigByAddress != null) {
                HeadsetUtil.setsSelectHeadsetDataConfig(headsetDataConfigByAddress);
            }
        }

        // Preview visibility follows whether any valid configs exist; the selected flag is set
        // with it so changeTitleTo animates correctly later.
        if (HeadsetUtil.getValidConfigs() == null || HeadsetUtil.getValidConfigs().size() == 0) {
            tvPopupPreview.setVisibility(View.GONE);
            tvPopupPreview.setSelected(false);
        } else {
            tvPopupPreview.setVisibility(View.VISIBLE);
            tvPopupPreview.setSelected(true);
        }
        refreshData();
    }

    /**
     * The preview slides out when leaving tab 0 and back in on returning, but only if it is
     * visible. The selected flag keeps the animation from running twice: going from tab 0 to 2
     * animates out, and 2 to 3 then does nothing.
     */
    public void changeTitleTo(int position) {
        if (tvPopupPreview.getVisibility() == View.VISIBLE) {
            if (position != 0) {
                if (tvPopupPreview.isSelected()) {
                    AnimationUtil.createAnimationBottom2(false, findViewById(R.id.llContent), tvPopupPreview, null);
                    tvPopupPreview.setSelected(false);
                }
            } else {
                if (!tvPopupPreview.isSelected()) {
                    tvPopupPreview.setSelected(true);
                    AnimationUtil.createAnimationBottom2(true, findViewById(R.id.llContent), tvPopupPreview, null);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The position and recreate=true are read back in onCreate; recreate makes initFragment
        // skip adding fragments again.
        outState.putInt("position", bottomNavigationBar.getCurrentSelectedPosition());
        outState.putBoolean("recreate", true);
        // Only created fragments are saved, under the keys onCreate uses to fetch them.
        if (headsetSettingFragment != null) {
            getSupportFragmentManager().putFragment(outState, "headsetSettingFragment", headsetSettingFragment);
        }
        if (themePlazaFragment != null) {
            getSupportFragmentManager().putFragment(outState, "themePlazaFragment", themePlazaFragment);
        }
        if (webViewFragment != null) {
            getSupportFragmentManager().putFragment(outState, "webViewFragment", webViewFragment);
        }
        if (mineFragment != null) {
            getSupportFragmentManager().putFragment(outState, "mineFragment", mineFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the popup after the type editor (0x42) returns OK, but only when a selection
        // exists.
        if (HeadsetUtil.getsSelectHeadsetDataConfig() != null && requestCode == 0x42 && resultCode == RESULT_OK) {
            refreshPopupList(HeadsetUtil.getValidConfigs());
        }
        // Every returning activity re-applies the current selection, whatever its request code.
        setSelectItemTo(HeadsetUtil.getsSelectHeadsetDataConfig());
        // A 0x10 result from request 0x665 posts a ThemeChangeEvent on EventBus and rebuilds the
        // activity to apply the theme.
        if (requestCode == 0x665 && resultCode == 0x10) {
            EventBus.getDefault().post(new ThemeChangeEvent());
            recreate();
        }
        if (requestCode == 102 && resultCode == RESULT_OK) {
            showAddTypeChooseDialog();
        }
        if (requestCode == 0x99 && resultCode == RESULT_OK) {
            if (headsetSettingFragment != null) {
                headsetSettingFragment.setData();
            }
        }
        // Only visibility is updated here; the selected flag used by changeTitleTo is left as it
        // was.
        if (HeadsetUtil.getValidConfigs() == null || HeadsetUtil.getValidConfigs().size() == 0) {
            tvPopupPreview.setVisibility(View.GONE);
        } else
            tvPopupPreview.setVisibility(View.VISIBLE);
        // RESULT_HEADSET_PAIRED triggers a full reload whatever the request code was.
        if (resultCode == HeadsetPairListActivity.RESULT_HEADSET_PAIRED) {
            refreshData();
        }
    }

    /**
     * Replaces the popup's list with the given configs and redraws it, creating the popup first if
     * needed.
     */
    private void refreshPopupList(List<HeadsetDataConfig> headsetDataConfigs) {
        if (popupHeadset == null) {
            initPopupHeadset();
        }
        popupHeadset.setHeadsetList(headsetDataConfigs);
        popupHeadset.refreshList();
    }

    public void listen() {
        // The listen tab follows the theme tab when that one is enabled, else the headset tab.
        if (showListen) {
            bottomNavigationBar.selectTab(showTheme ? 2 : 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent loginSuccessEvent) {
        // Uses the same active-and-not-expired test as onGetActiveSuccess, but only ever hides the
        // image, never shows it.
        if (AccountManager.getInstance().getAccountInfoFromCache().isActive() && AccountManager.getInstance().getAccountInfoFromCache().getExpired() <= 0) {
            ivActive.setVisibility(View.GONE);
        }
    }
}
