/*
 * Shows and edits the automatic popup settings for one headset, with a live preview card of the
 * popup style. initData copies each value from the cached SystemConfig into its row or dialog.
 * Every listener changes that same config object in place and caches it at once through
 * SystemUtil.cacheConfig, so there is no separate save step. refreshData and initPreView choose
 * between a built-in static or animated preview and a custom style that the presenter looks up;
 * the IMainView callbacks then draw it. onCreate must run initView, then initData, then
 * setListener, because each step uses views or dialogs the previous one made.
 */
package cn.galvito.andpodsop.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.dialog.CommonChooseDialog;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.InputTextDialog;
import cn.galvito.andpodsop.entity.AudioStreamEnum;
import cn.galvito.andpodsop.entity.BaseChooseItem;
import cn.galvito.andpodsop.entity.ChooseItem;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.NamePositionEnum;
import cn.galvito.andpodsop.entity.OtherAppEntity;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.PopupModeEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.presenter.MainPresenter;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.PopupAnimationDisplayHelper;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.ThemeHelper;
import cn.galvito.andpodsop.util.ThemeInflateUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.view.IMainView;
import cn.galvito.andpodsop.widget.AnimationUtil;
import cn.galvito.andpodsop.widget.AppSheetDialog;
import cn.galvito.andpodsop.widget.ReboundScrollView;
import cn.galvito.andpodsop.widget.RoundConstraintLayout;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 自动弹出
 */
public class AutoPopupSettingActivity extends BaseThemeActivity<MainPresenter> implements IMainView, AppSheetDialog.onDismissListener {
    /**
     * Request code for the permission screen opened when auto popup is switched on while a
     * permission is missing. onActivityResult completes the toggle only when this code returns
     * with RESULT_OK.
     */
    private static final int REQUEST_ALLOW_POPUP = 0x66;
    /**
     * Result code set by the left action-bar button just before the page finishes.
     */
    public static final int RESULT_AUTO_POPUP = 0x166;

    private ConstraintLayout clUserPopup;
    /**
     * Headset whose popup is previewed. It is read from the "HeadsetConfig" extra that buildBundle
     * writes, or set to an UNKNOWN headset when that extra is absent. HeadsetUtil.refresh replaces
     * it in refreshData, and it is replaced again after request 100001 returns with RESULT_OK.
     */
    private HeadsetDataConfig mHeadsetConfig;
    private LinearLayout llBtnControl;
    private LinearLayout llBtnName;
    private LinearLayout llJumpApp;
    private LinearLayout llRandomPoupup;
    private TextView tvAppName;
    private TextView tvBtnName;
    private TextView tvSetting;
    private InputTextDialog inputTextDialog;
    /**
     * Installed-app entries for the jump-target sheet. It stays null until the loading task's
     * onSuccess runs, and the llJumpApp listener treats null or empty as still loading. A list
     * holding only this app's own package opens the permission hint, and onResume reloads such a
     * list.
     */
    private List<OtherAppEntity> otherAppList;
    private AppSheetDialog appSheetDialog;
    private ImageView imgAppIcon;
    private TextView tvPopupTitlePosition;
    /**
     * One config object shared by every listener. Each listener mutates it and then calls
     * cacheConfig, so the cache always holds the latest single change.
     */
    private SystemConfig systemConfig;
    private CommonChooseDialog popupTitlePositionChooseDialog;
    private RelativeLayout rlPopupTitlePosition;
    private RelativeLayout rlPopupLandscape;
    private RelativeLayout rlPopupScreenLock;
    private RelativeLayout rlCaseAlwaysShow;
    private FrameLayout flAutoPopupSwitch;
    private RelativeLayout rlPopupAudio;
    private CommonChooseDialog audioStreamDialog;
    private TextView tvPopupAudio;
    private RelativeLayout rlAdvanced;
    private HintDialog hintDialog;
    private ImageView ivBackground;
    private TextView tvDeviceName;
    private RoundConstraintLayout rclPopup;
    private RoundConstraintLayout rlPopup;
    private ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Appended to the popup mode's display name in the summary whenever random popup is on.
     */
    private final String themeSuffixText = "已有主题";
    private TextView tvCurrentPopupSummary;
    /**
     * Display name of the last style drawn by setUpPreView or queryThemeResult. It lets the
     * summary go back to that name when random mode is not on. It starts empty, so the summary is
     * blank until a style has been drawn.
     */
    private String currentPopupSummaryText = "";
    private CommonChooseDialog themeSelectDialog;
    private TextView tvPopupMode;

    private ImageView ivAdvancedThemeArrow;
    private LinearLayout llMoreSettings;

    private RelativeLayout rlPopupManager;

    private int previousScrollY;
    // rotation of the advanced-settings arrow: 0 collapsed, 90 expanded
    private int rate = 0;

