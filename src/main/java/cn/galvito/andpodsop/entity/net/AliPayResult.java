/*
 * The "result" JSON of an Alipay app payment; only the order number is read.
 */
package cn.galvito.andpodsop.entity.net;

import com.google.gson.annotations.SerializedName;

public class AliPayResult {
    @SerializedName("alipay_trade_app_pay_response")
    private PayResponse alipay_trade_app_pay_response;

    public PayResponse getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public static class PayResponse {
        @SerializedName("out_trade_no")
        private String out_trade_no;

        public String getOut_trade_no() {
            return out_trade_no;
        }
    }
}
