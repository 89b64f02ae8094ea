/*
 * Shows a bottom-anchored popup window with the battery and animation view for one headset, and
 * can appear over the lock screen. onCreate inflates the layout, and the popup is set up only
 * after the first layout pass: runOther chooses the headset config and calls viewControl.
 * viewControl either asks MainPresenter for a random or custom style, which answers through
 * onQueryPopupStyleSuccess, queryThemeResult or onQueryPopupStyleFail, or goes straight to
 * setDisPlayView. Battery data and connection changes arrive as local broadcasts and flow through
 * updateDataView into setData. The shared fields currentPopupStyle, selectHeadsetConfig and
 * themeInflateUtil decide which rendering path each of these calls takes.
 */
package cn.galvito.andpodsop.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.CustomPopupImageInfo;
import cn.galvito.andpodsop.entity.FirstActivityEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.IAnimationInfo;
import cn.galvito.andpodsop.entity.PopupConfig;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.event.DeviceSelectEvent;
import cn.galvito.andpodsop.entity.event.ThemeChangeEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.MainPresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.DisplayHelper;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.PopupAnimationDisplayHelper;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.ThemeHelper;
import cn.galvito.andpodsop.util.ThemeInflateUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.util.VideoPlayerUtil;
import cn.galvito.andpodsop.util.ViewTooltip;
import cn.galvito.andpodsop.view.IMainView;
import cn.galvito.andpodsop.widget.AnimationUtil;
import cn.galvito.andpodsop.widget.CustomPlayerView;
import cn.galvito.andpodsop.widget.RoundConstraintLayout;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;

import org.greenrobot.eventbus.ThreadMode;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * 耳机弹窗界面
 */
public class MainActivity extends BaseThemeActivity<MainPresenter> implements IMainView {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the three returning screens
     * apart by these values, so they must stay distinct.
     */
    private static final int REQUEST_CODE_SCAN = 102;
    private static final int REQUEST_SETTINGS = 101;
    private static final int REQUEST_VIEW_STATE = 103;
    /**
     * Retry counter for video decoder errors, shared by every player listener; playAnimation
     * resets it to 0, and only one retry is allowed while it is below 1.
     */
    private int decoderRetries;

    private PopupAnimationDisplayHelper popupAnimationDisplayHelper;
    //主题展示需要使用的View
    private ConstraintLayout clUserPopup;
    /**
     * Set only by onQueryPopupStyleSuccess; while it is null, setData and setDisPlayView fall back
     * to the device's own images.
     */
    private PopupStyle currentPopupStyle;
    private View emptyView;
    private SystemConfig systemConfig;

    /**
     * 启动本Activity从自动判断显示popup
     */
    private boolean startFromAuto;
    /**
     * Read from the launching intent in runOther; when true, tapping the device name closes the
     * popup instead of opening settings.
     */
    private boolean startFromAutoPopup;
    private CustomPlayerView pvBackground;
    private ImageView ivBackground;
    private DisplayHelper displayHelper;
    private RoundConstraintLayout rlPopup;
    private Guideline glBtn;
    private TextView tvSetting;
    private TextView tvDeviceName;
    private BroadcastReceiver broadcastReceiver;
    private LinearLayout llInformation;
    private TextView tvInformation;
    private ImageView ivFaq;
    private LinearLayout llInfoLeft;
    private ImageView ivHeadSet;
    /**
     * Address of the device passed in by a connection broadcast or the launch intent; a later
     * disconnect broadcast closes the popup only when its device has this address.
     */
    private String mBlueToothAddress;
    private FrameLayout flUnlogin;
    private TextView tvTitle;
    private ImageView ivStatus;
    private TextView tvCancel;
    private TextView tvGoOn;
    private ThemeInflateUtil themeInflateUtil;
    /**
     * Never null after runOther: it comes from the intent extra, else the last connected headset,
     * else an UNKNOWN placeholder.
     */
    private HeadsetDataConfig selectHeadsetConfig;
    /**
     * True only until the first openSetting call, so the launcher route is taken once per activity
     * instance.
     */
    private boolean loadAD = true;
    /**
     * Built at most once by showHintDialog and reused on later calls.
     */
    private HintDialog hintDialog;

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the window to the bottom; runOther later widens it to full width once the layout
        // exists.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // These flags let the popup show and wake the screen while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        //平板设备上停止AutoSize适配
        if (AppUtil.isTabletDevice(this) && !AutoSizeConfig.getInstance().isStop()) {
            AutoSizeConfig.getInstance().stop(this);
        }

