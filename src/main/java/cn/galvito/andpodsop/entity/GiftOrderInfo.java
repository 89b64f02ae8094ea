/*
 * A read-only pair of an order number and its payment info string.
 */
package cn.galvito.andpodsop.entity;

public class GiftOrderInfo {

    private String orderNo;
    private String payInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
