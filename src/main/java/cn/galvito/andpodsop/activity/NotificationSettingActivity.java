/*
 * Lets the user choose how the headset battery notification looks and previews that choice on a
 * mock phone screen. The preview uses the headset config passed in through buildBundle. Each
 * choice is written into the cached SystemConfig with SystemUtil.cacheConfig, and
 * AppUtil.startService is called so the running notification picks it up. onCreate binds views,
 * loads the cached config and the headset, then attaches listeners, and later steps read what
 * earlier steps set. The previewBattery field is shared by all preview drawing and changes on taps
 * on the phone mock. Resume and focus changes also check notification permission and account state
 * to show a hint dialog or the upgrade popup.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.HChooseItemAdapter;
import cn.galvito.andpodsop.adapter.NotificationStyleAdapter;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.popup.PopupUpgradePro;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.LayoutStyleEnum;
import cn.galvito.andpodsop.entity.NotificationStyleBean;
import cn.galvito.andpodsop.entity.StatusBarIconEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.BatteryUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.TimeUtil;
import cn.galvito.andpodsop.util.UmEventUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationSettingActivity extends BaseThemeActivity {
    /**
     * Result code set just before finishing from the back button, so the caller can tell the user
     * left through this screen.
     */
    public static final int RESULT_NOTIFICATION_SETTING = 2;
    private ImageView podLeftImg, podRightImg, podCaseImg, ivHeadsetImg;
    private LinearLayout llPhoneView, llPreTWS, llPreViews, llPreViewsText, llTextBatteryView;
    private RelativeLayout rlHeadSet;
    private RecyclerView rvNotifyStyle, rvStatusBarIcon;
    private HChooseItemAdapter mStatusIconAdapter;
    private HChooseItemAdapter mChooseItemAdapter;
    private TextView tvTime, tvDate, tvTextNotifyPre, tvBatteryTextHeadSet, tvBatteryTextRight, tvBatteryTextLeft, tvBatteryTextCase, tvTextBatteryLeft, tvTextBatteryRight, tvTextBatteryCase, tvStatusBarIconTips;
    private ImageView ivStatusBarIcon, ivLeft, ivTextBatteryCase, ivTextBatteryLeft, ivTextBatteryRight, ivRight, ivCase, imgExample, ivBatteryLeft, ivBatteryRight, ivBatteryCase, ivBatteryHeadSet;
    private HeadsetDataConfig headsetDataConfig;
    /**
     * Percentage drawn by both setUpBattery and setUpIcon; it starts at 100 and the tap handler
     * keeps it between 5 and 100.
     */
    private int previewBattery = 100;
    /**
     * Loaded from the cache in initData and changed in place by every listener; onDestroy also
     * reads it, so it must be set before any of them run.
     */
    private SystemConfig systemConfig;
    private NotificationStyleAdapter styleAdapter;
    private PopupUpgradePro popupUpgradePro;
    private HintDialog hintDialog;
    private HintDialog unEnableNotificationDialog;

    /**
     * Turns a level into its label, for example 85 becomes "85%".
     */
    private static String batteryTextGenerator(int battery) {
        return new StringBuffer().append(battery).append("%").toString();
    }

    /**
     * The key "HeadsetConfig" must match the one initData reads with getSerializableExtra, or the
     * screen falls back to an unknown headset.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    private int getImageResource(StatusBarIconEnum statusBarIcon, int battery) {
        return BatteryUtil.getBatterIcon(statusBarIcon, battery);
    }

    /**
     * ivBtnLeft and ivBtnRight are not declared here and come from BaseThemeActivity; the back
     * click sets the result code before finish() so the caller receives it.
     */
    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        ivBtnRight.setVisibility(View.VISIBLE);
        ivBtnLeft.setOnClickListener(v -> {
            setResult(RESULT_NOTIFICATION_SETTING);
            finish();
        });
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.pref_notify_setting);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.pref_notify_setting));
    }

    @Override
    public int getRightImage() {
        return R.drawable.ic_faq;
    }

    /**
     * This screen uses no presenter.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout.
     */
    public void initView() {
        llPhoneView = findViewById(R.id.llPhoneView);
        rvNotifyStyle = findViewById(R.id.rvNotifyStyle);
        rvStatusBarIcon = findViewById(R.id.rvStatusBarIcon);
        ivStatusBarIcon = findViewById(R.id.ivStatusBarIcon);
        tvTextNotifyPre = findViewById(R.id.tvTextNotifyPre);
        podLeftImg = findViewById(R.id.podLeftImg);
        podRightImg = findViewById(R.id.podRightImg);
        podCaseImg = findViewById(R.id.podCaseImg);
        ivHeadsetImg = findViewById(R.id.ivHeadsetImg);
        llPreTWS = findViewById(R.id.llPreTWS);
        rlHeadSet = findViewById(R.id.rlHeadSet);
        llPreViews = findViewById(R.id.llPreViews);
        tvTime = findViewById(R.id.tvTime);
        tvDate = findViewById(R.id.tvDate);
        llPreViewsText = findViewById(R.id.llPreViewsText);
        llTextBatteryView = findViewById(R.id.llTextBatteryView);
        ivLeft = findViewById(R.id.ivLeft);
        tvTextBatteryLeft = findViewById(R.id.tvTextBatteryLeft);
        ivTextBatteryLeft = findViewById(R.id.ivTextBatteryLeft);
        ivRight = findViewById(R.id.ivRight);
        tvTextBatteryRight = findViewById(R.id.tvTextBatteryRight);
        ivTextBatteryRight = findViewById(R.id.ivTextBatteryRight);
        ivCase = findViewById(R.id.ivCase);
        tvTextBatteryCase = findViewById(R.id.tvTextBatteryCase);
        ivTextBatteryCase = findViewById(R.id.ivTextBatteryCase);
        ivBatteryLeft = findViewById(R.id.ivBatteryLeft);
        tvBatteryTextLeft = findViewById(R.id.tvBatteryTextLeft);
        ivBatteryRight = findViewById(R.id.ivBatteryRight);
        tvBatteryTextRight = findViewById(R.id.tvBatteryTextRight);
        ivBatteryCase = findViewById(R.id.ivBatteryCase);
        tvBatteryTextCase = findViewById(R.id.tvBatteryTextCase);
        ivBatteryHeadSet = findViewById(R.id.ivBatteryHeadSet);
        tvBatteryTextHeadSet = findViewById(R.id.tvBatteryTextHeadSet);
        tvStatusBarIconTips = findViewById(R.id.tvStatusBarIconTips);
        imgExample = findViewById(R.id.img_example);
        mStatusIconAdapter = new HChooseItemAdapter();
        mStatusIconAdapter.setViewType(HChooseItemAdapter.VIEW_TYPE_IMAGE);
        mChooseItemAdapter = new HChooseItemAdapter();
        mChooseItemAdapter.setChooseItems(new ArrayList<>(Arrays.asList(LayoutStyleEnum.values())));

        rvNotifyStyle.setLayoutManager(new LinearLayoutManager(this));
        // The style list is vertical and stays empty until initData supplies its beans.
        styleAdapter = new NotificationStyleAdapter();
        rvNotifyStyle.setAdapter(styleAdapter);

        // Status-bar icon choices are all StatusBarIconEnum values in declaration order, shown in
        // a horizontal row as images.
        mStatusIconAdapter.setChooseItems(new ArrayList<>(Arrays.asList(StatusBarIconEnum.values())));
        rvStatusBarIcon.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvStatusBarIcon.setAdapter(mStatusIconAdapter);

        // Created here so onWindowFocusChanged and onDestroy always have an instance to show or
        // dismiss.
        popupUpgradePro = new PopupUpgradePro(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        initActionBar();
        initView();
        initData();
        setListener();
    }

    @Override
    public void onDestroy() {
        // Logs the layout style selected when the screen closes; this needs systemConfig, which
        // initData loaded.
        MatomoLogUtil.even(getString(R.string.str_functional_statistics), getString(R.string.pref_notify_setting), getString(R.string.pref_notify_style) + ":" + systemConfig.getNotificationConfig().getLayoutStyleEnum().getDisplayName());
        // Closes the popup before the window goes away if it is still on screen.
        if (popupUpgradePro != null && popupUpgradePro.isShowing()) {
            popupUpgradePro.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the system notification settings checks the
        // permission again.
        showNotificationStateHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checked each time the window regains focus, so the account state is read fresh instead
        // of being remembered.
        if (hasFocus) {
            // Show the upgrade popup unless the cached account is active
            String userParam = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo info = new AccountInfo();
            info.active = false;
            Gson gson = new Gson();
            // An empty cached string uses the local fallback, which is inactive, so the popup is
            // shown; only a parsed account with active true dismisses it.
            if (!(!TextUtils.isEmpty(userParam) ? gson.fromJson(userParam, AccountInfo.class) : info).active) {
                popupUpgradePro.show(findViewById(R.id.rootView));
            } else {
                popupUpgradePro.dismiss();
            }
        }
    }

    private void setListener() {
        // Both chooser handlers take the chosen enum from the clicked view's tag, then update the
        // preview, save the config and restart the service, in that order.
        mChooseItemAdapter.setOnItemClickListener(view -> {
            LayoutStyleEnum block = (LayoutStyleEnum) view.getTag();
            setStyle(block);
            systemConfig.getNotificationConfig().setLayoutStyleEnum(block);
            SystemUtil.cacheConfig(systemConfig);
            AppUtil.startService(this);
        });

        mStatusIconAdapter.setOnItemClickListener(view -> {
            StatusBarIconEnum block = (StatusBarIconEnum) view.getTag();
            // The new icon is drawn at the current previewBattery level, so it matches the rest of
            // the preview.
            ivStatusBarIcon.setImageResource(getImageResource(block, previewBattery));
            systemConfig.getNotificationConfig().setStatusBarIcon(block);
            SystemUtil.cacheConfig(systemConfig);
            AppUtil.startService(this);
        });

        ivBtnRight.setOnClickListener(view -> {
            // Reads the account the same way as onWindowFocusChanged and passes whether it is
            // active to the dialog.
            String userParam = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo info = new AccountInfo();
            info.active = false;
            Gson gson = new Gson();
            showHintDialog((!TextUtils.isEmpty(userParam) ? gson.fromJson(userParam, AccountInfo.class) : info).active);
        });
        findViewById(R.id.llUpgrade).setOnClickListener(view -> {
            UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro), getPageName());
            ProRightActivity.intentAct(this, getClass().getSimpleName());
        });
        tvStatusBarIconTips.setOnClickListener(v -> WebActivity.launch(NotificationSettingActivity.this, getString(R.string.url_status_bar_icon_tip), ""));
        // Cycle the preview battery level: 100 -> 95 -> 85 ... -> 5 -> 100
        llPhoneView.setOnClickListener(v -> {
            // For example, 15 becomes 5; then 5 - 10 = -5 is not positive, so the level wraps to
            // 100 rather than reaching zero or below.
            if (previewBattery == 100) previewBattery = 95;
            else if (previewBattery - 10 > 0) previewBattery -= 10;
            else previewBattery = 100;
            // Both the icon and the battery widgets are redrawn so every preview part shows the
            // new level.
            setUpIcon();
            setUpBattery();
        });
        findViewById(R.id.llJoinCommunication).setOnClickListener(view -> WebActivity.launch(NotificationSettingActivity.this, getString(R.string.url_QQ_channel_notify), ""));
        // The style list handler saves the chosen layout the same way as the choosers, then calls
        // upDataList(position) so the list marks the tapped row.
        styleAdapter.setOnItemClickListener(new NotificationStyleAdapter.NSItemClickListener() {
            @Override
            public void onClick(int position, NotificationStyleBean bean) {
                LayoutStyleEnum block = bean.getChooseItem();
                setStyle(block);
                systemConfig.getNotificationConfig().setLayoutStyleEnum(block);
                SystemUtil.cacheConfig(systemConfig);
                AppUtil.startService(NotificationSettingActivity.this);
                styleAdapter.upDataList(position);
            }
        });
    }

    /**
     * ICON shows the icon preview only. TEXT shows the single text line and the example image. Any
     * other style shows the per-part battery row instead of both.
     */
    private void setStyle(LayoutStyleEnum layoutStyleEnum) {
        if (LayoutStyleEnum.ICON == layoutStyleEnum) {
            llPreViews.setVisibility(View.VISIBLE);
            llPreViewsText.setVisibility(View.GONE);
        } else {
            llPreViews.setVisibility(View.GONE);
            llPreViewsText.setVisibility(View.VISIBLE);
            if (LayoutStyleEnum.TEXT == layoutStyleEnum) {
                llTextBatteryView.setVisibility(View.GONE);
                tvTextNotifyPre.setVisibility(View.VISIBLE);
                imgExample.setVisibility(View.VISIBLE);
            } else {
                llTextBatteryView.setVisibility(View.VISIBLE);
                tvTextNotifyPre.setVisibility(View.GONE);
                imgExample.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog is built once and reused; its title, buttons, listeners and HTML content are set
     * only on first creation.
     */
    private void showHintDialog(boolean hasPri) {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
            hintDialog.setTitle(getResources().getString(R.string.pref_show_notify));
            hintDialog.setButtonText(getResources().getString(R.string.text_go_next), getResources().getString(R.string.pref_upgrade_pro));
            hintDialog.setOnSubmitClickListener(v -> {
                UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro), getPageName());
                ProRightActivity.intentAct(this, getClass().getSimpleName());
                hintDialog.dismiss();
            });
            hintDialog.setOnCancelClickListener(v -> {
                hintDialog.dismiss();
            });

            hintDialog.setContent(Html.fromHtml(getResources().getString(R.string.pref_dialog_notify_pre_hint)));
        }
        // The submit button is hidden before every show, so only the cancel button is offered.
        hintDialog.setSubmitButtonVisible(false);
        hintDialog.show();
    }

    private void showNoNotifyHintDialog() {
        if (unEnableNotificationDialog == null) {
            unEnableNotificationDialog = new HintDialog(this);
            unEnableNotificationDialog.setTitle(getResources().getString(R.string.pref_show_notify));
            unEnableNotificationDialog.setButtonText(getResources().getString(R.string.delay_enable), getResources().getString(R.string.enable));
            // Opens the system notification settings page for this package.
            unEnableNotificationDialog.setOnSubmitClickListener(v -> {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                // If no activity handles the action, nothing is started, which avoids
                // ActivityNotFoundException; the dialog is dismissed in both cases.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                unEnableNotificationDialog.dismiss();
            });
            unEnableNotificationDialog.setOnCancelClickListener(v -> {
                unEnableNotificationDialog.dismiss();
            });
            unEnableNotificationDialog.setContent(getResources().getString(R.string.enable_notify_hint));
        }
        unEnableNotificationDialog.show();
    }

    private void showNotificationStateHint() {
        // Only a disabled state triggers the dialog; when notifications are enabled, nothing is
        // shown.
        boolean notifyBoolean = AppUtil.isNotificationEnabled(this);
        if (!notifyBoolean) {
            showNoNotifyHintDialog();
        }
    }

    private void initData() {
        tvTime.setText(TimeUtil.getTime());
        tvDate.setText(TimeUtil.getMonthDayWeek());
        // Without the extra from buildBundle, an UNKNOWN headset config is used so the rest of the
        // method can still dereference it.
        headsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        if (headsetDataConfig == null) {
            headsetDataConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
        }
        systemConfig = SystemUtil.getCacheConfig();
        // A TWS headset shows the left, right and case images. Any other headset loads one display
        // image and hides the right and case views of the text battery row, leaving only the left
        // one with a generic headset icon.
        if (headsetDataConfig.getDeviceConfig().isTWS()) {
            llPreTWS.setVisibility(View.VISIBLE);
            rlHeadSet.setVisibility(View.GONE);
            ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getLeftImage(), podLeftImg);
            ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getRightImage(), podRightImg);
            ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getCaseImage(), podCaseImg);
        } else {
            llPreTWS.setVisibility(View.GONE);
            rlHeadSet.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(R.drawable.ic_headset_comon_flat);
            tvTextBatteryRight.setVisibility(View.GONE);
            ivTextBatteryRight.setVisibility(View.GONE);
            ivRight.setVisibility(View.GONE);
            tvTextBatteryCase.setVisibility(View.GONE);
            ivTextBatteryCase.setVisibility(View.GONE);
            ivCase.setVisibility(View.GONE);
            ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), ivHeadsetImg);
        }

        // Both choosers mark the cached selections, and setStyle makes the preview match the
        // stored layout before any click.
        mStatusIconAdapter.setSelectionItemName(systemConfig.getNotificationConfig().getStatusBarIcon());
        mChooseItemAdapter.setSelectionItemName(systemConfig.getNotificationConfig().getLayoutStyleEnum());
        setStyle(systemConfig.getNotificationConfig().getLayoutStyleEnum());
        // Draws the icon and battery previews at the initial level of 100.
        setUpIcon();
        setUpBattery();
        // Style beans are built from both configs, so the list reflects the current selection and
        // this headset.
        styleAdapter.setBeanList(NotificationStyleBean.NStyleBean(systemConfig, headsetDataConfig));
    }

    /**
     * Every battery image and percentage label uses the same previewBattery. The text line
     * differs: for TWS, the left, case and right strings are joined by the ideographic space
     * U+3000; otherwise a single battery string is used.
     */
    public void setUpBattery() {
        // headsetDataConfig is null only before initData runs; in that case the factory's default
        // device config decides whether the TWS text is used.
        DeviceConfig deviceConfig = headsetDataConfig == null ? HeadsetDataConfig.DeviceConfigFactory.createDeviceConfigByHeadsetEnum() : headsetDataConfig.getDeviceConfig();
        ivBatteryLeft.setImageResource(BatteryUtil.getBatteryImage(true, previewBattery));
        ivBatteryRight.setImageResource(BatteryUtil.getBatteryImage(true, previewBattery));
        ivBatteryCase.setImageResource(BatteryUtil.getBatteryImage(true, previewBattery));
        ivBatteryHeadSet.setImageResource(BatteryUtil.getBatteryImage(true, previewBattery));
        ivTextBatteryRight.setImageResource(BatteryUtil.getBatteryImage(true, previewBattery));
        ivTextBatteryLeft.setImageResource(BatteryUtil.getBatteryImage(true, previewBattery));
        ivTextBatteryCase.setImageResource(BatteryUtil.getBatteryImage(true, previewBattery));
        if (deviceConfig.isTWS()) {
            tvTextNotifyPre.setText(getString(R.string.not_left, previewBattery) + "\u3000" + getString(R.string.not_case, previewBattery) + "\u3000" + getString(R.string.not_right, previewBattery));
        } else {
            tvTextNotifyPre.setText(getString(R.string.not_battery, previewBattery));
        }
        String batteryText = batteryTextGenerator(previewBattery);
        tvTextBatteryRight.setText(batteryText);
        tvTextBatteryLeft.setText(batteryText);
        tvTextBatteryCase.setText(batteryText);
        tvBatteryTextCase.setText(batteryText);
        tvBatteryTextHeadSet.setText(batteryText);
        tvBatteryTextLeft.setText(batteryText);
        tvBatteryTextRight.setText(batteryText);
    }

    /**
     * Redraws the status-bar icon at the current level using the cached icon choice, so
     * systemConfig must already be loaded.
     */
    public void setUpIcon() {
        ivStatusBarIcon.setImageResource(getImageResource(this.systemConfig.getNotificationConfig().getStatusBarIcon(), previewBattery));
    }
}
