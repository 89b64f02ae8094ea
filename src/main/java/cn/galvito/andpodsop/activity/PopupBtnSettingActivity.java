/*
 * Holds the popup button settings screen, where the user toggles two popup buttons, renames them,
 * picks a title position, an audio stream and an auto-close delay, and chooses a target app. On
 * create, views and choice dialogs are built first, then the cached SystemConfig is mirrored into
 * them, and then listeners are attached. Each listener writes straight into the shared popup
 * config and persists the whole config with SystemUtil.cacheConfig. The installed-app list is
 * gathered on a background thread and handed to AppSheetDialog, and when that sheet closes the app
 * label is re-read from the config.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.dialog.CommonChooseDialog;
import cn.galvito.andpodsop.dialog.InputTextDialog;
import cn.galvito.andpodsop.entity.AudioStreamEnum;
import cn.galvito.andpodsop.entity.BaseChooseItem;
import cn.galvito.andpodsop.entity.ChooseItem;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.NamePositionEnum;
import cn.galvito.andpodsop.entity.OtherAppEntity;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.presenter.MainPresenter;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.view.IMainView;
import cn.galvito.andpodsop.widget.AppSheetDialog;

import cn.galvito.andpodsop.util.ThemeInflateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the presenter's IMainView, receiving popup-style and theme results, and as the
 * AppSheetDialog dismiss listener, so the chosen-app label can be refreshed.
 */
public class PopupBtnSettingActivity extends BaseThemeActivity<MainPresenter> implements IMainView, AppSheetDialog.onDismissListener {


    public static final int RESULT_AUTO_POPUP = 358;
    /**
     * Matched in onActivityResult, where only a RESULT_OK reply carrying this code logs the event
     * and re-caches the config.
     */
    private static final int REQUEST_ALLOW_POPUP = 102;

    /**
     * Shared by all listeners, each of which edits its popup config and then caches the whole
     * object again.
     */
    private SystemConfig systemConfig;//系统配置

    private CommonChooseDialog commonChooseDialog;
    private CommonChooseDialog popupTitlePositionChooseDialog;


    private InputTextDialog inputTextDialog;



    private AppSheetDialog appSheetDialog;
    private CommonChooseDialog audioStreamDialog;
    /**
     * Never null once initData has run, because a missing extra is replaced with an UNKNOWN
     * headset.
     */
    private HeadsetDataConfig mHeadsetConfig;
    private RelativeLayout rlBtnOne;
    private RelativeLayout rlBtnTwo;
    private RelativeLayout rlNameOne;
    private RelativeLayout rlNameTwo;
    private TextView tvNameOne;
    private TextView tvNameTwo;

    private TextView tvAppNameTwo;

