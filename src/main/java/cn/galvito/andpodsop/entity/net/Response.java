/*
 * Generic reply envelope: integer code, message, date and a payload of type T.
 */
package cn.galvito.andpodsop.entity.net;

import com.google.gson.annotations.SerializedName;

public class Response<T> {

    @SerializedName("code")
    public Integer code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("date")
    public String date;

    @SerializedName("data")
    public T data;
}
