/*
 * Implements the member order fragment's presenter contract. Each method subscribes to a
 * DataManager request through subscribe(Consumer), parses the JSON string with a plain Gson and
 * hands the resulting object to the view.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.GiftListEntry;
import cn.galvito.andpodsop.entity.GiftOrderItem;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.view.IMemberOrderFt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PMemberOrderFt extends BasePresenter<IMemberOrderFt.IVMemberOrderFt> implements IMemberOrderFt.IPMemberOrderFt {

    public PMemberOrderFt(IMemberOrderFt.IVMemberOrderFt mView) {
        super(mView);
    }

    @Override
    public void giftList(int levelId) {
        DataManager.giftList(levelId).subscribe(s -> {
            Type type = new TypeToken<GiftListEntry>() {
            }.getType();
            GiftListEntry giftListEntry = new Gson().fromJson(s, type);
            mView.getGiftListSuc(giftListEntry);
        });
    }

    @Override
    public void getHistoryList() {
        DataManager.giftHistory().subscribe(s -> {
            // The anonymous TypeToken subclass keeps List<GiftOrderItem> as a generic argument, so
            // Gson can build the list elements as GiftOrderItem.
            Type type = new TypeToken<List<GiftOrderItem>>() {
            }.getType();
            List<GiftOrderItem> giftOrderItemList = new Gson().fromJson(s, type);
            mView.getListSuc(giftOrderItemList);
        });

    }
}
