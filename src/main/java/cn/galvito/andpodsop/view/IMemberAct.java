/*
 * Holds the member screen's view contract as the nested IVMember, which extends ILoadingView; the
 * outer interface declares no methods of its own.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.PayMethodEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.PriceInfo;

import java.util.List;

/**
 * The membership and gift membership screens (PMemberAct).
 */
public interface IMemberAct {

    interface IVMember extends ILoadingView {
        void setUserInfo(AccountInfo accountInfo);

        void getPriceSuccess(List<PriceInfo> list);

        void getUserInfoSuccess(boolean showThanks, AccountInfo accountInfo);

        void payFinish(PayMethodEnum payMethodEnum);

        void showHintDialog(PayMethodEnum payMethodEnum);

        void giftUserInfo(AccountInfo accountInfo, boolean canBuy);

        void onCheckOrderFail(PayMethodEnum payMethodEnum, String msg);

        /**
         * The only method here that returns a value: a boolean handed back to the caller instead
         * of a result passed in.
         */
        boolean showPopup();
    }
}
