/*
 * Rewrites each request and its response as they pass through the client. intercept lets the
 * IBuildPublicParams hook work on a builder copied from the request, sets an escaped User-Agent,
 * logs the request body fields, passes the request down the chain and rewrites the response body
 * to carry the server's Time header. The hook runs once per request, so whatever it adds is
 * recomputed every time.
 */
package cn.galvito.andpodsop.network;

import android.webkit.WebSettings;

import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.util.LogUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpInterceptor implements Interceptor {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Supplied through RetrofitHolder by the app; it decides which shared values every request
     * gets.
     */
    private final RetrofitHolder.IBuildPublicParams mIBuildPublicParams;

    public HttpInterceptor(RetrofitHolder.IBuildPublicParams iBuildPublicParams) {
        mIBuildPublicParams = iBuildPublicParams;
    }

    private String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        try {
            userAgent = WebSettings.getDefaultUserAgent(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();
        int i = 0;

        // 非可打印 ASCII 字符转义为 \\uXXXX，避免请求头非法
        for (int length = userAgent.length(); i < length; ++i) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }

        return sb.toString();
    }

    private void printRequestLog(Request request) throws IOException {
        // Multipart bodies are never logged. Other bodies are written to a buffer, URL-decoded
        // as UTF-8 and split on &, so a=1&b=%20x logs as a=1 and b= x on separate lines.
        if (!(request.body() instanceof MultipartBody)) {
            Buffer buffer = new Buffer();
            if (request.body() != null) {
                request.body().writeTo(buffer);
            }

            String raw = buffer.readUtf8();
            String body;
            try {
                body = URLDecoder.decode(raw, "UTF-8");
            } catch (IllegalArgumentException e) {
                body = raw;
            }
            String[] params = body.split("&");
            StringBuilder sb = new StringBuilder();

            for (String param : params) {
                sb.append(param + "\n");
            }

            LogUtil.d(sb.toString());
        }
    }

    /**
     * 在响应体 JSON 中追加服务器返回的 Time 头作为 date 字段
     */
    private Response printResponseLog(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }

        // A body whose content length is 0 is returned untouched and gets no date field.
        if (responseBody.contentLength() != 0L) {
            String date = response.header("Time");
            // The field goes before the last closing brace, so only the outer object gains it; an
            // empty object {} gets no leading comma.
            String bodyString = buffer.clone().readString(charset);
            int end = bodyString.trim().startsWith("{") ? bodyString.lastIndexOf('}') : -1;
            String head = end < 0 ? bodyString : bodyString.substring(0, end);
            bodyString = end < 0 ? bodyString : head + (head.trim().endsWith("{") ? "" : ",") + "\"date\":\"" + date + "\"" + bodyString.substring(end);
            response = response.newBuilder().body(ResponseBody.create(MediaType.parse(contentType + "; charset=utf-8"), bodyString)).build();
        }

        return response;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newRequestBuilder = request.newBuilder();
        // The hook's returned builder replaces the one built from the request and is used from
        // here on.
        newRequestBuilder = this.mIBuildPublicParams.buildPublicParams(newRequestBuilder);
        newRequestBuilder.removeHeader("User-Agent").addHeader("User-Agent", this.getUserAgent()); // 替换 User-Agent 头
        Request newRequest = newRequestBuilder.build();
        this.printRequestLog(newRequest);
        Response response = chain.proceed(newRequest);
        return this.printResponseLog(response);
    }
}
