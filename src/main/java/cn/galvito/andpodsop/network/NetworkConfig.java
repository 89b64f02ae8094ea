/*
 * Holds the base URL that RetrofitHolder reads and rejects when it is blank. The system property
 * "andpods.api.url", when set, points the app at another server instead (the API stand-in on this
 * machine, for runs and tests); the URL the app sets stays as it is.
 */
package cn.galvito.andpodsop.network;

/**
 * 网络请求 通用配置
 */
public class NetworkConfig {

    private static final String BASE_URL_PROPERTY = "andpods.api.url";

    private static String BASE_URL;

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url != null && !url.trim().isEmpty()) {
            return url;
        }
        return BASE_URL;
    }
}
