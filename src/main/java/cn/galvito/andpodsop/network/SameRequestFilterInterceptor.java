/*
 * Keeps an identical request from reaching the server twice within a short window. Requests are
 * grouped by the key IConfig.generateCacheKey gives and count as identical when their method,
 * headers and body match too (so a request sent again with a refreshed token is not identical).
 * The first one goes to the network and, when it succeeds, its response body is kept for
 * responseCacheTimeInMills; an identical request inside that window, or one that waited while the
 * first was still running, gets a copy of the kept response instead of a new call. Failed
 * responses are not kept. RetrofitHolder configures it before building each client.
 */
package cn.galvito.andpodsop.network;

import cn.galvito.andpodsop.util.LogUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class SameRequestFilterInterceptor implements Interceptor {

    private static final String TAG = "SameRequestFilter";

    private static volatile boolean sShowLog;
    private static volatile boolean sEnable;
    private static volatile IConfig sConfig;

    /**
     * Kept responses by request key.
     */
    private static final Map<String, CachedResponse> CACHE = new ConcurrentHashMap<>();
    /**
     * One monitor per request key, so matching requests run one after another while others run
     * freely.
     */
    private static final Map<String, Object> LOCKS = new ConcurrentHashMap<>();

    /**
     * @param showLog whether a filtered request is logged
     * @param enable  whether requests are filtered at all
     * @param config  the window, the paths to filter and the request key
     */
    public static void config(boolean showLog, boolean enable, IConfig config) {
        sShowLog = showLog;
        sEnable = enable;
        sConfig = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IConfig config = sConfig;
        if (!sEnable || config == null || !config.shouldFilter(request.url().encodedPath())) {
            return chain.proceed(request);
        }
        long window = config.responseCacheTimeInMills();
        String key = config.generateCacheKey(request);
        String fingerprint = fingerprint(request);
        evictExpired(window);
        Object lock = LOCKS.computeIfAbsent(key, k -> new Object());
        synchronized (lock) {
            if (LOCKS.get(key) != lock) {
                return intercept(chain);
            }
            CachedResponse cached = CACHE.get(key);
            if (cached != null && cached.fingerprint.equals(fingerprint)
                    && System.currentTimeMillis() - cached.time < window) {
                if (sShowLog) {
                    LogUtil.d(TAG, "filtered: " + key);
                }
                return cached.toResponse(request);
            }
            Response response = chain.proceed(request);
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return response;
            }
            MediaType contentType = body.contentType();
            byte[] bytes = body.bytes();
            CachedResponse kept = new CachedResponse(fingerprint, response.protocol(), response.code(),
                    response.message(), response.headers(), contentType, bytes, System.currentTimeMillis());
            CACHE.put(key, kept);
            return response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
        }
    }

    /**
     * Method, headers and body of the request as one string.
     */
    private static String fingerprint(Request request) throws IOException {
        StringBuilder sb = new StringBuilder(request.method()).append('\n').append(request.headers());
        RequestBody body = request.body();
        if (body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            sb.append(body.contentType()).append('\n').append(buffer.readByteString().hex());
        }
        return sb.toString();
    }

    private static void evictExpired(long window) {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, CachedResponse>> iterator = CACHE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CachedResponse> entry = iterator.next();
            if (now - entry.getValue().time >= window) {
                iterator.remove();
                Object lock = LOCKS.get(entry.getKey());
                if (lock != null) {
                    synchronized (lock) {
                        LOCKS.remove(entry.getKey(), lock);
                    }
                }
            }
        }
    }

    public interface IConfig {
        /**
         * How long a response serves matching requests.
         */
        long responseCacheTimeInMills();

        /**
         * Whether requests to this path are filtered.
         */
        boolean shouldFilter(String path);

        /**
         * The key under which matching requests are treated as the same.
         */
        String generateCacheKey(Request request);
    }

    private static class CachedResponse {
        private final String fingerprint;
        private final Protocol protocol;
        private final int code;
        private final String message;
        private final Headers headers;
        private final MediaType contentType;
        private final byte[] body;
        private final long time;

        CachedResponse(String fingerprint, Protocol protocol, int code, String message, Headers headers,
                       MediaType contentType, byte[] body, long time) {
            this.fingerprint = fingerprint;
            this.protocol = protocol;
            this.code = code;
            this.message = message;
            this.headers = headers;
            this.contentType = contentType;
            this.body = body;
            this.time = time;
        }

        Response toResponse(Request request) {
            return new Response.Builder()
                    .request(request)
                    .protocol(protocol)
                    .code(code)
                    .message(message)
                    .headers(headers)
                    .body(ResponseBody.create(contentType, body))
                    .build();
        }
    }
}
