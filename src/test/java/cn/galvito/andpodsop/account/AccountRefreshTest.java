/*
 * Checks, under Robolectric, that opening a screen brings the account, the headset catalogue and
 * the app version up to date without any user action. Each test registers a fresh
 * AccountTestSupport.Events recorder in setUp and unregisters it in tearDown, so events from one
 * test are never counted in the next. Results arrive asynchronously, so each test waits with
 * StandIn.idleUntil on a condition rather than asserting straight after the screen is built. The
 * three paths are: a refused token signs a stale member out, the catalogue is stored once at cache
 * version 5, and an older install ends in an intent that opens the Android package installer.
 */
package cn.galvito.andpodsop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;

import cn.galvito.andpodsop.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Every screen keeps the account, the headset catalogue and the app current. */
@RunWith(RobolectricTestRunner.class)
public class AccountRefreshTest {
    /**
     * Collects the LoginSuccessEvent and LogoutSuccessEvent posts; got(type) then answers whether
     * any post of that class arrived.
     */
    private AccountTestSupport.Events events;

    @Before
    public void setUp() {
        StandIn.api();
        events = new AccountTestSupport.Events();
    }

    @After
    public void tearDown() {
        // The default EventBus is a process-wide singleton, so a recorder left registered would
        // keep collecting events posted by later tests.
        events.close();
    }

    @Test
    public void aDayOldMembershipWhoseTokenIsRefusedIsSignedOut() {
        // A token must exist before DataManager.logout() can end it; after both calls the device
        // still holds a token that the server no longer accepts.
        StandIn.await(TokenManager.getInstance().getTokenFromNet("wx-daily-check", "", ""));
        // the token is given up elsewhere, so the server answers -1 for it
        StandIn.await(DataManager.logout());
        // a member's account as the login cached it, last checked two days ago
        AccountInfo member = new Gson().fromJson("{\"id\":1,\"account\":\"wx_daily\",\"accountType\":\"wx\","
                + "\"active\":true,\"expired\":0}", AccountInfo.class);
        // 2 * 24 * 3600 * 1000L is 172,800,000 ms, which is two days; the check time is pushed
        // back so the cached account counts as more than a day old.
        member.setCurMill(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        // Caching after setCurMill stores the backdated time with the account, and that stored
        // copy is what the screen reads.
        AccountManager.getInstance().cacheAccountInfo(member);

        // The screen is only created, started and resumed, so the sign-out must start from its
        // lifecycle alone.
        Robolectric.buildActivity(UpgradeSuccessActivity.class).setup();

        StandIn.idleUntil(() -> events.got(LogoutSuccessEvent.class));
        // The cached account is still there, so it is not null, but its active flag has been
        // cleared along with the login.
        assertFalse(AccountManager.getInstance().getAccountInfoFromCache().active);
        assertFalse(AccountManager.getInstance().checkIsLogin());
    }

    @Test
    public void theCatalogueIsStoredAtTheVersionScreensOnEitherBaseRequire() {
        StandIn.login("wx-catalogue");
        // a BaseThemeActivity screen fetches it first
        Robolectric.buildActivity(UserManagerActivity.class).setup();
        // The default "" stands for "not stored yet", so the wait ends as soon as any catalogue
        // text has been saved.
        StandIn.idleUntil(() -> !((String) SPHelp.getAppParam("headset_pre_data", "")).isEmpty());
        // Starting with "[{" shows that a JSON array of objects was stored, not just some
        // non-empty text.
        assertTrue(((String) SPHelp.getAppParam("headset_pre_data", "")).startsWith("[{"));

        // so a BaseActivity screen, which asks again below version 5, need not fetch it again
        assertEquals(5, SystemUtil.getCacheConfig().getCacheHeadsetVersion());
    }

    @Test
    public void anOlderAppDownloadsTheNewVersionChecksItAndOpensTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // One below the installed code is enough for the version the server reports to count as
        // newer.
        installed.setLongVersionCode(installed.getLongVersionCode() - 1);
        // the user has given the app all-files access, which the dialog asks for
        ShadowEnvironment.addExternalDir("sdcard");
        // Tying the current uid to this package lets the AppOps mode set below be looked up for
        // this app.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A BaseActivity screen is used here; its versionCheck receives the server's answer
        // directly.
        UserManagerActivity screen = Robolectric.buildActivity(UserManagerActivity.class).setup().get();

        // what BasePresenter.versionCheck hands the screen from config/version
        screen.versionCheck(StandIn.await(DataManager.versionCheck()));
        // shown searches the newest window first, so this finds the dialog's submit button rather
        // than anything on the screen underneath.
        StandIn.idleUntil(() -> AccountTestSupport.shown(R.id.ptvSubmit) != null);
        AccountTestSupport.shown(R.id.ptvSubmit).performClick();

        // peekNextStartedActivity leaves the intent queued, so the line after it can still take it
        // with getNextStartedActivity.
        StandIn.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK must be handed over as a content URI from the app's own FileProvider authority,
        // package name plus ".fileProvider".
        assertEquals(app.getPackageName() + ".fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }
}
