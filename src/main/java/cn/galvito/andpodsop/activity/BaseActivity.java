/*
 * Base activity for every screen: onCreate applies the cached theme and screen-size adaptation,
 * creates the presenter and records which page launched it. When the cached account is stale, it
 * revalidates it in the background, then inflates the layout and runs the subclass hooks.
 * Subclasses supply the layout, page name, presenter and optional header texts, and the header is
 * bound either by edgeAdapter from views in the layout or by initActionBar. Each activity keeps
 * one reusable hint, upgrade and progress dialog, and every activity it starts is stamped with its
 * page name so the target can read it back through getSourcePageName.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.ProgressDialog;
import cn.galvito.andpodsop.dialog.UpgradeDialog;
import cn.galvito.andpodsop.entity.ErrorThrowable;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.entity.event.LogoutSuccessEvent;
import cn.galvito.andpodsop.entity.event.UpdateUserInfoEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.PreDataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.EdgeToEdgeHelper;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.VersionUtil;
import cn.galvito.andpodsop.view.ILoadingView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.umcrash.UMCrash;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Proxy;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

/**
 * activity基类
 */

public abstract class BaseActivity<V extends ILoadingView, T extends BasePresenter<V>> extends AppCompatActivity implements CustomAdapt, ILoadingView {

    /**
     * Created by initPresenter in onCreate, before super.onCreate and before the layout exists,
     * and detached in onDestroy.
     */
    protected T presenter;
    /**
     * Holds the subscription of the account revalidation request, stored from onSubscribe, so
     * onDestroy can dispose it; only the latest one is kept.
     */
    private Disposable disposable;
    /**
     * Each dialog is created lazily on first use and then reused for the rest of the activity's
     * life.
     */
    private HintDialog hintDialog;
    private UpgradeDialog upgradeDialog;
    private ProgressDialog progressDialog;
    protected int pageNum = 0;

    protected TextView tvTitle;
    protected TextView tvRight;
    protected ImageView ivBtnRight;
    protected ImageView ivBtnLeft;

    /**
     * Intent extra key under which startActivity and startActivityForResult store the caller's
     * page name.
     */
    public  final static String KEY_SOURCE_NAME = "source_name";

    /**
     * Caller's page name read from the launch intent; null when the intent carries no such extra,
     * for example when the screen was not started by another BaseActivity.
     */
    private String sourcePageName;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract String getPageName();

    public void initView() {
    }

    public void initData() {

    }

    public void initListener() {
    }

    /**
     * Runs after super.onCreate but before setContentView, so a subclass can adjust the window or
     * read savedInstanceState before any view exists.
     */
    public  void beforeSetView(@Nullable Bundle savedInstanceState){}
    /**
     * Called before super.onCreate and before the layout is set, so an implementation must not
     * touch views.
     */
    public abstract T initPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        //set Theme
        ThemeEnum themeEnum = SystemUtil.getCacheConfig().getThemeEnum();
        // Anything other than LIGHT or DARK follows the system setting; the mode is set before
        // super.onCreate so the delegate applies it as the activity is created.
        if (themeEnum == ThemeEnum.LIGHT) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (themeEnum == ThemeEnum.DARK) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        // Tablets stop AutoSize adaptation for this activity; other devices restart it on the
        // shared AutoSizeConfig instance.
        if (AppUtil.isTabletDevice(this)) {
            AutoSizeConfig.getInstance().stop(this);
        } else {
            AutoSizeConfig.getInstance().restart();
        }

