/*
 * A settings screen for a headset's automatic audio behaviour. It takes a HeadsetDataConfig from
 * the intent extra that buildBundle writes and reads the cached SystemConfig. It then shows
 * switches for play/pause shielding, a music volume level, keep-silence and in-ear detection. Each
 * toggle flips its view's selected state and writes the changed config back through HeadsetUtil or
 * SystemUtil at once. In-ear detection and its live test popup depend on an active account, read
 * from stored JSON. Once the popup exists, a local broadcast receiver feeds it headset data and
 * connection states until onDestroy unregisters it.
 */
package cn.galvito.andpodsop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.InEarTestPopup;
import cn.galvito.andpodsop.dialog.VolumeLevelDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.ProtocolEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.ServiceUtil;
import cn.galvito.andpodsop.util.SettingUtil;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.UmEventUtil;

import com.google.gson.Gson;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 自动处理设置界面
 */
public class AutoAudioSettingActivity extends BaseThemeActivity {
    private static final int REQUEST_IN_EAR_DETECT = 99;
    private CardView cvAutoEarCheckShied;
    private RelativeLayout rlLowVolume, rlKeepSilence, rlAutoEar,rlInEarDetectGuide;
    private CardView cvAutoEar,cvInEarDetectGuide;
    private HintDialog hintDialog, hintInEarDetectDialog;
    private VolumeLevelDialog volumeLevelDialog;
    private TextView tvLowVolumeSummary,tvVip,tvInEarTest;
    private SystemConfig systemConfig;
    /**
     * Taken from the launching intent; toggles change this same object and cache it, so the
     * activity result and the onDestroy log both see the edited values.
     */
    private HeadsetDataConfig mHeadsetConfig;

    /**
     * Created by initTestPopup on first use and reused after that; the receiver writes into it.
     */
    private InEarTestPopup inEarTestPopup;

