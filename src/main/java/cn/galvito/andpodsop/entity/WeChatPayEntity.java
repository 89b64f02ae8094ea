/*
 * The WeChat payment order the server returns: the fields of a WeChat PayReq, plus the order
 * number that is checked afterwards.
 */
package cn.galvito.andpodsop.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The class has no setters and no constructor arguments, so its fields are filled only by Gson
 * reading the server JSON under the keys named below.
 */
public class WeChatPayEntity {
    @SerializedName("appId")
    private String appId;
    @SerializedName("partnerId")
    private String partnerId;
    @SerializedName("prepayId")
    private String prepayId;
    /**
     * The JSON key is package, a Java keyword, so the field needs another name and this annotation
     * binds the two.
     */
    @SerializedName("package")
    private String packageValue;
    @SerializedName("nonceStr")
    private String nonceStr;
    /**
     * The timestamp is held as a string, as the server sends it, so no numeric conversion can
     * alter it.
     */
    @SerializedName("timeStamp")
    private String timeStamp;
    @SerializedName("sign")
    private String sign;
    @SerializedName("outTradeNo")
    private String outTradeNo;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
