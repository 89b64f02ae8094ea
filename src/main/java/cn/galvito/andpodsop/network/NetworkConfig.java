/*
 * Holds the base URL that RetrofitHolder reads and rejects when it is blank.
 */
package cn.galvito.andpodsop.network;

/**
 * 网络请求 通用配置
 */
public class NetworkConfig {

    private static String BASE_URL;

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
