/*
 * Account operations: checking login, caching AccountInfo, parsing a response string into
 * AccountInfo, reading the cache and clearing it. The cache is the JSON of the account in the user
 * store under "key_account_info"; with nothing stored it reads as {"active":false}.
 */
package cn.galvito.andpodsop.network.manager;

import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.util.SPHelp;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Objects;

public class AccountManager {
    private static final String KEY_ACCOUNT_INFO = "key_account_info";
    private static final String DEFAULT_ACCOUNT_INFO = "{\"active\":false}";
    private static AccountManager accountManager;

    public static AccountManager getInstance() {
        if (accountManager == null) {
            synchronized (AccountManager.class) {
                if (accountManager == null) {
                    accountManager = new AccountManager();
                }
            }
        }
        return accountManager;
    }

    private final Gson gson = new Gson();


    /**
     * Signed in, as ContactUsUtil.checkIsLogin decides it: a non-empty account whose type is not
     * "tmp".
     */
    public boolean checkIsLogin() {
        return getAccountInfoFromCache().isLogin();
    }

    public void cacheAccountInfo(AccountInfo accountInfo) {
        SPHelp.setUserParam(KEY_ACCOUNT_INFO, gson.toJson(accountInfo));
    }

    /**
     * Parses the account of a user/info.json, user/wechat.json or user/bind.json reply and caches
     * it, which is how a login and each refresh reach the cache. gift/userInfo hands the gift
     * receiver's account to this method too, so a signed-in user's cache only takes an account
     * with the same id.
     */
    public AccountInfo parserAccountInfo(String responseString) {
        AccountInfo accountInfo = gson.fromJson(responseString, AccountInfo.class);
        if (accountInfo != null) {
            AccountInfo cached = getAccountInfoFromCache();
            if (!cached.isLogin() || Objects.equals(cached.getId(), accountInfo.getId())) {
                cacheAccountInfo(accountInfo);
            }
        }
        return accountInfo;
    }

    /**
     * Never null: nothing stored, or JSON that no longer parses, gives the logged-out default.
     */
    public AccountInfo getAccountInfoFromCache() {
        String accountInfoStr = (String) SPHelp.getUserParam(KEY_ACCOUNT_INFO, DEFAULT_ACCOUNT_INFO);
        AccountInfo accountInfo = null;
        try {
            accountInfo = gson.fromJson(accountInfoStr, AccountInfo.class);
        } catch (JsonParseException e) {
            // falls back to the default below
        }
        return accountInfo != null ? accountInfo : gson.fromJson(DEFAULT_ACCOUNT_INFO, AccountInfo.class);
    }

    /**
     * Logout, server code -3 and account deletion reset the cache to the logged-out default.
     */
    public void clearAccountInfo() {
        SPHelp.setUserParam(KEY_ACCOUNT_INFO, DEFAULT_ACCOUNT_INFO);
    }
}
