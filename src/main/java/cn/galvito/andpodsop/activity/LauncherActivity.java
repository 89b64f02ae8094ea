/*
 * Almost all of this screen's behaviour is declared native: apart from its fields, constants and
 * static initializer, every member, including the lifecycle callbacks, finish, onKeyDown and the
 * dialog and widget helpers, has no Java body. LauncherActivity$1 and LauncherActivity$2 reach it
 * only through the static _access$000 and _access$100 entry points, and LauncherActivity$3
 * implements Observer<Integer> for it. The field initializers below give the values each instance
 * starts with.
 */
package cn.galvito.andpodsop.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.ILauncherADState;

import shellsuperv.vmppro;

public class LauncherActivity extends BaseThemeActivity {
    private ILauncherADState adState;
    private HintDialog agreementDialog;
    private CountDownTimer countDownTimer;
    /**
     * Starts true, while restartApp and loaded start false; no Java code in this class changes any
     * of them.
     */
    private boolean adLoad = true;
    private boolean restartApp = false;
    /**
     * Ten seconds in milliseconds, matching the 10 that LauncherActivity$1.onTick subtracts from.
     */
    private static final int TOTAL_TIME = 10000;
    private String fromClass;
    private boolean loaded = false;
    /**
     * Public tag string that no Java code in this class reads.
     */
    public static final String TAG_MAIN_ACT = "MainActivity";

    private static native Integer lambda$deleteWidgetMapping$6(int[] ids) throws Exception;

    private native void _lambda$initDialog$0(View view);

    private native void _lambda$initDialog$1(View view);

    private native void _lambda$initDialog$2(View view);

    private native void _lambda$initDialog$3(DialogInterface dialogInterface);

    private native void _lambda$initDialog$4(View view);

    private native void _lambda$initDialog$5();

    @Override
    public native void finish();

    public static native Bundle buildBundle(boolean restartApp);

    public static native Integer A(int[] ids);

    public static native void _access$000(LauncherActivity launcherActivity);

    public static native void _access$100(LauncherActivity launcherActivity);

    private native void deleteWidgetMapping();

    private native void initData();

    private native void initDialog();

    private native void initMain();

    private native void checkAndRequestNeedPermission();

    @Override
    public native String getPageName();

    @Override
    public native BasePresenter initPresenter();

    @Override
    public native void onCreate(@Nullable Bundle bundle);

    @Override
    public native void onDestroy();

    public static native void u(LauncherActivity launcherActivity, View view);

    public static native void v(LauncherActivity launcherActivity, View view);

    public static native void w(LauncherActivity launcherActivity);

    public static native void x(LauncherActivity launcherActivity, View view);

    public static native void y(LauncherActivity launcherActivity, DialogInterface dialogInterface);

    public static native void z(LauncherActivity launcherActivity, View view);

    private native void startMainActivity();

    private native void startWeb(String url);

    @Override
    public native boolean onKeyDown(int keyCode, KeyEvent event);

    static {
        // When the class is first loaded, vmppro.init is called once for each value from 283 down
        // to 254, strictly in descending order, before any static method runs or any instance is
        // created.
        vmppro.init(283);
        vmppro.init(282);
        vmppro.init(281);
        vmppro.init(280);
        vmppro.init(279);
        vmppro.init(278);
        vmppro.init(277);
        vmppro.init(276);
        vmppro.init(275);
        vmppro.init(274);
        vmppro.init(273);
        vmppro.init(272);
        vmppro.init(271);
        vmppro.init(270);
        vmppro.init(269);
        vmppro.init(268);
        vmppro.init(267);
        vmppro.init(266);
        vmppro.init(265);
        vmppro.init(264);
        vmppro.init(263);
        vmppro.init(262);
        vmppro.init(261);
        vmppro.init(260);
        vmppro.init(259);
        vmppro.init(258);
        vmppro.init(257);
        vmppro.init(256);
        vmppro.init(255);
        vmppro.init(254);
    }
}