    /**
     * Stays null until the first initTestPopup call registers it, which is why onDestroy checks it
     * before unregistering.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Stores the config under the "HeadsetConfig" key that initData reads back; callers must
     * supply it, because initData calls getHeadsetEnum on it right away.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.auto_audio_setting);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_audio);
        initActionBar();
        // Views are bound before initData and setListener because both use the fields that
        // initView assigns.
        initView();
        initData();
        setListener();

    }


    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initData() {
        mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // Headsets that report in-ear detection get the automatic-ear title instead of the general
        // one.
        if (mHeadsetConfig.getHeadsetEnum().isInEarDetect()) {
            tvTitle.setText(R.string.automatic_ear);
        } else {
            tvTitle.setText(R.string.auto_audio_setting);
        }
        systemConfig = SystemUtil.getCacheConfig();
        setUpData(mHeadsetConfig, systemConfig);


    }

    private void initTestPopup() {
        // The null check makes the body run once, so the receiver is registered only when the
        // popup is first built and repeated showTest or click calls never stack receivers.
        if (inEarTestPopup == null) {
            registerReceivers();
            inEarTestPopup = new InEarTestPopup(AutoAudioSettingActivity.this);
            // The exit and entry animations come from AnimationHelper lookups keyed by
            // TranslationConfig constants; the popup is anchored to the bottom and closes on an
            // outside touch.
            Animation animationOut = ((AnimationHelper.AnimationBuilder) AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM)).toDismiss();
            Animation animationIn = ((AnimationHelper.AnimationBuilder) AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM)).toShow();
            inEarTestPopup.setPopupGravity(Gravity.BOTTOM);
            inEarTestPopup.setShowAnimation(animationIn);
            inEarTestPopup.setDismissAnimation(animationOut);
            inEarTestPopup.setOutSideDismiss(true);
            // Starts with no HeadsetInfo; live device data arrives later through the receiver.
            inEarTestPopup.updateState(null, mHeadsetConfig);


        }
    }

    private void initView() {
        cvAutoEarCheckShied = findViewById(R.id.cvAutoEarCheckShied);
        rlLowVolume = findViewById(R.id.rlLowVolume);
        rlKeepSilence = findViewById(R.id.rlKeepSilence);
        cvAutoEar = findViewById(R.id.cvAutoEar);
        tvLowVolumeSummary = findViewById(R.id.tvLowVolumeSummary);
        tvVip = findViewById(R.id.tvVip);
        rlAutoEar = findViewById(R.id.rlAutoEar);
        rlInEarDetectGuide = findViewById(R.id.rlInEarDetectGuide);
        cvInEarDetectGuide = findViewById(R.id.cvInEarDetectGuide);

        tvInEarTest = findViewById(R.id.tv_inear_test);

    }


    public void showVolumeDialog(int currentVolume) {
        // The dialog and its listener are built only once, so currentVolume seeds it only on the
        // first call; later calls show it again with whatever level it kept.
        if (volumeLevelDialog == null) {
            volumeLevelDialog = new VolumeLevelDialog(this);
            volumeLevelDialog.setOnVolumeStateChangeListener(volume -> {
                // A level of 5 shows "音量 5" in the accent colour, while 0 or less shows the closed
                // text; either way the level is stored in systemConfig and cached immediately.
                if (volume > 0) {
                    tvLowVolumeSummary.setText("音量 " + volume);
                    tvLowVolumeSummary.setTextColor(getResources().getColor(R.color.main_blue));
                } else {
                    tvLowVolumeSummary.setText(R.string.text_close);
                    tvLowVolumeSummary.setTextColor(getResources().getColor(R.color.normal_text_color));
                }
                systemConfig.setMusicVolume(volume);
                SystemUtil.cacheConfig(systemConfig);
            });
            volumeLevelDialog.setCurrentVolume(currentVolume);
        }
        volumeLevelDialog.show();
    }


    private void setListener() {

        cvAutoEarCheckShied.setOnClickListener(v -> {
            // Shielding needs notification access: with it, the notify service is started and the
            // flag is flipped, cached and returned as a RESULT_OK extra; without it, only a hint
            // dialog appears that offers the listener settings, and nothing changes.
            boolean notificationsEnabled = SettingUtil.notificationsEnabled(AutoAudioSettingActivity.this);
            if (notificationsEnabled) {
                //启动服务，如果已经启动就忽略
                ServiceUtil.checkAndStartNotifyService(AutoAudioSettingActivity.this);
                boolean isCheck = !v.isSelected();
                mHeadsetConfig.setShiedPlayPause(isCheck);
                v.setSelected(isCheck);
                HeadsetUtil.cacheConfig(mHeadsetConfig);
                // The result extra uses the lowercase key "headsetConfig", which differs from the
                // "HeadsetConfig" key used by buildBundle.
                setResult(Activity.RESULT_OK, getIntent().putExtra("headsetConfig", mHeadsetConfig));
                return;
            }

            showHintDialog(getResources().getString(R.string.title_dialog_tips),
                    getResources().getString(R.string.enable_notify_shied),
                    getResources().getString(R.string.text_do_nothing),
                    getResources().getString(R.string.text_go_setting),
                    view -> SettingUtil.goToListenerSettings(AutoAudioSettingActivity.this)
            );


        });

        // The dialog opens with the cached volume, but only on its first creation.
        rlLowVolume.setOnClickListener(v -> showVolumeDialog(systemConfig.getMusicVolume()));

        rlKeepSilence.setOnClickListener(v -> {
            boolean isCheck = !v.isSelected();
            rlKeepSilence.setSelected(isCheck);
            systemConfig.setKeepSilence(isCheck);
            SystemUtil.cacheConfig(systemConfig);
        });

        rlAutoEar.setOnClickListener(v -> {
            // The default JSON gives active false; an empty stored string skips parsing and keeps
            // the inactive AccountInfo built just below.
            String accountInfoJson = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(accountInfoJson)) {
                accountInfo = gson.fromJson(accountInfoJson,AccountInfo.class);
            }
            // Only an active account may toggle detection; otherwise the upgrade hint appears and
            // the setting is left as it was. showTest runs in both cases to refresh the test link.
            if (accountInfo.active) {
                boolean isCheck = !v.isSelected();
                mHeadsetConfig.setInEarDetector(isCheck);
                v.setSelected(isCheck);
                HeadsetUtil.cacheConfig(mHeadsetConfig);
            } else {
                showInEarDetectHintDialog(R.string.pref_automatic_ear, R.string.pref_auto_ear_check_hint, R.mipmap.ic_inear_detector, R.drawable.ic_ear_detector, false);
            }
            showTest();

        });

        rlInEarDetectGuide.setOnClickListener(v -> {
            WebActivity.launch(AutoAudioSettingActivity.this, getString(R.string.url_inear_detect_guide),"");
        });

        tvInEarTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the popup on first use, which also registers the receiver, before showing
                // it.
                initTestPopup();
                inEarTestPopup.showPopupWindow();
            }
        });


    }


    private void setUpData(HeadsetDataConfig headsetDataConfig, SystemConfig systemConfig) {
        // Copies stored values into the views; it must run after initView because it uses the
        // bound fields.
        cvAutoEarCheckShied.setSelected(headsetDataConfig.isShiedPlayPause());
        cvAutoEar.setSelected(headsetDataConfig.isInEarDetector());
        if (systemConfig.getMusicVolume() > 0) {
            tvLowVolumeSummary.setText("音量 " + systemConfig.getMusicVolume());
            tvLowVolumeSummary.setTextColor(getResources().getColor(R.color.main_blue));
        } else {
            tvLowVolumeSummary.setText(R.string.text_close);
            tvLowVolumeSummary.setTextColor(getResources().getColor(R.color.normal_hint_color));
        }
        rlKeepSilence.setSelected(systemConfig.isKeepSilence());

        //判断是否支持自动检测佩戴
        if (headsetDataConfig.getHeadsetEnum().isInEarDetect()) {
            cvAutoEar.setVisibility(View.VISIBLE);
            cvInEarDetectGuide.setVisibility(View.VISIBLE);

        } else {
            cvAutoEar.setVisibility(View.GONE);
            cvInEarDetectGuide.setVisibility(View.GONE);
            tvInEarTest.setVisibility(View.GONE);
        }
        //判断是否支持防误触
        if (headsetDataConfig.getHeadsetEnum().getProtocolEnum() == ProtocolEnum.HQB) {
            cvAutoEarCheckShied.setVisibility(View.VISIBLE);
        } else {
            cvAutoEarCheckShied.setVisibility(View.GONE);
        }

    }

    /**
     * 展示提示对话框
     */
    private void showInEarDetectHintDialog(int dialogTitle, int dialogContent, int imageRes, int imageIconRes, boolean isNeverShow) {
        // The dialog and its buttons are created once; the title, images and content below are
        // reapplied on every call, so one instance serves any text.
        if (hintInEarDetectDialog == null) {
            hintInEarDetectDialog = new HintDialog(this);
            hintInEarDetectDialog.setButtonText(AppContext.getContext().getResources().getString(R.string.text_go_next),
                    AppContext.getContext().getResources().getString(R.string.pref_upgrade_pro));
            hintInEarDetectDialog.setOnSubmitClickListener(v -> {
                // Records the upgrade click with this page's name, then opens ProRightActivity
                // with this class's simple name before closing the dialog.
                UmEventUtil.eventModularClick(AppContext.getContext().getString(R.string.event_click_upgrade_pro), getPageName());
                ProRightActivity.intentAct(AutoAudioSettingActivity.this, this.getClass().getSimpleName());
                hintInEarDetectDialog.dismiss();
            });
            hintInEarDetectDialog.setOnCancelClickListener(v -> {
                hintInEarDetectDialog.dismiss();
            });
        }
        hintInEarDetectDialog.setTitle(AppContext.getContext().getResources().getString(dialogTitle));
        hintInEarDetectDialog.setTitleImage(imageIconRes);
        hintInEarDetectDialog.setIntroductionImage(imageRes);
        hintInEarDetectDialog.setContent(getString(dialogContent));

        String accountInfoJson = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(accountInfoJson)) {
            accountInfo = gson.fromJson(accountInfoJson,AccountInfo.class);
        }
        // The upgrade button shows only for an inactive account and only when isNeverShow is
        // false; the one caller here passes false.
        hintInEarDetectDialog.setSubmitButtonVisible(!accountInfo.active && !isNeverShow);
        hintInEarDetectDialog.show();
    }

    @Override
    public void onDestroy() {
        // Builds a statistics line from the current UI. The volume summary text is always
        // included, then the detection and shielding states for only those cards that were
        // visible, each added as "->label:state".
        String autoEarLog = "";
        if (cvAutoEar.getVisibility() == View.VISIBLE) {
            autoEarLog = "->" + getString(R.string.pref_automatic_ear) + ":" + (mHeadsetConfig.isInEarDetector() ? "开启" : "关闭");
        }

        String autoEarShiedLog = "";
        if (cvAutoEarCheckShied.getVisibility() == View.VISIBLE) {
            autoEarShiedLog = "->" + getString(R.string.pref_automatic_ear_shied) + ":" + (mHeadsetConfig.isShiedPlayPause() ? "开启" : "关闭");

        }
        MatomoLogUtil.even(this.getString(R.string.str_functional_statistics),
                tvTitle.getText().toString(),
                getString(R.string.auto_change_volume) + ":" + tvLowVolumeSummary.getText().toString()
                        + autoEarLog
                        + autoEarShiedLog


        );
        // Unregisters only if initTestPopup ever registered the receiver.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }

        super.onDestroy();
    }

    @Override
    public String getPageName() {
        // This null is what showInEarDetectHintDialog passes as the page name in its click event.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The account is checked again on every resume, so coming back from the upgrade screen
        // updates the VIP badge, which shows for inactive accounts.
        String accountInfoJson = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(accountInfoJson)) {
            accountInfo = gson.fromJson(accountInfoJson,AccountInfo.class);
        }

        if (!accountInfo.active) {
            tvVip.setVisibility(View.VISIBLE);
        }else{
            tvVip.setVisibility(View.GONE);

        }
        // Runs after the badge visibility is set, because showTest reads it.
        showTest();
    }

    private void showTest(){
        // The test link needs all three conditions: the detection card is visible, the VIP badge
        // is gone (an active account) and rlAutoEar is selected. When they all hold, the popup and
        // receiver are prepared in advance.
        if (cvAutoEar.getVisibility() == View.VISIBLE &&
                View.GONE == tvVip.getVisibility() &&
                rlAutoEar.isSelected()) {
            tvInEarTest.setVisibility(View.VISIBLE);
            initTestPopup();
        } else {
            tvInEarTest.setVisibility(View.GONE);
        }
    }

    private void registerReceivers() {
        // Data broadcasts pass their "deviceInfo" HeadsetInfo to the popup along with the current
        // config. State broadcasts read an int "state", which defaults to 3 when missing; only 3
        // and 2 are forwarded and any other value is ignored.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action  = intent.getAction();
                if (Constant.ACTION_DEVICE_INFO.equals(action)){
                    HeadsetInfo headsetInfo = intent.getParcelableExtra("deviceInfo");

                    inEarTestPopup.updateState(headsetInfo,mHeadsetConfig);
                }
                if (Constant.ACTION_CONNECT_STATE.equals(action)){
                    int connectState = intent.getIntExtra("state", 3);
                    switch (connectState) {
                        case 3://蓝牙断开连接
                            inEarTestPopup.connectState(3);

                            break;
                        case 2://蓝牙已经连接
                            inEarTestPopup.connectState(2);
                            break;
                    }

                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(Constant.ACTION_DEVICE_INFO);
        intentFilter.addAction(Constant.ACTION_CONNECT_STATE);
        // Registered with LocalBroadcastManager, so it only receives broadcasts sent inside this
        // app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }
}
