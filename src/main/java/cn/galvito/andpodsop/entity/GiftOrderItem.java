/*
 * A read-only record of one gift order between a sender and a receiver, with ids, names, images,
 * item name and price, message content, status and timestamps. Only getFromImg, getOrderNo and
 * getStatusName turn a missing value into an empty string. The other getters return fields as
 * stored, so reference types can be null.
 */
package cn.galvito.andpodsop.entity;

import android.text.TextUtils;

public class GiftOrderItem {

    private long createTime;
    private long id;
    private long orderId;
    private String orderNo;
    /**
     * These ids are boxed Integers, unlike the long ids above, so they can be null when absent.
     */
    private Integer receiveUid;
    private Integer fromUid;
    private long updateTime;
    private String status;
    private String statusName;
    private String fromName;
    private String receiveName;
    private String content;
    private String itemPrice;
    private String fromImg;
    private String receiveImg;
    private String itemName;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFromImg() {
        // TextUtils.isEmpty covers both null and "", so callers always get a non-null string.
        if (TextUtils.isEmpty(fromImg)) {
            return "";
        }
        return fromImg;
    }

    public String getFromName() {
        return fromName;
    }

    public Integer getFromUid() {
        return fromUid;
    }

    public long getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo == null ? "" : orderNo;
    }

    public String getReceiveImg() {
        return receiveImg;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public Integer getReceiveUid() {
        return receiveUid;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        if (TextUtils.isEmpty(statusName)) {
            return "";
        }
        return statusName;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
