/*
 * Keeps a single token string in access preferences under "token". Results of the temporary-token,
 * refresh and full token requests from DataManager are each passed to cacheToken. The cache
 * readers return the stored token, or an empty string when none is stored, through Observable.just
 * or as a plain String.
 */
package cn.galvito.andpodsop.network.manager;

import cn.galvito.andpodsop.util.SPHelp;

import io.reactivex.Observable;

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

    public Observable<String> getTempToken() {
        return DataManager.getTempToken().doOnNext(token -> TokenManager.this.cacheToken(token));
    }

    public Observable<String> refreshToken() {
        return DataManager.refreshTokenInfo().doOnNext(token -> TokenManager.this.cacheToken(token));
    }

    public void cacheToken(String token) {
        SPHelp.setAccessParam("token", token);
    }

    public Observable<String> getTokenFromCache() {
        return Observable.just((String) SPHelp.getAccessParam("token", ""));
    }

    public String getTokenFromCacheString() {
        return (String) SPHelp.getAccessParam("token", "");
    }

    public Observable<String> getTokenFromNet(String current, String nums, String serial) {
        // The first argument passed to DataManager.getToken is always an empty string.
        return DataManager.getToken("", current, nums, serial).doOnNext(token -> TokenManager.this.cacheToken(token));
    }

}
