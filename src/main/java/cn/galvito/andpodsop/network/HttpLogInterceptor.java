/*
 * Logs requests and responses through LogUtil (so nothing is printed unless LogUtil was
 * initialised for debugging). The work is done by OkHttp's HttpLoggingInterceptor; Level names
 * the same four detail levels.
 */
package cn.galvito.andpodsop.network;

import cn.galvito.andpodsop.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogInterceptor implements Interceptor {

    private static final String TAG = "HttpLog";

    private final HttpLoggingInterceptor delegate = new HttpLoggingInterceptor(message -> LogUtil.d(TAG, message));

    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Request and response lines.
         */
        BASIC,
        /**
         * Request and response lines and their headers.
         */
        HEADERS,
        /**
         * Request and response lines, headers and bodies.
         */
        BODY
    }

    public HttpLogInterceptor() {
        delegate.setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    public HttpLogInterceptor setLevel(Level level) {
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
