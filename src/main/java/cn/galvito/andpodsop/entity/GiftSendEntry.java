/*
 * A mutable holder for sending a gift: item id and price, payment type, receiver uid and message
 * content. All fields are stored as strings with no checks, so a field left unset reads back as
 * null.
 */
package cn.galvito.andpodsop.entity;

public class GiftSendEntry {

    private String content;
    private String itemId;
    private String itemPrice;
    private String payType;
    /**
     * Stored as a String, unlike the Integer uids in GiftOrderItem.
     */
    private String receiveUid;

    public String getContent() {
        return content;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getPayType() {
        return payType;
    }

    public String getReceiveUid() {
        return receiveUid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setReceiveUid(String receiveUid) {
        this.receiveUid = receiveUid;
    }
}