    /**
     * The "HeadsetConfig" key must match the key read back in initData, or the activity falls back
     * to an UNKNOWN headset.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }



    /**
     * 获取包名和app名称
     *
     */
    private void getAppList() {
        // Reading every installed application, along with its label and icon, runs off the UI
        // thread. The resulting list goes to the app sheet, on the UI thread, only after the whole
        // scan finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<OtherAppEntity> pkgAppsList = new ArrayList<>();
                PackageManager pm = getPackageManager();
                List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                for (ApplicationInfo app : appList) {
                    // The flags are ANDed with a single positive bit, so the result is either 0 or
                    // that bit, and this keeps only apps without FLAG_SYSTEM.
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {//非系统应用
                        String appName = pm.getApplicationLabel(app).toString();
                        String packageName = app.packageName;
                        Drawable drawable = pm.getApplicationIcon(app);
                        OtherAppEntity otherApp = new OtherAppEntity();
                        otherApp.setAppIcon(drawable);
                        otherApp.setAppName(appName);
                        otherApp.setPackageName(packageName);
                        // Prefixing "" turns a null package name into a non-null string, so equals
                        // cannot throw. The app whose package matches the saved one starts out
                        // selected.
                        if (("" + packageName).equals(systemConfig.getPopupConfig().getAppPackageName())) {
                            otherApp.setSelected(true);
                        }
                        pkgAppsList.add(otherApp);
                    }
                }
                runOnUiThread(() -> appSheetDialog.setSourceList(pkgAppsList));
            }
        }).start();
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    /**
     * Must run after initView, since it writes into the views and dialogs that initView creates.
     */
    private void initData() {
        systemConfig = SystemUtil.getCacheConfig();
        mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // With no extra passed, a default UNKNOWN headset keeps later getPopupEnum and refresh
        // calls off null.
        if (mHeadsetConfig == null) {//没有入参
            mHeadsetConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
        }
        rlBtnOne.setSelected(systemConfig.getPopupConfig().isPopupBtnOne());
        rlBtnTwo.setSelected(systemConfig.getPopupConfig().isPopupBtnTwo());

        // Null saved names or app names are shown as empty text rather than passed to setText.
        tvNameOne.setText(systemConfig.getPopupConfig().getNameOne() != null ? systemConfig.getPopupConfig().getNameOne() : "");
        tvNameTwo.setText(systemConfig.getPopupConfig().getNameTwo() != null ? systemConfig.getPopupConfig().getNameTwo() : "");
        tvAppNameTwo.setText(systemConfig.getPopupConfig().getAppName() != null ? systemConfig.getPopupConfig().getAppName() : "");


        // Preselects the saved title position and audio stream in their dialogs by matching
        // display names.
        popupTitlePositionChooseDialog.setSelectionItemName(systemConfig.getPopupConfig().getNamePosition().getDisplayName());
        audioStreamDialog.setSelectionItemName(systemConfig.getPopupConfig().getAudioStreamEnum().getDisplayName());

        // Refreshes the headset first and then starts the app scan, which fills the sheet later
        // from its own thread.
        refreshData();//刷新数据
        getAppList();
    }

    /**
     * Picks the preview style. CUSTOM asks the presenter to load a style by id, and the answer
     * arrives in onQueryPopupStyleSuccess or onQueryPopupStyleFail. ANIMATION is used only when
     * the device supports animation, so ANIMATION on a non-animation device falls through to the
     * static default.
     */
    private void initPreView() {
        if (mHeadsetConfig.getPopupEnum() == PopupEnum.CUSTOM) {
            presenter.queryMainPopupStyle(mHeadsetConfig.getPopupStyleId());
        } else if (mHeadsetConfig.getPopupEnum() == PopupEnum.ANIMATION && mHeadsetConfig.isAnimationDevice()) {//根据popupEnum设置归属的model
            setUpPreView(new PopupStyle(PopupEnum.ANIMATION, getString(R.string.default_popup_animation)));
        } else {
            setUpPreView(new PopupStyle(PopupEnum.STATIC, getString(R.string.default_popup_static)));
        }
    }

    private void setUpPreView(PopupStyle popupStyle) {
    }

    private void initView() {
        rlBtnOne = findViewById(R.id.rl_btn_one);
        rlBtnTwo = findViewById(R.id.rl_btn_two);
        rlNameOne = findViewById(R.id.rl_name_one);
        rlNameTwo = findViewById(R.id.rl_name_two);
        tvNameOne = findViewById(R.id.tv_name_one);
        tvNameTwo = findViewById(R.id.tv_name_two);
        tvAppNameTwo = findViewById(R.id.tv_app_name_two);

        // The delay dialog's items come from DataGenerateUtil, and each item's id is what gets
        // stored as the delay.
        commonChooseDialog = new CommonChooseDialog(this, DataGenerateUtil.getPopupDelay(this));
        commonChooseDialog.setTitleText(getString(R.string.pref_auto_popup_delay));

        popupTitlePositionChooseDialog = new CommonChooseDialog(this, Arrays.asList(NamePositionEnum.values()));
        popupTitlePositionChooseDialog.setTitleText(getString(R.string.pref_popup_title_position));

        audioStreamDialog = new CommonChooseDialog(this, Arrays.asList(AudioStreamEnum.values()));
        audioStreamDialog.setTitleText(getString(R.string.title_popup_audio));


        inputTextDialog = new InputTextDialog(this, getResources().getString(R.string.btn_name_show));

        // The sheet is created here, but its source list arrives later from getAppList's thread.
        appSheetDialog = new AppSheetDialog();//初始化

        appSheetDialog.setOnDismissListener(this);
    }

    /**
     * 刷新耳机信息
     */
    private void refreshData() {
        // Replaces the field with whatever HeadsetUtil.refresh returns instead of changing it in
        // place.
        mHeadsetConfig = HeadsetUtil.refresh(mHeadsetConfig);
    }

    private void setListener() {
        //自动关闭按钮处理
        commonChooseDialog.setOnItemClickListener(v -> {
            // The clicked row's tag carries its choice item, and the item's id is stored as the
            // popup close delay.
            ChooseItem chooseItem = (ChooseItem) v.getTag();
            commonChooseDialog.setSelectionItemName(chooseItem.getDisplayName());
            commonChooseDialog.dismiss();
            systemConfig.getPopupConfig().setPopupDelayClose(chooseItem.getId());
            SystemUtil.cacheConfig(systemConfig);
        });

        //标题位置处理
        popupTitlePositionChooseDialog.setOnItemClickListener(v -> {
            BaseChooseItem chooseItem = (BaseChooseItem) v.getTag();
            popupTitlePositionChooseDialog.setSelectionItemName(chooseItem.getDisplayName());
            popupTitlePositionChooseDialog.dismiss();
            systemConfig.getPopupConfig().setNamePosition((NamePositionEnum) chooseItem);
            // Only title-position and audio-stream changes call setResult(RESULT_OK). Delay,
            // button-toggle and name edits are cached without setting a result.
            setResult(RESULT_OK);
            SystemUtil.cacheConfig(systemConfig);
        });

        rlBtnOne.setOnClickListener(v -> {
            // The row's current selected state is the source of truth. Its inverse is stored in
            // config and then shown, so each tap flips the value, for example false to true.
            boolean select = !v.isSelected();
            systemConfig.getPopupConfig().setPopupBtnOne(select);
            v.setSelected(select);
            SystemUtil.cacheConfig(systemConfig);
        });
        rlBtnTwo.setOnClickListener(v -> {
            boolean select = !v.isSelected();
            systemConfig.getPopupConfig().setPopupBtnTwo(select);
            v.setSelected(select);
            SystemUtil.cacheConfig(systemConfig);
        });
        audioStreamDialog.setOnItemClickListener(v -> {
            BaseChooseItem chooseItem = (BaseChooseItem) v.getTag();
            audioStreamDialog.setSelectionItemName(chooseItem.getDisplayName());
            audioStreamDialog.dismiss();
            systemConfig.getPopupConfig().setAudioStreamEnum((AudioStreamEnum) chooseItem);
            setResult(RESULT_OK);
            SystemUtil.cacheConfig(systemConfig);
        });


        rlNameOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One input dialog serves both names, and the TextView passed in tells it which
                // row is being edited. The submit handler reads names back from these TextViews.
                inputTextDialog.setText(tvNameOne.getText().toString(), tvNameOne);
                inputTextDialog.showPopupWindow();
            }
        });
        rlNameTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTextDialog.setText(tvNameTwo.getText().toString(), tvNameTwo);
                inputTextDialog.showPopupWindow();
            }
        });
        inputTextDialog.setOnSubmitClickListener(v -> {
            inputTextDialog.dismiss();
            // Both names are saved on every submit, so the row that wasn't edited is written back
            // with its unchanged text.
            systemConfig.getPopupConfig().setNameOne(tvNameOne.getText().toString());
            systemConfig.getPopupConfig().setNameTwo(tvNameTwo.getText().toString());
            SystemUtil.cacheConfig(systemConfig);

        });
        findViewById(R.id.rl_intent_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                appSheetDialog.show(getSupportFragmentManager(), "aaaa");
            }
        });

    }

    @Override
    public String getPageName() {
        // Builds the page name by inserting the auto-popup preference label into the page format
        // string.
        return getString(R.string.page, getString(R.string.pref_auto_popup));
    }


    @Override
    public String getCenterTitle() {
        return getString(R.string.advanced_setting);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored and leave the config untouched.
        if (requestCode == REQUEST_ALLOW_POPUP) {
            if (resultCode == RESULT_OK) {
                UmEventUtil.customEvent("AndPods_Event_OpenWindow");
                SystemUtil.cacheConfig(systemConfig);
            }
        }
    }

    @Override
    public void queryThemeResult(PopupThemeDO popupThemeDO) {
        // Applies the theme that the presenter queried to this activity.
        new ThemeInflateUtil(this, null, mHeadsetConfig).setStyleTheme(popupThemeDO);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must be inflated before initView looks up views, and
        // initData and setListener both rely on what initView creates.
        setContentView(R.layout.activity_popup_btn_setting);
        initActionBar();
        initView();
        initData();
        setListener();
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void onQueryPopupStyleFail() {
        // If loading a custom style fails, the preview falls back to the static default, the same
        // as the last branch of initPreView.
        setUpPreView(new PopupStyle(PopupEnum.STATIC, getString(R.string.default_popup_static)));
    }

    @Override
    public void onQueryPopupStyleSuccess(PopupStyle popupStyle) {
        setUpPreView(popupStyle);
    }

    @Override
    public void onDismiss(String appName) {
        // Returns early when the dismissal comes before the view is bound. Otherwise the label is
        // taken from the cached config, not from the appName argument.
        if(tvAppNameTwo==null){
            return;
        }
        tvAppNameTwo.setText( systemConfig.getPopupConfig().getAppName() != null ? systemConfig.getPopupConfig().getAppName() : "");
    }
}
