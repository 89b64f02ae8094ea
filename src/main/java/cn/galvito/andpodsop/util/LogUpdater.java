/*
 * Builds error reports and posts them as text messages to a webhook. reportError collects the app
 * version, the account id, the VIP flag and details of the last connected headset. It then appends
 * a stack trace cut down to the app's own frames and passes the whole text to updateLog. updateLog
 * wraps the text in a JSON body and sends it asynchronously with OkHttp. It catches every
 * Exception while building the request, and a failed send is only printed.
 */
package cn.galvito.andpodsop.util;

import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LogUpdater {


    /**
     * Keeps the first trace line, which holds the exception type and message, plus every line that
     * mentions the app package. Example: "X: msg", "at android.Foo", "at
     * cn.galvito.andpodsop.Bar" reduces to the first and last lines.
     */
    public static String getFilterStackTrace(Throwable throwable) {
        String realStack = getStackTrace(throwable);
        String[] splits = realStack.split("\n");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(splits[0]).append("\n");
        for (int i = 1; i < splits.length; i++) {
            String str = splits[i];
            if (str.contains("cn.galvito.andpodsop")) {
                stringBuilder.append(str).append("\n");
            }

        }
        return stringBuilder.toString();
    }

    /**
     * The PrintWriter is closed by try-with-resources, and the StringWriter holds the full printed
     * trace, including any causes.
     */
    private static String getStackTrace(Throwable throwable) {
        final StringWriter result = new StringWriter();

        try (PrintWriter printWriter = new PrintWriter(result)) {
            throwable.printStackTrace(printWriter);
            return result.toString();
        }
    }

    public static void reportError(Throwable throwable) {
        // When no headset was connected, the name and add-method labels are sent with empty
        // values.
        AccountInfo info = AccountManager.getInstance().getAccountInfoFromCache();
        String headsetInfo = " 耳机名称：";
        String addWayInfo = " 添加方式：";
        if (HeadsetUtil.getLastConnectHeadset() != null) {
            headsetInfo = " 耳机名称：" + HeadsetUtil.getLastConnectHeadset().getDeviceConfig().getHeadsetName();
            addWayInfo = " 添加方式：" + (HeadsetUtil.getLastConnectHeadset().isRecognize() ? "智能识别" : "手动添加");
        }
        // "___" separates the header fields from the filtered trace.
        updateLog("version:" + VersionUtil.getVersionName(AppContext.getContext()) + " uid:" + info.getAccount() + " vip:" + info.isActive()
                + headsetInfo + addWayInfo + "___" + getFilterStackTrace(throwable));
    }

    public static void updateLog(String errorText) {
        try {
            // The setting "andpods.webhook.url" points the reports at this machine for runs and tests.
            String webhook = System.getProperty("andpods.webhook.url", "https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=YOUR_WEBHOOK_KEY");
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // the text is escaped so that quotes and line breaks keep the JSON valid
            String json =
                    "{\n    " +
                            "\t\"msgtype\": \"text\",\n    " +
                            "\t\"text\": {\n        " +
                            "\t\"content\": " + JSONObject.quote(errorText) + "\n    \t}\n   }";
            RequestBody body = RequestBody.create(mediaType, json);
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(webhook)
                    .post(body)
                    .build();
            OkHttpClient client = new OkHttpClient();
            // enqueue returns at once and the callbacks run later. The response is ignored and
            // failures are only printed.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        } catch (Exception ignore) {
        }

    }
}
