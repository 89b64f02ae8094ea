/*
 * Reports text messages to a webhook URL, sending each distinct text at most once per day. send
 * takes the URL from the local app params or, failing that, from the remote common config. webhook
 * then builds a JSON text payload carrying app version, headset, device and account details, and
 * posts it. Sent keys are kept as a JSON list under ERROR_KEY in app params, and LOCK guards every
 * read and write of that list. A key is stored only after onResponse runs.
 */
package cn.galvito.andpodsop.network;

import android.text.TextUtils;

import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.ActiveInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.VersionUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @Introduce:上报异常错误
 */
public class WebhookUtil {

    /**
     * 错误key值
     */
    private static final String ERROR_KEY = "errorKey";

    /**
     * Shared monitor for the ERROR_KEY list, taken both before a send and inside onResponse, so
     * one send's read of the list and a later write are not interleaved with another's.
     */
    private static final Object LOCK = new Object();


    /**
     * 发送内容
     */
    public static void send(final String message) {
        // Null or empty messages are dropped before any lookup or network work.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A stored URL skips the config request; onNext below writes it, so the config is
        // requested only while this value is still empty.
        String webhook = (String) SPHelp.getAppParam("KEY_WEBHOOK_URL", "");
        if (!TextUtils.isEmpty(webhook)) {
            webhook(message, webhook);
        } else {
            // Errors and completion are ignored: if the config cannot be fetched or has no webhook
            // URL, the message is silently dropped, and the next send asks the config again.
            DataManager.getCommonConfig().subscribe(new Observer<ActiveInfo>() {
                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(ActiveInfo response) {
                    if (response != null && response.getWebhook() != null) {
                        if (!TextUtils.isEmpty(response.getWebhook().getUrl())){
                            // The URL is stored before sending so later calls take the direct
                            // branch above.
                            SPHelp.setAppParam("KEY_WEBHOOK_URL", response.getWebhook().getUrl());
                            webhook(message, response.getWebhook().getUrl());
                        }
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                }
            });
        }
    }

    /**
     * Everything runs inside the task given to ThreadUtils.executeByIo; an exception thrown while handing
     * over that task is only printed.
     */
    private static void webhook(final String message, final String webhook) {
        try {
            ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    //获取key值
                    String key = EncryptUtils.encryptMD5ToString(TimeUtils.date2String(new Date(), "yyyy-MM-dd") + message.replaceAll("\\d", ""));
                    // The key is the MD5 of today's date joined with the message with all digits
                    // removed, so "code 404" and "code 500" on the same day share one key and only
                    // the first is sent; both may be sent again the next day.
                    synchronized (LOCK) {
                        //缓存
                        String errorKey = (String) SPHelp.getAppParam(ERROR_KEY, "");
                        List<String> tags = new ArrayList<>();
                        if (!TextUtils.isEmpty(errorKey)) {
                            // An empty entry means nothing has been recorded yet; otherwise the
                            // stored JSON array is parsed with Gson using the Type taken from an
                            // anonymous TypeToken<List<String>> subclass.
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            tags = new Gson().fromJson(errorKey, type);
                        }
                        // An already recorded key ends the task here without building or posting
                        // anything.
                        if (tags.contains(key)) {
                            return "";
                        }
                    }
                    //获取耳机名称
                    String headsetName = "";
                    // The headset name stays empty when there is no last connected headset or it
                    // has no device config.
                    if (HeadsetUtil.getLastConnectHeadset() != null && HeadsetUtil.getLastConnectHeadset().getDeviceConfig() != null) {
                        headsetName = HeadsetUtil.getLastConnectHeadset().getDeviceConfig().getHeadsetName();
                    }
                    //获取用户uuid
                    AccountInfo cacheAccountInfo = AccountManager.getInstance().getAccountInfoFromCache();
                    //发送请求
                    String content = "VersionName:" + VersionUtil.getVersionName(AppContext.getContext()) + "\n"
                            + "VersionCode:" + VersionUtil.getVersionCode(AppContext.getContext()) + "\n"
                            + "耳机名称:" + headsetName + "\n"
                            + "Device:" + DeviceUtils.getSDKVersionName() + "-" + DeviceUtils.getManufacturer() + "-" + DeviceUtils.getModel() + "\n"
                            + "UUID:" + cacheAccountInfo.getId() + "\n"
                            + message;
                    // Payload shape is {"msg_type":"text","content":{"text":content}}, where
                    // content holds version name and code, headset name, the three DeviceUtils values
                    // joined by "-", the cached account id and then the message, one per line.
                    JSONObject parms = new JSONObject();
                    parms.put("msg_type", "text");
                    JSONObject text = new JSONObject();
                    text.put("text", content);
                    parms.put("content", text);
                    //发送
                    OkHttpClient httpClient = new OkHttpClient().newBuilder()
                            .build();
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), parms.toString());
                    Callback response = new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            response.close();
                            // The list is read again under LOCK because another send of the same
                            // key may have recorded it since the first check; the key is added
                            // only if still absent, so it is stored once. onFailure records
                            // nothing, so a later send can post that text again.
                            synchronized (LOCK) {
                                //缓存
                                String errorKey = (String) SPHelp.getAppParam(ERROR_KEY, "");
                                List<String> tags = new ArrayList<>();
                                if (!TextUtils.isEmpty(errorKey)) {
                                    Type type = new TypeToken<List<String>>() {
                                    }.getType();
                                    tags = new Gson().fromJson(errorKey, type);
                                }
                                if (tags.contains(key)) {
                                    return;
                                }
                                tags.add(key);
                                SPHelp.setAppParam(ERROR_KEY, new Gson().toJson(tags));
                            }
                        }
                    };
                    // Posts the JSON body to the webhook URL with an explicit application/json
                    // header; the callback above is passed along through
                    // httpClient.newCall(request).enqueue(response).
                    Request request = new Request.Builder()
                            .url(webhook)
                            .method("POST", body)
                            .addHeader("Content-Type", "application/json")
                            .build();
                    httpClient.newCall(request)
                            .enqueue(response);
                    // The empty-string result carries no meaning; onSuccess ignores it.
                    return "";
                }

                @Override
                public void onSuccess(Object result) {
                    cancel();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFail(Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
