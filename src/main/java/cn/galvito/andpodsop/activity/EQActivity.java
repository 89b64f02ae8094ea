/*
 * Shows a sound-settings screen that drives an equalizer, bass boost and preset reverb, and saves
 * every change into the cached system config. The equalizer comes from AppContext in onResume, and
 * onResume then runs initData and setListener in that order. initData builds the band sliders, the
 * bass and reverb knobs, and the preset chooser from EQConfig. Edits to sliders, knobs, the preset
 * list or the on/off switch are written to the audio effect and to eqConfig, then persisted with
 * SystemUtil.cacheConfig. Controls stay disabled unless the cached account is active. Returning
 * from onStop recreates the activity, and onDestroy releases the effect through AppContext.
 */
package cn.galvito.andpodsop.activity;

import android.content.DialogInterface;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.CommonChooseDialog;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.EQConfig;
import cn.galvito.andpodsop.entity.EqualizerEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.WebhookUtil;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.util.ViewTooltip;
import cn.galvito.andpodsop.widget.AnalogController;
import cn.galvito.andpodsop.widget.VerticalSeekBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EQActivity extends BaseThemeActivity {


    /**
     * Loaded in initData. It owns eqConfig, so persisting systemConfig also persists every
     * eqConfig change.
     */
    private SystemConfig systemConfig;
    private EQConfig eqConfig;
    private HintDialog hintDialog;
    private Equalizer equalizer;
    /**
     * Parallel arrays: index i of seekBarIds and levels is band i. The index is also used as the
     * equalizer band number and as the slot in the custom level list.
     */
    private int[] seekBarIds = new int[]{R.id.vsbEQ1, R.id.vsbEQ2, R.id.vsbEQ3, R.id.vsbEQ4, R.id.vsbEQ5};
    private int[] levels = new int[]{R.id.eqLevel1, R.id.eqLevel2, R.id.eqLevel3, R.id.eqLevel4, R.id.eqLevel5};
    /**
     * Filled once in initView, in band order, and sized to seekBarIds.length (five). Every band
     * loop below uses these sizes rather than the equalizer's band count.
     */
    List<VerticalSeekBar> verticalSeekBars = new ArrayList<>();
    List<TextView> levelTexts = new ArrayList<>();
    private BassBoost bassBoost;
    private PresetReverb presetReverb;
    private AnalogController bassController;
    private AnalogController reverbController;
    private RelativeLayout rlEqualizer;
    private TextView tvEqualizerSummary;
    private CommonChooseDialog commonChooseDialog;
    private HintDialog vipHintDialog;
    private ImageView ivEqSwitch;

    /**
     * Packs the headset config under the "HeadsetConfig" key. Nothing shown in this class reads it
     * back.
     */
    public static Bundle buildBundle(HeadsetDataConfig config) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", config);
        return bundle;
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        ivEqSwitch = findViewById(R.id.ivBtnRight2);
        ivEqSwitch.setImageResource(R.drawable.selector_switch);
        // The switch's selected state is the on/off flag. Toggling it persists the new value and
        // re-applies control enablement through setupEnableState.
        ivEqSwitch.setOnClickListener(v -> {
            boolean select = !v.isSelected();
            v.setSelected(select);
            setupEnableState(select);
        });

    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.sound_setting);
    }


    /**
     * Only views are bound here. Effects and data are set up in onResume, because the equalizer is
     * fetched there.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq);
        initActionBar();
        initView();
    }


    /**
     * Needs equalizer to be non-null and the views bound, so it must follow initView and the
     * equalizer lookup in onResume. It also creates commonChooseDialog, which setListener depends
     * on.
     */
    private void initData() {
        systemConfig = SystemUtil.getCacheConfig();
        eqConfig = systemConfig.getEqConfig();
        setupEqualizerView();
        setupBassBoostPreset();
        // 初始化切换状态
        ivEqSwitch.setSelected(eqConfig.getEnableEQ());
        setupEnableState(eqConfig.getEnableEQ());
        EqualizerEnum currentEqualizer = eqConfig.getEqualizer();
        List<Short> customEqLevel = eqConfig.getCustomEqLevel();
        // Saved custom band levels are pushed to the equalizer only when the stored choice is
        // CUSTOM. Presets get their levels from usePreset when chosen.
        if (currentEqualizer == EqualizerEnum.CUSTOM) {
            setupEqLevel(customEqLevel);
        }
        tvEqualizerSummary.setText(currentEqualizer.getSummary());
        // Lists every EqualizerEnum value and pre-selects the stored one by its summary text.
        commonChooseDialog = new CommonChooseDialog(this, Arrays.asList(EqualizerEnum.values()));
        commonChooseDialog.setSelectionItemName(currentEqualizer.getSummary());
        commonChooseDialog.setTitleText(getString(R.string.select_equalizer));
    }

    /**
     * Casts the views to VerticalSeekBar. The layout must provide all five band ids and both
     * AnalogController ids, or the later loops and listeners fail.
     */
    private void initView() {
        for (int index = 0; index < seekBarIds.length; index++) {
            verticalSeekBars.add((VerticalSeekBar) findViewById(seekBarIds[index]));
            levelTexts.add(findViewById(levels[index]));
        }
        bassController = findViewById(R.id.bassController);
        reverbController = findViewById(R.id.reverbController);
        rlEqualizer = findViewById(R.id.rlEqualizer);
        tvEqualizerSummary = findViewById(R.id.tvEqualizerSummary);
        bassController.setLabel(getString(R.string.bass));
        reverbController.setLabel(getString(R.string.reverb));
    }


    @Override
    public BasePresenter initPresenter() {
        return null;
    }


    /**
     * Must run after initData, because commonChooseDialog is only created there. The null check
     * just skips wiring the item listener.
     */
    private void setListener() {
        rlEqualizer.setOnClickListener(v -> {
            // While EQ is switched off, tapping the preset row shows a tooltip instead of opening
            // the chooser.
            if (!ivEqSwitch.isSelected()) {
                showEqTip();
                return;
            }
            commonChooseDialog.show();
        });
        if (commonChooseDialog != null) {
            commonChooseDialog.setOnItemClickListener(v -> {
                // Reads the cached account JSON; its default is an inactive account. An empty
                // string keeps the locally built inactive object.
                String accountInfoStr = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
                AccountInfo accountInfoFromCache = new AccountInfo();
                accountInfoFromCache.active = false;
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(accountInfoStr)) {
                    accountInfoFromCache = gson.fromJson(accountInfoStr, AccountInfo.class);
                }
                boolean active = accountInfoFromCache.active;
                EqualizerEnum equalizerEnum = (EqualizerEnum) v.getTag();
                // Items whose value is 100000 or more need an active account. Otherwise the VIP
                // dialog opens, and the config is still re-saved and the chooser dismissed.
                if (!active && equalizerEnum.getValue().intValue() >= 100000) {
                    showHintDialog(true);
                } else {
                    tvEqualizerSummary.setText(equalizerEnum.getSummary());
                    eqConfig.setEqualizer(equalizerEnum);
                    // CUSTOM leaves the current band levels as they are. Any other preset is
                    // applied with usePreset, and the levels it produces are read back into the
                    // labels, sliders and eqConfig's custom list.
                    if (equalizerEnum != EqualizerEnum.CUSTOM) {
                        equalizer.usePreset(equalizerEnum.getCode().shortValue());
                        List<Short> levels = new ArrayList<>();
                        for (short index = 0; index < levelTexts.size(); index++) {
                            levelTexts.get(index).setText(equalizer.getBandLevel(index) + "");
                            // Slider progress is the level shifted by the range minimum. For a
                            // range of -1500..1500, a level of 300 becomes progress 1800.
                            verticalSeekBars.get(index).setProgress(equalizer.getBandLevel(index) - equalizer.getBandLevelRange()[0]);
                            levels.add(equalizer.getBandLevel(index));
                            eqConfig.setCustomEqLevel(levels);
                        }
                    }
                }
                // Runs on both branches, so the summary and equalizer choice are saved right away.
                SystemUtil.cacheConfig(systemConfig);
                commonChooseDialog.dismiss();
            });
        }
    }


    /**
     * 初始化音调对象
     */
    private void setupBassBoostPreset() {

        // Re-creates the bass boost and reverb from eqConfig each time it is called, on or off
        // with the EQ switch as the equalizer is, then syncs the two knobs and sets their
        // listeners. If creating the effects fails, it shows a blocking dialog and returns before
        // the knobs are touched.
        short bassStrength;
        int bassProgress = 0;
        int reverbProgress = 0;

        try {
            // 初始化音调对象
            if (bassBoost != null) bassBoost.release();
            bassBoost = new BassBoost(Integer.MAX_VALUE, 0);
            BassBoost.Settings settings = bassBoost.getProperties();
            // The settings are rebuilt from their string form, then strength is overwritten with
            // the saved bass strength before being applied.
            settings = new BassBoost.Settings(settings.toString());
            bassStrength = eqConfig.getBassStrength();
            settings.strength = bassStrength;
            bassBoost.setProperties(settings);
            bassBoost.setEnabled(eqConfig.getEnableEQ());
            if (presetReverb != null) presetReverb.release();
            presetReverb = new PresetReverb(Integer.MAX_VALUE, 0);
            presetReverb.setPreset(eqConfig.getReverbPreset());
            presetReverb.setEnabled(eqConfig.getEnableEQ());
        } catch (Exception e) {
            // Creating the effects failed. The dialog is built only once, can't be cancelled by
            // touching outside, and finishes the activity whenever it is dismissed.
            WebhookUtil.send("音效冲突,关闭EQActivity:" + e.getMessage());
            if (hintDialog == null) {
                hintDialog = new HintDialog.Builder(this)
                        .setTitleText(getString(R.string.eq_mutil))
                        .setContent(getString(R.string.eq_mutil_desc))
                        .setSubmitText(getString(R.string.dialog_submit))
                        .setOnSubmitClickListener(v -> hintDialog.dismiss())
                        .setOnCancelClickListener(v -> {

                        })
                        .setCancelVisible(false)
                        .create();
                hintDialog.setCanceledOnTouchOutside(false);
                hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EQActivity.this.finish();
                    }
                });
            }
            hintDialog.show();
            return;
        }

        if (bassBoost != null) {
            try {
                // Maps bass strength (0–1000) onto knob steps 0–19. For example, 500 * 19 / 1000 =
                // 9 after integer division.
                bassProgress = bassBoost.getRoundedStrength() * 19 / 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (presetReverb != null) {
            try {
                // Maps the reverb preset number onto knob steps. Preset 6 gives 19 and preset 3
                // gives 57 / 6 = 9.
                reverbProgress = presetReverb.getPreset() * 19 / 6;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A computed 0 is shown as knob step 1, so the knob never shows position 0.
        if (bassProgress == 0) {
            bassController.setProgress(1);
        } else {
            bassController.setProgress(bassProgress);
        }

        if (reverbProgress == 0) {
            reverbController.setProgress(1);
        } else {
            reverbController.setProgress(reverbProgress);
        }

        bassController.setOnProgressChangedListener(new AnalogController.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                // The inverse of the mapping above: 52.63158 is about 1000 / 19. Step 19 gives
                // 1000 and step 10 gives 526.
                short strength = (short) (int) (progress * 52.63158F);
                LogUtil.d(progress + "___" + strength);
                eqConfig.setBassStrength(strength);

                try {
                    bassBoost.setStrength(strength);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SystemUtil.cacheConfig(systemConfig);
            }

            @Override
            public void onProgressUnEnable() {
                // Fired when a disabled knob is touched. Active accounts get the switch tooltip,
                // and everyone else gets the upgrade dialog.
                if (AccountManager.getInstance().getAccountInfoFromCache().active) {
                    showEqTip();
                } else {
                    showHintDialog(true);
                }
            }
        });
        reverbController.setOnProgressChangedListener(new AnalogController.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Integer division from knob steps back to a preset. Step 19 gives 6, and step 10
                // gives 60 / 19 = 3.
                short reverbPreset = (short) (progress * 6 / 19);
                eqConfig.setReverbPreset(reverbPreset);


                try {
                    presetReverb.setPreset(reverbPreset);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SystemUtil.cacheConfig(systemConfig);
            }

            @Override
            public void onProgressUnEnable() {
                if (AccountManager.getInstance().getAccountInfoFromCache().active) {
                    showEqTip();
                } else {
                    showHintDialog(true);
                }
            }

        });
    }


    /**
     * 应用的开始/停止状态
     *
     * @param visible 是否启用EQ
     */
    private void setupEnableState(boolean visible) {
        // The flag is saved before the account check, so it persists even when the controls stay
        // locked.
        systemConfig.getEqConfig().setEnableEQ(visible);
        SystemUtil.cacheConfig(systemConfig);
        // Switching off stops the running effects for every account; switching on is left to the
        // account check below.
        if (!visible) {
            equalizer.setEnabled(false);
            if (bassBoost != null) bassBoost.setEnabled(false);
            if (presetReverb != null) presetReverb.setEnabled(false);
        }
        // All controls start disabled. They are re-enabled only for an active account, which also
        // reinitializes the equalizer views and rebuilds the bass and reverb effects.
        for (int i = 0; i < verticalSeekBars.size(); i++) {
            verticalSeekBars.get(i).setEnabled(false);
        }
        bassController.setEnabled(false);
        reverbController.setEnabled(false);
        if (AccountManager.getInstance().getAccountInfoFromCache().isActive()) {
            for (int i = 0; i < verticalSeekBars.size(); i++) {
                verticalSeekBars.get(i).setEnabled(visible);
            }
            bassController.setEnabled(visible);
            reverbController.setEnabled(visible);
            setupEqualizerView();
            setupBassBoostPreset();
        }
    }


    /**
     * 将自定义的EQ等级应用到均衡器
     *
     * @param customEqLevel 各频段的等级
     */
    private void setupEqLevel(List<Short> customEqLevel) {
        // A null list is ignored. Entry i goes to band i. The first failure is reported and stops
        // the remaining bands.
        if (customEqLevel != null) {
            try {
                for (short i = 0; i < customEqLevel.size(); i++) {
                    equalizer.setBandLevel(i, customEqLevel.get(i));
                }
            } catch (Exception e) {
                WebhookUtil.send("EQ 设置异常:" + e.getMessage());
            }

        }
    }

    /**
     * 初始化EQ各频段的滑块和等级显示
     */
    private void setupEqualizerView() {
        // Sets the equalizer on or off from the saved flag, then maps each slider from 0 to max
        // minus min. For example, -1500..1500 gives a slider max of 3000.
        equalizer.setEnabled(eqConfig.getEnableEQ());
        short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        for (int i = 0; i < verticalSeekBars.size(); i++) {
            verticalSeekBars.get(i).setMax(maxLevel - minLevel);
            // The tag holds the band index that the listener callbacks read back, because one
            // listener class serves all five sliders.
            verticalSeekBars.get(i).setTag(i);
            verticalSeekBars.get(i).setStartAndStopListener(new VerticalSeekBar.StartAndStopListener() {
                @Override
                public void startChange(VerticalSeekBar seekBar) {

                }

                @Override
                public void stopChange(VerticalSeekBar seekBar, int progress) {
                    try {
                        int index = (int) seekBar.getTag();
                        // Progress converts back to a level as minLevel + progress. For example,
                        // min -1500 with progress 1800 gives level 300.
                        equalizer.setBandLevel((short) index, (short) (minLevel + progress));
                        levelTexts.get(index).setText((minLevel + progress) + "");
                        eqConfig.setEqualizer(EqualizerEnum.CUSTOM);
                        tvEqualizerSummary.setText(EqualizerEnum.CUSTOM.getSummary());
                        // Any manual slider change switches the choice to CUSTOM. It writes into
                        // the existing custom list, which must already hold an entry for this
                        // index.
                        eqConfig.getCustomEqLevel().set(index, (short) (progress + minLevel));
                        SystemUtil.cacheConfig(systemConfig);
                    } catch (Exception e) {
                        WebhookUtil.send("EQ 设置异常:" + e.getMessage());
                    }
                }

                @Override
                public void onProgress(VerticalSeekBar seekBar, int progress) {
                    try {
                        int index = (int) seekBar.getTag();
                        // While dragging, only the label is updated. The equalizer and config
                        // change when the drag stops.
                        levelTexts.get(index).setText((minLevel + progress) + "");

                    } catch (Exception e) {
                        WebhookUtil.send("EQ 设置异常:" + e.getMessage());
                    }
                }

                @Override
                public void onProgressUnEnable() {
                    try {
                        if (AccountManager.getInstance().getAccountInfoFromCache().active) {
                            showEqTip();
                        } else {
                            showHintDialog(true);
                        }
                    } catch (Exception e) {
                        WebhookUtil.send("EQ 设置异常:" + e.getMessage());
                    }

                }
            });
        }
        List<Short> customEqLevel = eqConfig.getCustomEqLevel();
        // On first use there is no custom list, so one is built from the equalizer's current band
        // levels. This is also where each slider's enabled state is set from the flag.
        if (customEqLevel == null) {
            List<Short> levels = new ArrayList<>();
            for (short index = 0; index < levelTexts.size(); index++) {
                levelTexts.get(index).setText(equalizer.getBandLevel(index) + "");
                verticalSeekBars.get(index).setProgress(equalizer.getBandLevel(index) - equalizer.getBandLevelRange()[0]);
                verticalSeekBars.get(index).setEnabled(eqConfig.getEnableEQ());
                levels.add(equalizer.getBandLevel(index));
                eqConfig.setCustomEqLevel(levels);
            }
        } else {
            // Otherwise the sliders and labels show the saved custom levels. The list needs at
            // least five entries.
            for (short index = 0; index < levelTexts.size(); index++) {
                levelTexts.get(index).setText(customEqLevel.get(index) + "");
                verticalSeekBars.get(index).setProgress(customEqLevel.get(index) - equalizer.getBandLevelRange()[0]);
            }
        }
    }

    /**
     * Used only when no equalizer could be obtained. The shared hintDialog finishes the activity
     * when dismissed.
     */
    private void showDialog() {
        if (equalizer == null) {
            if (hintDialog == null) {
                hintDialog = new HintDialog.Builder(EQActivity.this)
                        .setTitleText(getString(R.string.eq_mutil))
                        .setContent(getString(R.string.eq_device_not_support_eq))
                        .setSubmitText(getString(R.string.dialog_submit))
                        .setOnSubmitClickListener(v -> hintDialog.dismiss())
                        .setOnCancelClickListener(v -> {

                        })
                        .setCancelVisible(false)
                        .create();
                hintDialog.setCanceledOnTouchOutside(false);
                hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EQActivity.this.finish();
                    }
                });

            }
            hintDialog.show();
        }
    }

    @Override
    public String getPageName() {
        return null;
    }


    /**
     * 升级到VIP
     *
     * @param fromHeadset 是否显示升级按钮
     */
    private void showHintDialog(boolean fromHeadset) {
        // The dialog is created lazily and reused. Its listeners and content are set again on
        // every call.
        if (vipHintDialog == null) {
            vipHintDialog = new HintDialog(EQActivity.this);
        }
        vipHintDialog.setTitle(getString(R.string.sound_setting));
        vipHintDialog.setButtonText(getResources().getString(R.string.text_go_next),
                getResources().getString(R.string.pref_upgrade_pro));
        vipHintDialog.setOnSubmitClickListener(view -> {
            UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro), getPageName());
            ProRightActivity.intentAct(this, this.getClass().getSimpleName());
            vipHintDialog.dismiss();
        });
        vipHintDialog.setOnCancelClickListener(view -> {
            vipHintDialog.dismiss();
        });

        vipHintDialog.setContent(Html.fromHtml(getResources().getString(R.string.pref_eq_tip)));
        // The flag controls whether the upgrade button is shown. Every caller in this class passes
        // true.
        vipHintDialog.setSubmitButtonVisible(fromHeadset);
        vipHintDialog.show();

    }


    @Override
    public void onDestroy() {
        // Logs whether EQ is on and the chosen preset summary. The guard skips this if initData
        // never ran.
        if (systemConfig != null && systemConfig.getEqConfig() != null) {
            MatomoLogUtil.even(getString(R.string.str_functional_statistics), getString(R.string.sound_setting), (systemConfig.getEqConfig().getEnableEQ() ? "开启-" : "关闭-") + getString(R.string.select_equalizer) + ":" + tvEqualizerSummary.getText().toString());
        }
        //然后释放EQ
        if (bassBoost != null) bassBoost.release();
        if (presetReverb != null) presetReverb.release();
        AppContext.getInstance().eqRelease();
        // The effect release happens before super.onDestroy().
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Set in onStop and checked in onResume. A return from the stopped state rebuilds the activity
     * instead of resuming the existing state.
     */
    private boolean onStop = false;

    @Override
    public void onStop() {
        super.onStop();
        this.onStop = true;
        LogUtil.e("==========>onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        // recreate() runs onCreate and onResume again, and on that fresh pass the flag is false,
        // so the effects are set up again.
        if (onStop) {
            onStop = false;
            recreate();
        } else {

            // Any existing effect is force-released before a new equalizer is obtained from
            // AppContext.
            AppContext.getInstance().eqForceRelease();
            this.equalizer = AppContext.getInstance().equalizer();
            if (equalizer != null) {
                initData();
                setListener();
                // Active accounts get the VIP tag cleared, and the enable state is applied again
                // so their controls unlock. Inactive accounts keep everything disabled and see the
                // VIP tag in the chooser.
                if (AccountManager.getInstance().getAccountInfoFromCache().isActive()) {
                    commonChooseDialog.setVipTag(false);
                    setupEnableState(eqConfig.getEnableEQ());
                } else {
                    commonChooseDialog.setVipTag(true);
                }
            } else {
                // The lookup is tried once more. If it still returns null, the not-supported
                // dialog appears and closes the screen when dismissed.
                this.equalizer = AppContext.getInstance().equalizer();
                if (equalizer == null) {
                    showDialog();
                }
            }
        }

    }


    /**
     * Points at the EQ switch with a tooltip that hides after 3000 ms. It is used when a control
     * is touched while EQ is off or locked.
     */
    public void showEqTip() {
        ViewTooltip
                .on(this, ivEqSwitch)
                .color(getResources().getColor(R.color.main_blue))
                .autoHide(true, 3000L)
                .corner(30)
                .position(ViewTooltip.Position.BOTTOM)
                .text(getString(R.string.eq_unenable))
                .show();

    }
}
