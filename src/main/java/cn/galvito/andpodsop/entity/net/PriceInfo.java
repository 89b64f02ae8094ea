/*
 * One membership price of the price list: id, name, price and original price (yuan), the label and
 * condition of its badge, the descriptions, and the window of a time-limited offer (ms). select is
 * kept on the client for the chosen row.
 */
package cn.galvito.andpodsop.entity.net;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PriceInfo implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public float price;
    @SerializedName("originPrice")
    public float originPrice;
    @SerializedName("select")
    public boolean select;
    @SerializedName("label")
    public String label;
    @SerializedName("condition")
    public String condition;
    @SerializedName("des")
    public String des;
    @SerializedName("remark")
    public String remark;
    @SerializedName("expire")
    public long expire;
    @SerializedName("currTime")
    public long currTime;

    public float getPrice() {
        return price;
    }

    public String getPriceString() {
        return toPriceString(price);
    }

    public float getOriginPrice() {
        return originPrice;
    }

    public String getOriginPriceString() {
        return toPriceString(originPrice);
    }

    /**
     * The price to compare against: the original price when there is one, else the price itself.
     */
    public float getCalOri() {
        return originPrice > 0 ? originPrice : price;
    }

    /**
     * Whole amounts lose the ".0": 25.0 gives "25", 25.5 gives "25.5".
     */
    private static String toPriceString(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
