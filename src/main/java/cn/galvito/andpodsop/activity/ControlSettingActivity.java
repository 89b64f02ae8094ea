/*
 * Lets the user choose which TapControlEnum action each headset tap slot runs (play or pause, next
 * track, previous track), using one shared choice dialog. Tapping a slot records which slot is
 * being edited in selectState, then the dialog's item click applies the choice to that slot.
 * Actions with a value of 100000 or more need an active account, read as JSON from SPHelp; without
 * one a pro hint dialog is shown. A choice is saved only when SettingUtil reports notifications
 * enabled; the config is then cached and the notify service is checked and started.
 */
package cn.galvito.andpodsop.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.dialog.CommonChooseDialog;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.TapControlEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.ServiceUtil;
import cn.galvito.andpodsop.util.SettingUtil;
import cn.galvito.andpodsop.util.UmEventUtil;

import com.google.gson.Gson;

import java.util.Arrays;

/**
 * tap控制设置
 */
public class ControlSettingActivity extends BaseThemeActivity {

    private RelativeLayout rlPreTrack, rlNextTrack, rlPlayPause;
    private TextView tvPreSummary, tvNextSummary, tvPlayPauseSummary;
    private HintDialog vipHintDialog;
    private HeadsetDataConfig headsetDataConfig;
    /**
     * 上一首
     */
    public static final int PRE = 3;
    /**
     * 下一首
     */
    public static final int NEXT = 2;
    /**
     * 播放暂停
     */
    public static final int PLAY_PAUSE = 1;
    /**
     * Holds PRE, NEXT or PLAY_PAUSE for the slot whose row was tapped last, so the shared dialog
     * knows which setting to change.
     */
    private int selectState;
    /**
     * Built in onCreate before setListener and onResume use it; it lists every TapControlEnum
     * value.
     */
    private CommonChooseDialog commonChooseDialog;


    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }


    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        // Opened from the help icon, so the dialog is informational only and hides its upgrade
        // button.
        ivBtnRight.setOnClickListener(view -> showVipHintDialog(false));
    }

    private void initData() {
        // The config extra is dereferenced right away, so this screen must be started with a
        // non-null "HeadsetConfig" extra.
        headsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        tvPlayPauseSummary.setText(headsetDataConfig.getPressControlPlayPause().getNameRes());
        tvNextSummary.setText(headsetDataConfig.getPressControlNext().getNameRes());
        tvPreSummary.setText(headsetDataConfig.getPressControlPre().getNameRes());
    }

    private void initView() {
        rlPreTrack = findViewById(R.id.rlPreTrack);
        rlNextTrack = findViewById(R.id.rlNextTrack);
        rlPlayPause = findViewById(R.id.rlPlayPause);
        tvPreSummary = findViewById(R.id.tvPreTrackSummary);
        tvNextSummary = findViewById(R.id.tvNextTrackSummary);
        tvPlayPauseSummary = findViewById(R.id.tvPlayPauseSummary);
    }

    private void setListener() {
        rlPlayPause.setOnClickListener(view -> {
            // Each row sets selectState first and marks the slot's current action as selected
            // before showing the dialog.
            selectState = PLAY_PAUSE;
            commonChooseDialog.setSelectionItemName(headsetDataConfig.getPressControlPlayPause().getDisplayName());
            commonChooseDialog.show();
        });
        rlNextTrack.setOnClickListener(view -> {
            selectState = NEXT;
            commonChooseDialog.setSelectionItemName(headsetDataConfig.getPressControlNext().getDisplayName());
            commonChooseDialog.show();
        });
        rlPreTrack.setOnClickListener(view -> {
            selectState = PRE;
            commonChooseDialog.setSelectionItemName(headsetDataConfig.getPressControlPre().getDisplayName());
            commonChooseDialog.show();
        });

        commonChooseDialog.setOnItemClickListener(view -> {
            // If nothing is stored, the default JSON parses to an inactive account; an empty
            // stored string also falls back to false.
            String string = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");

            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;

            Gson gson = new Gson();
            boolean vip = !TextUtils.isEmpty(string) ? gson.fromJson(string, AccountInfo.class).active : accountInfo.active;
            TapControlEnum tag = (TapControlEnum) view.getTag();
            // Example: a non-pro user picking an action whose value is 100000 or more sees the
            // upgrade dialog with its submit button, and nothing is saved.
            if (!vip && tag.getValue() >= 100000) {
                showVipHintDialog(true);
            } else if (SettingUtil.notificationsEnabled(this)) {
                switch (selectState) {
                    case PRE:
                        tvPreSummary.setText(tag.getNameRes());
                        headsetDataConfig.setPressControlPre(tag);
                        break;
                    case NEXT:
                        tvNextSummary.setText(tag.getNameRes());
                        headsetDataConfig.setPressControlNext(tag);
                        break;
                    case PLAY_PAUSE:
                        tvPlayPauseSummary.setText(tag.getNameRes());
                        headsetDataConfig.setPressControlPlayPause(tag);
                        break;
                }
                HeadsetUtil.cacheConfig(headsetDataConfig);
                ServiceUtil.checkAndStartNotifyService(this);
                commonChooseDialog.dismiss();
            } else {
                showHintDialog(getResources().getString(R.string.title_dialog_tips),
                        getResources().getString(R.string.enable_notify_control),
                        getResources().getString(R.string.text_do_nothing),
                        getResources().getString(R.string.text_go_setting),
                        view1 -> SettingUtil.goToListenerSettings(this));
            }
        });

    }

    /**
     * 付费指令dialog
     */
    private void showVipHintDialog(boolean submitButtonVisible) {

        // Created once and reconfigured on every call, so the submit button's visibility always
        // follows the current caller.
        if (vipHintDialog == null) {
            vipHintDialog = new HintDialog(this);
        }
        vipHintDialog.setTitle(getString(R.string.setting_pro_command));
        vipHintDialog.setButtonText(getResources().getString(R.string.text_go_next), getResources().getString(R.string.pref_upgrade_pro));
        vipHintDialog.setOnSubmitClickListener(view -> {
            UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro), getPageName());
            // Opens the pro rights screen and passes this class's simple name to it.
            ProRightActivity.intentAct(this, this.getClass().getSimpleName());
            vipHintDialog.dismiss();
        });
        vipHintDialog.setOnCancelClickListener(view -> vipHintDialog.dismiss());
        vipHintDialog.setIntroductionImage(R.mipmap.ic_tap_control);
        vipHintDialog.setContent(Html.fromHtml(getResources().getString(R.string.pref_control_replace_tip)));
        // True only when a pro-only action was chosen; the help icon passes false.
        vipHintDialog.setSubmitButtonVisible(submitButtonVisible);

        vipHintDialog.show();
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.setting_pro_command);
    }

    @Override
    public int getRightImage() {
        return R.drawable.ic_faq;
    }

    @Override
    public String getPageName() {
        return null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_setting);
        // Built before setListener, which registers its item listener.
        commonChooseDialog = new CommonChooseDialog(this, Arrays.asList(TapControlEnum.values()));
        commonChooseDialog.setTitleText(getString(R.string.setting_pro_command));
        initActionBar();
        initView();
        initData();
        setListener();
    }

    @Override
    public void onDestroy() {
        // Logs the final summary text of all three slots before the activity is torn down.
        MatomoLogUtil.even(getString(R.string.str_functional_statistics), getString(R.string.setting_pro_command), getString(R.string.pref_double_tap_summary) + ":" + tvPlayPauseSummary.getText().toString());
        MatomoLogUtil.even(getString(R.string.str_functional_statistics), getString(R.string.setting_pro_command), getString(R.string.pref_double_tap_next_track) + ":" + tvNextSummary.getText().toString());
        MatomoLogUtil.even(getString(R.string.str_functional_statistics), getString(R.string.setting_pro_command), getString(R.string.pref_double_tap_pre_track) + ":" + tvPreSummary.getText().toString());

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume, so coming back after an upgrade updates the dialog's pro
        // tags.
        String string = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;

        Gson gson = new Gson();
        boolean vip = !TextUtils.isEmpty(string) ? gson.fromJson(string, AccountInfo.class).active : accountInfo.active;

        // Pro tags are shown only to accounts that are not active.
        if (vip) {
            commonChooseDialog.setVipTag(false);
        } else {
            commonChooseDialog.setVipTag(true);
        }
    }

    /**
     * This screen needs no presenter.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
