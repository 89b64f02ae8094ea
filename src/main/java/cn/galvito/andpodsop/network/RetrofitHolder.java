/*
 * Builds a fresh client on each buildRetrofit call, or one from the client passed in. It checks that NetworkConfig has a non-blank
 * base URL and configures the same-request filter. It then chains HttpInterceptor,
 * SameRequestFilterInterceptor and HttpLogInterceptor, and wires the client to the base URL.
 * NetworkConfig.setBaseUrl must run before the first call, or construction throws.
 */
package cn.galvito.andpodsop.network;

import android.text.TextUtils;

import cn.galvito.andpodsop.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit 构造工具类 可以构造出retrofit
 */
public class RetrofitHolder {


    private Retrofit mRetrofit;

    private RetrofitHolder(IBuildPublicParams iNetConfig, OkHttpClient okHttpClient) {
        // A new instance always starts with mRetrofit null, so this branch runs on every
        // construction.
        if (mRetrofit == null) {
            if (TextUtils.isEmpty(NetworkConfig.getBaseUrl()) || TextUtils.isEmpty(NetworkConfig.getBaseUrl().trim())) {
                throw new RuntimeException("网络模块必须设置在Application处调用 请求的地址 调用方法：NetworkConfig.setBaseUrl(String url)");
            }
            // Reconfigured on every construction with the same values. These are a 3000 ms window,
            // filtering for every path, and a cache key equal to the string form of the request's
            // url().
            SameRequestFilterInterceptor.config(false, true, new SameRequestFilterInterceptor.IConfig() {
                @Override
                public long responseCacheTimeInMills() {
                    return 3 * 1000;
                }

                @Override
                public boolean shouldFilter(String path) {
                    return true;
                }

                @Override
                public String generateCacheKey(Request oldRequest) {
                    return oldRequest.url().toString();
                }
            });

            // Timeouts come from BuildConfig, counted in seconds, unless a client is passed in. The
            // interceptors are registered after any of that client's, with HttpInterceptor first
            // and the body-level logger last.
            OkHttpClient.Builder builder = (okHttpClient != null ? okHttpClient.newBuilder() : new OkHttpClient.Builder()
                    .connectTimeout(BuildConfig.CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(BuildConfig.WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(BuildConfig.READ_TIMEOUT, TimeUnit.SECONDS))
                    .addInterceptor(new HttpInterceptor(iNetConfig))
                    .addInterceptor(new SameRequestFilterInterceptor())
                    .addInterceptor(new HttpLogInterceptor().setLevel(HttpLogInterceptor.Level.BODY));

            OkHttpClient client = builder.build();
            mRetrofit = new Retrofit.Builder().baseUrl(NetworkConfig.getBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
    }

    /**
     * Each call builds a new client and reconfigures the filter again, so callers who want one
     * shared instance must keep the returned object.
     */
    public static Retrofit buildRetrofit(IBuildPublicParams iNetConfig) {
        return new RetrofitHolder(iNetConfig, null).mRetrofit;
    }

    public static Retrofit buildRetrofit(IBuildPublicParams iNetConfig, OkHttpClient okHttpClient) {
        return new RetrofitHolder(iNetConfig, okHttpClient).mRetrofit;
    }
    /**
     * Implemented by the app to add shared values. It receives the request builder and returns the
     * builder that intercept continues with.
     */
    public interface IBuildPublicParams {
        Request.Builder buildPublicParams(Request.Builder oldRequest);
    }
}
