/*
 * Hands out the one ApiService of the app. It is built once per base URL through RetrofitHolder,
 * with the IBuildPublicParams hook that puts the cached token and the common app parameters on every
 * request; nothing else adds them. The hook runs per request, so a token cached later (temporary,
 * refreshed or after login) is picked up by the next request.
 */
package cn.galvito.andpodsop.network;

import android.text.TextUtils;

import cn.galvito.andpodsop.BuildConfig;
import cn.galvito.andpodsop.network.manager.TokenManager;

import okhttp3.Request;

public class Dao {

    private static volatile ApiService mainApiService;
    /**
     * The base URL mainApiService was built for; a changed NetworkConfig URL builds it again.
     */
    private static volatile String mainApiBaseUrl;

    public static ApiService getMainApiService() {
        String baseUrl = NetworkConfig.getBaseUrl();
        if (mainApiService == null || !TextUtils.equals(baseUrl, mainApiBaseUrl)) {
            synchronized (Dao.class) {
                if (mainApiService == null || !TextUtils.equals(baseUrl, mainApiBaseUrl)) {
                    mainApiService = RetrofitHolder.buildRetrofit(new PublicParams()).create(ApiService.class);
                    mainApiBaseUrl = baseUrl;
                }
            }
        }
        return mainApiService;
    }

    /**
     * Sets the cached token (empty until one is cached), the platform and the app version as headers;
     * a header of the same name set by the call itself is replaced.
     */
    private static class PublicParams implements RetrofitHolder.IBuildPublicParams {
        @Override
        public Request.Builder buildPublicParams(Request.Builder oldRequest) {
            return oldRequest
                    .header(BuildConfig.KEY_TOKEN, TokenManager.getInstance().getTokenFromCacheString())
                    .header("platform", "android")
                    .header("appVersion", BuildConfig.VERSION_NAME)
                    .header("versionCode", String.valueOf(BuildConfig.VERSION_CODE));
        }
    }
}
