/*
 * Keeps a single token string in access preferences under "token". Results of the temporary-token,
 * refresh and full token requests from DataManager are each passed to cacheToken. The cache
 * readers return the stored token, or an empty string when none is stored, through j_2.s or as a
 * plain String.
 */
package cn.galvito.andpodsop.network.manager;

import cn.galvito.andpodsop.util.SPHelp;

import p9.j_2;

public class TokenManager {
    private static TokenManager tokenManager;

    public static TokenManager getInstance() {
        if (tokenManager == null) {
            synchronized (TokenManager.class) {
                if (tokenManager == null) {
                    tokenManager = new TokenManager();
                }
            }
        }
        return tokenManager;
    }

    public j_2<String> getTempToken() {
        return DataManager.getTempToken().f(token -> TokenManager.this.cacheToken(token));
    }

    public j_2<String> refreshToken() {
        return DataManager.refreshTokenInfo().f(token -> TokenManager.this.cacheToken(token));
    }

    public void cacheToken(String token) {
        SPHelp.setAccessParam("token", token);
    }

    public j_2<String> getTokenFromCache() {
        return j_2.s((String) SPHelp.getAccessParam("token", ""));
    }

    public String getTokenFromCacheString() {
        return (String) SPHelp.getAccessParam("token", "");
    }

    public j_2<String> getTokenFromNet(String current, String nums, String serial) {
        // The first argument passed to DataManager.getToken is always an empty string.
        return DataManager.getToken("", current, nums, serial).f(token -> TokenManager.this.cacheToken(token));
    }

}