    /**
     * Stores the config under the same "HeadsetConfig" key that initData reads with
     * getSerializableExtra.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    /**
     * The back button sets RESULT_AUTO_POPUP before finish(), so the caller receives that code
     * whatever results earlier handlers had set.
     */
    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        ivBtnLeft.setOnClickListener(view -> {
            setResult(RESULT_AUTO_POPUP);
            finish();
        });

    }

    /**
     * Fills every row from the cached config and creates appSheetDialog, inputTextDialog and
     * themeSelectDialog, which setListener later attaches to. It dereferences the dialogs and
     * views made in initView, so it must run after that method.
     */
    private void initData() {

        systemConfig = SystemUtil.getCacheConfig();
        mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        if (null == mHeadsetConfig) {
            mHeadsetConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
        }

        rlPopupLandscape.setSelected(systemConfig.getPopupConfig().isPopupHorizontalScreen());
        rlPopupScreenLock.setSelected(systemConfig.getPopupConfig().isPopupLockScreen());
        tvPopupTitlePosition.setText(systemConfig.getPopupConfig().getNamePosition().getDisplayName());
        popupTitlePositionChooseDialog.setSelectionItemName(systemConfig.getPopupConfig().getNamePosition().getDisplayName());
        audioStreamDialog.setSelectionItemName(systemConfig.getPopupConfig().getAudioStreamEnum().getDisplayName());
        rlCaseAlwaysShow.setSelected(systemConfig.isCaseAlwaysShow());
        // The case-always-show row applies only to TWS devices; refreshData also hides its whole
        // card (cvCaseAlwaysShow) for other devices.
        rlCaseAlwaysShow.setVisibility(mHeadsetConfig.getDeviceConfig().isTWS() ? View.VISIBLE : View.GONE);
        llBtnControl.setSelected(systemConfig.getPopupConfig().isPopupBtnOne());
        llRandomPoupup.setSelected(systemConfig.getPopupConfig().isRandomPopup());
        tvAppName.setText(systemConfig.getPopupConfig().getAppName() == null ? "" : systemConfig.getPopupConfig().getAppName());
        tvBtnName.setText(systemConfig.getPopupConfig().getNameOne() == null ? "" : systemConfig.getPopupConfig().getNameOne());
        // The button-name and jump-app rows matter only while the popup button is on; the
        // llBtnControl listener keeps the same rule when the user toggles it.
        if (systemConfig.getPopupConfig().isPopupBtnOne()) {
            llBtnName.setVisibility(View.VISIBLE);
            llJumpApp.setVisibility(View.VISIBLE);
        } else {
            llBtnName.setVisibility(View.GONE);
            llJumpApp.setVisibility(View.GONE);
        }

        // Turns the stored delay index into its label. Values 0 to 5 map directly, and any other
        // value, for example 7 or -1, shows the label for 4. Only the display changes; the stored
        // value stays as it was.
        switch (systemConfig.getPopupConfig().getPopupDelayClose()) {
            case 0:
                setData(R.string.popup_delay_0);
                break;
            case 1:
                setData(R.string.popup_delay_1);
                break;
            case 2:
                setData(R.string.popup_delay_2);
                break;
            case 3:
                setData(R.string.popup_delay_3);
                break;
            case 4:
                setData(R.string.popup_delay_4);
                break;
            case 5:
                setData(R.string.popup_delay_5);
                break;
            default:
                setData(R.string.popup_delay_4);
                break;
        }
        tvPopupAudio.setText(systemConfig.getPopupConfig().getAudioStreamEnum().getDisplayName());

        // Runs before appSheetDialog and the other dialogs below exist. It needs systemConfig and
        // mHeadsetConfig, which are set above, and it draws the first preview. For built-in styles
        // that draw happens at once, so currentPopupSummaryText is already filled when the summary
        // is set below.
        refreshData();

        appSheetDialog = new AppSheetDialog();
        appSheetDialog.setOnDismissListener(this);

        inputTextDialog = new InputTextDialog(this, getResources().getString(R.string.btn_name_show));

        // Puts the popup button's label onto the preview card.
        tvSetting.setText(systemConfig.getPopupConfig().getNameOne());

        if (systemConfig.getPopupConfig().isPopupBtnOne()) {
            AnimationUtil.alphaAnimation(tvSetting);
        }
        AnimationUtil.alphaAnimation(findViewById(R.id.vLayer));

        popupAnimationDisplayHelper.setViewDynamic(false);
        // 填充弹窗模式名称
        tvPopupMode.setText(systemConfig.getPopupConfig().getPopupModeEnum().getDisplayName());
        // Summary rule shared with setUpPreView and the mode dialog. Random mode shows the mode
        // name plus the suffix in blue; otherwise it shows the remembered style name in normal
        // colour.
        if (systemConfig.getPopupConfig().isRandomPopup()) {
            tvCurrentPopupSummary.setText(systemConfig.getPopupConfig().getPopupModeEnum().getDisplayName() + this.themeSuffixText);
            tvCurrentPopupSummary.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
        } else {
            tvCurrentPopupSummary.setText(currentPopupSummaryText);
            tvCurrentPopupSummary.setTextColor(ContextCompat.getColor(this, R.color.normal_text_color));
        }
        // Built from every PopupModeEnum value, which is why the item listener can cast the view
        // tag back to PopupModeEnum.
        themeSelectDialog = new CommonChooseDialog(this, Arrays.asList(PopupModeEnum.values()));
        themeSelectDialog.setTitleText(getString(R.string.random_popup_mode));
        themeSelectDialog.setSelectionItemName(systemConfig.getPopupConfig().getPopupModeEnum().getDisplayName());
        // Starts building the app list for the jump-target sheet. Until that task's onSuccess
        // runs, tapping llJumpApp only shows a wait toast.
        getInstalledApps();

    }

    /**
     * Picks what the preview shows. A null config or null popup enum leaves the preview unchanged.
     * CUSTOM styles are looked up by the presenter with getPopupStyleId, and isNewTheme chooses
     * between the theme query and the main popup style query. Every other enum gets a built-in
     * default style.
     */
    private void initPreView() {
        if (mHeadsetConfig != null && mHeadsetConfig.getPopupEnum() != null) {
            if (mHeadsetConfig.getPopupEnum() == PopupEnum.CUSTOM) {
                if (mHeadsetConfig.isNewTheme()) {
                    presenter.queryThemeStyle(mHeadsetConfig.getPopupStyleId());
                } else {
                    presenter.queryMainPopupStyle(mHeadsetConfig.getPopupStyleId());
                }
            } else {
                // The animated default needs both the ANIMATION enum and a device that supports
                // animation. For example, ANIMATION on a device without animation support falls
                // through to the static preview.
                if (mHeadsetConfig.getPopupEnum() == PopupEnum.ANIMATION && mHeadsetConfig.isAnimationDevice()) {
                    setUpPreView(new PopupStyle(PopupEnum.ANIMATION, getString(R.string.default_popup_animation)));
                    // Runs after setUpPreView, so the summary ends up as the default style name
                    // even when random popup is on.
                    tvCurrentPopupSummary.setText(getString(R.string.default_popup_animation));
                } else {
                    setUpPreView(new PopupStyle(PopupEnum.STATIC, getString(R.string.default_popup_static)));
                    tvCurrentPopupSummary.setText(getString(R.string.default_popup_static));
                }

            }
        }
    }

    /**
     * Controls the rlPopup preview card. It is created in initView, so every preview call depends
     * on initView having run.
     */
    private PopupAnimationDisplayHelper popupAnimationDisplayHelper;

    /**
     * Root view of the theme_popup ViewStub. It is null until the first queryThemeResult, and
     * after that it is shown or hidden opposite clUserPopup, so only one preview is visible at a
     * time.
     */
    private View inflate;
    /**
     * Created once, together with the stub inflation, and reused for every later theme result.
     */
    private ThemeInflateUtil themeInflateUtil;

    private RelativeLayout rlPopupDelay;

    private TextView tvPopupDelaySecond;
    private CommonChooseDialog commonChooseDialog;
    private LinearLayout llContent;
    private ReboundScrollView rScrollView;

    /**
     * Binds the views and builds the delay, title-position and audio-stream dialogs. initData and
     * setListener both use these, so this method must run first.
     */
    private void initView() {
        clUserPopup = findViewById(R.id.cl_user_popup);

        flAutoPopupSwitch = findViewById(R.id.flAutoPopupSwitch);
        tvCurrentPopupSummary = findViewById(R.id.tvPopupManagerSummary);
        rlPopupManager = findViewById(R.id.rlPopupManager);

        rlPopup = findViewById(R.id.rlPopup);
        ivBackground = findViewById(R.id.ivBackground);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        rlPopup.setEnableSliding(false);
        int roundRadius = SystemUtil.getCacheConfig().getPopupConfig().getRoundRadius();
        // The preview card is smaller than the real popup, so the configured corner radius is
        // scaled by 0.6; for example, a radius of 30 becomes 18. themeInflateUtil uses the same
        // 0.6 factor.
        rlPopup.setRadius(roundRadius * 0.6f);
        popupAnimationDisplayHelper = new PopupAnimationDisplayHelper(rlPopup);

        rlPopupDelay = findViewById(R.id.rlPopupDelay);
        rlPopupAudio = findViewById(R.id.rlPopupAudio);
        tvPopupDelaySecond = findViewById(R.id.tvPopupDelaySecond);
        rlPopupScreenLock = findViewById(R.id.rlPopupScreenLock);
        rlPopupLandscape = findViewById(R.id.rlPopupLandscape);
        rlPopupTitlePosition = findViewById(R.id.rlPopupTitlePosition);
        tvPopupTitlePosition = findViewById(R.id.tvPopupTitlePosition);
        tvPopupAudio = findViewById(R.id.tvPopupAudio);
        rlCaseAlwaysShow = findViewById(R.id.rlCaseAlwaysShow);
        rlAdvanced = findViewById(R.id.rl_advanced);

        llBtnControl = findViewById(R.id.ll_btn_control);
        llBtnName = findViewById(R.id.ll_btn_name);
        llJumpApp = findViewById(R.id.ll_jump_app);
        llRandomPoupup = findViewById(R.id.llRandomPoupup);

        tvAppName = findViewById(R.id.tv_app_name);
        imgAppIcon = findViewById(R.id.img_app_icon);

        tvBtnName = findViewById(R.id.tv_btn_name);
        tvSetting = findViewById(R.id.tv_setting);

        tvPopupMode = findViewById(R.id.tvPopupMode);

        ivAdvancedThemeArrow = findViewById(R.id.ivAdvancedThemeArrow);
        llMoreSettings = findViewById(R.id.llMoreSettings);
        llContent = findViewById(R.id.llContent);
        rScrollView = findViewById(R.id.rScrollView);
        // Delay options come from DataGenerateUtil. The listener stores each item's id as
        // popupDelayClose, and initData's switch maps that id back to a label.
        commonChooseDialog = new CommonChooseDialog(this, DataGenerateUtil.getPopupDelay(this));
        commonChooseDialog.setTitleText(getString(R.string.pref_auto_popup_delay));

        popupTitlePositionChooseDialog = new CommonChooseDialog(this, Arrays.asList(NamePositionEnum.values()));
        popupTitlePositionChooseDialog.setTitleText(getString(R.string.pref_popup_title_position));

        audioStreamDialog = new CommonChooseDialog(this, Arrays.asList(AudioStreamEnum.values()));
        audioStreamDialog.setTitleText(getString(R.string.title_popup_audio));
    }

    /**
     * Attaches every handler. Toggle rows flip the view's selected state, copy it into
     * systemConfig and cache it at once. This needs initData first, because appSheetDialog,
     * inputTextDialog and themeSelectDialog are created there.
     */
    private void setListener() {
        flAutoPopupSwitch.setOnClickListener(view -> {
            // Switching on while the background-popup permission is missing opens the permission
            // screen instead of changing the config, and onActivityResult finishes the change.
            // Switching off never asks for permission.
            if (!view.isSelected() && PermissionManager.isLackBackGroundPopupNeedPermission(this)) {
                PermissionManager.startPermissionActivity(this, 2, REQUEST_ALLOW_POPUP);
            } else {
                boolean selected = !view.isSelected();
                systemConfig.getPopupConfig().setAutoPopup(selected);
                view.setSelected(selected);
                SystemUtil.cacheConfig(systemConfig);
            }
        });
        rlPopupManager.setOnClickListener(view -> {
            MineThemeListActivity.intentForResult(this, MineThemeListActivity.buildBundle(mHeadsetConfig));
        });
        rlPopupDelay.setOnClickListener(view -> {
            commonChooseDialog.show();
        });
        commonChooseDialog.setOnItemClickListener(view -> {
            ChooseItem item = (ChooseItem) view.getTag();
            commonChooseDialog.setSelectionItemName(item.getDisplayName());
            commonChooseDialog.dismiss();
            tvPopupDelaySecond.setText(item.getDisplayName());
            // Stores the item's id, not its label; initData turns the id back into text on the
            // next visit.
            systemConfig.getPopupConfig().setPopupDelayClose(item.getId());
            SystemUtil.cacheConfig(systemConfig);
        });
        rlPopupTitlePosition.setOnClickListener(view -> {
            popupTitlePositionChooseDialog.show();
        });
        popupTitlePositionChooseDialog.setOnItemClickListener(view -> {
            BaseChooseItem item = (BaseChooseItem) view.getTag();
            popupTitlePositionChooseDialog.setSelectionItemName(item.getDisplayName());
            popupTitlePositionChooseDialog.dismiss();
            tvPopupTitlePosition.setText(item.getDisplayName());
            // The cast is valid because this dialog was built from NamePositionEnum.values().
            systemConfig.getPopupConfig().setNamePosition((NamePositionEnum) item);
            // NAME_CENTER hides the preview's settings button; another position shows it again.
            if (item == NamePositionEnum.NAME_CENTER) {
                tvDeviceName.setGravity(Gravity.CENTER);
                findViewById(R.id.btnSetting).setVisibility(View.GONE);
            } else {
                tvDeviceName.setGravity(Gravity.CENTER);
                findViewById(R.id.btnSetting).setVisibility(View.VISIBLE);
            }
            setResult(RESULT_OK);
            SystemUtil.cacheConfig(systemConfig);
        });
        rlPopupScreenLock.setOnClickListener(view -> {
            boolean select = !view.isSelected();
            systemConfig.getPopupConfig().setPopupLockScreen(select);
            view.setSelected(select);
            SystemUtil.cacheConfig(systemConfig);
        });
        rlPopupLandscape.setOnClickListener(view -> {
            boolean select = !view.isSelected();
            systemConfig.getPopupConfig().setPopupHorizontalScreen(select);
            view.setSelected(select);
            SystemUtil.cacheConfig(systemConfig);
        });
        rlPopupAudio.setOnClickListener(v -> {
            audioStreamDialog.show();
        });
        audioStreamDialog.setOnItemClickListener(view -> {
            BaseChooseItem item = (BaseChooseItem) view.getTag();
            audioStreamDialog.setSelectionItemName(item.getDisplayName());
            audioStreamDialog.dismiss();
            tvPopupAudio.setText(item.getDisplayName());
            // The cast is valid because audioStreamDialog was built from AudioStreamEnum.values().
            systemConfig.getPopupConfig().setAudioStreamEnum((AudioStreamEnum) item);
            setResult(RESULT_OK);
            SystemUtil.cacheConfig(systemConfig);
        });
        rlCaseAlwaysShow.setOnClickListener(view -> {
            boolean select = !view.isSelected();
            systemConfig.setCaseAlwaysShow(select);
            view.setSelected(select);
            SystemUtil.cacheConfig(systemConfig);
        });
        // Expands or collapses the advanced section; rate is both the state flag and the arrow's
        // target angle.
        rlAdvanced.setOnClickListener(view -> {
            previousScrollY = rScrollView.getScrollY();
            // Expanding makes llMoreSettings visible straight away so its height counts toward the
            // scroll target. Collapsing leaves it visible until the scroll-back animation ends.
            if (rate == 0) {
                rate = 90;
                llMoreSettings.setVisibility(View.VISIBLE);
            } else {
                rate = 0;
            }
            ivAdvancedThemeArrow.animate().rotation(rate).setDuration(200).setInterpolator(new LinearInterpolator()).start();
            try {
                // scroll down to reveal the expanded settings, or back to top and hide them when collapsing
                llMoreSettings.post(() -> {
                    // Measured inside post() so that llContent's height already includes the
                    // section that was just made visible.
                    int contentHeight = llContent.getHeight();
                    int scrollViewHeight = rScrollView.getHeight();
                    // When expanded, this scrolls to the bottom: content 2400 and viewport 1600
                    // give 800. Content shorter than the viewport is clamped to 0.
                    int targetScrollY = rate == 90 ? Math.max(0, contentHeight - scrollViewHeight) : 0;
                    // Animates the scroll view through its "scrollY" property, that is,
                    // setScrollY.
                    ObjectAnimator animator = ObjectAnimator.ofInt(rScrollView, "scrollY", targetScrollY);
                    animator.setDuration(500);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(@NonNull Animator animation) {
                            // Reads rate when the animation ends, so if the user expands again
                            // mid-animation the section stays visible.
                            if (rate == 0) {
                                llMoreSettings.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(@NonNull Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(@NonNull Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(@NonNull Animator animation) {
                        }
                    });
                    animator.start();
                });
            } catch (Exception ignored) {
            }
        });
        llBtnControl.setOnClickListener(view -> {
            boolean b = !view.isSelected();
            systemConfig.getPopupConfig().setPopupBtnOne(b);
            view.setSelected(b);
            if (b) {
                llBtnName.setVisibility(View.VISIBLE);
                llJumpApp.setVisibility(View.VISIBLE);
            } else {
                llBtnName.setVisibility(View.GONE);
                llJumpApp.setVisibility(View.GONE);
            }
            SystemUtil.cacheConfig(systemConfig);
            popupAnimationDisplayHelper.setViewDynamic(false);
            MatomoLogUtil.even(String.valueOf(b), "switch", getString(R.string.popup_btn));
        });

        llBtnName.setOnClickListener(view -> {
            // Passes tvBtnName to the dialog; the submit listener below reads the new name back
            // from that same view.
            inputTextDialog.setText(tvBtnName.getText().toString(), tvBtnName);
            inputTextDialog.showPopupWindow();
        });
        inputTextDialog.setOnSubmitClickListener(view -> {
            inputTextDialog.dismiss();
            // Saves the name and mirrors it onto the preview's tvSetting so the card matches the
            // stored label.
            systemConfig.getPopupConfig().setNameOne(tvBtnName.getText().toString());
            SystemUtil.cacheConfig(systemConfig);
            tvSetting.setText(tvBtnName.getText().toString());
        });
        llJumpApp.setOnClickListener(view -> {
            // Ignores taps while the sheet fragment is already added, so show() is never called on
            // a fragment that is already showing.
            if (appSheetDialog.isAdded()) {
                return;
            }
            // A null or empty list means loading has not finished, and the code falls through to
            // the wait toast.
            if (otherAppList != null && !otherAppList.isEmpty()) {
                // only this app is visible: the app list permission is probably missing
                if (otherAppList.size() == 1 && getPackageName().equals(otherAppList.get(0).getPackageName())) {
                    if (hintDialog == null) {
                        hintDialog = new HintDialog.Builder(this)
                                .setTitleText(getString(R.string.title_dialog_tips))
                                .setContent(getString(R.string.app_per_des))
                                .setSubmitText(getString(R.string.dialog_submit))
                                .setCancelText(getString(R.string.dialog_cancel))
                                .setOnSubmitClickListener(v -> {
                                    // Opens this app's system details page so the user can grant
                                    // access; onResume reloads the list after the user returns.
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                    hintDialog.dismiss();
                                })
                                .setOnCancelClickListener(v -> hintDialog.dismiss())
                                .create();
                        hintDialog.setCanceledOnTouchOutside(false);
                    }
                    hintDialog.show();
                    return;
                }
                // When the sheet is dismissed, onDismiss calls showImage to refresh the chosen
                // app's name and icon.
                appSheetDialog.show(getSupportFragmentManager(), "selectAPP");
                return;
            }
            showToast("正在获取应用信息，请稍后。");
        });
        findViewById(R.id.rlPopupGuide).setOnClickListener(view -> {
            WebActivity.launch(this, getString(R.string.url_popup_question), "");
        });
        llRandomPoupup.setOnClickListener(view -> {
            themeSelectDialog.show();
        });
        themeSelectDialog.setOnItemClickListener(view -> {
            // The tag is a PopupModeEnum because themeSelectDialog was built from
            // PopupModeEnum.values().
            PopupModeEnum popupModeEnum = (PopupModeEnum) view.getTag();
            themeSelectDialog.setSelectionItemName(popupModeEnum.getDisplayName());
            themeSelectDialog.dismiss();
            systemConfig.getPopupConfig().setPopupModeEnum(popupModeEnum);
            SystemUtil.cacheConfig(systemConfig);
            ThemeHelper.getThemeDataForRandom();
            tvPopupMode.setText(popupModeEnum.getDisplayName());
            // Same summary rule as initData and setUpPreView, re-run so the new mode name appears
            // straight away.
            if (systemConfig.getPopupConfig().isRandomPopup()) {
                tvCurrentPopupSummary.setText(systemConfig.getPopupConfig().getPopupModeEnum().getDisplayName() + this.themeSuffixText);
                tvCurrentPopupSummary.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
            } else {
                tvCurrentPopupSummary.setText(currentPopupSummaryText);
                tvCurrentPopupSummary.setTextColor(ContextCompat.getColor(this, R.color.normal_text_color));
            }
            MatomoLogUtil.even("弹窗模式", "随机弹窗",
                    systemConfig.getPopupConfig().getPopupModeEnum().getDisplayName());
        });
    }


    /**
     * Reloads the headset config, recomputes the switch and redraws the preview. It is called from
     * initData and when activityResultLauncher returns RESULT_OK.
     */
    private void refreshData() {
        mHeadsetConfig = HeadsetUtil.refresh(mHeadsetConfig);
        // The switch shows on only when the stored flag is set and neither permission is missing.
        // A revoked permission therefore shows off while the stored flag is left unchanged.
        boolean autoPopup = systemConfig.getPopupConfig().isAutoPopup()
                && !PermissionManager.lackPlayTopPermission(this)
                && !PermissionManager.lackBackgroundStartPermission(this);
        // Only ever hides the card; it is never shown again here, even if a later refresh returns
        // a TWS device.
        if (!mHeadsetConfig.getDeviceConfig().isTWS()) {
            findViewById(R.id.cvCaseAlwaysShow).setVisibility(View.GONE);
        }
        flAutoPopupSwitch.setSelected(autoPopup);
        initPreView();
    }

    /**
     * Keeps the delay dialog's checked item and the row's label showing the same text.
     */
    private void setData(int resId) {
        String text = getString(resId);
        commonChooseDialog.setSelectionItemName(text);
        tvPopupDelaySecond.setText(text);
    }

    /**
     * Each AppInfo whose isSystem() is false becomes an OtherAppEntity. This app's own entry gets the
     * "(默认)" suffix and goes first. onSuccess stores the list, hands it to the sheet and refreshes
     * the icon.
     */
    public void getInstalledApps() {
        ThreadUtils.executeByIoWithDelay(new ThreadUtils.Task<List<OtherAppEntity>>() {
            @Override
            public List<OtherAppEntity> doInBackground() {
                List<AppUtils.AppInfo> appInfoList = AppUtils.getAppsInfo();
                List<OtherAppEntity> entityList = new ArrayList<>();
                for (AppUtils.AppInfo appInfo : appInfoList) {
                    if (!appInfo.isSystem()) {
                        OtherAppEntity entity = new OtherAppEntity();
                        entity.setAppName(appInfo.getName());
                        entity.setPackageName(appInfo.getPackageName());
                        entity.setAppIcon(appInfo.getIcon());
                        // With a stored package, the entry whose getPackageName() equals it is marked selected.
                        // Without one, this app's own entry becomes the default: its name with the
                        // suffix and its package are saved and cached, so later loads take the
                        // first branch.
                        if (systemConfig.getPopupConfig().getAppPackageName() != null) {
                            if (systemConfig.getPopupConfig().getAppPackageName().equals(appInfo.getPackageName())) {
                                entity.setSelected(true);
                            }
                        } else {
                            if (getPackageName().equals(appInfo.getPackageName())) {
                                entity.setSelected(true);
                                systemConfig.getPopupConfig().setAppName(appInfo.getName() + "(默认)");
                                systemConfig.getPopupConfig().setAppPackageName(appInfo.getPackageName());
                                SystemUtil.cacheConfig(systemConfig);
                            }
                        }
                        // This app's entry always goes to index 0 with the suffix, whether or not
                        // it is selected. That keeps its name equal to the stored default name,
                        // which showImage matches on.
                        if (getPackageName().equals(appInfo.getPackageName())) {
                            entity.setAppName(appInfo.getName() + "(默认)");
                            entityList.add(0, entity);
                        } else {
                            entityList.add(entity);
                        }

                    }
                }
                return entityList;
            }

            @Override
            public void onSuccess(List<OtherAppEntity> result) {
                // The list is set before showImage runs, because showImage searches it for the
                // configured app.
                otherAppList = result;
                appSheetDialog.setSourceList(otherAppList);
                showImage();
                cancel();
            }

            @Override
            public void onCancel() {
                cancel();
            }

            @Override
            public void onFail(Throwable t) {

            }
        }, 800, TimeUnit.MILLISECONDS);

    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.pref_auto_popup);
    }


    @Override
    public String getPageName() {
        // The page name is R.string.page formatted with this page's title.
        return getString(R.string.page, getString(R.string.pref_auto_popup));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Completes the toggle that the permission screen deferred. The switch was off when the
        // request was made, so flipping it turns auto popup on.
        if (requestCode == REQUEST_ALLOW_POPUP && resultCode == RESULT_OK) {
            boolean selected = !flAutoPopupSwitch.isSelected();
            systemConfig.getPopupConfig().setAutoPopup(selected);
            flAutoPopupSwitch.setSelected(selected);
            UmEventUtil.customEvent("AndPods_Event_OpenWindow");
            SystemUtil.cacheConfig(systemConfig);
        }
        // With request code 100001 and RESULT_OK, takes the headset config that HeadsetUtil now
        // has selected and redraws the preview.
        if (requestCode == 100001 && resultCode == RESULT_OK) {
            mHeadsetConfig = HeadsetUtil.getsSelectHeadsetDataConfig();
            initPreView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_popup_setting);
        initActionBar();
        // Must be registered during creation, before the activity is started. A RESULT_OK result
        // re-runs refreshData, which updates both the switch and the preview.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                refreshData();
            }
        });
        initView();
        initData();
        setListener();
    }

    @Override
    public void onDestroy() {
        // Lets appSheetDialog, created in initData, release its resources before the activity is
        // torn down.
        appSheetDialog.onDestroy();
        super.onDestroy();

    }

    @Override
    public void onDismiss(String packageName) {
        showImage();
    }

    /**
     * Draws a style into the preview card and updates the summary. It also remembers the style's
     * name so random mode can later be switched off back to it.
     */
    private void setUpPreView(PopupStyle popupStyle) {
        if (systemConfig.getPopupConfig().isRandomPopup()) {
            tvCurrentPopupSummary.setText(systemConfig.getPopupConfig().getPopupModeEnum().getDisplayName() + this.themeSuffixText);
            tvCurrentPopupSummary.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
        } else {
            tvCurrentPopupSummary.setText(popupStyle.getDisplayName());
            tvCurrentPopupSummary.setTextColor(ContextCompat.getColor(this, R.color.normal_text_color));
        }
        currentPopupSummaryText = popupStyle.getDisplayName();
        // preview with full battery
        HeadsetInfo headsetInfo = DeviceInfoCreator.createBluetoothDevice(100, mHeadsetConfig);
        // The case battery is also set to 100 so the preview shows a full case.
        headsetInfo.getCaseDevice().setBattery(100);
        if (SystemUtil.getCacheConfig().getPopupConfig().getNamePosition() == NamePositionEnum.NAME_CENTER) {
            tvDeviceName.setGravity(Gravity.CENTER);
            findViewById(R.id.btnSetting).setVisibility(View.GONE);
        } else {
            tvDeviceName.setGravity(Gravity.CENTER);
        }
        // CUSTOM styles: super popups use their own animated or static headset image, and other
        // custom styles use the default static view. The style's theme and background are applied
        // after that.
        if (popupStyle.getPopupEnum() == PopupEnum.CUSTOM) {
            if (popupStyle.isSuperPopup()) {
                if (popupStyle.isHeadsetAnimation()) {
                    popupAnimationDisplayHelper.setBatteryToAnimationView(headsetInfo, popupStyle.getHeadsetAnimationImage());
                } else {
                    popupAnimationDisplayHelper.setBatteryToStaticView(headsetInfo, popupStyle.getHeadsetImageItem());
                }
            } else {
                popupAnimationDisplayHelper.setBatteryToStaticView(headsetInfo);
            }
            popupAnimationDisplayHelper.updateTheme(this, popupStyle.getTheme(), rlPopup);
            // Background order: a path that is a video shows its first frame, then a GIF, then a
            // plain image. With no path, the background is a solid colour chosen by the theme.
            if (!TextUtils.isEmpty(popupStyle.getBackgroundInfo().getPath())) {
                if (popupStyle.getBackgroundInfo().isVideo()) {
                    ImageLoadUtil.loadVideoFirstFrame(popupStyle.getBackgroundInfo().getPath(), ivBackground);
                } else if (popupStyle.getBackgroundInfo().isGif()) {
                    ImageLoadUtil.loadGif(popupStyle.getBackgroundInfo().getPath(), ivBackground);
                } else {
                    ImageLoadUtil.loadImage(popupStyle.getBackgroundInfo().getPath(), ivBackground);
                }
            } else if (popupStyle.getTheme() == ThemeEnum.DARK) {
                // setImageResource(0) clears any background loaded earlier so the solid colour is
                // not covered.
                ivBackground.setImageResource(0);
                ivBackground.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupDark));
            } else {
                ivBackground.setImageResource(0);
                ivBackground.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupLight));
            }
        } else {
            if (popupStyle.getPopupEnum() == PopupEnum.ANIMATION) {
                popupAnimationDisplayHelper.setBatteryToAnimationView(headsetInfo);
            } else {
                popupAnimationDisplayHelper.setBatteryToStaticView(headsetInfo);
            }
            ivBackground.setImageResource(0);
            // Built-in styles follow the system night mode instead of a stored theme.
            popupAnimationDisplayHelper.updateTheme(this, isNightMode() ? ThemeEnum.DARK : ThemeEnum.LIGHT, rlPopup);
        }
    }


    /**
     * Re-enables the popup-button and jump-app rows, then loads the icon of the app whose name
     * equals the configured app name. It matches on name, not package. It is posted to the UI
     * thread because it is called from the loading task and from the sheet's dismiss callback.
     */
    private void showImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llBtnControl.setClickable(true);
                llJumpApp.setClickable(true);
                if (systemConfig.getPopupConfig().getAppName() != null && otherAppList != null) {
                    // show the icon of the app chosen for the popup button
                    for (OtherAppEntity entity : otherAppList) {
                        // The first entry with a matching name wins, and the loop stops.
                        if (systemConfig.getPopupConfig().getAppName().equals(entity.getAppName())) {
                            if (tvAppName != null) {
                                tvAppName.setText(systemConfig.getPopupConfig().getAppName() != null
                                        ? systemConfig.getPopupConfig().getAppName() : "");
                            }
                            ImageLoadUtil.loadImage(entity.getAppIcon(), imgAppIcon);
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onQueryPopupStyleFail() {
        // Falls back to the default static style. The summary and the remembered name both become
        // that style's name.
        setUpPreView(new PopupStyle(PopupEnum.STATIC, getString(R.string.default_popup_static)));
        tvCurrentPopupSummary.setText(getString(R.string.default_popup_static));
        currentPopupSummaryText = tvCurrentPopupSummary.getText().toString();
    }

    @Override
    public void onQueryPopupStyleSuccess(PopupStyle popupStyle) {
        // Shows the regular preview and hides the inflated theme view, reversing what
        // queryThemeResult does.
        clUserPopup.setVisibility(View.VISIBLE);
        if (inflate != null) {
            inflate.setVisibility(View.GONE);
        }

        // Gives the style the current headset's device config before it is drawn.
        popupStyle.setDeviceConfig(mHeadsetConfig.getDeviceConfig());
        setUpPreView(popupStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload the app list if only this app was found before
        if (otherAppList != null && otherAppList.size() == 1
                && getPackageName().equals(otherAppList.get(0).getPackageName())) {
            // The list stays empty until the reload finishes, so tapping llJumpApp meanwhile shows
            // the wait toast.
            otherAppList.clear();
            getInstalledApps();
        }
    }

    @Override
    public void queryThemeResult(PopupThemeDO popupThemeDO) {
        currentPopupSummaryText = popupThemeDO.getTitle();
        if (!systemConfig.getPopupConfig().isRandomPopup()) {
            tvCurrentPopupSummary.setText(currentPopupSummaryText);
        }
        clUserPopup.setVisibility(View.GONE);
        if (inflate != null) {
            inflate.setVisibility(View.VISIBLE);
        }
        if (themeInflateUtil == null) {
            // A ViewStub can be inflated only once, which is why this runs only while
            // themeInflateUtil is null; later calls reuse this.inflate.
            View inflate = ((ViewStub) findViewById(R.id.theme_popup)).inflate();
            this.inflate = inflate;
            themeInflateUtil = new ThemeInflateUtil(this, inflate, mHeadsetConfig);
            // Scales the theme preview by 0.6 relative to rlPopup, the same factor used for the
            // card's corner radius.
            themeInflateUtil.setPopupWH(0.6f, rlPopup);
        }
        // Posted so the theme is applied after the view has been laid out with the size set by
        // setPopupWH.
        inflate.post(new Runnable() {
            @Override
            public void run() {
                themeInflateUtil.setStyleTheme(popupThemeDO);
                themeInflateUtil.setHeadInfo();
            }
        });

    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

}