        presenter = initPresenter();
        EventBus.getDefault().register(this);
        sourcePageName = getIntent().getStringExtra(KEY_SOURCE_NAME);
        AppUtil.checkAndRemoveRecent(this, SystemUtil.getCacheConfig().isHideFromRecent());
        preLoadData();
        AccountInfo accountInfo = getAccountInfo();
        // Revalidation runs only for an active account whose curMill lies in the future, is more
        // than 86,400,000 ms (24 hours) old, or whose positive expiry time has passed; for example
        // curMill 25 hours ago triggers it, 2 hours ago does not.
        if (accountInfo != null && accountInfo.active) {
            if (System.currentTimeMillis()-accountInfo.getCurMill()<0 || System.currentTimeMillis() - accountInfo.getCurMill() > 24 * 60 * 60 * 1000
                    ||(accountInfo.getExpired()>0&&System.currentTimeMillis() - accountInfo.getExpired() > 0)){
                TokenManager.getInstance().getTokenFromCache().subscribe(s -> {
                    // A blank cached token counts as logged out: the else branch sends
                    // LogoutSuccessEvent and clears the cached account without any request.
                    if (!TextUtils.isEmpty(s.trim())) {
                        DataManager.getUserInfo().subscribe(new Observer<AccountInfo>() {
                            @Override
                            public void onNext(AccountInfo accountInfo) {
                                // Success resets the failure counter and restamps curMill, so the
                                // next check waits another 24 hours.
                                accountInfo.time = 0;
                                accountInfo.setCurMill(System.currentTimeMillis());
                                AccountManager.getInstance().cacheAccountInfo(accountInfo);
                                EventBus.getDefault().post(new UpdateUserInfoEvent());
                            }

                            @Override
                            public void onError(Throwable e) {
                                UMCrash.generateCustomLog(e,"userInfoCheckException");
                                // The accountInfo used below is the copy read in onCreate. Code -1
                                // logs out at once, code -4 leaves the cache untouched, and any
                                // other code, like an error that is not an ErrorThrowable, goes
                                // through the failure counter.
                                if (e instanceof ErrorThrowable) {
                                    int code = ((ErrorThrowable) e).code;
                                    if (code == -1) {
                                        AccountManager.getInstance().clearAccountInfo();
                                        EventBus.getDefault().post(new LogoutSuccessEvent());
                                        showToast(getString(R.string.pref_auth_expired));
                                    } else if (code != -4) {
                                        // The counter tolerates two failures: time 0 becomes 1, 1
                                        // becomes 2, and a failure at 2 (or a negative value)
                                        // clears the account; each tolerated failure restamps
                                        // curMill and so delays the next check by 24 hours.
                                        if (!(accountInfo.time > 1 || accountInfo.time < 0)) {
                                            accountInfo.time = accountInfo.time + 1;
                                            accountInfo.setCurMill(System.currentTimeMillis());
                                            AccountManager.getInstance().cacheAccountInfo(accountInfo);
                                        } else {
                                            AccountManager.getInstance().clearAccountInfo();
                                            EventBus.getDefault().post(new LogoutSuccessEvent());
                                            showToast(getString(R.string.pref_auth_expired));
                                        }
                                    }
                                } else if (!(accountInfo.time > 1 || accountInfo.time < 0)) {
                                    accountInfo.time = accountInfo.time + 1;
                                    accountInfo.setCurMill(System.currentTimeMillis());
                                    AccountManager.getInstance().cacheAccountInfo(accountInfo);
                                } else {
                                    AccountManager.getInstance().clearAccountInfo();
                                    EventBus.getDefault().post(new LogoutSuccessEvent());
                                    showToast(getString(R.string.pref_auth_expired));
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                disposable = d;
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        EventBus.getDefault().post(new LogoutSuccessEvent());
                        AccountManager.getInstance().clearAccountInfo();
                    }
                });
            }
        }

        // If the application, package manager or this activity is a dynamic proxy class, the
        // cached account is cleared; this check runs on every screen.
        if (Proxy.isProxyClass(getApplication().getClass()) || Proxy.isProxyClass(getPackageManager().getClass()) || Proxy.isProxyClass(this.getClass())) {
            AccountManager.getInstance().clearAccountInfo();
        }

        //read signatures
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                String securityKey = signature.toCharsString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        EdgeToEdgeHelper.setStatusBarAppearance(this, !isNightMode());
        super.onCreate(savedInstanceState);
        beforeSetView(savedInstanceState);
        // setContentView must come before edgeAdapter, which looks up the header in the inflated
        // layout; the three hooks then run in order and can already use tvTitle and the other
        // header fields.
        setContentView(getLayoutId());
        edgeAdapter(getCenterTitle(),getRightTitle(),getRightImage());
        initView();
        initData();
        initListener();
    }

    private void preLoadData() {
        SystemConfig systemConfig = SystemUtil.getCacheConfig();
        Object o = SPHelp.getAppParam("headset_pre_data", "");
        // Headset data is requested when nothing is stored under "headset_pre_data" or the cached
        // version is below 5, with 5 passed as the version to request.
        if (TextUtils.isEmpty((String) o)||systemConfig.getCacheHeadsetVersion()<5){
            PreDataManager.getInstance().requestHeadsetInfo(systemConfig,5);
        }
    }

    /**
     * Binds the layout's own header. Empty texts keep whatever the layout already shows, and -1
     * means no right image, matching the defaults of getCenterTitle, getRightTitle and
     * getRightImage.
     */
    public void edgeAdapter(String centerTitle, String rightTitle, int imageId) {
        View bg = findViewById(R.id.status_bar_background_view);
        // Only layouts containing status_bar_background_view are handled, and such a layout must
        // also contain tvTitle, tvRight, ivBtnLeft and iv_btn_right, because they are used without
        // null checks.
        if (bg != null) {
            tvTitle = findViewById(R.id.tvTitle);
            tvRight = findViewById(R.id.tvRight);
            ivBtnLeft = findViewById(R.id.ivBtnLeft);
            ivBtnRight = findViewById(R.id.iv_btn_right);
            ivBtnLeft.setOnClickListener(v -> finish());
            if (!TextUtils.isEmpty(centerTitle)) {
                tvTitle.setText(centerTitle);
            }
            if (!TextUtils.isEmpty(rightTitle)) {
                tvRight.setText(rightTitle);
            }
            if (imageId != -1) {
                ivBtnRight.setImageResource(imageId);
            }
            // Sizes the background view to the top system-bar inset so it fills the status bar
            // area; the insets are returned unconsumed so other views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(bg, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = insets.top;
                v.setLayoutParams(layoutParams);
                return windowInsets;
            });
        }
    }


    /**
     * An alternative header in the support action bar; it binds tvTitle and ivBtnRight but leaves
     * tvRight null, and onCreate never calls it.
     */
    public void initActionBar() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.backgroundColorDark));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.layout_action_bar);
            actionBar.getCustomView().setBackgroundColor(getResources().getColor(R.color.backgroundColorDark));
            tvTitle = actionBar.getCustomView().findViewById(R.id.tv_title);
            ivBtnRight = actionBar.getCustomView().findViewById(R.id.iv_btn_right);
            actionBar.getCustomView().findViewById(R.id.iv_btn_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTvTitle(String title) {
        // Does nothing when no header has been bound or the title is empty.
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    public float getSizeInDp() {
        // Design size of 360 dp for AutoSize, applied to the width in portrait and to the height
        // in landscape, as chosen by isBaseOnWidth.
        return 360;
    }

    @Override
    public boolean isBaseOnWidth() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the presenter and disposing the pending request stop callbacks from reaching a
        // destroyed activity.
        if (presenter != null) {
            presenter.detachView();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    public AccountInfo getAccountInfo() {
        // Without a stored value, the default JSON parses to an inactive account; a stored empty
        // string falls through to a newly built inactive AccountInfo instead.
        String accountString = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(accountString)) {
            return gson.fromJson(accountString, AccountInfo.class);
        }
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        return accountInfo;
    }

    @Override
    public void showError(Throwable throwable) {
        throwable.printStackTrace();
        // The raw exception message is shown as a long toast.
        String error = throwable.getMessage();
        showToast(error);
    }

    @Override
    @Subscribe
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showHintDialog(String title, String content, String leftButtonContent, String rightButtonContent, final View.OnClickListener listener) {
        // The cancel listener is attached only when the dialog is built; every other property is
        // reset on each call because the same dialog is shared by all callers.
        if (hintDialog == null) {
            HintDialog.Builder builder = new HintDialog.Builder(this).setCancelVisible(false).setOnCancelClickListener(v -> {
                hintDialog.dismiss();
            });
            hintDialog = builder.create();
        }
        hintDialog.setIntroductionImage(0);
        hintDialog.setTitle(title);
        hintDialog.setButtonText(leftButtonContent, rightButtonContent);
        // The submit handler dismisses first and then calls the listener, which must not be null.
        hintDialog.setOnSubmitClickListener(v1 -> {
            hintDialog.dismiss();
            listener.onClick(v1);
        });
        hintDialog.setContent(content);
        // A button is hidden when its text is empty, so passing empty text for both shows a dialog
        // with no buttons.
        hintDialog.setCancelButtonVisible(!TextUtils.isEmpty(leftButtonContent));
        hintDialog.setSubmitButtonVisible(!TextUtils.isEmpty(rightButtonContent));
        hintDialog.show();
    }

    @Override
    public void showLoading() {
        // Posted to the UI thread so presenters may call it from background threads.
        runOnUiThread(() -> showLoadingDialog(getString(R.string.pref_on_handle), false));
    }

    @Override
    public void showLoading(String msg) {
        runOnUiThread(() -> showLoadingDialog(msg, false));
    }

    public void showLoadingDialog(String msg, boolean showBg) {
        // showBg matters only when the dialog is first created; later calls reuse the dialog and
        // update only its text.
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(this, msg, showBg);
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setLoadText(msg);
    }

    @Override
    public void hideLoading() {
        // Unlike showLoading this runs on the calling thread, so it must be called from the UI
        // thread.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showUpgradeDialog(VersionInfo versionInfo) {
        int versionCode = VersionUtil.getVersionCode(BaseActivity.this);
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(BaseActivity.this);
        }
        // With an installed version code of 12, remote 12 shows the dialog as a feature
        // description only, remote 11 shows a toast and returns, and remote 13 shows the full
        // upgrade dialog.
        if (versionInfo.getVersionCode() == versionCode) {
            versionInfo.setJustFeatherDescribe(true);
        } else if (versionInfo.getVersionCode() < versionCode) {
            showToast("已经是最新版本啦~");
            return;
        }
        upgradeDialog.setVersionInfo(versionInfo);
        upgradeDialog.show();
    }

    public boolean isNightMode() {
        // Reads the resolved configuration, so it also reports the system's choice under
        // MODE_NIGHT_FOLLOW_SYSTEM.
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every screen reports resume and pause to MobclickAgent, so subclasses must call super in
        // these methods.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // Each outgoing intent is stamped with this page's name, which the started BaseActivity
        // reads into sourcePageName.
        intent.putExtra(KEY_SOURCE_NAME, getPageName());
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        intent.putExtra(KEY_SOURCE_NAME, getPageName());
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void versionCheck(VersionInfo versionInfo) {
        // A null result means nothing to show and is ignored.
        if (versionInfo != null) {
            showUpgradeDialog(versionInfo);
        }
    }


    /**
     * The empty default keeps the title text that the layout already has.
     */
    public String getCenterTitle(){
        return "";
    }

    public String getRightTitle(){
        return "";
    }
    /**
     * -1 is the sentinel that edgeAdapter treats as no right image.
     */
    public int getRightImage(){
        return -1;
    }

    /**
     * May be null; see sourcePageName.
     */
    public String getSourcePageName() {
        return sourcePageName;
    }
}
