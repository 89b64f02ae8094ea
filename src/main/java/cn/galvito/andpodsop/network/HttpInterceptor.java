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

import dc.c_2;
import dc.e_2;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import tb.a0_2;
import tb.b0_2;
import tb.f0_2;
import tb.h0_2;
import tb.i0_2;
import tb.z_2;

public class HttpInterceptor implements z_2 {

    public static final a0_2 JSON = a0_2.d("application/json; charset=utf-8");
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

    private void printRequestLog(f0_2 request) throws IOException {
        // Bodies of type b0_2 are never logged. Other bodies are written to a buffer, URL-decoded
        // as UTF-8 and split on &, so a=1&b=%20x logs as a=1 and b= x on separate lines.
        if (!(request.a() instanceof b0_2)) {
            c_2 buffer = new c_2();
            f0_2 copy = request;
            if (request.a() != null) {
                copy.a().writeTo(buffer);
            }

            String body = URLDecoder.decode(buffer.L(), "UTF-8");
            String[] params = body.split("&");
            StringBuilder sb = new StringBuilder();
            String[] paramArray = params;
            int count = params.length;

            for (int index = 0; index < count; ++index) {
                String string = paramArray[index];
                sb.append(string + "\n");
            }

            LogUtil.d(sb.toString());
        }
    }

    /**
     * 在响应体 JSON 中追加服务器返回的 Time 头作为 date 字段
     */
    private h0_2 printResponseLog(h0_2 response) throws IOException {
        i0_2 responseBody = response.h();
        e_2 source = responseBody.source();
        source.b(Long.MAX_VALUE);
        c_2 buffer = source.j();
        Charset charset = StandardCharsets.UTF_8;
        a0_2 contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.b(charset);
        }

        // A body whose content length is 0 is returned untouched and gets no date field.
        if (responseBody.contentLength() != 0L) {
            String date = response.p("Time");
            // String.replace swaps every closing brace, not just the last. A flat object gains one
            // date field, but {"a":{"b":1}} gains one in both the inner and outer object.
            String bodyString = buffer.clone().D(charset).replace("}", ",\"date\":\"" + date + "\"}");
            response = response.A().b(i0_2.create(a0_2.d(contentType + "; charset=utf-8"), bodyString)).c();
        }

        return response;
    }

    @Override
    public h0_2 intercept(z_2.a_2 chain) throws IOException {
        f0_2 request = chain.S();
        f0_2.a_2 newRequestBuilder = request.g();
        // The hook's returned builder replaces the one built from the request and is used from
        // here on.
        newRequestBuilder = this.mIBuildPublicParams.buildPublicParams(newRequestBuilder);
        newRequestBuilder.h("User-Agent").a("User-Agent", this.getUserAgent()); // 替换 User-Agent 头
        f0_2 newRequest = newRequestBuilder.b();
        this.printRequestLog(newRequest);
        h0_2 response = chain.e(newRequest);
        return this.printResponseLog(response);
    }
}