        // The enter and exit transition must be set right after setContentView; all real setup is
        // deferred to runOther through the layout listener that initView adds.
        setContentView(R.layout.activity_new_theme);
        overridePendingTransition(R.anim.actionsheet_main_in, R.anim.actionsheet_main_out);
        initView();
    }

    /**
     * Called from runOther and again after returning from settings, so the click listeners are
     * replaced rather than stacked.
     */
    private void initSetting() {
        findViewById(R.id.rlDeviceName).setOnClickListener(v -> {
            // Resetting the flag to -1 stops viewControl from showing the centered-name tooltip,
            // which it only shows when the flag is 1.
            SPHelp.setUserParam("KEY_DIALOG_STYLE_TIP", -1);
            // A popup that was opened with startFromAutoPopup closes on tap; any other popup opens
            // the settings flow.
            if (!startFromAutoPopup) {
                openSetting();
            } else {
                finish();
            }
        });
        findViewById(R.id.tv_setting).setOnClickListener(v -> intent());
    }

    /**
     * Binds the views and registers a one-shot layout listener; the popup content itself is built
     * later, in runOther.
     */
    private void initView() {
        clUserPopup=findViewById(R.id.cl_user_popup);
        pvBackground = findViewById(R.id.pvBackground);
        ivBackground = findViewById(R.id.ivBackground);
        tvInformation = findViewById(R.id.tvInformation);
        llInformation = findViewById(R.id.llInformation);
        ivFaq = findViewById(R.id.ivFaq);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        ivHeadSet = findViewById(R.id.ivHeadset);
        rlPopup = findViewById(R.id.rlPopup);
        glBtn = findViewById(R.id.gl_btn);
        tvSetting = findViewById(R.id.tv_setting);
        llInfoLeft = findViewById(R.id.llInfoLeft);
        flUnlogin = findViewById(R.id.fl_unlogin);
        tvTitle = findViewById(R.id.tvTitle);
        ivStatus = findViewById(R.id.ivStatus);
        tvCancel = findViewById(R.id.tvCancel);
        tvGoOn = findViewById(R.id.tvGoOn);
        // Inflated without attaching (the third argument is false), so it sits apart from rlPopup
        // until something adds it.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, rlPopup, false);
        popupAnimationDisplayHelper = new PopupAnimationDisplayHelper(rlPopup);
        tvSetting.setVisibility(View.GONE);

        // runOther needs measured views, for example for resizeLayoutAndSetRound, so it waits for
        // the first global layout and then unregisters itself so it runs only once.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                runOther();
                ivHeadSet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        ivHeadSet.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        //设置弹窗按钮和名称
        systemConfig = SystemUtil.getCacheConfig();
        // systemConfig is cached here and read again by setDisPlayView, setData and viewControl,
        // so it must be set before runOther runs.
        tvSetting.setText(systemConfig.getPopupConfig().getNameOne());

        // The listener does nothing but return true from onSurfaceTextureDestroyed, which under
        // the TextureView contract lets the view release the SurfaceTexture itself.
        pvBackground.setSurfaceTextureListener(
                new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {

                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
                        // Returning true hands the release of the SurfaceTexture back to the
                        // TextureView.
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

                    }
                }
        );
    }

    /**
     * Opens the app named in the popup config: this app's own settings flow when the package
     * matches, otherwise that package's launch intent.
     */
    private void intent() {
        try {
            SystemConfig cacheConfig = SystemUtil.getCacheConfig();

            // When the configured package is this app, the settings flow in openSetting is used
            // instead of relaunching the app.
            if (getPackageName().equals(cacheConfig.getPopupConfig().getAppPackageName())) {
                openSetting();
            } else {
                String appPackageName = cacheConfig.getPopupConfig().getAppPackageName();
                startActivity(getPackageManager().getLaunchIntentForPackage(appPackageName));
            }
        } catch (Exception e) {
            // Any failure during the launch, such as a package with no launch intent, ends up here
            // and shows the toast.
            showToast("未找到应用，请检查安装");
        }
    }

    /**
     * Shows the name and a no-battery message until a data broadcast arrives, and makes the info
     * row clickable for help.
     */
    private void setDeviceName(HeadsetDataConfig headsetDataConfig) {
        String headsetName = headsetDataConfig.getHeadsetName();
        tvDeviceName.setText(headsetName);
        tvInformation.setText(getResources().getText(R.string.no_battery_connect));
        ivFaq.setVisibility(View.VISIBLE);
        // On Android 11 a missing location service blocks battery display, so the user is sent to
        // location settings; otherwise a help page explains it.
        llInformation.setOnClickListener(v -> {
            // Request code 4 is not one of the codes that onActivityResult handles, so nothing
            // runs when the user returns.
            if (PermissionManager.isLackLocServiceAndroid11(this)) {
                showToast(getString(R.string.lack_permission_location_service_11));
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 4);
            } else {
                WebActivity.launch(this, getString(R.string.url_cant_display_battery), "");
            }
        });
    }

    /**
     * Listens on LocalBroadcastManager for two actions: battery data, which goes to
     * updateDataView, and Bluetooth state, which goes to the switch below.
     */
    private void registerReceivers() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Both checks are plain ifs, not else-if, but one intent carries only one action,
                // so at most one branch runs.
                if (Constant.ACTION_DEVICE_INFO.equals(action)) {
                    HeadsetInfo headsetInfo = intent
                            .getParcelableExtra("deviceInfo");
                    updateDataView(headsetInfo);
                }
                if (Constant.ACTION_CONNECT_STATE.equals(action)) {
                    // When the extra is missing the state defaults to 3, the branch that closes
                    // the popup only on an address match.
                    int state = intent.getIntExtra("state", 3);
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // State values: 2 records the device and refreshes the name, 3 closes only for
                    // the tracked address, 4 always closes, 0 shows the no-Bluetooth text, and 6
                    // shows the loading-timeout text; any other value is ignored.
                    switch (state) {
                        case 2:
                            setNameAndCheckLackPermission(bluetoothDevice);
                            break;
                        case 3:
                            // A null device or a different address leaves the popup open, so
                            // disconnecting one device does not close a popup shown for another.
                            if (bluetoothDevice != null && bluetoothDevice.getAddress().equals(mBlueToothAddress)) {
                                finish();
                                // Cleared after finish so that a repeated broadcast for the same
                                // address cannot match again.
                                mBlueToothAddress = "";
                            }
                            break;
                        case 4:
                            finish();
                            break;
                        case 0:
                            showInfoViews(false, getResources().getString(R.string.no_bluetooth_not_description));
                            break;
                        case 6:
                            tvInformation.setText(R.string.battery_loading_out_of_time);
                            break;
                    }
                }
            }
        };
        // The filter must list both actions that onReceive checks; onDestroy unregisters the
        // receiver stored in broadcastReceiver.
        IntentFilter intentFilter = new IntentFilter(Constant.ACTION_DEVICE_INFO);
        intentFilter.addAction(Constant.ACTION_CONNECT_STATE);
        // The receiver is local to the app, so it only gets broadcasts sent through
        // LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Without the Bluetooth permission, the permission screen is opened and onActivityResult
     * resumes with doWhenBleOpen on RESULT_OK, or finishes on any other result.
     */
    private void openBle() {
        if (PermissionManager.isLackBluetoothPermission(this)) {
            PermissionManager.startPermissionActivity(this, 0, REQUEST_CODE_SCAN);
        } else {
            doWhenBleOpen();
        }
    }

    /**
     * 蓝牙开启之后,检查缺少的权限,并启动服务
     *
     */
    private void doWhenBleOpen() {
        // Passing null refreshes the name from the last connected headset without changing
        // mBlueToothAddress.
        setNameAndCheckLackPermission(null);
        permissionCheck();
    }

    private void permissionCheck() {
        startServiceAndReceiver();
    }

    /**
     * @param event 主题更改事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLayoutChangeEvent(ThemeChangeEvent event) {
        // A theme change rebuilds the whole activity, so every view and the popup path are set up
        // again from onCreate.
        recreate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceSelectEvent(DeviceSelectEvent event) {
        // Selecting another device type re-runs the popup choice with the config as now cached.
        selectHeadsetConfig = HeadsetUtil.refresh(selectHeadsetConfig);
        viewControl();
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_popup);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returning screen resumes a different step: the permission screen resumes Bluetooth
        // setup, settings rebinds the buttons and restarts the service, and login or renew
        // re-checks the popup view.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                doWhenBleOpen();
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_SETTINGS) {
            // The settings screen may have changed the popup config, so the click handlers are
            // rebound and the service is started again.
            initSetting();
            AppUtil.startService(this);
        } else if (requestCode == REQUEST_VIEW_STATE) {
            // After login or renewal, viewControl re-runs so checkViewState sees the new account
            // state.
            viewControl();
        }
    }

    /**
     * Renders one battery update: new-theme layouts get the data directly, and other layouts
     * choose an animated or static battery view, then adjust the buttons.
     */
    private void setData(HeadsetInfo headsetInfo) {
        if (startFromAuto) {
            UmEventUtil.customEvent("AndPods_Event_ViewPower");
        }

        // A new-theme device with an inflated theme view stops here, so none of the animation and
        // button logic below applies to it.
        if (selectHeadsetConfig.isNewTheme()) {
            if (themeInflateUtil != null) {
                themeInflateUtil.setHeadInfo(headsetInfo);
                return;
            }
        }
        // When animation is allowed the text row is hidden and the animation source is chosen in
        // this order: the custom style, then the reporting device's type, then the selected config
        // when headsetInfo is null.
        boolean allowAnimation = DisplayHelper.isAllowAnimation(currentPopupStyle, headsetInfo);
        if (allowAnimation) {
            findViewById(R.id.llInformation).setVisibility(View.GONE);
            IAnimationInfo animationInfo = null;
            // A custom style's animation overrides the device default even when headsetInfo names
            // another device type.
            if (currentPopupStyle != null) {
                animationInfo = currentPopupStyle.getHeadsetAnimationImage();
            } else {
                if (headsetInfo == null) {
                    animationInfo = selectHeadsetConfig.getDeviceConfig().getHeadsetGifStick();
                } else {
                    animationInfo = headsetInfo.getDeviceType().getDeviceConfig().getHeadsetGifStick();
                }
            }
            //耳机动画为空,以静态显示
            if (animationInfo != null) {
                popupAnimationDisplayHelper.setBatteryToAnimationView(headsetInfo, animationInfo);
            } else {
                popupAnimationDisplayHelper.setBatteryToStaticView(headsetInfo);
            }
        } else {
            // This branch dereferences headsetInfo, so it assumes a non-null update; a TWS device
            // also gets the left, right and case battery rows.
            boolean showCaseBatter = headsetInfo.getDeviceType().getDeviceConfig().isTWS();
            showInfoViews(showCaseBatter, "");
            // Only a super popup supplies its own static headset image; every other case uses the
            // device default inside the helper.
            if (currentPopupStyle != null && currentPopupStyle.isSuperPopup()) {
                popupAnimationDisplayHelper.setBatteryToStaticView(headsetInfo, currentPopupStyle.getHeadsetImageItem());
            } else {
                popupAnimationDisplayHelper.setBatteryToStaticView(headsetInfo);
            }
        }

        // The config is read fresh from the cache here rather than from systemConfig, so a change
        // saved since runOther takes effect.
        PopupConfig popupConfig = SystemUtil.getCacheConfig().getPopupConfig();
        if (popupConfig.isPopupBtnOne() || popupConfig.isPopupBtnTwo()) {
            if (!popupConfig.isPopupBtnOne()) {
                tvSetting.setVisibility(View.GONE);
            }
            if (!popupConfig.isPopupBtnTwo()) {
            }
        } else {
            tvSetting.setVisibility(View.GONE);
        }
        popupAnimationDisplayHelper.setViewDynamic(popupConfig);
    }

    /**
     * @param popupEnum 决定弹窗显示方式
     */
    private void setDisPlayView(PopupEnum popupEnum) {

        // STATIC and animated ANIMATION share the plain dark or light background; ANIMATION on a
        // device without animation falls through to the later branches, and with no custom style
        // that means the final default branch.
        if (popupEnum == PopupEnum.STATIC) {
            popupAnimationDisplayHelper.setViewToStaticView(selectHeadsetConfig, selectHeadsetConfig.getHeadsetImageItem());
            if (this.isNightMode()) {
                ivBackground.setImageResource(0);
                ivBackground.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupDark));
            } else {
                ivBackground.setImageResource(0);
                ivBackground.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupLight));
            }
            if (systemConfig.getPopupConfig().isPopupBtnOne()) {
                tvSetting.setVisibility(View.VISIBLE);
            }
            tvDeviceName.setVisibility(View.VISIBLE);
        } else if (popupEnum == PopupEnum.ANIMATION && selectHeadsetConfig.isAnimationDevice()) {
            // An animated popup first checks the account, which may cover the popup with the login
            // or renew overlay.
            this.checkViewState();
            popupAnimationDisplayHelper.setViewToAnimationView(
                    selectHeadsetConfig, selectHeadsetConfig.getDeviceConfig().getHeadsetGifStick()
            );
            if (this.isNightMode()) {
                ivBackground.setImageResource(0);
                ivBackground.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupDark));
            } else {
                ivBackground.setImageResource(0);
                ivBackground.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupLight));
            }
            if (systemConfig.getPopupConfig().isPopupBtnOne()) {
                tvSetting.setVisibility(View.VISIBLE);
            }
            tvDeviceName.setVisibility(View.VISIBLE);
        } else if (currentPopupStyle != null) {
            if (currentPopupStyle.isHeadsetAnimation()) {
                if (currentPopupStyle.isSuperPopup()) {
                    popupAnimationDisplayHelper.setViewToAnimationView(
                            selectHeadsetConfig, currentPopupStyle.getHeadsetAnimationImage()
                    );
                } else {
                    if (selectHeadsetConfig.isAnimationDevice()) {
                        popupAnimationDisplayHelper.setViewToAnimationView(
                                selectHeadsetConfig, selectHeadsetConfig.getDeviceConfig().getHeadsetGifStick()
                        );
                    } else {
                        popupAnimationDisplayHelper
                                .setViewToStaticView(selectHeadsetConfig, selectHeadsetConfig.getHeadsetImageItem());
                    }
                }
            } else {
                if (currentPopupStyle.isSuperPopup()) {
                    popupAnimationDisplayHelper.setViewToStaticView(selectHeadsetConfig, currentPopupStyle.getHeadsetImageItem());
                } else {
                    popupAnimationDisplayHelper.setViewToStaticView(selectHeadsetConfig, selectHeadsetConfig.getHeadsetImageItem());
                }
            }
        } else {
            // The default branch sets only the background color; unlike the branches above it
            // never clears ivBackground's image or shows the settings button.
            tvDeviceName.setVisibility(View.VISIBLE);
            //设置背景
            if (this.isNightMode()) {
                ivBackground.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupDark));
            } else {
                ivBackground.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupLight));
            }
            popupAnimationDisplayHelper.setViewToStaticView(selectHeadsetConfig, selectHeadsetConfig.getHeadsetImageItem());
        }

        // The second label uses "手动" when startFromAutoPopup is true; a device config without a
        // name source logs an empty suffix.
        MatomoLogUtil.even("default", "弹窗-" + (startFromAutoPopup ? "手动" : "自动"), "default-" + (selectHeadsetConfig.getDeviceConfig() != null ? selectHeadsetConfig.getDeviceConfig().getHeadsetName() : ""));
        // Every display path ends by showing the information row; showInfoViews or setData may
        // hide it again when battery data arrives.
        llInformation.setVisibility(View.VISIBLE);
    }

    /**
     * 设置设备名并判断权限
     *
     * @param connectedDevice 已连接的设备,可为空
     */
    private void setNameAndCheckLackPermission(@Nullable BluetoothDevice connectedDevice) {
        // A null device keeps any address already stored, so disconnect tracking still points at
        // the earlier device.
        if (connectedDevice != null) {
            mBlueToothAddress = connectedDevice.getAddress();
        }

        // Constant.isConnected is a shared flag; the name is set at once only when it says a
        // headset is connected, and the asynchronous proxy check below can set it again.
        HeadsetDataConfig headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
        // Both checks must pass: with no last-connected headset there is nothing to name, and
        // without the flag the name waits for the proxy result.
        if (headsetDataConfig != null && Constant.isConnected) {
            setDeviceName(headsetDataConfig);
            checkLocPermission();
        }
        //通过HEADSET代理检查最近连接的耳机是否处于连接状态
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(AppContext.getContext(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
                // This callback is asynchronous, so permission is checked again here before
                // getConnectedDevices is used.
                if (PermissionManager.isLackBluetoothPermission(MainActivity.this)) {
                    showToast(getString(R.string.allow_bluetooth_permission_content));
                    PermissionManager.startPermissionActivity(MainActivity.this, 0, REQUEST_CODE_SCAN);
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, bluetoothProfile);
                    return;
                }
                if (bluetoothProfile != null) {
                    //获取已连接的设备
                    List<BluetoothDevice> devices = bluetoothProfile.getConnectedDevices();
                    // A match against the last connected headset's address confirms it is
                    // connected over the HEADSET profile, and the name is refreshed.
                    for (BluetoothDevice device: devices) {
                        if (headsetDataConfig != null && headsetDataConfig.getHeadsetAddress().equals(device.getAddress())) {
                            setDeviceName(headsetDataConfig);
                            checkLocPermission();
                        }
                    }
                    // The proxy is closed after one query, so this listener does not keep the
                    // profile service bound.
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, bluetoothProfile);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }
        }, BluetoothProfile.HEADSET);
    }

    /**
     * Only new-theme layouts have the bottom bar from ThemeInflateUtil, and it gets the same
     * action as the settings text.
     */
    private void initListener() {
        if (selectHeadsetConfig.isNewTheme()) {
            if (themeInflateUtil != null) {
                themeInflateUtil.getLLBottom().setOnClickListener(v -> intent());
            }
        }
    }

    /**
     * Runs once after the first layout; the order matters because each step depends on the fields
     * that the step before it set.
     */
    private void runOther() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full width and content height make the bottom-anchored window span the screen instead of
        // using the theme's dialog width.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        // This must be read before initSetting, whose click handler branches on it.
        startFromAutoPopup = getIntent().getBooleanExtra("startFromAutoPopup", false);
        rlPopup.setOnFinishListener(() -> finish());
        tvInformation.setMovementMethod(LinkMovementMethod.getInstance());

        // resizeLayoutAndSetRound measures rlPopup, which is why this whole method waits for the
        // first layout.
        initSetting();
        displayHelper = new DisplayHelper();
        displayHelper.resizeLayoutAndSetRound(rlPopup);
        pvBackground.postInvalidate();

        //获取设备配置
        selectHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // Fallback order is the extra, then the last connected headset, then an UNKNOWN config, so
        // later code can rely on a non-null config.
        if (selectHeadsetConfig == null) {
            selectHeadsetConfig = HeadsetUtil.getLastConnectHeadset();
            //获取最后连接的设备信息失败,展示默认设备
            if (selectHeadsetConfig == null) {
                selectHeadsetConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
            }
        }
        // With random popup on, neither layout is chosen here; presenter.randomPopup and
        // queryThemeResult decide later.
        boolean randomPopup = systemConfig.getPopupConfig().isRandomPopup();
        if (!randomPopup) {
            // New-theme devices replace the user popup with the inflated theme stub; a ViewStub
            // can inflate only once, because it removes itself from the layout.
            if (selectHeadsetConfig.isNewTheme()) {
                clUserPopup.setVisibility(View.GONE);
                // The same stub is inflated in queryThemeResult, which skips inflation once
                // themeInflateUtil is set.
                ViewStub viewById = findViewById(R.id.theme_popup);
                View view = viewById.inflate();
                themeInflateUtil = new ThemeInflateUtil(this, view, selectHeadsetConfig);
                themeInflateUtil.setPopupWH(1, rlPopup);
            } else {
                clUserPopup.setVisibility(View.VISIBLE);
            }
        }
        // Must run after selectHeadsetConfig and themeInflateUtil are set, because it dispatches
        // on both.
        viewControl();
        //优先使用系统传递过来的连接设备信息
        BluetoothDevice bluetoothDevice = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A device in the launch intent marks the popup as auto-started, which enables auto-close
        // and the view-power event in updateDataView and setData.
        if (bluetoothDevice != null) {
            setNameAndCheckLackPermission(bluetoothDevice);
            startFromAuto = true;
        }
        // Starting the service and registering the receiver go through the permission check first,
        // so data broadcasts are received only after Bluetooth permission is granted.
        openBle();
        initListener();
    }

    /**
     * 展示弹窗
     */
    private void viewControl() {
        // If the random theme map is still empty, loading is triggered, but the check below reads
        // the map again right away; random mode is used only when it is already filled, otherwise
        // the selected config's own popup type is used.
        if (systemConfig.getPopupConfig().isRandomPopup() && ThemeHelper.codeMap().isEmpty()) {
            ThemeHelper.getThemeDataForRandom();
        }
        boolean randomPopup = systemConfig.getPopupConfig().isRandomPopup();
        if (randomPopup && !ThemeHelper.codeMap().isEmpty()) {
            presenter.randomPopup(selectHeadsetConfig);
        } else {
            // CUSTOM needs the stored style from the presenter, which answers through
            // onQueryPopupStyleSuccess or onQueryPopupStyleFail; any other type renders at once.
            PopupEnum popupEnum = selectHeadsetConfig.getPopupEnum();
            if (popupEnum == PopupEnum.CUSTOM) {
                presenter.queryMainPopupStyle(selectHeadsetConfig);
            } else {
                setDisPlayView(popupEnum);
            }
        }
        //设置弹窗按钮和名称移动到中心
        tvDeviceName.setGravity(Gravity.CENTER);
        //隐藏设置按钮
        findViewById(R.id.btnSetting).setVisibility(View.GONE);
        // The tooltip shows only when the flag is exactly 1 and the popup is the first activity;
        // tapping the device name sets the flag back to -1.
        int flag = (int) SPHelp.getUserParam("KEY_DIALOG_STYLE_TIP", -1);
        if (flag == 1) {
            if (SystemUtil.getCacheConfig().getFirstActivity() == FirstActivityEnum.POPUP) {
                ViewTooltip
                        .on(this, tvDeviceName)
                        .color(getResources().getColor(R.color.main_blue))
                        .autoHide(true, 3000)
                        .corner(30)
                        .position(ViewTooltip.Position.BOTTOM)
                        .text(getString(R.string.settings_name_center_tips))
                        .show();
            }
        }
    }

    /**
     * The theme is applied through the display helper to rlPopup; onQueryPopupStyleSuccess calls
     * this after the images are set up.
     */
    private void updateTheme(ThemeEnum theme) {
        popupAnimationDisplayHelper.updateTheme(this, theme, rlPopup);
    }

    /**
     * 注册广播并启动服务
     */
    private void startServiceAndReceiver() {
        // Registers the receiver before starting the service, so the first broadcasts from the
        // service are not missed.
        registerReceivers();
        AppUtil.startService(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes background video paused in onStop; getPlayer is null when no video was ever
        // started.
        SimpleExoPlayer player = (SimpleExoPlayer) pvBackground.getPlayer();
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing rather than releasing keeps the player for onResume; only onDestroy releases it.
        SimpleExoPlayer player = (SimpleExoPlayer) pvBackground.getPlayer();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released here, and the receiver is unregistered so broadcasts
        // no longer reach a destroyed activity.
        SimpleExoPlayer player = (SimpleExoPlayer) pvBackground.getPlayer();
        if (player != null) {
            player.stop();
            player.release();
        }
        // broadcastReceiver is null when permission was never granted, because then
        // registerReceivers never ran.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 检测扫描权限以及展示弹窗
     */
    public void checkLocPermission() {
        // Only shows the hint when scan permission is missing; the dialog logic itself is in
        // showHintDialog.
        if (PermissionManager.isLackScanPermission(this)) {
            showHintDialog();
        }
    }

    /**
     * The no-remind flag gates only the building of the dialog; once built in this activity, the
     * dialog is shown again on every call.
     */
    private void showHintDialog() {
        SystemConfig cache = SystemUtil.getCacheConfig();
        // Building is skipped when the user chose not to be reminded, and with no dialog built
        // nothing is shown.
        if (hintDialog == null && !cache.getNoRemindPopup()) {
            hintDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.title_dialog_tips))
                    .setContent(getString(R.string.connect_headset_no_permission))
                    .setOnSubmitClickListener(v -> {
                        hintDialog.dismiss();
                        PermissionManager.startPermissionActivity(MainActivity.this, false, 0);
                    }).create();
            // The three labels are not-remind, cancel and submit; the cancel listener below stores
            // the no-remind choice.
            hintDialog
                    .setButtonText(getString(R.string.dialog_not_remind), getString(R.string.dialog_cancel), getString(R.string.dialog_submit));
            // Saving the cached config makes the choice outlast this activity, so later popups
            // never build the dialog.
            hintDialog.setOnCancelClickListener(v -> {
                cache.setNoRemindPopup(true);
                SystemUtil.cacheConfig(cache);
            });
            hintDialog.setCenterButtonVisiblity(true);
            hintDialog.setOnCenterClickListener(v -> hintDialog.dismiss());
        }
        // Checked again because the block above may have skipped building it.
        if (hintDialog != null) {
            hintDialog.show();
        }
    }


    /**
     * @param openShowCaseBattery TWS耳机显示仓电量
     * @param informationText     显示文字兼做信息界面控制,空则显示耳机电量,否则显示文字电量
     */
    private void showInfoViews(boolean openShowCaseBattery, String informationText) {
        //informationText不为空,显示文字界面,否则显示电量界面
        if (TextUtils.isEmpty(informationText)) {
            //打开显示仓电量,显示仓电量界面,否则显示耳机电量
            if (openShowCaseBattery) {
                // Case battery mode shows the left, right and case rows; otherwise only the single
                // headset row is shown.
                findViewById(R.id.llInfoLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.llInfoRight).setVisibility(View.VISIBLE);
                findViewById(R.id.llInfoCenterCase).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llInfoHeadSet).setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not jump when
            // the text comes back.
            llInformation.setVisibility(View.INVISIBLE);

        } else {
            // Any non-empty text hides all four battery rows and shows the message instead, for
            // example the no-Bluetooth text from broadcast state 0.
            findViewById(R.id.llInfoLeft).setVisibility(View.INVISIBLE);
            findViewById(R.id.llInfoRight).setVisibility(View.INVISIBLE);
            findViewById(R.id.llInfoCenterCase).setVisibility(View.INVISIBLE);
            findViewById(R.id.llInfoHeadSet).setVisibility(View.INVISIBLE);
            llInformation.setVisibility(View.VISIBLE);
            tvInformation.setText(informationText);
        }
    }

    /**
     * Shows the style's background: video loops in the player, and GIF or image loads into
     * ivBackground; the headset panel then appears right away, or after a 500 ms fade when a MIME
     * type is set.
     */
    public void displayBackgroundSetting(CustomPopupImageInfo backgroundInfo) {
        // Video backgrounds loop forever (REPEAT_MODE_ALL), unlike the one-shot animation clips in
        // setUpImageItem.
        if (backgroundInfo.isVideo()) {
            VideoPlayerUtil.adjustTextureViewMatrix(pvBackground, backgroundInfo.getPath());
            MediaSource mediaSource = VideoPlayerUtil.buildMediaSourceAndSetFirstFrame(this, backgroundInfo.getPath(), ivBackground);
            playAnimation(mediaSource)
                    .setRepeatMode(Player.REPEAT_MODE_ALL);
        } else if (backgroundInfo.isGif()) {
            // Image and GIF backgrounds hide the headset panel here, and the MIME check below
            // brings it back.
            findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
            findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
            ImageLoadUtil.loadGif(backgroundInfo.getPath(), ivBackground);
        } else {
            findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
            findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
            ImageLoadUtil.loadImage(backgroundInfo.getPath(), ivBackground);
        }

        // An empty MIME type shows the headset panel at once with no fade; otherwise it fades in
        // after 500 ms, together with the name and the optional settings text.
        if (TextUtils.isEmpty(backgroundInfo.getMimeType())) {
            findViewById(R.id.rlHeadSet).setVisibility(View.VISIBLE);
            findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
        } else {
            // The delay is posted on a Handler created on the main thread, so the animations run
            // on the UI thread.
            new Handler().postDelayed(() -> {
                AnimationUtil.alphaAnimation(findViewById(R.id.rlHeadSet));
                AnimationUtil.popupAnimation(findViewById(R.id.vLayer));
                AnimationUtil.alphaAnimation(findViewById(R.id.tvDeviceName));
                if (systemConfig.getPopupConfig().isPopupBtnOne()) {
                    AnimationUtil.alphaAnimation(tvSetting);
                }
            }, 500L);
        }
    }

    /**
     * Returns the player that holds the source: a player that is already playing is reused with
     * the new source, while an idle one is released and replaced.
     */
    private SimpleExoPlayer playAnimation(MediaSource mediaSource) {

        // Each new source gets one fresh decoder retry.
        decoderRetries = 0;
        // A playing player is reused without adding new listeners, so only the listeners the
        // caller adds afterward see this source's events.
        if (pvBackground.getPlayer() != null) {
            if (pvBackground.getPlayer().isPlaying()) {
                pvBackground.setVisibility(View.VISIBLE);
                SimpleExoPlayer player = (SimpleExoPlayer) pvBackground.getPlayer();
                player.setMediaSource(mediaSource);
                player.prepare();
                return player;
            } else {
                // A paused or ended player is released before a new one is built, so two decoders
                // are never held at once.
                pvBackground.getPlayer().release();
            }
        }
        // The new player is attached to pvBackground right away, so the lifecycle methods can
        // reach it through getPlayer.
        SimpleExoPlayer simpleExoPlayer = VideoPlayerUtil.buildSimpleExoPlayer(this, mediaSource, false);
        pvBackground.setPlayer(simpleExoPlayer);
        // Retries a decoder error once by matching the error text, then releases; the listener
        // removes itself once playback starts, so later errors are left to listeners added by the
        // caller.
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Only errors whose text contains "MediaCodecVideoRenderer error" are retried;
                // every other error, or a second decoder error, releases the player.
                if (error.toString().contains("MediaCodecVideoRenderer error") && decoderRetries < 1) {
                    //解码器出错时重试一次
                    decoderRetries++;
                    simpleExoPlayer.prepare();
                } else {
                    simpleExoPlayer.release();
                }

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    simpleExoPlayer.removeListener(this);
                }
            }
        });
        // The first rendered frame swaps the first-frame image in ivBackground for the live video,
        // so no blank frame shows in between.
        simpleExoPlayer.addAnalyticsListener(new AnalyticsListener() {

            @Override
            public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
                pvBackground.setVisibility(View.VISIBLE);
                ivBackground.setVisibility(View.GONE);
            }
        });
        return simpleExoPlayer;
    }

    /**
     * Presenter callback for a CUSTOM style: stores it, applies account gating, builds the
     * background, then the headset view, then the theme.
     */
    @Override
    public void onQueryPopupStyleSuccess(PopupStyle popupStyle) {
        // Random mode may have left the user popup hidden, so it is shown again for a classic
        // style.
        if (clUserPopup.getVisibility() == View.GONE) {
            clUserPopup.setVisibility(View.VISIBLE);
        }
        this.currentPopupStyle = popupStyle;
        // The style takes the selected device's config, so setData and setDisPlayView see the
        // matching device data.
        this.currentPopupStyle.setDeviceConfig(selectHeadsetConfig.getDeviceConfig());
        // Only non-free styles check the account, which can cover the popup with the login or
        // renew overlay.
        if (!popupStyle.isFree()) {
            this.checkViewState();
        }
        findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
        findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
        // currentPopupStyle must be assigned before this call, because setUpImageItem ends in
        // setDisPlayView, which reads it.
        setUpImageItem(popupStyle);
        updateTheme(popupStyle.getTheme());
        MatomoLogUtil.even((TextUtils.isEmpty(popupStyle.getShareCode())) ? "自定义" : popupStyle.getTags(), "弹窗-" + (startFromAutoPopup ? "手动" : "自动"), popupStyle.getName());
    }

    /**
     * Presenter callback for a theme-based popup: inflates the theme stub once, then applies the
     * theme data.
     */
    @Override
    public void queryThemeResult(PopupThemeDO popupThemeDO) {
        // On the first call the stub is inflated and the theme is applied after the current
        // main-thread work, once the new view is attached; later calls apply the theme directly.
        if (this.themeInflateUtil == null) {
            clUserPopup.setVisibility(View.GONE);
            ViewStub viewById = findViewById(R.id.theme_popup);
            View view = viewById.inflate();
            themeInflateUtil = new ThemeInflateUtil(this, view, selectHeadsetConfig);
            themeInflateUtil.setPopupWH(1, rlPopup);
            // Posting to the new view delays setStyleTheme until that view has been added to the
            // hierarchy.
            view.post(new Runnable() {
                @Override
                public void run() {
                    themeInflateUtil.setStyleTheme(popupThemeDO);
                }
            });
        } else {
            this.themeInflateUtil.setStyleTheme(popupThemeDO);
        }
        // Tag values are joined with commas, for example {a:"x", b:"y"} gives "x,y"; null tags log
        // the literal "null".
        MatomoLogUtil.even(popupThemeDO.getTags() != null ? String.join(",", popupThemeDO.getTags().values()) : "null", "弹窗-" + (startFromAutoPopup ? "手动" : "自动"), popupThemeDO.getTitle());
    }

    /**
     * If the custom style cannot be loaded, the popup falls back to the static layout.
     */
    @Override
    public void onQueryPopupStyleFail() {
        this.setDisPlayView(PopupEnum.STATIC);
    }


    /**
     * Entry point for battery broadcasts; an auto-started popup also schedules its own close
     * before rendering.
     */
    public void updateDataView(HeadsetInfo headsetInfo) {
        if (startFromAuto) {
            SystemConfig cacheConfig = SystemUtil.getCacheConfig();
            // Stored values below 5 are multiplied by 5 and 5 becomes 3 seconds, while higher
            // values stay as they are: 2 gives 10 s, 5 gives 3 s, 7 gives 7 s and 0 gives no
            // close.
            int popupDelayClose = cacheConfig.getPopupConfig().getPopupDelayClose();
            if (popupDelayClose < 5) {
                popupDelayClose = cacheConfig.getPopupConfig().getPopupDelayClose() * 5;
            } else if (popupDelayClose == 5) {
                popupDelayClose = 3;
            }
            // Zero or negative delays schedule nothing, and every update schedules another close,
            // so the earliest pending one ends the popup.
            if (popupDelayClose > 0) {
                new Handler().postDelayed(() -> finish(), popupDelayClose * 1000L);
            }
        }
        // Rendering happens on every update, whether or not a close was scheduled.
        setData(headsetInfo);
    }

    /**
     * Opens settings for a result; if the settings screen already exists in the task, this popup
     * closes instead.
     */
    public void openSetting() {
        // Closing returns the user to the settings screen that already exists rather than opening
        // a second one.
        if (!AppUtil.isActivityActiveInBase(this, SettingActivity2.class.getName())) {
            SPHelp.setAppParam("first-install", false);
            UmEventUtil.eventModularClick(getString(R.string.event_click_setting), getPageName());
            // The first call in this activity goes through LauncherActivity with a bundle built
            // from loadAD; later calls open SettingActivity2 directly.
            if (loadAD) {
                Intent intent = new Intent(this, LauncherActivity.class);
                intent.putExtras(LauncherActivity.buildBundle(loadAD));
                this.startActivityForResult(intent, REQUEST_SETTINGS);
                // Cleared after the first launch, so returning and tapping again goes straight to
                // settings.
                loadAD = false;
            } else {
                this.startActivityForResult(new Intent(this, SettingActivity2.class), REQUEST_SETTINGS);
            }
        } else {
            finish();
        }
    }

    /**
     * Plays the style's animation clip once when it is a video, then moves on to the background;
     * non-video animations show the background right away, and the headset view is rendered at the
     * end.
     */
    public void setUpImageItem(PopupStyle popupStyle) {
        findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
        findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
        // The texture matrix follows the animation clip's path, so the merged source is scaled to
        // the first clip's size.
        if (popupStyle.getPopupAnimationInfo().isVideo()) {
            VideoPlayerUtil.adjustTextureViewMatrix(pvBackground, popupStyle.getPopupAnimationInfo().getPath());
            // With a video background both clips play from one merged source; when the merged
            // source moves from the animation to the background clip, the headset panel is
            // revealed.
            if (popupStyle.getBackgroundInfo().isVideo()) {
                // The first frame of the animation is placed in ivBackground until
                // onRenderedFirstFrame switches to the player.
                MediaSource mediaSource = VideoPlayerUtil.buildMergeMediaSourceAndSetFirstFrame(this, popupStyle.getPopupAnimationInfo().getPath(), popupStyle.getBackgroundInfo().getPath(), ivBackground);
                SimpleExoPlayer simpleExoPlayer = playAnimation(mediaSource);
                // Repeat is off, so the merged source plays once and the background clip is not
                // looped here.
                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        if (error.toString().contains("MediaCodecVideoRenderer error") && decoderRetries < 1) {
                            //解码器出错时重试一次
                            decoderRetries++;
                            simpleExoPlayer.prepare();
                        } else if (simpleExoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                            simpleExoPlayer.release();
                            displayBackgroundSetting(popupStyle.getBackgroundInfo());
                        }
                    }

                    // The first item transition marks the end of the animation clip; the listener
                    // removes itself so the reveal animations run only once.
                    @Override
                    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                        simpleExoPlayer.removeListener(this);
                        AnimationUtil.alphaAnimation(findViewById(R.id.rlHeadSet));
                        AnimationUtil.popupAnimation(findViewById(R.id.vLayer));
                        AnimationUtil.alphaAnimation(findViewById(R.id.tvDeviceName));
                        if (systemConfig.getPopupConfig().isPopupBtnOne()) {
                            AnimationUtil.alphaAnimation(tvSetting);
                        }
                    }
                });
            } else {
                // Without a video background only the animation clip plays, and
                // displayBackgroundSetting takes over when it ends.
                MediaSource mediaSource = VideoPlayerUtil.buildMediaSourceAndSetFirstFrame(this, popupStyle.getPopupAnimationInfo().getPath(), ivBackground);
                SimpleExoPlayer simpleExoPlayer = playAnimation(mediaSource);
                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        if (error.toString().contains("MediaCodecVideoRenderer error") && decoderRetries < 1) {
                            //解码器出错时重试一次
                            decoderRetries++;
                            simpleExoPlayer.prepare();
                        } else if (simpleExoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                            simpleExoPlayer.removeListener(this);
                            simpleExoPlayer.release();
                        }

                    }

                    // On STATE_ENDED the player view fades out and is released, then the
                    // background is shown; removing the listener first stops the release from
                    // firing it again.
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        if (state == Player.STATE_ENDED) {
                            simpleExoPlayer.removeListener(this);
                            if (pvBackground.getVisibility() == View.VISIBLE) {
                                AnimationUtil.alphaAnimationGone(pvBackground);
                            }
                            simpleExoPlayer.release();
                            displayBackgroundSetting(popupStyle.getBackgroundInfo());
                        }
                    }
                });
                // Repeat is set after the listener is added; with repeat off the clip reaches
                // STATE_ENDED, which triggers the handoff.
                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
        } else {
            // Non-video animations skip the player and go straight to the background.
            displayBackgroundSetting(popupStyle.getBackgroundInfo());
        }
        // CUSTOM matches neither STATIC nor ANIMATION, so setDisPlayView takes the
        // currentPopupStyle branch.
        setDisPlayView(PopupEnum.CUSTOM);
    }

    /**
     * Shows or hides the login and renew overlay from the cached account JSON: active and logged
     * in hides it, not logged in offers login, and logged in but inactive offers renewal.
     */
    private void checkViewState() {
        // With no cached account the default JSON parses as inactive, so the overlay is shown.
        String userInfo = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson = new Gson();
        // An empty stored string leaves the account inactive; any non-empty string is parsed by
        // Gson and replaces the default.
        if (!TextUtils.isEmpty(userInfo)) {
            accountInfo = gson.fromJson(userInfo, AccountInfo.class);
        }
        // Both flags must be true to hide the overlay; active without login still shows it.
        if (accountInfo.isActive() && accountInfo.isLogin()) {
            flUnlogin.setVisibility(View.GONE);
        } else {
            flUnlogin.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(v -> finish());
            // Both actions return with REQUEST_VIEW_STATE, and onActivityResult then re-runs
            // viewControl, which checks the account again.
            if (!accountInfo.isLogin()) {
                tvGoOn.setOnClickListener(v -> {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_VIEW_STATE);
                });
                ivStatus.setImageResource(R.mipmap.ic_login_status);
                tvTitle.setText(R.string.account_unlogin);
                tvGoOn.setText(R.string.pref_login_account);
            } else {
                // Login is present but the account is not active, so the button opens the renew
                // page instead of the login page.
                tvGoOn.setOnClickListener(v -> {
                    ProRightActivity.intentAct(MainActivity.this, MainActivity.this.getClass().getSimpleName(), REQUEST_VIEW_STATE);
                });
                ivStatus.setImageResource(R.mipmap.ic_vip_status);
                tvTitle.setText(R.string.vip_expired);
                tvGoOn.setText(R.string.text_renew);
            }
        }
    }
}
