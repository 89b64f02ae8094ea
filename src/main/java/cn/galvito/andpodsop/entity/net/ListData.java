/*
 * One page of a list reply: its rows and the total row count.
 */
package cn.galvito.andpodsop.entity.net;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ListData<T> {
    @SerializedName("data")
    public List<T> data;
    @SerializedName("total")
    public int total;
}
