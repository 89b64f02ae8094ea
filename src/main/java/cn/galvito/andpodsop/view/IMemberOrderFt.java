/*
 * Pairs a view-side interface extending ILoadingView with a presenter-side one; giftList takes an
 * int levelId, while getHistoryList takes nothing.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.GiftListEntry;
import cn.galvito.andpodsop.entity.GiftOrderItem;

import java.util.List;

/**
 * One page of the order history (PMemberOrderFt).
 */
public interface IMemberOrderFt {

    interface IVMemberOrderFt extends ILoadingView {
        void getGiftList();

        void getGiftListSuc(GiftListEntry giftListEntry);

        void getListSuc(List<GiftOrderItem> list);
    }

    interface IPMemberOrderFt {
        void giftList(int levelId);

        void getHistoryList();
    }
}
