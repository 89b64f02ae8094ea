/*
 * Drives WeChat sign-in from the login screen to a cached account. The login button does nothing
 * until the agreement box is selected. WeChat's approval is then delivered as a SendAuth.Resp
 * through AccountTestSupport.weChatAnswer to a separate WXEntryActivity. The test waits for the
 * login screen to finish, then checks four things: the cached account, the LoginSuccessEvent, and
 * the JPush alias broadcast that addresses push messages to the account.
 */
package cn.galvito.andpodsop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.LoginActivity;
import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.wxapi.WXEntryActivity;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Records the login and logout events; it is registered in setUp and unregistered in tearDown.
     */
    private AccountTestSupport.Events events;

    @Before
    public void setUp() {
        StandIn.api();
        events = new AccountTestSupport.Events();
    }

    @After
    public void tearDown() {
        events.close();
    }

    @Test
    public void weChatAnswerSignsInCachesTheAccountAndClosesLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // without the agreement ticked nothing goes to WeChat
        login.findViewById(R.id.llLogin).performClick();
        // ShadowToast returns the text of the last toast, which proves the click was refused
        // rather than ignored.
        assertEquals(login.getString(R.string.login_unselect_tips), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.flAgreementRead).performClick();
        // The agreement's state is kept as the view's selected flag, and that flag is what unlocks
        // the login.
        assertTrue(login.findViewById(R.id.flAgreementRead).isSelected());

        // WeChat grants the SendAuth request and returns to the app with its code
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the OpenSDK's success code; any other value would be taken as a refused
        // sign-in.
        resp.errCode = 0;
        resp.code = "wx-login-screen";
        // The answer reaches a different activity from the login screen, so the login screen only
        // learns the result through what WXEntryActivity triggers.
        Robolectric.buildActivity(WXEntryActivity.class, AccountTestSupport.weChatAnswer(resp)).setup();

        // Finishing the login screen is the last step of a successful sign-in, so waiting on it
        // covers the whole network round trip.
        StandIn.idleUntil(login::isFinishing);
        AccountInfo account = AccountManager.getInstance().getAccountInfoFromCache();
        assertTrue(AccountManager.getInstance().checkIsLogin());
        assertEquals("wx", account.getAccountType());
        // A newly signed-in WeChat account is not a member until it buys a membership.
        assertFalse(account.active);
        assertTrue(events.got(LoginSuccessEvent.class));
        // push messages are addressed to the account from now on
        boolean aliased = false;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The OR-assignment keeps the flag set once any broadcast carries the account as its
            // alias, so the order of broadcasts does not matter.
            aliased |= account.getAccount().equals(broadcast.getStringExtra(JPushInterface.EXTRA_ALIAS));
        }
        assertTrue(aliased);
    }
}
