/*
 * Holds a list of gift order items with a separate totalElements count, exposed read-only.
 */
package cn.galvito.andpodsop.entity;

import java.util.List;

public class GiftListEntry {

    private int totalElements;
    private List<GiftOrderItem> content;

    public List<GiftOrderItem> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }


}
