/*
 * Generic reply envelope: integer code, message, date and a payload of type T.
 */
package cn.galvito.andpodsop.entity.net;

import p4.c_2;

public class Response<T> {

    @c_2("code")
    public Integer code;

    @c_2("msg")
    public String msg;

    @c_2("date")
    public String date;

    @c_2("data")
    public T data;
}
