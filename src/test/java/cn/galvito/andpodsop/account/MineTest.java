/*
 * Exercises the mine tab of SettingActivity2 and the account screen it opens. openMineTab selects
 * the last bottom-navigation tab and returns the MineFragment's view. Signing out is checked at
 * two moments: local state and the tab change right after the confirm click, while the token
 * leaves the device only after the server answers. A permanent member who logs out is offered
 * membership again. A temporary account is sent to login rather than to gifting, and deleting the
 * account needs the consent box before anything is sent. Each test records login and logout events
 * through an Events recorder registered in setUp and unregistered in tearDown.
 */
package cn.galvito.andpodsop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.LoginActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.activity.UserManagerActivity;
import cn.galvito.andpodsop.activity.fragment.MineFragment;
import cn.galvito.andpodsop.entity.ErrorThrowable;
import cn.galvito.andpodsop.entity.event.LogoutSuccessEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.widget.bottomnavigation.BottomNavigationBar;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab and the account screen (logout, delete). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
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

    /** The hub with its last tab, the mine tab, selected; returns that tab's view. */
    private static View openMineTab(SettingActivity2 hub) {
        BottomNavigationBar bar = hub.findViewById(R.id.bottomNavigationBar);
        // The mine tab is the last item, so its index is size() - 1.
        bar.selectTab(bar.getmBottomNavigationItems().size() - 1);
        StandIn.idleUntil(() -> true);
        // Selecting a tab can add fragments, so they are searched only after the looper has run;
        // an AssertionError follows if no MineFragment is present.
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    @Test
    public void logoutClearsTheAccountAndTheMineTabShowsLoggedOut() {
        AccountInfo account = StandIn.login("wx-mine-logout");
        SettingActivity2 hub = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        View mine = openMineTab(hub);
        assertEquals(account.getNickname(), ((TextView) mine.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.llLoginUserInfo).getVisibility());

        mine.findViewById(R.id.llLoginAccount).performClick();
        // The account row starts UserManagerActivity; its intent is taken from the hub and used to
        // build that screen.
        Intent manage = shadowOf(hub).getNextStartedActivity();
        assertEquals(UserManagerActivity.class.getName(), manage.getComponent().getClassName());
        ActivityController<UserManagerActivity> user = Robolectric.buildActivity(UserManagerActivity.class, manage).setup();
        user.get().findViewById(R.id.rlLogout).performClick();
        // The confirm button of the logout dialog, the newest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
        // as the system would, a finishing screen goes before the server can answer
        if (user.get().isFinishing()) {
            // Destroying a finishing screen at once checks that the logout still completes after
            // the screen that started it is gone.
            user.pause().stop().destroy();
        }

        assertFalse(AccountManager.getInstance().checkIsLogin());
        // The logged-out view shows and the account details hide right after the click, without
        // waiting for the server.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.llLoginView).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.llLoginUserInfo).getVisibility());
        // the server logs the token out, the token leaves the device and the screen closes
        StandIn.idleUntil(() -> TokenManager.getInstance().getTokenFromCacheString().isEmpty());
        assertTrue(user.get().isFinishing());
    }

    @Test
    public void aPermanentMemberWhoLogsOutIsOfferedMembershipAgain() {
        AccountInfo account = StandIn.login("wx-mine-permanent");
        // made a permanent member (active, no expiry) and cached as the login does
        account.active = true;
        // A current check time keeps the cached membership fresh, so opening the hub does not
        // check it again before the tab is read.
        account.setCurMill(System.currentTimeMillis());
        AccountManager.getInstance().cacheAccountInfo(account);
        SettingActivity2 hub = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        View mine = openMineTab(hub);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.viped).getVisibility());

        mine.findViewById(R.id.llLoginAccount).performClick();
        ActivityController<UserManagerActivity> user = Robolectric.buildActivity(UserManagerActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        user.get().findViewById(R.id.rlLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();

        // The same mine view is checked after logout, so the tab must update in place, with the
        // member badge hidden and the get-membership entry shown.
        assertEquals(View.GONE, mine.findViewById(R.id.viped).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvGetPro).getVisibility());
    }

    @Test
    public void aTemporaryAccountIsSentToLoginInsteadOfGifting() {
        // a gated read with no token fetches a temporary one; user/info.json caches its account
        StandIn.await(DataManager.getBrandInfo());
        // The account cached this way has the account type "tmp".
        assertEquals("tmp", StandIn.await(DataManager.getUserInfo()).getAccountType());
        SettingActivity2 hub = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        View mine = openMineTab(hub);

        mine.findViewById(R.id.llGrantMembership).performClick();

        // The grant-membership entry opens LoginActivity in place of the gift flow.
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingAsksForConsentAndThenClearsTheAccount() {
        StandIn.login("wx-mine-delete");
        ActivityController<UserManagerActivity> user = Robolectric.buildActivity(UserManagerActivity.class).setup();
        user.get().findViewById(R.id.rlCancelAccount).performClick();
        // The newest dialog is the delete confirmation that the row opened.
        Dialog dialog = ShadowDialog.getLatestDialog();

        // without the consent ticked nothing is sent
        dialog.findViewById(R.id.tvSubmit).performClick();
        StandIn.idleUntil(() -> true);
        // Without consent the dialog stays open and the account stays signed in.
        assertTrue(dialog.isShowing());
        assertTrue(AccountManager.getInstance().checkIsLogin());

        // Selecting llAgreement gives the consent that lets the next submit go through.
        dialog.findViewById(R.id.llAgreement).performClick();
        dialog.findViewById(R.id.tvSubmit).performClick();

        StandIn.idleUntil(user.get()::isFinishing);
        assertFalse(AccountManager.getInstance().checkIsLogin());
        // Deleting posts the same LogoutSuccessEvent as a logout.
        assertTrue(events.got(LogoutSuccessEvent.class));
        // the server has deleted it: the old token now answers -3
        assertEquals(-3, ((ErrorThrowable) StandIn.awaitError(DataManager.getBrandInfo())).code);
    }
}
