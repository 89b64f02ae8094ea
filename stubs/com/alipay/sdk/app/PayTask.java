/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask; billing stand-in). No payment
 * can be made from this build: payV2 always answers "6001" (the user cancelled) and nothing is
 * paid. Only a test may switch it to answer "9000" (paid), by setting the private static field
 * testPaid through reflection; the paid answer carries the order's out_trade_no and total_amount
 * from the order string's biz_content in the alipay_trade_app_pay_response JSON.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Tests only (set by reflection). */
    private static boolean testPaid;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (!testPaid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
            return result;
        }
        result.put("resultStatus", "9000");
        result.put("result", paidResponse(orderInfo));
        result.put("memo", "");
        return result;
    }

    private static String paidResponse(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
                }
            }
        }
        try {
            JSONObject biz = new JSONObject(params.containsKey("biz_content") ? params.get("biz_content") : "{}");
            JSONObject response = new JSONObject()
                    .put("code", "10000")
                    .put("msg", "Success")
                    .put("app_id", params.containsKey("app_id") ? params.get("app_id") : "")
                    .put("out_trade_no", biz.optString("out_trade_no"))
                    .put("trade_no", String.valueOf(System.currentTimeMillis()))
                    .put("total_amount", biz.optString("total_amount"))
                    .put("charset", params.containsKey("charset") ? params.get("charset") : "utf-8");
            return new JSONObject()
                    .put("alipay_trade_app_pay_response", response)
                    .put("sign_type", params.containsKey("sign_type") ? params.get("sign_type") : "RSA2")
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
