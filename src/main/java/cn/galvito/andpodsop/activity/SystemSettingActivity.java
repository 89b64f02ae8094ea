/*
 * Shows the system settings screen. initData reads the cached SystemConfig once and binds its
 * values to summary texts, toggle rows and two choice dialogs. Every listener edits that same
 * systemConfig instance in place and saves it through SystemUtil.cacheConfig. Choosing a theme
 * applies the night mode, sets RESULT_CHOOSE_SETTING and finishes the screen. Toggling a tab row
 * offers a restart, which relaunches the package's launch activity in a fresh task.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.dialog.CommonChooseDialog;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.FirstActivityEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.presenter.SystemSettingPresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.GlideCacheUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.view.ISystemSettingView;

import java.util.Arrays;

public class SystemSettingActivity extends BaseThemeActivity<SystemSettingPresenter> implements ISystemSettingView {
    /**
     * Result code this screen sets only when it finishes after a theme is chosen; no other path
     * calls setResult.
     */
    public static final int RESULT_CHOOSE_SETTING = 16;
    private TextView tvFirstActivity;
    private TextView tvSystemTheme;
    private FrameLayout flFirstActivity;
    private FrameLayout flSystemTheme;
    private FrameLayout flSuperPopupCustom;
    private ImageView ivBack;
    private CommonChooseDialog firstActivitySelectDialog;
    private CommonChooseDialog themeSelectDialog;
    private FrameLayout flClearCache;
    private TextView tvClearCacheSummary;
    private HintDialog hintDialog;
    private HintDialog hintRestartDialog;
    private FrameLayout flHideTheme;
    private FrameLayout flHideListen;
    /**
     * Loaded once in initData and mutated in place by every listener, so each cacheConfig call
     * saves all changes made so far.
     */
    private SystemConfig systemConfig;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        // Order matters: initView creates the dialogs that initData fills, and the listeners
        // installed by setListener need systemConfig from initData.
        initView();
        initData();
        setListener();
    }

    @Override
    public SystemSettingPresenter initPresenter() {
        return new SystemSettingPresenter(this);
    }

    private void initData() {
        systemConfig = SystemUtil.getCacheConfig();
        // An unset theme follows the system, as BaseThemeActivity applies it.
        ThemeEnum themeEnum = systemConfig.getThemeEnum() == null ? ThemeEnum.FOLLOW_SYSTEM : systemConfig.getThemeEnum();
        tvSystemTheme.setText(themeEnum.getDisplayName());
        // An unset first page falls back to POPUP for both the summary and the dialog selection,
        // but the fallback is not written into systemConfig.
        FirstActivityEnum activityEnum = systemConfig.getFirstActivity() == null ? FirstActivityEnum.POPUP : systemConfig.getFirstActivity();
        tvFirstActivity.setText(activityEnum.getDisplayName());
        themeSelectDialog.setSelectionItemName(themeEnum.getDisplayName());
        firstActivitySelectDialog.setSelectionItemName(activityEnum.getDisplayName());
        // Each row's selected state is its on/off value; the click listeners flip it and copy it
        // into systemConfig.
        flSuperPopupCustom.setSelected(systemConfig.isSuperPopupCustom());
        flHideTheme.setSelected(systemConfig.isShowThemeTab());
        flHideListen.setSelected(systemConfig.isShowListenTab());
        // The listen-tab row is hidden when AppUtil.showListen() is false, though its stored value
        // is still loaded into the row.
        flHideListen.setVisibility(AppUtil.showListen() ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        flFirstActivity = findViewById(R.id.flFirstActivity);
        flSystemTheme = findViewById(R.id.flSystemTheme);
        tvFirstActivity = findViewById(R.id.tvFirstActivitySummary);
        flSuperPopupCustom = findViewById(R.id.flSuperPopupCustom);
        flHideTheme = findViewById(R.id.fl_hide_theme);
        flHideListen = findViewById(R.id.fl_hide_listen);
        tvSystemTheme = findViewById(R.id.tvThemeSummary);
        // Both dialogs list every enum constant in declaration order; each item's view tag carries
        // its constant, which the item listeners cast back.
        themeSelectDialog = new CommonChooseDialog(this, Arrays.asList(ThemeEnum.values()));
        themeSelectDialog.setTitleText(getString(R.string.pref_system_theme));
        firstActivitySelectDialog = new CommonChooseDialog(this, Arrays.asList(FirstActivityEnum.values()));
        firstActivitySelectDialog.setTitleText(getString(R.string.pref_app_first_page));
        flClearCache = findViewById(R.id.flClearCache);
        tvClearCacheSummary = findViewById(R.id.tvClearCacheSummary);
        // The size is read once when the screen opens; after clearing, the summary is blanked
        // rather than recomputed.
        tvClearCacheSummary.setText(GlideCacheUtil.getInstance().getCacheSize(this));
    }

    private void restartApp() {
        // If the package manager returns no launch intent, nothing happens and this screen stays
        // open.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // 清除任务栈并启动主 Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(RESTART_APP, true);
            startActivity(intent);

            // 结束当前任务中的所有 Activity
            finishAffinity();
        }
    }

    /**
     * Extra key put on the relaunch intent with the value true.
     */
    public static final String RESTART_APP = "restartApp";

    private void setListener() {
        flFirstActivity.setOnClickListener(v -> {
            firstActivitySelectDialog.show();
        });
        flSystemTheme.setOnClickListener(v -> {
            themeSelectDialog.show();
        });
        firstActivitySelectDialog.setOnItemClickListener(v -> {
            // The tag holds a FirstActivityEnum constant; a tag of any other type would throw
            // ClassCastException here.
            FirstActivityEnum firstActivityEnum = (FirstActivityEnum) v.getTag();
            firstActivitySelectDialog.setSelectionItemName(firstActivityEnum.getDisplayName());
            firstActivitySelectDialog.dismiss();
            tvFirstActivity.setText(firstActivityEnum.getDisplayName());
            systemConfig.setFirstActivity(firstActivityEnum);
            // Stores 1 under this user parameter on every first-page choice, before the config is
            // saved.
            SPHelp.setUserParam("KEY_DIALOG_STYLE_TIP", 1);
            SystemUtil.cacheConfig(systemConfig);
        });
        themeSelectDialog.setOnItemClickListener(v -> {
            ThemeEnum themeEnum = (ThemeEnum) v.getTag();
            themeSelectDialog.setSelectionItemName(themeEnum.getDisplayName());
            themeSelectDialog.dismiss();
            tvSystemTheme.setText(themeEnum.getDisplayName());
            systemConfig.setThemeEnum(themeEnum);
            // The theme is saved before the night mode is applied, because setDefaultNightMode can
            // recreate running activities.
            SystemUtil.cacheConfig(systemConfig);
            // Any constant other than these three leaves the night mode unchanged, yet the screen
            // still finishes below.
            switch (themeEnum) {
                case LIGHT:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case DARK:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                case FOLLOW_SYSTEM:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
            }
            // Unlike the other settings, a theme choice closes the screen at once.
            setResult(RESULT_CHOOSE_SETTING);
            finish();
        });
        flClearCache.setOnClickListener(v -> {
            showCacheHintDialog();
        });
        flSuperPopupCustom.setOnClickListener(v -> {
            // Flip-then-store: a selected row that is tapped becomes unselected, and the config
            // field is then set to false from the view's new state.
            boolean favorite = !v.isSelected();
            v.setSelected(favorite);
            systemConfig.setSuperPopupCustom(v.isSelected());
            SystemUtil.cacheConfig(systemConfig);
        });
        flHideTheme.setOnClickListener(v -> {
            boolean favorite = !v.isSelected();
            v.setSelected(favorite);
            systemConfig.setShowThemeTab(v.isSelected());
            SystemUtil.cacheConfig(systemConfig);
            // Logs an event carrying the new state as text, then asks whether to restart now.
            MatomoLogUtil.even(String.valueOf(v.isSelected()), "switch", getString(R.string.str_hide_theme_tab));
            showRestartHintDialog();
        });
        flHideListen.setOnClickListener(v -> {
            boolean favorite = !v.isSelected();
            v.setSelected(favorite);
            systemConfig.setShowListenTab(v.isSelected());
            SystemUtil.cacheConfig(systemConfig);
            MatomoLogUtil.even(String.valueOf(v.isSelected()), "switch", getString(R.string.str_hide_listen_tab));
            showRestartHintDialog();
        });

    }

    private void showCacheHintDialog() {
        // The dialog is built lazily on first use and reused afterwards; its listeners refer back
        // to this activity.
        if (hintDialog == null) {
            hintDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.text_clear_cache))
                    .setContent(getString(R.string.text_clear_cache_hint))
                    .setSubmitText(getString(R.string.dialog_submit))
                    .setCancelText(getString(R.string.dialog_cancel))
                    .setOnSubmitClickListener(v -> {
                        // Clears the image disk cache through GlideCacheUtil, then asks the
                        // presenter to clear its own cache.
                        GlideCacheUtil.getInstance().clearImageDiskCache(this);
                        presenter.clearCache();
                        hintDialog.dismiss();
                        showToast(getString(R.string.text_cache_already_clear));
                        tvClearCacheSummary.setText("");
                    })
                    .setOnCancelClickListener(v -> {
                        hintDialog.dismiss();
                    })
                    .create();
            // Taps outside the dialog do not dismiss it.
            hintDialog.setCanceledOnTouchOutside(false);
        }
        hintDialog.show();
    }

    private void showRestartHintDialog() {
        if (hintRestartDialog == null) {
            hintRestartDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.title_dialog_tips))
                    .setContent(getString(R.string.str_take_effect_after_restart))
                    .setSubmitText(getString(R.string.dialog_submit))
                    .setCancelText(getString(R.string.dialog_cancel))
                    .setOnSubmitClickListener(v -> {
                        // restartApp has already called finishAffinity when a launch intent
                        // exists, so this dismiss runs on a finishing activity.
                        restartApp();
                        hintRestartDialog.dismiss();
                    })
                    .setOnCancelClickListener(v -> {
                        hintRestartDialog.dismiss();
                    })
                    .create();
            hintRestartDialog.setCanceledOnTouchOutside(false);
        }
        hintRestartDialog.show();
    }

    @Override
    public void onClearSuccess() {


    }

    @Override
    public String getPageName() {
        // The page name and the centre title come from the same string resource.
        return getString(R.string.system_setting);
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.system_setting);
    }
}
