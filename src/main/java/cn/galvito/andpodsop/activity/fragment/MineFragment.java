/*
 * Builds the "mine" screen, which shows the signed-in account, its membership state and links to
 * settings, sharing, community pages and three external apps. On view creation it binds the
 * widgets, renders the account JSON kept under "key_account_info" via checkAuth, then attaches
 * click handlers, and finally calls EventBus.getDefault().register(this); onDestroy calls EventBus.getDefault().unregister(this).
 * Login, user-info-update and version-check events re-run the same rendering, and a logout event
 * resets the header. The presenter reports results back through the IMineView callbacks, which
 * also render the account. The widget fields are null until onViewCreated, so code that can run
 * earlier checks them first.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;
import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AboutActivity;
import cn.galvito.andpodsop.activity.GiftMemberActivity;
import cn.galvito.andpodsop.activity.LoginActivity;
import cn.galvito.andpodsop.activity.MemberActivity;
import cn.galvito.andpodsop.activity.SystemSettingActivity;
import cn.galvito.andpodsop.activity.UserManagerActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.ProgressDialog;
import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.event.LogoutSuccessEvent;
import cn.galvito.andpodsop.entity.event.UpdateUserInfoEvent;
import cn.galvito.andpodsop.entity.event.VersionCheckEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.H5Invite;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.MinePresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.TimeUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.view.IMineView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MineFragment extends BaseFragment<MinePresenter> implements IMineView {

    /**
     * Request code passed with the LoginActivity launch; onActivityResult only calls super, so UI
     * refresh after login comes from the login event instead.
     */
    public static final int REQUEST_LOGIN = 98;

    /**
     * Request code for the share chooser. REQUEST_THEME_SETTING below goes to the host activity's
     * startActivityForResult, so that result reaches the activity, not this fragment.
     */
    public static final int REQUEST_SHARE = 1669;
    //系统/主题设置项
    public static final int REQUEST_THEME_SETTING = 1639 - 2;

    /**
     * Created lazily by showLoadingDialog and kept for reuse; hideLoading tolerates it still being
     * null.
     */
    private ProgressDialog progressDialog;

    private LinearLayout llLoginAccount;

    private FrameLayout flGetPro;
    private ImageView ivVip;
    private TextView tvTextContent;
    private TextView tvGetPro;
    private ImageView viped;

    private RelativeLayout llLoginUserInfo;
    private TextView tvUserName;

    private LinearLayout llLoginView;
    private TextView tvUserId;
    private ImageView ivLoginType;
    private ImageView ivUserImg;

    private FrameLayout rlJoinCommunity;
    private LinearLayout rlFAQ;
    private LinearLayout rlShare;
    private LinearLayout rlAboutUs;
    private FrameLayout rlFeedback;
    private LinearLayout llUserId;
    private ImageView ivProDiamond;
    private LinearLayout rlDouyin;
    private LinearLayout rlKuaishou;
    private LinearLayout rlXiaohongshu;
    private ImageView ivRight;

    /**
     * Upgrade-badge flag, kept here because the setters can run before the view exists; initView
     * applies it once the badge is bound.
     */
    private boolean showUpgradeTips;
    private ImageView ivBadgeUpgrade;
    private LinearLayout llGrantMembership;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * 检查授权
     */
    private void checkAuth() {
        // The default JSON makes a missing preference parse to an inactive account; an empty
        // string keeps the inactive object built just below.
        String key = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(key)) {
            accountInfo = gson.fromJson(key, AccountInfo.class);
        }
        // Negative once expired. Example: expiry three hours away gives diff = 10,800,000 ms,
        // under 86,400,000, so an active dated membership is refreshed; an active one already past
        // expiry also qualifies, while a permanent one (expired <= 0) never does.
        long diff = accountInfo.getExpired() - System.currentTimeMillis();
        //会员一天内到期时刷新用户信息
        if (accountInfo.active && accountInfo.getExpired() > 0 && diff < 24 * 60 * 60 * 1000) {
            presenter.getUserInfo();
        }
        checkUserInvite(accountInfo);
        setUpAccountInfo(accountInfo);
    }

    /**
     * Forwards to setUpH5Invite, which has an empty body, so the invite step has no effect on the
     * view.
     */
    private void checkUserInvite(AccountInfo accountInfo) {
        setUpH5Invite(accountInfo);
    }

    private void setUpH5Invite(AccountInfo info) {
    }

    /**
     * Returns false instead of throwing on any failure, for example when the fragment has no
     * activity; the shown caller ignores the result.
     */
    private boolean copy(String text) {
        try {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Binds every widget field; all later methods assume this ran first, so calling them before
     * onViewCreated would hit null fields.
     */
    private void initView(View view) {
        llLoginAccount = view.findViewById(R.id.llLoginAccount);
        flGetPro = view.findViewById(R.id.flGetPro);
        ivVip = view.findViewById(R.id.ivVip);
        tvTextContent = view.findViewById(R.id.tvTextContent);
        tvGetPro = view.findViewById(R.id.tvGetPro);
        viped = view.findViewById(R.id.viped);
        llLoginUserInfo = view.findViewById(R.id.llLoginUserInfo);
        tvUserName = view.findViewById(R.id.tvUserName);
        llLoginView = view.findViewById(R.id.llLoginView);
        tvUserId = view.findViewById(R.id.tvUserId);
        ivLoginType = view.findViewById(R.id.ivLoginType);
        ivUserImg = view.findViewById(R.id.ivUserImg);
        rlJoinCommunity = view.findViewById(R.id.rlJoinCommunity);
        rlFAQ = view.findViewById(R.id.rlFAQ);
        rlShare = view.findViewById(R.id.rlShare);
        rlAboutUs = view.findViewById(R.id.rlAboutUs);
        rlFeedback = view.findViewById(R.id.rlFeedback);
        llUserId = view.findViewById(R.id.llUserId);
        ivProDiamond = view.findViewById(R.id.ivProDiamond);
        ivRight = view.findViewById(R.id.ivRight);
        ivBadgeUpgrade = view.findViewById(R.id.ivBadgeUpgrade);
        // Applies a badge flag that may have been set before the view existed.
        ivBadgeUpgrade.setVisibility(showUpgradeTips ? View.VISIBLE : View.GONE);


        rlDouyin = view.findViewById(R.id.rlDouyin);
        rlKuaishou = view.findViewById(R.id.rlKuaishou);
        rlXiaohongshu = view.findViewById(R.id.rlXiaohongshu);
        llGrantMembership = view.findViewById(R.id.llGrantMembership);
    }

    /**
     * Logs the click under this page's name, then opens LoginActivity for a result with
     * REQUEST_LOGIN.
     */
    private void login() {
        UmEventUtil.eventModularClick(getString(R.string.event_click_mine_login), getPageName());
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
    }

    /**
     * Swaps the header back to the signed-out layout; only visibility changes, and callers reset
     * text and images themselves.
     */
    private void resetLoginView() {
        llLoginView.setVisibility(View.VISIBLE);
        llLoginUserInfo.setVisibility(View.GONE);
    }

    /**
     * Runs after checkAuth in onViewCreated, so the account-row listener set here replaces
     * whichever one setLoginView attached on first load; later checkAuth calls replace it again.
     */
    private void setListener() {
        flGetPro.setOnClickListener(v -> {
            UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro), getPageName());
            MemberActivity.intentSource(getActivity(), getString(R.string.event_click_upgrade_pro));
        });
        // Feedback goes through AppUtil.chatByWechat; the community and FAQ rows open WebActivity
        // with URLs from string resources.
        rlFeedback.setOnClickListener(v -> AppUtil.chatByWechat(getActivity()));
        rlJoinCommunity.setOnClickListener(v -> WebActivity.launch(getActivity(), getString(R.string.url_QQ_channel), ""));
        rlFAQ.setOnClickListener(v -> WebActivity.launch(getActivity(), getResources().getString(R.string.faq_url), getString(R.string.pref_faq)));
        rlShare.setOnClickListener(v -> startShare(REQUEST_SHARE));
        rlAboutUs.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            intent.putExtras(AboutActivity.buildBundle(showUpgradeTips));
            startActivity(intent);
        });
        // Parses the stored account again on every tap, so it tracks changes saved since the view
        // was built; empty or "tmp" account types go to login, anything else opens
        // UserManagerActivity.
        llLoginAccount.setOnClickListener(v -> {
            String key = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(key)) {
                accountInfo = gson.fromJson(key, AccountInfo.class);
            }
            if (TextUtils.isEmpty(accountInfo.getAccountType()) || accountInfo.getAccountType().equals("tmp")) {
                login();
            } else {
                showLogoutHintDialog();
            }
        });
        ivRight.setOnClickListener(v -> startThemeSettingActivity());
        // Copies the whole visible UID text, including any formatting from the user_uid string,
        // and always shows the copied toast.
        llUserId.setOnClickListener(v -> {
            copy(tvUserId.getText().toString());
            showToast(getString(R.string.text_copy_to_clipboard));
        });
        // Checks three package names and deep-links into the first match in priority order: the
        // first name, then the third, then the second.
        rlDouyin.setOnClickListener(v -> {
            try {
                boolean isAppInstalled = AppUtil.isAppAvilible(requireActivity(), "com.ss.android.ugc.aweme");
                boolean isGoodVideoAppInstalled = AppUtil.isAppAvilible(requireActivity(), "com.ss.android.article.video");
                boolean isAppInstalledLive = AppUtil.isAppAvilible(requireActivity(), "com.ss.android.ugc.live");
                //如果抖音已安装
                Intent intent = new Intent();
                if (isAppInstalled) {
                    intent.setData(Uri.parse(
                            "snssdk1128" + "://user/profile/1000000000000001"));
                } else if (isAppInstalledLive) {
                    intent.setData(Uri.parse(
                            "snssdk1112" + "://profile?id=1000000000000001"));
                } else if (isGoodVideoAppInstalled) {
                    intent.setData(Uri.parse(
                            "snssdk1112" + "://user/profile/1000000000000001"));
                }
                // A data URI is set only when one of the apps was found; otherwise the same Intent
                // gets the VIEW action and a web profile link, so it opens in a browser instead.
                if (intent.getData() != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(
                            "https://v.douyin.com/exampleA/");
                    //用Uri.parse 方法加载一个网页
                    intent.setData(content_url);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("打开抖音失败");
            }
        });
        // Same deep-link-or-web pattern as the handler above, but with a single package check.
        rlKuaishou.setOnClickListener(v -> {
            try {
                boolean isAppInstalled = AppUtil.isAppAvilible(requireActivity(), "com.smile.gifmaker");
                //如果快手已安装
                Intent intent = new Intent();
                if (isAppInstalled) {
                    intent.setData(Uri.parse(
                            "kwai://profile/1000000001"));
                }
                // Repeats the install test instead of checking getData, so both branches depend
                // only on the package lookup.
                if (isAppInstalled) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(
                            "https://v.kuaishou.com/exampleB");
                    //用Uri.parse 方法加载一个网页
                    intent.setData(content_url);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("打开快手失败");
            }
        });
        // Same pattern again for a third app: profile deep link when installed, web profile page
        // otherwise, toast on any exception.
        rlXiaohongshu.setOnClickListener(v -> {
            try {
                boolean isAppInstalled = AppUtil.isAppAvilible(requireActivity(), "com.xingin.xhs");
                //如果小红书已安装
                Intent intent = new Intent();
                if (isAppInstalled) {
                    intent.setData(Uri.parse(
                            "xhsdiscover://user/000000000000000000000001"));
                }
                if (isAppInstalled) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(
                            "https://www.xiaohongshu.com/user/profile/000000000000000000000001");
                    //用Uri.parse 方法加载一个网页
                    intent.setData(content_url);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("打开小红书失败");
            }
        });
        // Same account test as the account-row handler: empty or "tmp" accounts are sent to login,
        // others open GiftMemberActivity with the event string as its source.
        llGrantMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmEventUtil.eventModularClick(getString(R.string.grantMembership), getPageName());
                String key = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.active = false;
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(key)) {
                    accountInfo = gson.fromJson(key, AccountInfo.class);
                }

                if (TextUtils.isEmpty(accountInfo.getAccountType()) || accountInfo.getAccountType().equals("tmp")) {
                    login();
                } else {
                    GiftMemberActivity.intentSource(getActivity(), getString(R.string.grantMembership));
                }
            }
        });

    }

    /**
     * 设置登陆账号信息
     */
    private void setLoginView(AccountInfo accountInfo) {
        // The avatar is loaded even for accounts with no type, before the early return below.
        if (!TextUtils.isEmpty(accountInfo.getHeadImgUrl())) {
            ImageLoadUtil.loadCircleImage(accountInfo.getHeadImgUrl(), ivUserImg);
        }
        // With no account type the membership widgets keep whatever they showed before.
        if (TextUtils.isEmpty(accountInfo.getAccountType())) {
            return;
        }
        // Active members always get the signed-in header and diamond, whatever their account type.
        if (accountInfo.active) {
            ivProDiamond.setVisibility(View.VISIBLE);
            llLoginUserInfo.setVisibility(View.VISIBLE);
            llLoginView.setVisibility(View.GONE);
            ivVip.setImageResource(R.drawable.ic_text_vip);
            // A positive expiry means a dated membership: shows renew and the formatted expiry
            // date. Zero or less is treated as permanent, hiding the button and showing the check
            // mark.
            if (accountInfo.getExpired() > 0) {
                tvGetPro.setVisibility(View.VISIBLE);
                viped.setVisibility(View.GONE);
                tvGetPro.setText(getString(R.string.text_renew));
                tvTextContent.setText(getString(R.string.expired_time, TimeUtil.timeStamp2Date(accountInfo.getExpired())));
            } else {
                tvGetPro.setVisibility(View.GONE);
                viped.setVisibility(View.VISIBLE);
                tvTextContent.setText(R.string.text_permanent_member);
            }
            // Only "wx" and "tmp" get names and IDs; "tmp" names get an unbind hint, and its
            // account row reopens login instead of account management.
            if ("wx".equals(accountInfo.getAccountType())) {
                tvUserName.setText(accountInfo.getNickname());
                tvUserId.setText(getString(R.string.user_uid, accountInfo.getId() + ""));
                ivLoginType.setVisibility(View.VISIBLE);
                llLoginAccount.setOnClickListener(v -> {
                    showLogoutHintDialog();
                });
            } else if ("tmp".equals(accountInfo.getAccountType())) {
                tvUserName.setText(accountInfo.getNickname() + getString(R.string.text_logged_unbind_hint));
                tvUserId.setText(getString(R.string.user_uid, accountInfo.getId() + ""));
                llLoginAccount.setOnClickListener(v -> login());
            }
        } else {
            // For inactive accounts the label starts as get-vip and becomes renew only when a past
            // expiry exists, which also puts the expired date in the text.
            ivProDiamond.setVisibility(View.GONE);
            ivVip.setImageResource(R.drawable.ic_upgrade_vip);
            tvGetPro.setText(getString(R.string.text_get_vip));
            if (accountInfo.getExpired() > 0) {
                tvGetPro.setText(getString(R.string.text_renew));
                tvTextContent.setText(getString(R.string.already_expired, TimeUtil.timeStamp2Date(accountInfo.getExpired())));
            } else {
                tvTextContent.setText(getString(R.string.settings_auth_title));
            }
            // Only inactive "wx" accounts switch to the signed-in header; an inactive "tmp"
            // account keeps the signed-out layout.
            if ("wx".equals(accountInfo.getAccountType())) {
                llLoginUserInfo.setVisibility(View.VISIBLE);
                llLoginView.setVisibility(View.GONE);
                tvUserName.setText(accountInfo.getNickname());
                ivLoginType.setVisibility(View.VISIBLE);
                tvUserId.setText(getString(R.string.user_uid, accountInfo.getId() + ""));
                llLoginAccount.setOnClickListener(v -> {
                    showLogoutHintDialog();
                });
                flGetPro.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Single entry point for rendering an account, shared by checkAuth, the bind callback and the
     * user-info callback.
     */
    private void setUpAccountInfo(AccountInfo accountInfo) {
        setLoginView(accountInfo);
    }

    /**
     * Despite the name, opens UserManagerActivity rather than a dialog.
     */
    private void showLogoutHintDialog() {
        startActivity(new Intent(getActivity(), UserManagerActivity.class));
    }

    @Override
    public MinePresenter initPresenter() {
        return new MinePresenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    /**
     * Presenter callback: toasts success, then renders the returned account directly instead of
     * rereading preferences.
     */
    @Override
    public void bindToWxSuccess(AccountInfo accountInfo) {
        showToast(getString(R.string.pref_account_bind_success));
        setUpAccountInfo(accountInfo);
    }

    @Override
    public String getPageName() {
        // Built from resources on the application context, and used as the page label for every
        // analytics event here.
        return AppContext.getContext().getString(R.string.page, AppContext.getContext().getString(R.string.mine));
    }

    @Override
    public void getUserInfoSuccess(AccountInfo info, boolean showToast) {
        // Results for "tmp" accounts are ignored entirely: no toast, no re-render and no push
        // alias update.
        if (!info.getAccountType().equals("tmp")) {
            if (showToast) {
                showToast(getString(R.string.pref_login_success));
            }
            setUpAccountInfo(info);
            //重置别名
            JPushInterface.setAlias(this.requireActivity(), AppUtil.generateUniqueSequence(), info.getAccount());
        }
    }

    /**
     * Safe to call when loading was never shown, because the dialog may still be null.
     */
    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Login success rereads the stored account through checkAuth instead of using event data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent successEvent) {
        checkAuth();
    }

    /**
     * 退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutEvent(LogoutSuccessEvent event) {
        // Clears the cached account first, then rebuilds the signed-out header by hand, since
        // setLoginView has no branch for an empty account.
        AccountManager.getInstance().clearAccountInfo();
        resetLoginView();
        ivLoginType.setVisibility(View.GONE);
        ivUserImg.setImageResource(R.drawable.ic_user);
        ivProDiamond.setVisibility(View.GONE);
        viped.setVisibility(View.GONE);
        tvGetPro.setVisibility(View.VISIBLE);
        flGetPro.setVisibility(View.VISIBLE);
        ivVip.setImageResource(R.drawable.ic_upgrade_vip);
        tvTextContent.setText(getString(R.string.settings_auth_title));
        tvGetPro.setText(getString(R.string.text_get_vip));
        // Replaces any logout-to-management listener left by setLoginView so a tap now opens
        // login.
        llLoginAccount.setOnClickListener(v -> login());
    }

    /**
     * Presenter callback: posts a LogoutSuccessEvent with EventBus.getDefault().post, so the UI reset happens
     * in logoutEvent.
     */
    @Override
    public void logoutSuccess() {
        EventBus.getDefault().post(new LogoutSuccessEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls EventBus.getDefault().unregister(this), the counterpart of the register(this) call at the end of onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: widgets must be bound before checkAuth renders them, and listeners are
        // attached afterwards, overriding the ones setLoginView set.
        initView(view);
        UmEventUtil.eventPageView(getPageName(), "");
        checkAuth();
        setListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stores both invite objects and re-runs the invite step with the cached account; the shown
     * code never reads these fields back.
     */
    public void setCooperateVisibility(H5Invite h5cooperate, H5Invite cooperate) {
        h5Invite = h5cooperate;
        userInvite = cooperate;
        setUpH5Invite(AccountManager.getInstance().getAccountInfoFromCache());
    }

    private H5Invite h5Invite;
    private H5Invite userInvite;

    /**
     * Public setter for the upgrade badge; skips the view update when the view is not yet bound,
     * leaving initView to apply it.
     */
    public void setShowUpgradeTips(boolean showUpgradeTips) {
        this.showUpgradeTips = showUpgradeTips;
        if (ivBadgeUpgrade != null) {
            ivBadgeUpgrade.setVisibility(showUpgradeTips ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void showLoading() {
        showLoadingDialog(getString(R.string.pref_on_handle), false);
    }

    @Override
    public void showLoadingDialog(String tip, boolean cancel) {
        // The dialog is created once with the first tip and cancel flag; later calls reuse it, so
        // a new cancel value is ignored.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this.getActivity(), tip, cancel);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Always resets the text, so a dialog already showing picks up the latest tip.
        progressDialog.setLoadText(tip);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Any user-info update rerenders from stored preferences, the same as the login event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoUpdate(UpdateUserInfoEvent infoEvent) {
        checkAuth();
    }


    //启动分享
    private void startShare(int requestCode) {
        // Plain-text share whose body fills the app link into the share_text format; the chooser
        // is launched with the given request code.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getString(R.string.app_link)));
        startActivityForResult(Intent.createChooser(intent, getString(R.string.share_selector_title)), requestCode);
    }

    //启动主题设置
    private void startThemeSettingActivity() {
        // Launched from the host activity, not the fragment, so the REQUEST_THEME_SETTING result
        // goes to the activity.
        Intent intent = new Intent(getActivity(), SystemSettingActivity.class);
        getActivity().startActivityForResult(intent, REQUEST_THEME_SETTING);
    }

    /**
     * Subscribed with sticky = true; sets the same badge flag and view as the public setter, with
     * the same null check for an unbound view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setShowUpgradeTips(VersionCheckEvent event) {
        this.showUpgradeTips = event.isUpdate();
        if (ivBadgeUpgrade != null) {
            ivBadgeUpgrade.setVisibility(showUpgradeTips ? View.VISIBLE : View.GONE);
        }
    }
}
