/*
 * The screen the launcher opens. On the first start (no consent to the current
 * Constant.AGREENTMENT_VERSION) it shows only the privacy agreement dialog, whose links open
 * WebActivity; declining leaves the app, agreeing stores the consent and goes on. From there it
 * starts the third-party SDKs, shows the splash ad (TCLauncherADStateImpl) with a 10-second
 * countdown (SplashCountDownTimer) that moves on once 5 s have passed without an ad, drops the rows
 * of removed widgets, checks the needed permissions and opens the pop-up or the settings hub.
 * SplashCountDownTimer and AdFinishRunnable reach it through the static onCountdownWithoutAd and
 * onAdFinish entry points, and WidgetCleanUpObserver observes the widget clean-up.
 */
package cn.galvito.andpodsop.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.BuildConfig;
import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.ClickItem;
import cn.galvito.andpodsop.entity.FirstActivityEnum;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.service.widget.AppWidget4X1CommonProvider;
import cn.galvito.andpodsop.service.widget.MiddleAppWidgetCommonProvider;
import cn.galvito.andpodsop.service.widget.SmallAppWidgetCommonProvider;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.ClickSpanUtil;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ILauncherADState;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.TCLauncherADStateImpl;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class LauncherActivity extends BaseThemeActivity {
    private ILauncherADState adState;
    private HintDialog agreementDialog;
    private CountDownTimer countDownTimer;
    /**
     * adLoad (show the splash ad) and restartApp (the relaunch of SystemSettingActivity) come from
     * the starting intent; loaded turns true when the launcher moves on, so it moves on once.
     */
    private boolean adLoad = true;
    private boolean restartApp = false;
    /**
     * Ten seconds in milliseconds, matching the 10 that SplashCountDownTimer.onTick subtracts from.
     */
    private static final int TOTAL_TIME = 10000;
    private String fromClass;
    private boolean loaded = false;
    /**
     * The fromClass that buildBundle puts in: MainActivity started this screen for a result.
     */
    public static final String TAG_MAIN_ACT = "MainActivity";
    private static final String KEY_AD_LOAD = "adLoad";
    private static final String KEY_FROM_CLASS = "fromClass";

    private static Integer deleteRemovedWidgets(int[] ids) throws Exception {
        return deleteWidgetsNotIn(ids);
    }

    /**
     * Agree: the consent to this agreement version is stored before anything else starts.
     */
    private void onAgreeClick(View view) {
        SPHelp.setAppParam(BuildConfig.KEY_AGREEMENET_CHANGE, Constant.AGREENTMENT_VERSION);
        agreementDialog.dismiss();
        initData();
    }

    /**
     * Disagree: the dialog has dismissed itself; the app is left.
     */
    private void onDisagreeClick(View view) {
        finish();
    }

    private void onUserAgreementClick(View view) {
        startWeb(getString(R.string.privacy_service_url));
    }

    /**
     * Back on the dialog declines as well.
     */
    private void onAgreementCancel(DialogInterface dialogInterface) {
        finish();
    }

    private void onPrivacyPolicyClick(View view) {
        startWeb(getString(R.string.privacy_policy_url));
    }

    /**
     * Shown once the window is attached; a tap outside must not decline.
     */
    private void showAgreementDialog() {
        if (isFinishing()) {
            return;
        }
        agreementDialog.show();
        agreementDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void finish() {
        if (TAG_MAIN_ACT.equals(fromClass)) {
            setResult(RESULT_OK);
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * MainActivity.openSetting passes its loadAD: whether the splash ad shows before the hub.
     */
    public static Bundle buildBundle(boolean adLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_AD_LOAD, adLoad);
        bundle.putString(KEY_FROM_CLASS, TAG_MAIN_ACT);
        return bundle;
    }

    /**
     * Drops the stored rows of widgets that are no longer placed; returns the rows deleted.
     */
    public static Integer deleteWidgetsNotIn(int[] ids) {
        return AppDatabaseFactory.getInstance().getAppWidgetEntityDao().deleteAppWidgetByIdNoIn(ids);
    }

    /**
     * A countdown tick from the fifth second with no ad shown.
     */
    public static void onCountdownWithoutAd(LauncherActivity launcherActivity) {
        launcherActivity.initMain();
    }

    /**
     * The ad is over (dismissed, or none to show).
     */
    public static void onAdFinish(LauncherActivity launcherActivity) {
        launcherActivity.initMain();
    }

    private void deleteWidgetMapping() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] small = appWidgetManager.getAppWidgetIds(new ComponentName(this, SmallAppWidgetCommonProvider.class));
        int[] middle = appWidgetManager.getAppWidgetIds(new ComponentName(this, MiddleAppWidgetCommonProvider.class));
        int[] fourTimes = appWidgetManager.getAppWidgetIds(new ComponentName(this, AppWidget4X1CommonProvider.class));
        int[] appWidgetIds = AppUtil.mergeArray(small, middle, fourTimes);
        Observable.fromCallable(() -> deleteRemovedWidgets(appWidgetIds))
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new WidgetCleanUpObserver(this));
    }

    /**
     * Runs only with consent: the third-party SDKs, the splash ad and its countdown, the widget
     * clean-up. Without an ad to show, the countdown moves on from its fifth second.
     */
    private void initData() {
        AppUtil.initThirdSDK(getApplication());
        adState = new TCLauncherADStateImpl(this, findViewById(R.id.flLauncherAd), new AdFinishRunnable(this));
        countDownTimer = new SplashCountDownTimer(this, TOTAL_TIME, 1000);
        countDownTimer.start();
        deleteWidgetMapping();
        if (adLoad && !restartApp) {
            adState.showAD();
        } else {
            getWindow().getDecorView().post(new AdFinishRunnable(this));
        }
    }

    private void initDialog() {
        List<ClickItem> clickItems = new ArrayList<>();
        clickItems.add(new ClickItem(getString(R.string.text_agreement_read), view -> onUserAgreementClick(this, view)));
        clickItems.add(new ClickItem(getString(R.string.text_private_policy), view -> onPrivacyPolicyClick(this, view)));
        agreementDialog = new HintDialog.Builder(this)
                .setTitleText(getString(R.string.str_agreement_title))
                .setContent(ClickSpanUtil.getClickableSpan(clickItems, getString(R.string.str_agreement_content)))
                .setCancelText(getString(R.string.str_agreement_disagree))
                .setSubmitText(getString(R.string.str_agreement_agree))
                .setOnSubmitClickListener(view -> onAgreeClick(this, view))
                .setOnCancelClickListener(view -> onDisagreeClick(this, view))
                .create();
        agreementDialog.setOnCancelListener(dialogInterface -> onAgreementCancel(this, dialogInterface));
        getWindow().getDecorView().post(() -> showAgreementDialog(this));
    }

    private void initMain() {
        if (loaded) {
            return;
        }
        loaded = true;
        countDownTimer.cancel();
        checkAndRequestNeedPermission();
    }

    /**
     * The guide takes over when the scan, pop-up or location permissions are missing (unless the
     * user chose to skip it); it opens the pop-up or the hub itself. MainActivity and the relaunch
     * come from screens that were already past it.
     */
    private void checkAndRequestNeedPermission() {
        if (!TAG_MAIN_ACT.equals(fromClass) && !restartApp
                && !(Boolean) SPHelp.getAppParam(BuildConfig.KEY_SKIP_PERMISSION_CHECK, Boolean.FALSE)
                && PermissionManager.isLackMainPermission(this)) {
            PermissionManager.startPermissionActivity(this, true, PermissionGuideActivity.PERMISSION_ALL);
            finish();
            return;
        }
        startMainActivity();
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.str_launcher));
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_launcher);
        adLoad = getIntent().getBooleanExtra(KEY_AD_LOAD, true);
        restartApp = getIntent().getBooleanExtra(SystemSettingActivity.RESTART_APP, false);
        fromClass = getIntent().getStringExtra(KEY_FROM_CLASS);
        // Nothing but the agreement before consent.
        if (AppUtil.isAgreementAccepted()) {
            initData();
        } else {
            initDialog();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (adState != null) {
            adState.onRestart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adState != null) {
            adState.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (adState != null) {
            adState.onDestroy();
        }
        super.onDestroy();
    }

    public static void onAgreeClick(LauncherActivity launcherActivity, View view) {
        launcherActivity.onAgreeClick(view);
    }

    public static void onDisagreeClick(LauncherActivity launcherActivity, View view) {
        launcherActivity.onDisagreeClick(view);
    }

    public static void showAgreementDialog(LauncherActivity launcherActivity) {
        launcherActivity.showAgreementDialog();
    }

    public static void onUserAgreementClick(LauncherActivity launcherActivity, View view) {
        launcherActivity.onUserAgreementClick(view);
    }

    public static void onAgreementCancel(LauncherActivity launcherActivity, DialogInterface dialogInterface) {
        launcherActivity.onAgreementCancel(dialogInterface);
    }

    public static void onPrivacyPolicyClick(LauncherActivity launcherActivity, View view) {
        launcherActivity.onPrivacyPolicyClick(view);
    }

    /**
     * As PermissionGuideActivity.startMain decides: the hub until a headset has been connected or
     * when it is the chosen first page, else the pop-up with the service. For MainActivity the hub
     * opens with MainActivity's request, so its result goes back there; the relaunch returns to
     * the hub whose tabs changed.
     */
    private void startMainActivity() {
        if (TAG_MAIN_ACT.equals(fromClass)) {
            Intent intent = new Intent(this, SettingActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        } else if (restartApp || HeadsetUtil.getLastConnectHeadset() == null || SystemUtil.getCacheConfig().getFirstActivity() == FirstActivityEnum.SETTINGS) {
            startActivity(new Intent(this, SettingActivity2.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
            AppUtil.startService(this, true);
            SPHelp.setAppParam("first-install", Boolean.FALSE);
        }
        finish();
    }

    private void startWeb(String url) {
        WebActivity.launch(this, url, "");
    }

    /**
     * BACK does nothing during the splash.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
