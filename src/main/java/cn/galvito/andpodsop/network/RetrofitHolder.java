/*
 * Builds a fresh client on each buildRetrofit call. It checks that NetworkConfig has a non-blank
 * base URL and configures the same-request filter. It then chains HttpInterceptor,
 * SameRequestFilterInterceptor and HttpLogInterceptor, and wires the client to the base URL.
 * NetworkConfig.setBaseUrl must run before the first call, or construction throws.
 */
package cn.galvito.andpodsop.network;

import android.text.TextUtils;

import cn.galvito.andpodsop.BuildConfig;

import java.util.concurrent.TimeUnit;

import pd.m0_2;

import qd.h_2;

import rd.a_2;

import tb.c0_2;
import tb.f0_2;
import tb.o_2;

/**
 * retrofit 构造工具类 可以构造出retrofit
 */
public class RetrofitHolder {


    private m0_2 mRetrofit;

    private RetrofitHolder(IBuildPublicParams iNetConfig, o_2 okHttpClient) {
        // A new instance always starts with mRetrofit null, so this branch runs on every
        // construction.
        if (mRetrofit == null) {
            if (TextUtils.isEmpty(NetworkConfig.getBaseUrl()) || TextUtils.isEmpty(NetworkConfig.getBaseUrl().trim())) {
                throw new RuntimeException("网络模块必须设置在Application处调用 请求的地址 调用方法：NetworkConfig.setBaseUrl(String url)");
            }
            // Reconfigured on every construction with the same values. These are a 3000 ms window,
            // filtering for every path, and a cache key equal to the string form of the request's
            // j().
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
                public String generateCacheKey(f0_2 oldRequest) {
                    return oldRequest.j().toString();
                }
            });

            // Timeouts come from BuildConfig, counted in seconds. The interceptors are registered
            // with HttpInterceptor first and the body-level logger last.
            c0_2.b_2 builder = new c0_2.b_2()
                    .d(BuildConfig.CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .m(BuildConfig.WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .k(BuildConfig.READ_TIMEOUT, TimeUnit.SECONDS)
                    .a(new HttpInterceptor(iNetConfig))
                    .a(new SameRequestFilterInterceptor())
                    .a(new HttpLogInterceptor().setLevel(HttpLogInterceptor.Level.BODY));

            c0_2 client = builder.c();
            mRetrofit = new m0_2.b_2().c(NetworkConfig.getBaseUrl())
                    .a(h_2.d())
                    .b(a_2.f())
                    .g(client)
                    .e();
        }
    }

    /**
     * Each call builds a new client and reconfigures the filter again, so callers who want one
     * shared instance must keep the returned object.
     */
    public static m0_2 buildRetrofit(IBuildPublicParams iNetConfig) {
        return new RetrofitHolder(iNetConfig, null).mRetrofit;
    }

    public static m0_2 buildRetrofit(IBuildPublicParams iNetConfig, o_2 okHttpClient) {
        return new RetrofitHolder(iNetConfig, okHttpClient).mRetrofit;
    }
    /**
     * Implemented by the app to add shared values. It receives the request builder and returns the
     * builder that intercept continues with.
     */
    public interface IBuildPublicParams {
        f0_2.a_2 buildPublicParams(f0_2.a_2 oldRequest);
    }
}
