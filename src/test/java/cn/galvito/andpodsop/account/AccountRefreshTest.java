package cn.galvito.andpodsop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.galvito.andpodsop.activity.UpgradeSuccessActivity;
import cn.galvito.andpodsop.activity.UserManagerActivity;
import cn.galvito.andpodsop.entity.event.LogoutSuccessEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3: every screen keeps the account and the headset catalogue current. */
@RunWith(RobolectricTestRunner.class)
public class AccountRefreshTest {
    private AccountTestSupport.Events events;

    @Before
    public void setUp() {
        StandIn.api();
        AccountTestSupport.signApp();
        events = new AccountTestSupport.Events();
    }

    @After
    public void tearDown() {
        events.close();
    }

    @Test
    public void aDayOldMembershipWhoseTokenIsRefusedIsSignedOut() {
        StandIn.await(TokenManager.getInstance().getTokenFromNet("wx-daily-check", "", ""));
        // the token is given up elsewhere, so the server answers -1 for it
        StandIn.await(DataManager.logout());
        // a member's account as the login cached it, last checked two days ago
        AccountInfo member = new Gson().fromJson("{\"id\":1,\"account\":\"wx_daily\",\"accountType\":\"wx\","
                + "\"active\":true,\"expired\":0}", AccountInfo.class);
        member.setCurMill(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        AccountManager.getInstance().cacheAccountInfo(member);

        Robolectric.buildActivity(UpgradeSuccessActivity.class).setup();

        StandIn.idleUntil(() -> events.got(LogoutSuccessEvent.class));
        assertFalse(AccountManager.getInstance().getAccountInfoFromCache().active);
        assertFalse(AccountManager.getInstance().checkIsLogin());
    }

    @Test
    public void theCatalogueIsStoredAtTheVersionScreensOnEitherBaseRequire() {
        StandIn.login("wx-catalogue");
        // a BaseThemeActivity screen fetches it first
        Robolectric.buildActivity(UserManagerActivity.class).setup();
        StandIn.idleUntil(() -> !((String) SPHelp.getAppParam("headset_pre_data", "")).isEmpty());
        assertTrue(((String) SPHelp.getAppParam("headset_pre_data", "")).startsWith("[{"));

        // so a BaseActivity screen, which asks again below version 5, need not fetch it again
        assertEquals(5, SystemUtil.getCacheConfig().getCacheHeadsetVersion());
    }
}
