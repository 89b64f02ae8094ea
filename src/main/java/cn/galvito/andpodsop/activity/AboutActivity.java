package cn.galvito.andpodsop.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.entity.net.ActiveInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.SettingPresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.ClickSpanUtil;
import cn.galvito.andpodsop.util.ContactUsUtil;
import cn.galvito.andpodsop.util.VersionUtil;
import cn.galvito.andpodsop.view.ISettingView;

public class AboutActivity extends BaseThemeActivity<SettingPresenter> implements ISettingView {
    private TextView tvAppVersion, tvSerVerProtocol, tvPrivatePolicy, tvCopyRight;
    private ImageView ivBack;
    private RelativeLayout rlCheckUpdate, rlRateUs, rlVersionInfo;

    private HintDialog rateUsDialog;

    /**
     * Callers put this bundle into the launching Intent's extras. initData reads the same
     * "showBadge" key, so the two key strings must stay identical.
     */
    public static Bundle buildBundle(boolean showBadge) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBadge", showBadge);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        // Must come first: initData and setListener use the fields assigned here, and would throw
        // on null views if reordered.
        initView();
        initData();
        setListener();
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.pref_about);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.pref_about));
    }

    /**
     * Called back by SettingPresenter after presenter.versionCheck(). A null bean means there is
     * no newer version.
     */
    @Override
    public void versionCheck(VersionInfo bean) {
        if (bean == null) {
            showToast("已经是最新版本啦~~");
        } else {
            showUpgradeDialog(bean);
        }

    }

    private void setListener() {
        rlRateUs.setOnClickListener(v ->
                showRateUsDialog());
        rlCheckUpdate.setOnClickListener(v -> {
            presenter.versionCheck();
        });

        rlVersionInfo.setOnClickListener(v -> WebActivity.launch(AboutActivity.this, getResources().getString(R.string.url_version), ""));
        // The feedback URL comes from a string resource in which the "_ANDPODS_UID_" token is
        // replaced by the cached account id. When the id is null, the token is replaced by an
        // empty string, so the page opens without a user id.
        findViewById(R.id.rlFaeceBack).setOnClickListener(v -> {
            Integer id = AccountManager.getInstance().getAccountInfoFromCache().getId();
            String author = getResources().getString(R.string.str_feedback_url).replace("_ANDPODS_UID_", id != null ? id.toString() : "");
            WebActivity.launch(this, author, "");
        });
        tvAppVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
    }

    private void initData() {
        // The badge is visible only when the extra is true. A missing extra defaults to false,
        // which hides it.
        if (getIntent().getBooleanExtra("showBadge", false)) {
            findViewById(R.id.tvBadge).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvBadge).setVisibility(View.GONE);
        }
        tvAppVersion.setText(VersionUtil.getVersionName(this));
        tvCopyRight.setText(getResources().getString(R.string.copyright));
        // Without LinkMovementMethod on these TextViews, taps on the clickable spans set below
        // would not reach their click callbacks.
        tvSerVerProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivatePolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // Each span opens WebActivity with the URL from its own string resource: the service URL
        // for the agreement text and the policy URL for the privacy text.
        tvSerVerProtocol.setText(ClickSpanUtil.getClickableSpanAgreement(
                v -> WebActivity.launch(AboutActivity.this, getResources().getString(R.string.privacy_service_url), ""),
                getResources().getString(R.string.text_agreement_read), getResources().getString(R.string.text_agreement_read)));
        tvPrivatePolicy.setText(ClickSpanUtil.getClickableSpanAgreement(
                v -> WebActivity.launch(AboutActivity.this, getResources().getString(R.string.privacy_policy_url), ""),
                getResources().getString(R.string.text_private_policy), getResources().getString(R.string.text_private_policy)));
    }

    private void initView() {
        tvAppVersion = findViewById(R.id.tvAppVersion);
        tvSerVerProtocol = findViewById(R.id.tvSerVerProtocol);
        tvPrivatePolicy = findViewById(R.id.tvPrivatePolicy);
        tvCopyRight = findViewById(R.id.tvCopyRight);
        rlCheckUpdate = findViewById(R.id.rlCheckUpdate);
        rlRateUs = findViewById(R.id.rlRateUs);
        rlVersionInfo = findViewById(R.id.rlVersionInfo);
    }

    @Override
    public SettingPresenter initPresenter() {
        return new SettingPresenter(this);
    }

    @Override
    public void onGetActiveSuccess(ActiveInfo info) {

    }

    /**
     * The dialog is built once, on first use, and kept in rateUsDialog. Later taps only call
     * show() again. Submit opens the app market, cancel dismisses the dialog, and the enabled
     * center button calls ContactUsUtil.joinCommunity.
     */
    private void showRateUsDialog() {
        if (rateUsDialog == null) {
            rateUsDialog = new HintDialog.Builder(this)
                    .setTitleText(getResources().getString(R.string.title_dialog_rate_us))
                    .setContent(getString(R.string.content_dialog_rate_us))
                    .setOnSubmitClickListener(v ->
                            AppUtil.startAppMarket(this))
                    .setOnCancelClickListener(v -> rateUsDialog.dismiss()).create();
            rateUsDialog.setButtonText(getString(R.string.cancel_dialog_rate_us), getString(R.string.u_are_shit_rate_us), getString(R.string.u_good_good_rate_us));
            rateUsDialog.setIntroductionImage(R.drawable.ic_programming);
            rateUsDialog.setCenterButtonVisiblity(true);
            rateUsDialog.setOnCenterClickListener(view1 -> {
                ContactUsUtil.joinCommunity(AboutActivity.this);
            });
        }
        rateUsDialog.show();
    }
}
