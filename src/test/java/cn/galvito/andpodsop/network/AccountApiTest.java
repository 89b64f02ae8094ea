/*
 * Tests the app's sign-in paths against the StandIn API server. StandIn.login fetches a token with
 * a WeChat code and then reads the account. The tests then check the result through AccountManager
 * and TokenManager, whose cached state carries over between calls within a test. The error cases
 * check what a later call does to that cached state.
 */
package cn.galvito.andpodsop.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.galvito.andpodsop.entity.ErrorThrowable;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing in, the temporary account, and the server's token and account codes. (The app
 * answers an identical request within 3 s from its SameRequestFilterInterceptor, so the error
 * paths are seen on another call than the login's.)
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    @Before
    public void setUp() {
        // Runs before every test because DataManager calls need the server's base URL set and the
        // device marked online; without it the requests would never be sent.
        StandIn.api();
    }

    @Test
    public void weChatLoginCachesTheDecryptedAccount() {
        // login returns the account from user/info.json, which is also what AccountManager caches,
        // so the id check below compares the cache with the returned object.
        AccountInfo info = StandIn.login("wx-login-code");

        assertEquals("wx", info.getAccountType());
        assertTrue(info.isNewUser());
        AccountInfo cached = AccountManager.getInstance().getAccountInfoFromCache();
        assertEquals(info.getId(), cached.getId());
        assertTrue(AccountManager.getInstance().checkIsLogin());
    }

    @Test
    public void aTemporaryAccountIsNotLoggedIn() {
        // a gated read with no token first fetches a temporary one
        StandIn.await(DataManager.getBrandInfo());
        // A non-empty cached token shows that a token was stored even though no sign-in happened.
        assertFalse(TokenManager.getInstance().getTokenFromCacheString().isEmpty());

        AccountInfo info = StandIn.await(DataManager.getUserInfo());

        assertEquals("tmp", info.getAccountType());
        // Holding a token is not enough: checkIsLogin stays false for the "tmp" account type.
        assertFalse(AccountManager.getInstance().checkIsLogin());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() {
        AccountInfo info = StandIn.login("wx-expiring-code");
        String oldToken = TokenManager.getInstance().getTokenFromCacheString();
        // Only the server forgets the token; the client's cache still holds oldToken, so the next
        // call must take the refresh path.
        StandIn.api().expireToken(oldToken);

        // A value rather than an error shows that the refresh and retry happen inside the
        // Observable.
        assertFalse(StandIn.await(DataManager.getBrandInfo()).isEmpty());

        String newToken = TokenManager.getInstance().getTokenFromCacheString();
        assertNotEquals(oldToken, newToken);
        // The new token maps to the same account id, so the refresh kept the sign-in instead of
        // falling back to a temporary account.
        assertEquals(info.getId(), StandIn.api().accountId(newToken));
    }

    @Test
    public void aDeletedAccountIsClearedOnItsNextCall() {
        StandIn.login("wx-deleted-code");
        // the signed user/delete
        StandIn.await(DataManager.cancelAccount());
        // Deleting the account leaves the client logged in; only the server's answer to a later
        // call clears it.
        assertTrue(AccountManager.getInstance().checkIsLogin());

        Throwable error = StandIn.awaitError(DataManager.getBrandInfo());

        assertEquals(-3, ((ErrorThrowable) error).code);
        assertFalse(AccountManager.getInstance().checkIsLogin());
        // After clearing, the cache still returns an AccountInfo object, only with a null id.
        assertEquals(null, AccountManager.getInstance().getAccountInfoFromCache().getId());
    }
}
