/*
 * Drives the headset tab of the settings screen: it shows the selected headset's name, image,
 * connection state and battery levels, and routes taps to the per-feature settings activities.
 * onViewCreated runs initView, registerReceivers, initData, setListener and changeViewByHeadset in
 * that order, because later steps read the views and the BluetoothChatA2dpService that earlier
 * steps assign. Battery and link-state updates arrive through a LocalBroadcastManager receiver,
 * A2DP connection changes through the service's listener, and connect requests from elsewhere
 * through a RequestConnectEvent subscriber. The flags requestScan, clickConnect and onConnecting
 * are shared by these paths and decide which connection events change the UI.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AddHeadsetActivity;
import cn.galvito.andpodsop.activity.AssistantActivity;
import cn.galvito.andpodsop.activity.AutoAudioSettingActivity;
import cn.galvito.andpodsop.activity.AutoPopupSettingActivity;
import cn.galvito.andpodsop.activity.BrandListActivity;
import cn.galvito.andpodsop.activity.ControlSettingActivity;
import cn.galvito.andpodsop.activity.EQActivity;
import cn.galvito.andpodsop.activity.LocationActivity;
import cn.galvito.andpodsop.activity.MineThemeListActivity;
import cn.galvito.andpodsop.activity.NotificationSettingActivity;
import cn.galvito.andpodsop.activity.PermissionListActivity;
import cn.galvito.andpodsop.activity.PressControlSettingActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.activity.TTSSettingActivity;
import cn.galvito.andpodsop.activity.TapSettingActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.activity.WidgetSettingActivity2;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.AddTypeChooseDialog;
import cn.galvito.andpodsop.dialog.CollisionAPPDialog;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.ProtocolEnum;
import cn.galvito.andpodsop.entity.event.BlueConnectListener;
import cn.galvito.andpodsop.entity.event.RequestConnectEvent;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.BatteryUtil;
import cn.galvito.andpodsop.util.BluetoothChatA2dpService;
import cn.galvito.andpodsop.util.ConnectStateViewControl;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.UmEventUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Works without a presenter. The host activity must be SettingActivity2, because showHeadsetView
 * casts to it.
 */
public class HeadsetSettingFragment extends BaseFragment {

    /**
     * Built lazily by showHintDialog on the first failed connect and reused for every later
     * failure.
     */
    private HintDialog hintDialog;
    /**
     * Created on the first tap of the sound setting card, with the audio-effect activities found
     * at that moment; later taps reuse it with that same list.
     */
    private CollisionAPPDialog appDialog;

