/*
 * Base activity that applies the saved theme, screen-size adaptation and status bar styling, then
 * builds the presenter and exposes the loading, toast, hint and upgrade dialogs the presenter
 * reports through ILoadingView. Every started activity carries this page's name, which the next
 * page reads back as its source page. During onCreate the cached account is checked again when its
 * last check is over a day old, lies in the future or has expired, and repeated failures log the
 * user out. The subscription and presenter set up in onCreate are released in onDestroy.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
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

import androidx.annotation.Nullable;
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

public abstract class BaseThemeActivity<T extends BasePresenter> extends AppCompatActivity implements CustomAdapt, ILoadingView {
    protected TextView tvTitle;
    protected TextView tvRight;
    protected ImageView ivBtnLeft;
    protected ImageView ivBtnRight;

    public static final String KEY_SOURCE_NAME = "source_name";
    private String sourcePageName;

    @Override
    public float getSizeInDp() {
        return 360;
    }

    @Override
    public boolean isBaseOnWidth() {
        // In portrait the 360 dp applies to the width, in landscape to the height.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void showLoading() {
        // Runs on the UI thread so presenters may call this from a background thread; the text is
        // always the generic handling string and the dialog can't be cancelled.
        runOnUiThread(() -> showLoadingDialog(getString(R.string.pref_on_handle), false));
    }

    @Override
    public void hideLoading() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void showError(Throwable e) {
        // Prints the trace and shows the message as a long toast; a throwable with no message
        // gives an empty toast.
        e.printStackTrace();
        showToast(e.getMessage());
    }

    public abstract String getPageName();

    @Override
    @Subscribe
    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void versionCheck(VersionInfo versionInfo) {
        if (versionInfo != null) {
            showUpgradeDialog(versionInfo);
        }
    }

    @Override
    public void showLoading(String loadText) {
        runOnUiThread(() -> showLoadingDialog(loadText, false));
    }

    public abstract T initPresenter();


    protected T presenter;
    private ProgressDialog progressDialog;
    private Disposable disposable;


    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // Tags every started intent with this page's name, which the started page reads in
        // onCreate as its source page name; Activity's one-argument startActivity also ends up
        // here.
        intent.putExtra(KEY_SOURCE_NAME, getPageName());
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Same tagging for results-based launches, so both launch paths set the source name.
        intent.putExtra(KEY_SOURCE_NAME, getPageName());
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The night mode is chosen before super.onCreate, which runs at the end of this method, so
        // the activity is created with it; any theme other than LIGHT or DARK follows the system.
        ThemeEnum themeEnum = SystemUtil.getCacheConfig().getThemeEnum();
        if (themeEnum == ThemeEnum.LIGHT) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (themeEnum == ThemeEnum.DARK) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        //更好适配
        if (AppUtil.isTabletDevice(this)) {
            AutoSizeConfig.getInstance().stop(this);
        } else {
            AutoSizeConfig.getInstance().restart();
        }
        // The presenter is built before anything else can report to it; onDestroy detaches it.
        presenter = initPresenter();
        // Paired with the q call on the same object in onDestroy.
        EventBus.getDefault().register(this);
        sourcePageName = getIntent().getStringExtra(KEY_SOURCE_NAME);
        AppUtil.checkAndRemoveRecent(this, SystemUtil.getCacheConfig().isHideFromRecent());
        preLoadData();
        // With no stored value the default parses to an inactive account; an empty string keeps
        // the inactive default, and a null parse result skips the check.
        String jsonInfo = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo info = new AccountInfo();
        info.active = false;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonInfo)) {
            info = gson.fromJson(jsonInfo, AccountInfo.class);
        }
        if (info != null && info.active) {
            // Checks again when the clock moved backwards since the last check, when more than
            // 86,400,000 ms (one day) have passed, or when a positive expiry time is already past.
            if ((System.currentTimeMillis() - info.getCurMill() < 0) || ((System.currentTimeMillis() - info.getCurMill()) > (1000 * 60 * 60 * 24))
                    || (info.getExpired() > 0 && System.currentTimeMillis() - info.getExpired() > 0)) {
                // Effectively final copy, so the callbacks below can read and change the retry
                // counter.
                AccountInfo finalInfo = info;
                TokenManager.getInstance().getTokenFromCache().subscribe(o -> {
                    String token = (String) o;
                    // A blank cached token means there is no session: the user is logged out
                    // without asking the server.
                    if (!TextUtils.isEmpty(token.trim())) {
                        DataManager.getUserInfo().subscribe(new Observer() {
                            @Override
                            public void onError(Throwable e) {
                                UMCrash.generateCustomLog(e, "userInfoCheckException");
                                if (e instanceof ErrorThrowable) {
                                    int code = ((ErrorThrowable) e).code;
                                    // Code -4 leaves the cached account and its counter untouched.
                                    if (code == -4) {
                                        return;
                                    }
                                    // Code -1 clears the account at once, whatever the counter.
                                    if (code == -1) {
                                        AccountManager.getInstance().clearAccountInfo();
                                        EventBus.getDefault().post(new LogoutSuccessEvent());
                                        showToast(getString(R.string.pref_auth_expired));
                                    } else {
                                        // The counter allows two failed checks: time goes 0 to 1
                                        // to 2 and is cached with a new check time, and the third
                                        // failure (time 2) logs out; a negative counter also logs
                                        // out.
                                        if (finalInfo.time > 1 || finalInfo.time < 0) {
                                            AccountManager.getInstance().clearAccountInfo();
                                            EventBus.getDefault().post(new LogoutSuccessEvent());
                                            showToast(getString(R.string.pref_auth_expired));
                                        } else {
                                            finalInfo.time++;
                                            finalInfo.setCurMill(System.currentTimeMillis());
                                            AccountManager.getInstance().cacheAccountInfo(finalInfo);
                                        }
                                    }
                                } else {
                                    // Failures that are not ErrorThrowable use the same counter
                                    // rule as the ErrorThrowable codes above.
                                    if (finalInfo.time > 1 || finalInfo.time < 0) {
                                        AccountManager.getInstance().clearAccountInfo();
                                        EventBus.getDefault().post(new LogoutSuccessEvent());
                                        showToast(getString(R.string.pref_auth_expired));
                                    } else {
                                        finalInfo.time++;
                                        finalInfo.setCurMill(System.currentTimeMillis());
                                        AccountManager.getInstance().cacheAccountInfo(finalInfo);
                                    }
                                }

                            }

                            @Override
                            public void onNext(Object o) {
                                // Forwards to the typed overload below.
                                onNext((AccountInfo) o);
                            }

                            @Override
                            public void onSubscribe(Disposable c) {
                                // Kept so onDestroy can dispose the request if the activity goes
                                // away first.
                                disposable = c;
                            }

                            public void onNext(AccountInfo model) {
                                // A successful check resets the retry counter and the check time
                                // before caching the fresh account.
                                model.time = 0;
                                model.setCurMill(System.currentTimeMillis());
                                AccountManager.getInstance().cacheAccountInfo(model);
                                EventBus.getDefault().post(new UpdateUserInfoEvent());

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

        // If the application, the package manager or this activity's class is a dynamic proxy, the
        // cached account is cleared.
        if (Proxy.isProxyClass(getApplication().getClass()) || Proxy.isProxyClass(getPackageManager().getClass())
                || Proxy.isProxyClass(getClass())) {
            AccountManager.getInstance().clearAccountInfo();
        }
        PackageManager pm = getPackageManager();
        try {
            Signature[] sigs = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            for (Signature sig : sigs) {
                sig.toCharsString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Status bar styling is applied before super.onCreate, together with the theme.
        adapterStatus();
        super.onCreate(savedInstanceState);
    }

    private void preLoadData() {
        String headsetCache = (String) SPHelp.getAppParam("headset_pre_data", "");
        SystemConfig config = SystemUtil.getCacheConfig();
        // Asks for the headset data when none is cached or when the cached data is older than
        // version 5, and passes 5 as the version to fetch, as BaseActivity does.
        if (TextUtils.isEmpty(headsetCache) || config.getCacheHeadsetVersion() < 5) {
            PreDataManager.getInstance().requestHeadsetInfo(config, 5);
        }
    }

    private HintDialog hintDialog;


    /**
     * Layouts without the status bar view return at once and leave the title bar fields null;
     * setTvTitle relies on that null check.
     */
    public void edgeAdapter(String titleString, String rightTitle, int rightIconRes) {
        View statusBarLayout = findViewById(R.id.status_bar_background_view);
        if (statusBarLayout == null) {
            return;
        }
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        ivBtnLeft = findViewById(R.id.ivBtnLeft);
        ivBtnRight = findViewById(R.id.iv_btn_right);
        ivBtnLeft.setOnClickListener(v -> finish());
        if (!TextUtils.isEmpty(titleString)) {
            tvTitle.setText(titleString);
        }

        if (!TextUtils.isEmpty(rightTitle)) {
            tvRight.setText(rightTitle);
        }
        // -1 means no right icon, the same value getRightImage returns by default.
        if (rightIconRes != -1) {
            ivBtnRight.setImageResource(rightIconRes);
        }
        ViewCompat.setOnApplyWindowInsetsListener(statusBarLayout, (v, insets) -> {
            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // The placeholder view takes the height of the top system bar inset, so a 24 px status
            // bar gives it a height of 24 px; the insets are returned unconsumed for other views.
            layoutParams.height = statusBarInsets.top;

            v.setLayoutParams(layoutParams);
            return insets;
        });

    }

    public void adapterStatus() {
        View decorView = getWindow().getDecorView();
        // Dark status bar icons only in day mode; this call replaces the whole system UI
        // visibility value.
        if (!isNightMode()) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and the pending user info request before the activity is torn
        // down.
        if (presenter != null) {
            presenter.detachView();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void setTvTitle(String title) {
        // Does nothing before edgeAdapter has found tvTitle or when the title is empty.
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    //默认没有右边
    public int getRightImage() {
        return -1;
    }

    //默认没有标题
    public String getCenterTitle() {
        return "";
    }

    //默认标题
    public String getPageTitle() {
        TextView textView;
        // Only looks for a title when a support action bar exists: first in the layout, then in
        // the action bar's custom view; otherwise the result is empty.
        if (getSupportActionBar() != null) {
            textView = findViewById(R.id.tvTitle);
            if (textView == null && getSupportActionBar().getCustomView() != null) {
                textView = getSupportActionBar().getCustomView().findViewById(R.id.tvTitle);
            }
            if (textView != null && !TextUtils.isEmpty((textView.getText().toString()))) {
                return textView.getText().toString();
            }
        }
        return "";
    }

    //默认没有右边
    public String getRightTitle() {
        return "";
    }

    public void showHintDialog(String title, String msg, String cancel, String sure, View.OnClickListener onClickListener) {
        // Built once and reused, so each call resets the title, text, buttons and submit listener
        // of the same dialog.
        if (hintDialog == null) {
            hintDialog = new HintDialog.Builder(this).
                    setCancelVisible(false)
                    .setOnCancelClickListener(v -> hintDialog.dismiss())
                    .create();
        }
        hintDialog.setIntroductionImage(0);
        hintDialog.setTitle(title);
        hintDialog.setButtonText(cancel, sure);
        hintDialog.setOnSubmitClickListener(view -> {
            // The dialog is dismissed before the caller's listener runs.
            hintDialog.dismiss();
            onClickListener.onClick(view);
        });
        hintDialog.setContent(msg);
        // An empty button label hides that button, so one dialog can show one or two buttons.
        hintDialog.setCancelButtonVisible(!TextUtils.isEmpty(cancel));
        hintDialog.setSubmitButtonVisible(!TextUtils.isEmpty(sure));
        hintDialog.show();

    }

    public String getSourcePageName() {
        return sourcePageName;
    }

    private UpgradeDialog upgradeDialog;

    public void showUpgradeDialog(VersionInfo versionInfo) {
        // Compares the server's version with the installed one: with 10 installed, 10 shows only
        // the feature notes, 9 shows a toast and returns, and 11 shows the full upgrade dialog.
        int version = VersionUtil.getVersionCode(this);
        //如果是当前版本 检测更新 提示更新日志
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(this);
        }
        if (versionInfo.getVersionCode() == version) {
            versionInfo.setJustFeatherDescribe(true);
        } else if (versionInfo.getVersionCode() < version) {
            showToast("已经是最新版本啦~");
            return;
        }
        upgradeDialog.setVersionInfo(versionInfo);
        upgradeDialog.show();
    }


    public void showLoadingDialog(String text, boolean cancel) {
        // The cancel flag only counts when the dialog is first created; later calls show it again
        // and change only its text.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, text, cancel);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setLoadText(text);
    }

    public boolean isNightMode() {
        // Masks uiMode down to its night bits, so the result follows the mode in effect, whether
        // set by the app or the system.
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
