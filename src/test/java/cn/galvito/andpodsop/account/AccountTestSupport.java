package cn.galvito.andpodsop.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.event.LogoutSuccessEvent;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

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
     * Robolectric installs the app without signatures, which BaseActivity and BaseThemeActivity
     * read in onCreate; a device always has one.
     */
    static void signApp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082")};
    }

    /**
     * The intent with which WeChat answers the app: the response's bundle, sent through the
     * OpenSDK's own MMessageActV2 (as the WeChat app does) to the app's wxapi.WXEntryActivity.
     */
    static Intent weChatAnswer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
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
