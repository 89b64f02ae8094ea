package cn.galvito.andpodsop.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.event.LogoutSuccessEvent;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;

/** What the account tests share: the app's package signature, WeChat's answers, posted events. */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /**
     * Installs the WeChat app as the OpenSDK checks it: com.tencent.mm signed with the certificate
     * that the SDK compares (read from the SDK), naming its pay entry in its metadata.
     */
    static void installWeChat() throws ReflectiveOperationException {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.pay.PayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * The intent with which WeChat answers the app: the response's bundle, sent through the
     * OpenSDK's own MMessageActV2 (as the WeChat app does) to the app's wxapi.WXEntryActivity, or
     * for a payment to wxapi.WXPayEntryActivity.
     */
    static Intent weChatAnswer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + (resp instanceof PayResp ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The shown view with this id in the newest window that has one: the screens, their dialogs
     * and popups.
     */
    static View shown(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Walks the children (BasePopup's window root keeps findViewById to itself). */
    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the Alipay stand-in answer "paid" (only a test may), or unpaid again. */
    static void alipayAnswersPaid(boolean paid) throws ReflectiveOperationException {
        Field field = Class.forName("com.alipay.sdk.app.PayTask").getDeclaredField("testPaid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    /** Records the login and logout events the app posts on EventBus. */
    public static final class Events {
        final List<Object> posted = new CopyOnWriteArrayList<>();

        Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onLogin(LoginSuccessEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void onLogout(LogoutSuccessEvent event) {
            posted.add(event);
        }

        boolean got(Class<?> type) {
            for (Object event : posted) {
                if (type.isInstance(event)) {
                    return true;
                }
            }
            return false;
        }

        void close() {
            EventBus.getDefault().unregister(this);
        }
    }
}
