/*
 * Shows and edits the popup settings held in the cached SystemConfig: landscape and lock-screen
 * toggles, title position, audio stream and auto-close delay. onCreate runs initView first to find
 * views and build the three choice dialogs, then initData to fill them from the config, then
 * setListener. Each listener writes its change into systemConfig.getPopupConfig() and saves it at
 * once through SystemUtil.cacheConfig. The HeadsetDataConfig passed in the intent decides which
 * preview is shown; a custom style is loaded through the presenter, which answers in
 * onQueryPopupStyleSuccess or onQueryPopupStyleFail.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.dialog.CommonChooseDialog;
import cn.galvito.andpodsop.entity.AudioStreamEnum;
import cn.galvito.andpodsop.entity.BaseChooseItem;
import cn.galvito.andpodsop.entity.ChooseItem;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.NamePositionEnum;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.presenter.MainPresenter;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.view.IMainView;

import cn.galvito.andpodsop.util.ThemeInflateUtil;

import java.util.Arrays;

public class PopupSettingActivity extends BaseThemeActivity<MainPresenter> implements IMainView {

    /**
     * Checked in onActivityResult, where a RESULT_OK answer logs an event and saves the config
     * again.
     */
    private static final int REQUEST_ALLOW_POPUP = 102;
    /**
     * Result the back button hands to the caller; it overwrites any RESULT_OK set earlier by the
     * title-position or audio listeners.
     */
    public static final int RESULT_AUTO_POPUP = 358;
    /**
     * Shared mutable state: loaded in initData, changed by every listener, and saved after each
     * change.
     */
    private SystemConfig systemConfig;
    private HeadsetDataConfig mHeadsetConfig;
    private RelativeLayout rlPopupLandscape;
    private RelativeLayout rlPopupScreenLock;
    private CommonChooseDialog commonChooseDialog;
    private CommonChooseDialog popupTitlePositionChooseDialog;
    private CommonChooseDialog audioStreamDialog;
    private RelativeLayout rlPopupDelay;
    private RelativeLayout rlPopupAudio;
    private TextView tvPopupDelaySecond;
    private TextView tvPopupAudio;
    private RelativeLayout rlPopupBtnSetting;

    /**
     * The key "HeadsetConfig" must match the one initData reads back.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData uses the views and dialogs that
        // initView creates; listeners are attached last, once the values are in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_setting);
        initActionBar();
        initView();
        initData();
        setListener();
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        ivBtnLeft.setOnClickListener(v -> {
            setResult(RESULT_AUTO_POPUP);
            finish();
        });
    }

    private void initData() {
        systemConfig = SystemUtil.getCacheConfig();

        // With no extra, an UNKNOWN headset config is used, so later calls on mHeadsetConfig never
        // see null.
        mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        if (mHeadsetConfig == null) {
            mHeadsetConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
        }
        // The rows' selected state mirrors the stored booleans, and the click handlers flip it
        // from there.
        rlPopupLandscape.setSelected(systemConfig.getPopupConfig().isPopupHorizontalScreen());
        rlPopupScreenLock.setSelected(systemConfig.getPopupConfig().isPopupLockScreen());
        popupTitlePositionChooseDialog.setSelectionItemName(systemConfig.getPopupConfig().getNamePosition().getDisplayName());
        audioStreamDialog.setSelectionItemName(systemConfig.getPopupConfig().getAudioStreamEnum().getDisplayName());
        // Stored delays 0 to 5 each map to their own label; any other value, say 7, shows the
        // popup_delay_4 label but leaves the stored value unchanged.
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
        tvPopupAudio.setText(this.systemConfig.getPopupConfig().getAudioStreamEnum().getDisplayName());
        // Runs last because it needs mHeadsetConfig already set.
        refreshData();
    }

    private void initPreView() {
        // Three cases: CUSTOM loads its style by id, ANIMATION is used only when the device
        // supports animation, and everything else gets the static preview. For example, ANIMATION
        // on a device that is not an animation device falls through to static.
        if (mHeadsetConfig.getPopupEnum() == PopupEnum.CUSTOM) {
            // Asynchronous; the result arrives in onQueryPopupStyleSuccess or
            // onQueryPopupStyleFail.
            presenter.queryMainPopupStyle(mHeadsetConfig.getPopupStyleId());
        } else if (mHeadsetConfig.getPopupEnum() == PopupEnum.ANIMATION
                && mHeadsetConfig.isAnimationDevice()) {
            // 设置动画预览资源
            setUpPreView(new PopupStyle(PopupEnum.ANIMATION, getString(R.string.default_popup_animation)));
        } else {
            //设置静态预览资源
            setUpPreView(new PopupStyle(PopupEnum.STATIC, getString(R.string.default_popup_static)));
        }
    }

    private void initView() {
        rlPopupDelay = findViewById(R.id.rlPopupDelay);
        rlPopupAudio = findViewById(R.id.rlPopupAudio);
        tvPopupDelaySecond = findViewById(R.id.tvPopupDelaySecond);
        rlPopupScreenLock = findViewById(R.id.rlPopupScreenLock);
        rlPopupLandscape = findViewById(R.id.rlPopupLandscape);
        tvPopupAudio = findViewById(R.id.tvPopupAudio);
        rlPopupBtnSetting = findViewById(R.id.rl_popup_btn_setting);

        //延时消失会话框
        commonChooseDialog = new CommonChooseDialog(this, DataGenerateUtil.getPopupDelay(this));
        commonChooseDialog.setTitleText(getString(R.string.pref_auto_popup_delay));
        //弹窗标题位置
        popupTitlePositionChooseDialog = new CommonChooseDialog(this, Arrays.asList(NamePositionEnum.values()));
        popupTitlePositionChooseDialog.setTitleText(getString(R.string.pref_popup_title_position));
        //音频设备
        audioStreamDialog = new CommonChooseDialog(this, Arrays.asList(AudioStreamEnum.values()));
        audioStreamDialog.setTitleText(getString(R.string.title_popup_audio));
    }

    private void refreshData() {
        // Reloads the headset config so the preview below uses current data.
        mHeadsetConfig = HeadsetUtil.refresh(mHeadsetConfig);
        //开启自动弹窗且有悬浮窗权限时，检查后台启动权限
        if (systemConfig.getPopupConfig().isAutoPopup()) {
            if (!PermissionManager.lackPlayTopPermission(this)) {
                PermissionManager.lackBackgroundStartPermission(this);
            }
        }
        if (mHeadsetConfig.getDeviceConfig().isTWS()){

        }
        // Uses the config just refreshed above.
        initPreView();
    }


    /**
     * Keeps the dialog's selection and the row label showing the same text.
     */
    private void setData(int resId) {
        String displayName = getString(resId);
        commonChooseDialog.setSelectionItemName(displayName);
        tvPopupDelaySecond.setText(displayName);
    }

    private void setListener() {
        rlPopupDelay.setOnClickListener(view -> commonChooseDialog.show());
        commonChooseDialog.setOnItemClickListener(view -> {
            ChooseItem item = (ChooseItem) view.getTag();
            commonChooseDialog.setSelectionItemName(item.getDisplayName());
            commonChooseDialog.dismiss();
            tvPopupDelaySecond.setText(item.getDisplayName());
            // The item id becomes the stored delay value that initData maps back to a label on the
            // next visit.
            systemConfig.getPopupConfig().setPopupDelayClose(item.getId());
            SystemUtil.cacheConfig(systemConfig);
        });
        popupTitlePositionChooseDialog.setOnItemClickListener(view -> {
            BaseChooseItem item = (BaseChooseItem) view.getTag();
            popupTitlePositionChooseDialog.setSelectionItemName(item.getDisplayName());
            popupTitlePositionChooseDialog.dismiss();
            systemConfig.getPopupConfig().setNamePosition((NamePositionEnum) item);
            // Tells the caller the settings changed, unless the back button later replaces it with
            // RESULT_AUTO_POPUP.
            setResult(RESULT_OK);
            SystemUtil.cacheConfig(systemConfig);
        });
        rlPopupScreenLock.setOnClickListener(view -> {
            // The new value is the opposite of the row's current selected state, so the view and
            // the config flip together.
            boolean isLock = !view.isSelected();
            systemConfig.getPopupConfig().setPopupLockScreen(isLock);
            view.setSelected(isLock);
            SystemUtil.cacheConfig(systemConfig);
        });
        rlPopupLandscape.setOnClickListener(view -> {
            boolean isPopupHorizontalScreen = !view.isSelected();
            systemConfig.getPopupConfig().setPopupHorizontalScreen(isPopupHorizontalScreen);

            view.setSelected(isPopupHorizontalScreen);
            SystemUtil.cacheConfig(systemConfig);
        });
        rlPopupAudio.setOnClickListener(view -> audioStreamDialog.show());
        audioStreamDialog.setOnItemClickListener(view -> {
            BaseChooseItem item = (BaseChooseItem) view.getTag();
            audioStreamDialog.setSelectionItemName(item.getDisplayName());
            audioStreamDialog.dismiss();
            PopupSettingActivity.this.tvPopupAudio.setText(item.getDisplayName());
            systemConfig.getPopupConfig().setAudioStreamEnum((AudioStreamEnum) item);
            setResult(RESULT_OK);
            SystemUtil.cacheConfig(systemConfig);
        });
        // Opens the popup button settings screen; no result is expected from it.
        rlPopupBtnSetting.setOnClickListener(view -> startActivity(new Intent(this, PopupBtnSettingActivity.class)));
    }


    @Override
    public void onQueryPopupStyleSuccess(PopupStyle popupStyle) {
        setUpPreView(popupStyle);
    }

    private void setUpPreView(PopupStyle popupStyle) {
    }

    @Override
    public void onQueryPopupStyleFail() {
        // Falls back to the same static preview used for non-animation headsets.
        setUpPreView(new PopupStyle(PopupEnum.STATIC, getString(R.string.default_popup_static)));
    }

    @Override
    public void queryThemeResult(PopupThemeDO popupThemeDO) {
        new ThemeInflateUtil(this, null, mHeadsetConfig).setStyleTheme(popupThemeDO);
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_ALLOW_POPUP) {
            if (resultCode == RESULT_OK) {
                // Only a RESULT_OK answer logs the event and saves the config.
                UmEventUtil.customEvent("AndPods_Event_OpenWindow");
                SystemUtil.cacheConfig(systemConfig);
            }
        }
    }

    @Override
    public String getPageName() {
        // Page name built by formatting the advanced-setting title into the page string.
        return getString(R.string.page, getString(R.string.advanced_setting));
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.advanced_setting);
    }

}
