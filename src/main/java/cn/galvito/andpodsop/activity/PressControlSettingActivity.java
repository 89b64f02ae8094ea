/*
 * Lets the user choose which TapControlEnum action each of three press gestures triggers, by
 * editing the HeadsetDataConfig passed in through the Intent. onCreate builds the views, fills the
 * three summaries from that config and wires the listeners. Each row click records in selectState
 * which gesture is being edited, then opens the one shared CommonChooseDialog. The dialog's item
 * listener reads the cached account JSON to decide whether a pro-only action may be chosen. When
 * notification access is enabled, it writes the choice into the config, caches the config through
 * HeadsetUtil and checks and starts the notify service; onResume refreshes the dialog's VIP tag
 * from the same cached account.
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
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.ServiceUtil;
import cn.galvito.andpodsop.util.SettingUtil;
import cn.galvito.andpodsop.util.UmEventUtil;

import com.google.gson.Gson;

import java.util.Arrays;

public class PressControlSettingActivity extends BaseThemeActivity {
    /**
     * Codes stored in selectState so the shared dialog's listener knows which gesture row opened
     * it; they only need to be distinct and non-zero.
     */
    public static final int PRESS_ONCE = 0x1;
    public static final int PRESS_SECOND = 0x2;
    public static final int PRESS_THIRD = 0x3;
    private RelativeLayout rlPressOnce;
    private RelativeLayout rlPressSecond;
    private RelativeLayout rlPressThird;
    private TextView tvPressOnceSummary;
    private TextView tvPressSecondSummary;
    private TextView tvPressThirdSummary;
    /**
     * Read from the launching Intent in initData and changed in place on each accepted choice
     * before being cached, so it must be present before any row is clicked.
     */
    private HeadsetDataConfig mHeadsetConfig;
    private CommonChooseDialog commonChooseDialog;

    private HintDialog vipHintDialog;
    /**
     * Holds one of the PRESS_* codes set by the last row click; before any click it is 0, which
     * the switch's default branch ignores.
     */
    private int selectState;

    /**
     * Stores the config under the key "HeadsetConfig", which initData reads back with
     * getSerializableExtra; initData dereferences the result without a null check, so the
     * launching Intent must carry this bundle.
     */
    public static Bundle buildBundle(HeadsetDataConfig mHeadsetConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", mHeadsetConfig);
        return bundle;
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
    public String getCenterTitle() {
        return getResources().getString(R.string.setting_pro_command);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        // The right-hand image opens the pro hint with its upgrade button hidden (isVipSetting
        // false), as a plain explanation.
        ivBtnRight.setOnClickListener(v -> {
            showVipHintDialog(false);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_press_control);
        // initView must run before initData and setListener, because both use the views and the
        // chooser dialog it creates.
        initActionBar();
        initView();
        initData();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored account JSON defaults to one with active false, so a missing entry counts as
        // non-pro; an empty string falls back to the local AccountInfo, which also has active
        // false.
        String userString = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson = new Gson();
        AccountInfo user = !TextUtils.isEmpty(userString) ? gson.fromJson(userString, AccountInfo.class) : accountInfo;
        // Pro users get no VIP tag in the chooser; because this runs on every resume, the tag
        // follows any change to the cached account made while away from this screen.
        if (user.active) {
            commonChooseDialog.setVipTag(false);
        } else {
            commonChooseDialog.setVipTag(true);
        }
    }

    private void initData() {
        this.mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        tvPressOnceSummary.setText(mHeadsetConfig.getPressControlOnce().getNameRes());
        tvPressSecondSummary.setText(mHeadsetConfig.getPressControlSecond().getNameRes());
        tvPressThirdSummary.setText(mHeadsetConfig.getPressControlThird().getNameRes());
    }

    private void initView() {
        rlPressOnce = findViewById(R.id.rlPressOnce);
        rlPressSecond = findViewById(R.id.rlPressSecond);
        rlPressThird = findViewById(R.id.rlPressThird);
        tvPressOnceSummary = findViewById(R.id.tvPressOnceSummary);
        tvPressSecondSummary = findViewById(R.id.tvPressSecondSummary);
        tvPressThirdSummary = findViewById(R.id.tvPressThirdSummary);
        // One chooser lists every TapControlEnum value and is reused for all three gestures;
        // setSelectionItemName marks the current choice before each show.
        commonChooseDialog = new CommonChooseDialog(PressControlSettingActivity.this, Arrays.asList(TapControlEnum.values()));
        commonChooseDialog.setTitleText(getString(R.string.setting_pro_command));
    }

    private void setListener() {
        // Each row handler sets selectState and the highlighted name before show, so the shared
        // item listener knows which gesture to update.
        rlPressOnce.setOnClickListener(v -> {
            selectState = PRESS_ONCE;
            commonChooseDialog.setSelectionItemName(mHeadsetConfig.getPressControlOnce().getDisplayName());
            commonChooseDialog.show();
        });
        rlPressSecond.setOnClickListener(v -> {
            commonChooseDialog.setSelectionItemName(mHeadsetConfig.getPressControlSecond().getDisplayName());
            selectState = PRESS_SECOND;
            commonChooseDialog.show();
        });
        rlPressThird.setOnClickListener(v -> {
            commonChooseDialog.setSelectionItemName(mHeadsetConfig.getPressControlThird().getDisplayName());
            selectState = PRESS_THIRD;
            commonChooseDialog.show();
        });
        commonChooseDialog.setOnItemClickListener(v -> {
            // Account status is parsed again at click time, with the same defaults as onResume, so
            // the pro check uses the cached value of that moment.
            String userString = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            AccountInfo user = !TextUtils.isEmpty(userString) ? gson.fromJson(userString, AccountInfo.class) : accountInfo;
            boolean proUser = user.active;
            TapControlEnum item = (TapControlEnum) v.getTag();
            // Actions with a value of 100000 or more are for pro users only
            if (!proUser && item.getValue() >= 100000) {
                showVipHintDialog(true);
            } else {
                // Choices are applied only while notification access is enabled; otherwise the
                // chooser stays open and a hint offers the listener settings page.
                if (SettingUtil.notificationsEnabled(this)) {
                    switch (selectState) {
                        case PRESS_ONCE:
                            tvPressOnceSummary.setText(item.getNameRes());
                            mHeadsetConfig.setPressControlOnce(item);
                            LogUtil.d(mHeadsetConfig.getPressControlOnce().getDisplayName());
                            break;
                        case PRESS_SECOND:
                            tvPressSecondSummary.setText(item.getNameRes());
                            mHeadsetConfig.setPressControlSecond(item);
                            break;
                        case PRESS_THIRD:
                            tvPressThirdSummary.setText(item.getNameRes());
                            mHeadsetConfig.setPressControlThird(item);
                            break;
                        default:
                            break;
                    }
                    // Caching and the service check run for every accepted choice, even when
                    // selectState is 0 and no field changed.
                    HeadsetUtil.cacheConfig(mHeadsetConfig);
                    ServiceUtil.checkAndStartNotifyService(this);
                    commonChooseDialog.dismiss();
                } else {
                    showHintDialog(getResources().getString(R.string.title_dialog_tips),
                            getResources().getString(R.string.enable_notify_control),
                            getResources().getString(R.string.text_do_nothing),
                            getResources().getString(R.string.text_go_setting), listener -> {
                                SettingUtil.goToListenerSettings(PressControlSettingActivity.this);
                            });
                }
            }
        });
    }

    /**
     * Reuses one HintDialog but resets its title, buttons, listeners, image and content on every
     * call. isVipSetting true (a non-pro user picked a pro-only action) shows the upgrade button;
     * false (the FAQ icon) hides it.
     */
    private void showVipHintDialog(boolean isVipSetting) {
        if (vipHintDialog == null) {
            vipHintDialog = new HintDialog(this);
        }
        vipHintDialog.setTitle(getString(R.string.setting_pro_command));
        vipHintDialog.setButtonText(getResources().getString(R.string.text_go_next), getResources().getString(R.string.pref_upgrade_pro));
        vipHintDialog.setOnSubmitClickListener(view -> {
            // Submitting logs an upgrade click and calls ProRightActivity.intentAct with this
            // class's simple name as the source, then closes the hint.
            UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro), getPageName());
            ProRightActivity.intentAct(this, this.getClass().getSimpleName());
            vipHintDialog.dismiss();
        });
        vipHintDialog.setOnCancelClickListener(view -> {
            vipHintDialog.dismiss();
        });
        vipHintDialog.setIntroductionImage(R.mipmap.ic_control_replace_tip);
        vipHintDialog.setContent(Html.fromHtml(getResources().getString(R.string.pref_control_replace_tip)));
        vipHintDialog.setSubmitButtonVisible(isVipSetting);
        vipHintDialog.show();
    }
}
