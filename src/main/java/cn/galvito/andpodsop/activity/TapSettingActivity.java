/*
 * Lets the user choose which TapControlEnum action the headset's double-tap and four-tap gestures
 * trigger, starting from a HeadsetDataConfig passed in the launching intent. onCreate builds one
 * shared choice dialog, binds the views, fills both summaries from the config and wires the
 * listeners, in that order, because each step uses fields the one before it set. Clicking a row
 * records which gesture is being edited in selectState and opens the dialog. Picking an item
 * checks the stored account's active flag and notification access, then updates the summary and
 * config, caches the config and starts the notification service.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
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

public class TapSettingActivity extends BaseThemeActivity {


    /**
     * Values stored in selectState so the single item listener knows which gesture the shared
     * dialog is currently editing.
     */
    public static final int DOUBLE_TAP = 1;
    public static final int FOUR_TAP = 2;


    /**
     * 双击
     */
    private RelativeLayout rlDoubleTap;
    private TextView tvDoubleTapSummary;

    /**
     * 四击
     */
    private RelativeLayout rlFourTap;
    private TextView tvFourTapSummary;


    // region dialog
    private HintDialog vipHintDialog;
    private CommonChooseDialog commonChooseDialog;
    /**
     * Always set by a row click before the dialog is shown, since those two listeners are the only
     * places that show it.
     */
    private int selectState;
    // endregion

    private HeadsetDataConfig headsetDataConfig;

    /**
     * initData reads the same "HeadsetConfig" key, so the two strings must stay equal or the
     * activity gets no config.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.setting_pro_command);
    }

    @Override
    public int getRightImage() {
        return R.drawable.ic_faq;
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        // The help icon reuses the vip dialog with the submit button hidden, so it only shows the
        // explanation.
        ivBtnRight.setOnClickListener(v -> showVipHintDialog(false));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_setting);


        // Created first because setListener and onResume both call into it; it lists every enum
        // constant for either gesture.
        commonChooseDialog = new CommonChooseDialog(this, Arrays.asList(TapControlEnum.values()));
        commonChooseDialog.setTitleText(getString(R.string.setting_pro_command));

        initActionBar();
        initView();
        initData();
        setListener();
    }

    @Override
    public void onDestroy() {
        // Logs each gesture's final choice as the preference label, a colon, then the summary text
        // shown at the time of leaving.
        MatomoLogUtil.even(getString(R.string.str_functional_statistics), getString(R.string.setting_pro_command), getString(R.string.pref_double_tap) + ":" + tvDoubleTapSummary.getText().toString());
        MatomoLogUtil.even(getString(R.string.str_functional_statistics), getString(R.string.setting_pro_command), getString(R.string.pref_four_tap) + ":" + tvFourTapSummary.getText().toString());
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }


    private void initData() {
        // The intent must carry the config under this key; a missing extra leaves the field null
        // and the next line throws NullPointerException.
        headsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");

        tvDoubleTapSummary.setText(headsetDataConfig.getDoubleTap().getNameRes());
        tvFourTapSummary.setText(headsetDataConfig.getFourTap().getNameRes());

    }


    private void initView() {
        rlDoubleTap = findViewById(R.id.rlDoubleTap);
        rlFourTap = findViewById(R.id.rlFourTap);


        tvDoubleTapSummary = findViewById(R.id.tvDoubleTapSummary);
        tvFourTapSummary = findViewById(R.id.tvFourTapSummary);
    }

    private void setListener() {
        rlDoubleTap.setOnClickListener(v -> {
            selectState = DOUBLE_TAP;
            // Marks the gesture's current action as selected by matching its display name.
            commonChooseDialog.setSelectionItemName(headsetDataConfig.getDoubleTap().getDisplayName());
            commonChooseDialog.show();

        });

        rlFourTap.setOnClickListener(v -> {
            selectState = FOUR_TAP;
            commonChooseDialog.setSelectionItemName(headsetDataConfig.getFourTap().getDisplayName());
            commonChooseDialog.show();

        });

        commonChooseDialog.setOnItemClickListener(v -> {
            // 获取当前用户是否已激活
            String accountInfoString = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            // An empty stored string keeps the inactive account built above instead of handing
            // Gson an empty input.
            accountInfo = !TextUtils.isEmpty(accountInfoString) ? gson.fromJson(accountInfoString, AccountInfo.class) : accountInfo;
            boolean isTrial = accountInfo.active;
            TapControlEnum choiceItemEnum = (TapControlEnum) v.getTag();
            // 非pro用户不可以使用除了众生平等的Control 设置
            if (!isTrial && choiceItemEnum.getValue() >= 100000) {
                showVipHintDialog(true);
            } else {
                // Without notification access nothing is saved; a tips dialog offers to open the
                // listener settings instead.
                if (SettingUtil.notificationsEnabled(TapSettingActivity.this)) {
                    switch (selectState) {
                        case DOUBLE_TAP:
                            tvDoubleTapSummary.setText(choiceItemEnum.getNameRes());
                            headsetDataConfig.setDoubleTap(choiceItemEnum);
                            break;
                        case FOUR_TAP:
                            tvFourTapSummary.setText(choiceItemEnum.getNameRes());
                            headsetDataConfig.setFourTap(choiceItemEnum);
                            break;
                    }
                    // Cached after the switch so the stored config already holds the new choice
                    // when the service starts.
                    HeadsetUtil.cacheConfig(headsetDataConfig);
                    // 开启通知监听服务
                    ServiceUtil.checkAndStartNotifyService(TapSettingActivity.this);
                    commonChooseDialog.dismiss();
                } else {

                    showHintDialog(getResources().getString(R.string.title_dialog_tips)
                            , getResources().getString(R.string.enable_notify_control)
                            , getResources().getString(R.string.text_do_nothing)
                            , getResources().getString(R.string.text_go_setting), view -> SettingUtil.goToListenerSettings(TapSettingActivity.this));

                }
            }
        });
    }


    /**
     * 显示提升Vip Dialog
     */
    private void showVipHintDialog(boolean isShowSubmitButton) {
        // Built once and reused; title, buttons, listeners and content are reset on every call, so
        // only the submit button's visibility differs between the help and gating uses.
        if (vipHintDialog == null) {
            vipHintDialog = new HintDialog(this);
        }
        vipHintDialog.setTitle(getString(R.string.setting_pro_command));
        vipHintDialog.setButtonText(getResources().getString(R.string.text_go_next), getResources().getString(R.string.pref_upgrade_pro));
        vipHintDialog.setOnSubmitClickListener(v -> {
            UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro), getPageName());
            // Passes this class's simple name to the upgrade page, then closes the hint.
            ProRightActivity.intentAct(TapSettingActivity.this, getClass().getSimpleName());
            vipHintDialog.dismiss();
        });
        vipHintDialog.setOnCancelClickListener(v -> vipHintDialog.dismiss());
        vipHintDialog.setIntroductionImage(R.mipmap.ic_tap_control);
        vipHintDialog.setContent(Html.fromHtml(getResources().getString(R.string.pref_control_replace_tip)));
        vipHintDialog.setSubmitButtonVisible(isShowSubmitButton);
        vipHintDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // 获取当前用户是否已激活
        String accountInfoString = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;


        Gson gson = new Gson();
        accountInfo = !TextUtils.isEmpty(accountInfoString) ? gson.fromJson(accountInfoString, AccountInfo.class) : accountInfo;
        boolean isTrial = accountInfo.active;
        // An active account clears the vip tag in the dialog; an inactive one, including the
        // empty-string fallback, sets it.
        if (isTrial) {
            commonChooseDialog.setVipTag(false);
        } else {
            commonChooseDialog.setVipTag(true);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