    public static final String KEY_START_FROM_HEADSETTYPE_RECOGNIZE = "startFromHeadsetType";
    /**
     * 设置中识别耳机
     */
    public static final String KEY_START_FROM_SETTING_RECOGNIZE = "startFromSettingsRecognize";
    /**
     * Request codes for startActivityForResult and the permission screen. Launches made through
     * getActivity() deliver their results to the host activity, not to this fragment.
     */
    public static final int REQUEST_HEADSET_TYPE = 66;
    public static final int REQUEST_REQUEST_DISCERN_HEADSET_TYPE = 77;
    public static final int REQUEST_CODE_SCAN = 102;
    public  static final int REQUEST_NOTIFICATION_SETTING=264;
    private static final int REQUEST_AUTO_OPEN_SETTING = 55;
    private static final int REQUEST_WIDGET_SETTING = 265;
    public static final int REQUEST_CODE_DEVICE_NAME = 153;
    private LinearLayout llAutoOpen,llWithoutHeadset,cvPopupCustom,llAudioSetting,llTTS,llBatteryView,llInfoRight,llInfoCase;
    private TextView tvHeadsetName,tvLeftBattery,tvRightBattery,tvCaseBattery;
    /**
     * Last HeadsetInfo received on the data broadcast, null until the first one arrives;
     * changeHeadsetView compares its headset type with the selected config to decide whether the
     * battery panel is stale.
     */
    private HeadsetInfo currentHeadsetInfo;
    /**
     * Set when the selected headset reports STATE_CONNECTING after a connect tap; a DISCONNECTED
     * event while it is set is treated as a failed attempt and shows the hint dialog.
     */
    private boolean onConnecting;
    private FrameLayout cvSoundSetting, flWithoutHeadsetTitle;
    private RelativeLayout rlHeadsetTitle;
    private BluetoothChatA2dpService bluetoothChatA2dpService;
    private LinearLayout llHeadsetBattery,llInformation;
    private ImageView imgVolumeControl, imgNoLocPermission, imgSetting;
    private LinearLayout llNotifySetting;
    private LinearLayout llWidgetSetting;
    private ImageView ivLeft,ivRight,ivHeadset,ivBatteryLeft,ivBatteryRight,ivBatteryCase, ivFaq, ivLeftFlat;
    private BroadcastReceiver broadcastReceiver;
    private ConnectStateViewControl connectStateViewControl;
    /**
     * True after a RequestConnectEvent, so every A2DP state change is forwarded as a
     * BlueConnectListener event; onResume sets it back to false.
     */
    private boolean requestScan = false;
    /**
     * True only after the connect button on the state view is tapped; while it is false the
     * connection listener leaves the UI alone, and requestConnect clears it.
     */
    private boolean clickConnect = false;
    private LinearLayout llTapSettings;
    private AddTypeChooseDialog addTypeChooseDialog;
    private LinearLayout llLocation;
    public static HeadsetSettingFragment newInstance() {
        HeadsetSettingFragment headsetSettingFragment = new HeadsetSettingFragment();
        return headsetSettingFragment;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_headset_setting, container, false);
    }

    /**
     * Switches between the no-headset layout and the headset layout depending on whether a headset
     * config is selected. The guard returns when the fragment is detached or initView has not run
     * yet, since the views would still be null. In the empty case the add-headset row also gets
     * its click listener, which sends the user to the permission screen when scan permission is
     * missing and otherwise offers the add-type dialog.
     */
    private void changeViewByHeadset(){
        boolean isNoHeadset = HeadsetUtil.getsSelectHeadsetDataConfig() == null;
        if (!isAdded() || rlHeadsetTitle == null) {
            return;
        }
        if (isNoHeadset) {
            // A page-view event is logged each time the empty state is shown, so calling this
            // repeatedly logs repeatedly.
            UmEventUtil.eventPageView(AppContext.getContext().getString(R.string.event_headset_none),getPageName());
            rlHeadsetTitle.setVisibility(View.GONE);
            flWithoutHeadsetTitle.setVisibility(View.VISIBLE);
            llHeadsetBattery.setVisibility(View.GONE);
            llWithoutHeadset.setVisibility(View.VISIBLE);
            llWithoutHeadset.setOnClickListener(v -> {
                UmEventUtil.eventModularClick(AppContext.getContext().getString(R.string.event_click_add_headset),getPageName());
                if (PermissionManager.isLackScanPermission(getActivity())) {
                    Toast.makeText(getActivity(), AppContext.getContext().getString(R.string.permission_lack_hint), Toast.LENGTH_SHORT).show();
                    PermissionManager.startPermissionActivity(getActivity(), 0,HeadsetSettingFragment.REQUEST_CODE_SCAN);
                } else {
                    showAddTypeChooseDialog();
                }
            });
        } else {
            llWithoutHeadset.setVisibility(View.GONE);
            rlHeadsetTitle.setVisibility(View.VISIBLE);
            flWithoutHeadsetTitle.setVisibility(View.GONE);
            llHeadsetBattery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 连接到设备
     * @param headsetDataBean
     */
    private void connectToDevice(HeadsetDataConfig headsetDataBean) {
        // Bluetooth permission is checked first; without it the permission screen opens with
        // REQUEST_CODE_SCAN and no connection is attempted.
        if (PermissionManager.isLackBluetoothPermission(getActivity())){
            PermissionManager.startPermissionActivity(getActivity(), 0, REQUEST_CODE_SCAN);
            showToast(getString(R.string.lack_bluetooth_permission));
            return;
        }
        BluetoothDevice bluetoothDevice = headsetDataBean.getBluetoothDevice();
        // Only a bonded device is connected over A2DP; an unbonded or absent BluetoothDevice means
        // the headset has to be paired again.
        if (bluetoothDevice != null && bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            bluetoothChatA2dpService.connectA2dp(headsetDataBean.getBluetoothDevice());
        } else {
            showToast(getString(R.string.headset_un_bonded));
            // APPLE and MTK protocol headsets go straight to the scan-and-pair screen; every other
            // protocol lets the user choose between scan pairing and the brand list.
            if (headsetDataBean.getHeadsetEnum().getProtocolEnum() == ProtocolEnum.APPLE || headsetDataBean.getHeadsetEnum().getProtocolEnum() == ProtocolEnum.MTK){
                startAddHeadset();
                return;
            }
            showAddTypeChooseDialog();
        }
    }


    /**
     * Fills the header from a headset config. The A2DP service singleton is fetched before any
     * early return, so setListener can use it even when no headset is selected. It then sets the
     * name, the in-ear or volume image and the connect-state view. initView must have run first,
     * since connectStateViewControl and llHeadsetState are created there.
     */
    private void initData(HeadsetDataConfig headsetDataBean) {
        bluetoothChatA2dpService = BluetoothChatA2dpService.getInstance();
        // With auto popup on and the play-top permission present, the background-start permission
        // check runs; its result is not used here.
        if (SystemUtil.getCacheConfig().getPopupConfig().isAutoPopup() && !PermissionManager.lackPlayTopPermission(getActivity())) {
            PermissionManager.lackBackgroundStartPermission(getActivity());
        }
        if (headsetDataBean == null || ivHeadset == null) return;
        // Without BLE scan permission the cached name is shown instead of getHeadsetName.
        if (PermissionManager.isLackBleScanPermission(getActivity())){
            tvHeadsetName.setText(headsetDataBean.getHeadsetNameCache());
        }else {
            tvHeadsetName.setText(headsetDataBean.getHeadsetName());
        }
        // A headset that is not connected never keeps a battery panel left over from an earlier
        // state.
        if (headsetDataBean.getConnectState() != BluetoothProfile.STATE_CONNECTED) {
            llBatteryView.setVisibility(View.GONE);
        }
        if (headsetDataBean.getHeadsetEnum().isInEarDetect()) {
            imgVolumeControl.setImageResource(R.drawable.text_in_ear_check);
        } else {
            imgVolumeControl.setImageResource(R.drawable.text_volume_control);
        }
        // Connected with Constant.outOfTime set shows the timed-out view and the information row;
        // connected otherwise shows the fetching-battery view; any other state resets to the
        // default connect view and hides the information row.
        if (headsetDataBean.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
            if (Constant.outOfTime) {
                llHeadsetState.setVisibility(View.VISIBLE);
                connectStateViewControl.setViewOutOfTime();
                llInformation.setVisibility(View.VISIBLE);
            } else {
                connectStateViewControl.setViewGetBattery();
            }
        } else {
            connectStateViewControl.setViewDefault();
            llHeadsetState.setVisibility(View.VISIBLE);
            llInformation.setVisibility(View.GONE);
        }
        // changeHeadsetView then hides the battery panel when the last received info belongs to a
        // different headset type.
        changeHeadsetView(headsetDataBean);

    }

    /**
     * Container of the connect-state widgets; shown while there is no battery reading, and hidden
     * by updateDataView once battery values are displayed.
     */
    private LinearLayout llHeadsetState;
    /**
     * The left icon opens the host activity's headset switch popup; the right icon opens the
     * permission list with REQUEST_AUTO_OPEN_SETTING.
     */
    private void initTitleBar(View view) {
        tvHeadsetName = view.findViewById(R.id.tvHeadsetName);
        ivLeft = view.findViewById(R.id.ivLeft);
        ivRight = view.findViewById(R.id.ivRight);
        ivLeft.setImageResource(R.drawable.icon_left_more);
        ivLeft.setOnClickListener(v -> {
            showHeadsetView(v);
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(getActivity(), PermissionListActivity.class),REQUEST_AUTO_OPEN_SETTING);
            }
        });
    }

    /**
     * Binds every view the fragment uses; it must run before initData and setListener, which
     * dereference these fields. ConnectStateViewControl wraps llHeadsetState, so it can only be
     * built after that view is found.
     */
    private void initView(View view) {
        llAutoOpen = view.findViewById(R.id.rlAutoPopup);
        cvPopupCustom = view.findViewById(R.id.cvPopupCustom);
        cvSoundSetting = view.findViewById(R.id.cvSoundSetting);
        llWithoutHeadset = view.findViewById(R.id.llWithoutHeadset);
        rlHeadsetTitle = view.findViewById(R.id.rlHeadsetTitle);
        flWithoutHeadsetTitle = view.findViewById(R.id.flWithoutHeadsetTitle);
        llHeadsetBattery = view.findViewById(R.id.llHeadsetBattery);
        llTTS = view.findViewById(R.id.llTTS);
        llAudioSetting = view.findViewById(R.id.llAudioSetting);
        ivHeadset = view.findViewById(R.id.ivHeadset);
        tvLeftBattery = view.findViewById(R.id.tvLeftBattery);
        tvRightBattery = view.findViewById(R.id.tvRightBattery);
        tvCaseBattery = view.findViewById(R.id.tvCaseBattery);
        llBatteryView = view.findViewById(R.id.llBatteryView);
        llInformation = view.findViewById(R.id.llInformation);
        llInfoRight = view.findViewById(R.id.llInfoRight);
        llInfoCase = view.findViewById(R.id.llInfoCase);
        ivBatteryLeft = view.findViewById(R.id.ivBatteryLeft);
        ivBatteryRight = view.findViewById(R.id.ivBatteryRight);
        ivBatteryCase = view.findViewById(R.id.ivBatteryCase);
        llNotifySetting = view.findViewById(R.id.llNotifySetting);
        llTapSettings = view.findViewById(R.id.llTapSettings);
        llLocation = view.findViewById(R.id.llLocation);
        llWidgetSetting = view.findViewById(R.id.llWidgetSetting);
        ivFaq = view.findViewById(R.id.ivFaq);

        llHeadsetState = view.findViewById(R.id.llHeadsetState);
        ivLeftFlat = view.findViewById(R.id.ivLeftFlat);

        imgSetting = view.findViewById(R.id.img_setting);
        imgVolumeControl = view.findViewById(R.id.img_volume_control);
        imgNoLocPermission = view.findViewById(R.id.imgNoLocPermission);

        connectStateViewControl = new ConnectStateViewControl(llHeadsetState);

        initTitleBar(view);
    }

    /**
     * Loads the config's display image and hides the battery panel when no HeadsetInfo has been
     * received yet or the last one is for another HeadsetEnum, so switching headsets never shows
     * the previous headset's numbers. The panel becomes visible again only through updateDataView.
     */
    public  void changeHeadsetView(HeadsetDataConfig headsetDataConfig){
        ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), ivHeadset);
        if (currentHeadsetInfo == null || headsetDataConfig.getHeadsetEnum() != currentHeadsetInfo.getDeviceType().getHeadsetEnum()){
            llBatteryView.setVisibility(View.GONE);
        }

    }

    /**
     * Wires all click handlers and the A2DP connection listener. It relies on initView for the
     * views and on initData for bluetoothChatA2dpService. Most handlers read the selected headset
     * at click time rather than at wiring time, so a change of selection needs no rewiring.
     */
    private void setListener() {
        ivFaq.setOnClickListener(v -> {
            WebActivity.launch(getActivity(), getString(R.string.url_case_battery_faq), "");
        });
        llAutoOpen.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AutoPopupSettingActivity.class);
            intent.putExtras(AutoPopupSettingActivity.buildBundle(HeadsetUtil.getsSelectHeadsetDataConfig()));
            getActivity().startActivityForResult(intent, REQUEST_AUTO_OPEN_SETTING);
        });
        llAudioSetting.setOnClickListener(v -> {
            // Audio and control settings refuse to open without a selected headset, while the
            // auto-popup and notification entries pass the current selection as it is.
            if (HeadsetUtil.getsSelectHeadsetDataConfig() == null) {
                showToast(getString(R.string.headset_cant_use));
                return;
            }
            Intent intent = new Intent(getActivity(), AutoAudioSettingActivity.class);
            intent.putExtras(AutoAudioSettingActivity.buildBundle(HeadsetUtil.getsSelectHeadsetDataConfig()));
            getActivity().startActivityForResult(intent, REQUEST_HEADSET_TYPE);
        });
        llNotifySetting.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), NotificationSettingActivity.class);
            intent.putExtras(NotificationSettingActivity.buildBundle(HeadsetUtil.getsSelectHeadsetDataConfig()));
            getActivity().startActivityForResult(intent, REQUEST_NOTIFICATION_SETTING);
        });
        llWidgetSetting.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WidgetSettingActivity2.class);
            // Widget settings substitute a config of HeadsetEnum.UNKNOWN when nothing is selected,
            // so that screen always receives a config.
            intent.putExtras(WidgetSettingActivity2.buildBundle(HeadsetUtil.getsSelectHeadsetDataConfig() == null ? new HeadsetDataConfig(HeadsetEnum.UNKNOWN) : HeadsetUtil.getsSelectHeadsetDataConfig()));
            getActivity().startActivityForResult(intent, REQUEST_WIDGET_SETTING);
        });
        // A tap on the connect button marks the attempt as user initiated, which is what lets the
        // connection listener update the state view.
        connectStateViewControl.setOnConnectClickListener(v -> {
            clickConnect = true;
            connectToDevice(HeadsetUtil.getsSelectHeadsetDataConfig());
        });
        // Receives A2DP state changes for any device. Forwarding to EventBus depends only on
        // requestScan and happens before the clickConnect check, so requested connects still reach
        // subscribers without changing this view.
        bluetoothChatA2dpService.setOnConnectionListener((device, flag) -> {
            if (requestScan) {
                LogUtil.d("=======连接状态,state=" + flag);
                EventBus.getDefault().post(new BlueConnectListener(device, flag));
            }
            if (!clickConnect) {
                return;
            }

            // Each state is applied only when the device address equals the selected headset's
            // address. Example: after a tap, CONNECTING sets onConnecting and the connecting view;
            // a following DISCONNECTED resets the view and, because onConnecting is set, shows the
            // connection-failed dialog once; a CONNECTED instead switches to fetching battery and
            // clears the flag.
            switch (flag) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    if (device != null && HeadsetUtil.getsSelectHeadsetDataConfig() != null) {
                        if (HeadsetUtil.getsSelectHeadsetDataConfig().getHeadsetAddress().equals(device.getAddress())) {
                            connectStateViewControl.setViewDefault();
                            if (onConnecting) {
                                // The dialog needs an attached fragment for its activity and
                                // strings; the flag is cleared either way, so the dialog appears
                                // at most once per attempt.
                                if (isAdded()) {
                                    showHintDialog();
                                }
                                onConnecting = false;
                            }
                        }
                    }
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    if (device != null && HeadsetUtil.getsSelectHeadsetDataConfig() != null) {
                        if (HeadsetUtil.getsSelectHeadsetDataConfig().getHeadsetAddress().equals(device.getAddress())) {
                            onConnecting = true;
                            connectStateViewControl.setViewConnecting();
                        }
                    }
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    if (device != null && HeadsetUtil.getsSelectHeadsetDataConfig() != null) {
                        if (HeadsetUtil.getsSelectHeadsetDataConfig().getHeadsetAddress().equals(device.getAddress())) {
                            connectStateViewControl.setViewGetBattery();
                            onConnecting = false;
                        }
                    }
                    break;
            }
        });
        connectStateViewControl.setOnBatteryFaqClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.launch(getActivity(), getString(R.string.url_cant_display_battery), "");
            }
        });
        llTTS.setOnClickListener(v -> {
            Intent autoOpenIntent = new Intent(getActivity(), TTSSettingActivity.class);
            getActivity().startActivityForResult(autoOpenIntent, REQUEST_HEADSET_TYPE);
        });

        cvPopupCustom.setOnClickListener(v -> {
            MineThemeListActivity.intent(getActivity(), MineThemeListActivity.buildBundle(HeadsetUtil.getsSelectHeadsetDataConfig()));
        });

        cvSoundSetting.setOnClickListener(v -> {
            // When AppUtil.findAudioEffectActivities returns an empty list, EQActivity opens
            // directly; otherwise a warning dialog listing those apps comes first.
            ArrayList<ResolveInfo> activities = AppUtil.findAudioEffectActivities(requireActivity());
            if (activities.isEmpty()) {
                Intent intent = new Intent(getActivity(), EQActivity.class);
                requireActivity().startActivity(intent);
            } else {
                if (appDialog == null) {
                    appDialog = new CollisionAPPDialog(requireActivity(), activities);
                }
                appDialog.show();
                // Texts and buttons are set after show and only while the dialog is showing;
                // submit just closes it, while the cancel button closes it and continues to
                // EQActivity.
                if (appDialog.isShowing()) {
                    appDialog.setTitleText("警告");
                    appDialog.setContentText("您的设备上安装了音效APP，建议你卸载或禁用后再使用EQ音效功能，以避免功能冲突。");
                    appDialog.setSubmitClickListener(v1 -> {
                        appDialog.dismiss();
                    });
                    appDialog.setCancelClickListener(v1 -> {
                        appDialog.dismiss();
                        Intent intent = new Intent(getActivity(), EQActivity.class);
                        requireActivity().startActivity(intent);
                    });
                    appDialog.setCancelText("继续使用EQ音效功能");
                    appDialog.setSubmitText(getString(R.string.dialog_submit));
                }
            }

        });
        imgSetting.setOnClickListener(v -> {
            getActivity().startActivityForResult(new Intent(getActivity(), PermissionListActivity.class), REQUEST_AUTO_OPEN_SETTING);
        });
        llTapSettings.setOnClickListener(v -> {
            if (HeadsetUtil.getsSelectHeadsetDataConfig() == null) {
                showToast(getString(R.string.headset_cant_use));
                return;
            }
            HeadsetEnum headsetEnum = HeadsetUtil.getsSelectHeadsetDataConfig().getHeadsetEnum();
            // The press list is checked before the tap list, so a headset in both opens
            // PressControlSettingActivity; a headset in neither gets the generic
            // ControlSettingActivity.
            if (Arrays.asList(HeadsetEnum.pressControlEnum).contains(headsetEnum)) {
                //支持按压的耳机
                Intent intent = new Intent(getActivity(), PressControlSettingActivity.class);
                intent.putExtras((PressControlSettingActivity.buildBundle(HeadsetUtil.getsSelectHeadsetDataConfig())));
                getActivity().startActivity(intent);
            } else if (Arrays.asList(HeadsetEnum.tapControlEnum).contains(headsetEnum)) {
                Intent intent = new Intent(getActivity(), TapSettingActivity.class);
                intent.putExtras((TapSettingActivity.buildBundle(HeadsetUtil.getsSelectHeadsetDataConfig())));
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ControlSettingActivity.class);
                intent.putExtras((ControlSettingActivity.buildBundle(HeadsetUtil.getsSelectHeadsetDataConfig())));
                getActivity().startActivity(intent);
            }
        });

        llLocation.setOnClickListener(v -> LocationActivity.intent(requireActivity()));
        requireView().findViewById(R.id.llAssistant).setOnClickListener(v -> {
            if (HeadsetUtil.getsSelectHeadsetDataConfig() == null) {
                showToast(getString(R.string.headset_cant_use));
                return;
            }
            startActivity(new Intent(getActivity(), AssistantActivity.class).putExtras(AssistantActivity.buildBundle(HeadsetUtil.getsSelectHeadsetDataConfig())));
        });
    }

    /**
     * Started from the host activity, like the other launches here, so the pair result reaches
     * SettingActivity2's onActivityResult.
     */
    private void startHeadsetBind() {
        getActivity().startActivityForResult(new Intent(getActivity(), BrandListActivity.class), SettingActivity2.REQUEST_CODE_PAIR_HEADSET);
    }

    /**
     * The dialog and its two listeners are built once; scan add leads to startAddHeadset and
     * common add to the brand list.
     */
    private void showAddTypeChooseDialog() {
        if (addTypeChooseDialog == null) {
            addTypeChooseDialog = new AddTypeChooseDialog(getActivity());
            addTypeChooseDialog.setOnScanAddClickListener(view -> startAddHeadset());
            addTypeChooseDialog.setOnCommonAddClickListener(view -> startHeadsetBind());
        }
        addTypeChooseDialog.show();
    }

    /**
     * 跳转到配对耳机界面 扫描配对
     */
    private void startAddHeadset() {
        // Marks the launch as coming from settings through KEY_START_FROM_SETTING_RECOGNIZE; the
        // result goes to the host activity under REQUEST_CODE_PAIR_HEADSET.
        Intent intent = new Intent(getActivity(), AddHeadsetActivity.class);
        intent.putExtra(KEY_START_FROM_SETTING_RECOGNIZE, true);
        getActivity().startActivityForResult(intent, SettingActivity2.REQUEST_CODE_PAIR_HEADSET);
    }

    /**
     * Casts the host to SettingActivity2; any other host makes this throw ClassCastException.
     */
    private void showHeadsetView(View view) {
        ((SettingActivity2) getActivity()).showHeadsetPopup(view);
    }

    /**
     * Listens on the local broadcast manager for two actions: the data action carries a
     * HeadsetInfo to display, and the bluetoothstate action carries a state code and a device. An
     * absent state extra is read as 3. The receiver is kept in broadcastReceiver so that onDestroy
     * can unregister it.
     */
    private void registerReceivers(){
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Constant.ACTION_DEVICE_INFO)){
                    // The info is stored before it is displayed so that changeHeadsetView can
                    // later compare headset types.
                    currentHeadsetInfo = intent.getParcelableExtra("deviceInfo");
                    updateDataView(currentHeadsetInfo);
                }
                if (action.equals(Constant.ACTION_CONNECT_STATE)){
                    int state = intent.getIntExtra("state", 3);
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    switch (state){
                        // State 3 hides the battery panel only when the device matches the
                        // selected headset; state 4 hides it and resets the connect view whatever
                        // the device.
                        case 3:
                            if (device != null && HeadsetUtil.getsSelectHeadsetDataConfig() != null && device.getAddress().equals(HeadsetUtil.getsSelectHeadsetDataConfig().getHeadsetAddress())) {
                                llBatteryView.setVisibility(View.GONE);
                            }
                            break;
                        case 4:
                            llBatteryView.setVisibility(View.GONE);
                            connectStateViewControl.setViewDefault();
                            break;
                        case 6:
                            // battery data timed out while still connected
                            if (HeadsetUtil.getsSelectHeadsetDataConfig() != null){
                                if (HeadsetUtil.getsSelectHeadsetDataConfig().getConnectState() == BluetoothProfile.STATE_CONNECTED){
                                    llInformation.setVisibility(View.VISIBLE);
                                    connectStateViewControl.setViewOutOfTime();
                                    // The information row gets its battery FAQ link only on this
                                    // path; initData just makes the row visible.
                                    llInformation.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WebActivity.launch(getActivity(), getString(R.string.url_cant_display_battery), "");
                                        }
                                    });
                                }
                            }
                            break;
                    }
                }
            }

        };
        IntentFilter intentFilter = new IntentFilter(Constant.ACTION_DEVICE_INFO);
        intentFilter.addAction(Constant.ACTION_CONNECT_STATE);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Reuses one dialog that has only the go-next button; its title and content are set again on
     * each call before it is shown.
     */
    private void showHintDialog() {
        if (hintDialog == null && getActivity() != null) {
            hintDialog = new HintDialog(getActivity());
            hintDialog.setButtonText("", AppContext.getContext().getResources().getString(R.string.text_go_next));
            hintDialog.setCancelButtonVisible(false);
            hintDialog.setOnSubmitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.dismiss();
                }
            });
        }
        hintDialog.setTitle(getString(R.string.connection_fail));
        hintDialog.setContent(getString(R.string.connection_fail_content));
        hintDialog.show();
    }

    /**
     * Shows battery values only when the info's HeadsetEnum index matches the selected headset and
     * that headset is connected; every other case hides the battery panel. A TWS headset shows
     * left, right and case values; a non-TWS one shows a single value in the left slot, taken from
     * getRight.
     */
    private void updateDataView(HeadsetInfo headsetInfo) {
        if (headsetInfo != null && HeadsetUtil.getsSelectHeadsetDataConfig() != null) {
            if (headsetInfo.getDeviceType().getHeadsetEnum().getIndex() == HeadsetUtil.getsSelectHeadsetDataConfig().getHeadsetEnum().getIndex()) {
                if (HeadsetUtil.getsSelectHeadsetDataConfig().getConnectState() == BluetoothProfile.STATE_CONNECTED){
                    //显示电量图
                    llBatteryView.setVisibility(View.VISIBLE);
                    llHeadsetState.setVisibility(View.GONE);
                }else {
                    llBatteryView.setVisibility(View.GONE);
                    return;
                }
                if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
                    llInfoRight.setVisibility(View.VISIBLE);
                    llInfoCase.setVisibility(View.VISIBLE);
                    ivLeftFlat.setImageResource(R.drawable.ic_l);

                    int leftBattery = headsetInfo.getLeft().getBattery();
                    ivBatteryLeft.setImageResource(BatteryUtil.getBatteryImage(headsetInfo.getLeft()));
                    // A value of 0 or below prints a dash. Example: left 80 formats
                    // R.string.battery_left with "80", while left 0 shows "-".
                    if (leftBattery > 0) {
                        tvLeftBattery.setText(getString(R.string.battery_left, "" + leftBattery));
                    } else {
                        tvLeftBattery.setText("-");
                    }

                    int rightBatteryValue = headsetInfo.getRight().getBattery();
                    ivBatteryRight.setImageResource(BatteryUtil.getBatteryImage(headsetInfo.getRight()));
                    if (rightBatteryValue > 0) {
                        tvRightBattery.setText(getString(R.string.battery_case, "" + rightBatteryValue));
                    } else {
                        tvRightBattery.setText("-");
                    }

                    ivBatteryCase.setImageResource(BatteryUtil.getBatteryImage(headsetInfo.getCaseDevice()));
                    int caseBatteryValue = headsetInfo.getCaseDevice().getBattery();
                    // A case reading of 0 or less shows the FAQ icon beside it; a positive reading
                    // hides the icon.
                    if (caseBatteryValue > 0) {
                        tvCaseBattery.setText(getString(R.string.battery_case, "" + caseBatteryValue));
                        ivFaq.setVisibility(View.GONE);
                    } else {
                        tvCaseBattery.setText("-");
                        ivFaq.setVisibility(View.VISIBLE);
                    }
                } else {
                    llInfoRight.setVisibility(View.GONE);
                    llInfoCase.setVisibility(View.GONE);

                    ivLeftFlat.setImageResource(R.drawable.ic_headset_comon_flat);
                    int leftBatteryValue = headsetInfo.getRight().getBattery();
                    ivBatteryLeft.setImageResource(BatteryUtil.getBatteryImage(headsetInfo.getRight()));
                    if (leftBatteryValue > 0) {
                        tvLeftBattery.setText(getString(R.string.battery_left, "" + leftBatteryValue));
                    } else {
                        tvLeftBattery.setText("-");
                    }
                }
            } else {
                llBatteryView.setVisibility(View.GONE);
            }
        } else {
            llBatteryView.setVisibility(View.GONE);
        }
    }

    /**
     * The broadcast receiver and the EventBus subscription are released here rather than in
     * onDestroyView, so they span the whole fragment lifetime, not just the view's.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(broadcastReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * The A2DP service's onDestroy is called together with the view, since the listener set in
     * setListener refers to this view's controls.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bluetoothChatA2dpService.onDestroy();
    }



    /**
     * Clears requestScan so that only requests made after returning are forwarded, then decides
     * the location warning icon. It is shown only for a logged-in active account with at least one
     * cached headset config, when more than 604800000 ms (seven days) have passed since
     * location_hint_time and location permission is missing. Example: with the default 0 in
     * effect, the elapsed value equals the current epoch time, so the permission check always
     * runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestScan = false;
        imgNoLocPermission.setVisibility(View.GONE);
        if (AccountManager.getInstance().checkIsLogin()) {
            if (AccountManager.getInstance().getAccountInfoFromCache().active) {
                if (!HeadsetUtil.getCacheHeadsetConfigs().isEmpty()){
                    long time = (long) SPHelp.getAppParam("location_hint_time", 0L);
                    long l = System.currentTimeMillis() - time;
                    if (l > 604800000L) {
                        if (PermissionManager.isLackLocationNeedPermission(requireActivity()))
                            imgNoLocPermission.setVisibility(View.VISIBLE);
                        else
                            imgNoLocPermission.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public String getPageName() {
        return AppContext.getContext().getString(R.string.page, AppContext.getContext().getString(R.string.headset));
    }

    /**
     * Order matters: views are bound first, then the receiver is registered, the service fetched
     * and the header filled, the listeners wired, and finally the headset or empty layout chosen.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        registerReceivers();
        initData(HeadsetUtil.getsSelectHeadsetDataConfig());
        setListener();
        changeViewByHeadset();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread for a RequestConnectEvent. It turns on forwarding of connection
     * states and clears clickConnect, so this attempt is reported to subscribers but does not
     * drive the state view or the failure dialog. The event's config is used when present,
     * otherwise the selected headset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestConnect(RequestConnectEvent event) {
        if (event == null) {
            return;
        }
        requestScan = true;
        clickConnect = false;
        connectToDevice(event.getHeadsetDataConfig() != null ? event.getHeadsetDataConfig() : HeadsetUtil.getsSelectHeadsetDataConfig());
    }

    /**
     * Public refresh: chooses the layout again and refills the header from the currently selected
     * config.
     */
    public void setData(){
        changeViewByHeadset();
        initData(HeadsetUtil.getsSelectHeadsetDataConfig());
    }


}
